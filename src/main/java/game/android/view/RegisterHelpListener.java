/*
 * On click, only hides the soft keyboard through Common, making no other change to the register
 * view.
 */
package game.android.view;

import android.view.View;

import game.android.main.Common;

/**
 * 注册界面按钮监听器
 */
final class RegisterHelpListener implements View.OnClickListener {

    final RegisterView registerView;

    RegisterHelpListener(final RegisterView registerView) {
        super();
        this.registerView = registerView;
    }

    @Override
    public final void onClick(final View v) {
        Common.hideSoftKeyboard();
    }
}
