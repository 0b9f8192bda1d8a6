/*
 * Opens the mail editor on a tap. It shows the soft keyboard, swaps the content layout for the
 * editor layout, focuses the editor text and scrolls it to the end; MailComposeBackKeyListener
 * reverses this swap.
 */
package game.android.view;

import android.view.View;
import android.widget.ScrollView;

import game.android.main.Common;

final class MailComposeOpenListener implements View.OnClickListener {

    final MailContactPlayerView contactView;

    MailComposeOpenListener(MailContactPlayerView contactView) {
        this.contactView = contactView;
    }

    @Override
    public final void onClick(View view) {
        Common.showSoftInput();
        contactView.editorLayout.setVisibility(View.VISIBLE);
        contactView.contentLayout.setVisibility(View.INVISIBLE);
        contactView.editorText.requestFocus();
        contactView.editorScroll.fullScroll(ScrollView.FOCUS_DOWN);
    }
}
