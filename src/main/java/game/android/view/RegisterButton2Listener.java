/*
 * Passes code 2 to the register view's notifyListener on each click, whichever view was clicked.
 */
package game.android.view;

import android.view.View;

/**
 * 注册界面按钮2监听器
 */
final class RegisterButton2Listener implements View.OnClickListener {

    final RegisterView registerView;

    RegisterButton2Listener(final RegisterView registerView) {
        super();
        this.registerView = registerView;
    }

    @Override
    public final void onClick(final View v) {
        this.registerView.notifyListener(2);
    }
}
