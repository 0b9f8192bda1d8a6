/*
 * Click listener that notifies the main menu view's listener with code 5 on each tap.
 */
package game.android.view;

import android.view.View;

final class MainMenuPageClickListener implements View.OnClickListener {

    final MainMenuView menuView;

    MainMenuPageClickListener(MainMenuView menuView) {
        this.menuView = menuView;
    }

    @Override
    public final void onClick(View v) {
        menuView.notifyListener(5);
    }
}
