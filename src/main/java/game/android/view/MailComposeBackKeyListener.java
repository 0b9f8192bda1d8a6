/*
 * Closes the mail editor when Back is released while the editor layout is visible, copying the
 * edited text into the content field.
 */
package game.android.view;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ScrollView;

import game.android.main.Common;

final class MailComposeBackKeyListener implements View.OnKeyListener {

    final MailContactPlayerView contactView;

    MailComposeBackKeyListener(
            MailContactPlayerView contactView) {
        this.contactView = contactView;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // When the editor is hidden the key is ignored here. False is returned in every case, so
        // other handlers still get the event.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP
                && contactView.editorLayout
                .getVisibility() == View.VISIBLE) {
            contactView.contentText.setText(contactView.editorText
                    .getText());
            // Scrolls the content to its end so the newest text is in view.
            contactView.contentScroll
                    .fullScroll(ScrollView.FOCUS_DOWN);
            contactView.editorLayout
                    .setVisibility(View.INVISIBLE);
            contactView.contentLayout
                    .setVisibility(View.VISIBLE);
            Common.hideSoftKeyboard();
        }
        return false;
    }
}
