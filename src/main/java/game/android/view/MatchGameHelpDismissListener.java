package game.android.view;

import android.view.View;

final class MatchGameHelpDismissListener implements View.OnClickListener {

    final MatchGameHelpView helpView;

    MatchGameHelpDismissListener(MatchGameHelpView helpView) {
        this.helpView = helpView;
    }

    @Override
    public final void onClick(View view) {
        // A null view is ignored. Otherwise goBack is called on the help view.
        if (view != null) {
            helpView.goBack();
        }
    }
}
