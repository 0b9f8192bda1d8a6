/*
 * Flips the register view's shared selected flag on each click and copies the new value onto the
 * clicked view, so the flag and the button's look stay matched.
 */
package game.android.view;

import android.view.View;

/**
 * 注册页面开关按钮监听器
 */
final class RegisterToggleListener implements View.OnClickListener {

    final RegisterView registerView;

    RegisterToggleListener(final RegisterView registerView) {
        super();
        this.registerView = registerView;
    }

    @Override
    public final void onClick(final View v) {
        this.registerView.selected = !this.registerView.selected;
        v.setSelected(this.registerView.selected);
    }
}
