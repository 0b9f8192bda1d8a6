package game.android.view;

import android.view.View;

import game.android.main.Common;
import game.android.main.MainView;

final class AllTabListener implements View.OnClickListener {
    final ExchangeView owner;

    AllTabListener(ExchangeView view) {
        this.owner = view;
    }

    @Override
    public final void onClick(View v) {
        // The load-more footer asks for the next page; appendItems adds it to the rows shown.
        Common.playSound(1);
        MainView.dealPage++;
        SearchButtonListener.requestPage(this.owner);
    }
}
