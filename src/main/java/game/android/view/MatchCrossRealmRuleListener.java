/*
 * Shows the cross-realm PK rules: on click it hides the soft keyboard, then opens MainView's
 * message view. The title and body are both read through Common.getString from RClassReader string
 * ids.
 */
package game.android.view;

import android.view.View;

import com.lakoo.empire.utility.RClassReader;

import game.android.main.Common;
import game.android.main.MainView;

final class MatchCrossRealmRuleListener implements View.OnClickListener {
    final MatchView matchView;

    MatchCrossRealmRuleListener(MatchView view) {
        this.matchView = view;
    }

    @Override
    public final void onClick(View view) {
        Common.hideSoftKeyboard();
        MainView.showMessageView(Common.getString(RClassReader.strings.CROSS_REALM_PK_TITLE),
                Common.getString(RClassReader.strings.CROSS_REALM_RULE_EXPLAIN));
    }
}
