/*
 * Passes code 0 to the register view's notifyListener on each click, whichever view was clicked.
 */
package game.android.view;

import android.view.View;

/**
 * 注册界面按钮0监听器
 */
final class RegisterButton0Listener implements View.OnClickListener {

    final RegisterView registerView;

    RegisterButton0Listener(final RegisterView registerView) {
        super();
        this.registerView = registerView;
    }

    @Override
    public final void onClick(final View v) {
        this.registerView.notifyListener(0);
    }
}
