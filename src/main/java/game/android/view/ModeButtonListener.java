package game.android.view;

import android.view.View;

import com.ddle.qihoo.MainActivity;

import game.android.main.Common;

final class ModeButtonListener implements View.OnClickListener {
    final ExchangeView owner;

    ModeButtonListener(ExchangeView view) {
        this.owner = view;
    }

    @Override
    public final void onClick(View v) {
        // The header's back button leaves the market for the main view.
        Common.playSound(1);
        Common.hideSoftKeyboard();
        MainActivity.mainView.resetToMain();
    }
}
