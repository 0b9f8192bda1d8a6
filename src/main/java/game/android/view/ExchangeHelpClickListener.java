/*
 * Click handler for the exchange screen's help control: it opens a message view titled with the
 * tips string that shows the exchange help text.
 */
package game.android.view;

import android.view.View;

import com.ddle.qihoo.R;

import game.android.main.AndroidText;
import game.android.main.Common;
import game.android.main.MainView;

final class ExchangeHelpClickListener implements View.OnClickListener {
    final ExchangeView owner;

    ExchangeHelpClickListener(ExchangeView v) {
        this.owner = v;
    }

    @Override
    public final void onClick(View v) {
        MainView.showMessageView(Common.getString(R.string.TIPS), AndroidText.exchangeHelp);
    }
}
