/*
 * When the produce detail row at index 4 is tapped, shows that row's text in a message view titled
 * with the info string.
 */
package game.android.view;

import android.view.View;

import com.ddle.qihoo.R;

import game.android.main.Common;
import game.android.main.MainView;

final class FarmProduceDetailInfoField4ClickListener implements View.OnClickListener {
    final FarmProduceDetailView owner;

    FarmProduceDetailInfoField4ClickListener(FarmProduceDetailView v) {
        this.owner = v;
    }

    @Override
    public final void onClick(View v) {
        String s = this.owner.rowValues[4].getText().toString().trim();
        // The text is trimmed first, so an empty or whitespace-only row shows nothing.
        if (!s.equals("")) {
            MainView.showMessageView(Common.getString(R.string.INFO), s);
        }
    }
}
