/*
 * Copies the clicked TextView's text into the table's title, then fires code 1 so the listener
 * reads the new title; a non-TextView makes the cast throw.
 */
package game.android.view;

import android.view.View;
import android.widget.TextView;

final class MessageTableSelectListener implements View.OnClickListener {
    final MessageTableMix messageTable;

    MessageTableSelectListener(MessageTableMix table) {
        this.messageTable = table;
    }

    @Override
    public final void onClick(View view) {
        TextView textView = (TextView) view;
        messageTable.title = textView.getText().toString();
        messageTable.notifyListener(1);
    }
}
