/*
 * Click handler that plays sound 1 and removes the owning MainView's messageTable from
 * MainActivity.mainLayout.
 */
package game.android.main;

import android.view.View;

import com.ddle.qihoo.MainActivity;

final class CloseLayoutClickListener implements View.OnClickListener {
    final MainView view;

    CloseLayoutClickListener(MainView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        Common.playSound(1);
        MainActivity.mainLayout.removeView(this.view.messageTable);
    }
}
