/*
 * Click listener that passes code 3 to the main menu view's notifyListener on each tap.
 */
package game.android.view;

import android.view.View;

final class MainMenuTabClickListener implements View.OnClickListener {

    final MainMenuView menuView;

    MainMenuTabClickListener(MainMenuView menuView) {
        this.menuView = menuView;
    }

    @Override
    public final void onClick(View arg0) {
        menuView.notifyListener(3);
    }

}
