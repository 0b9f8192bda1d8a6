/*
 * Once World.handleTouch accepts the click, copies the tapped label's text into the table's title
 * and reports result 1 to the table.
 */
package game.android.view;

import android.view.View;
import android.widget.TextView;

import game.android.main.World;

final class MixTableTextSelectListener implements View.OnClickListener {
    final MessageTableMix messageTable;

    MixTableTextSelectListener(MessageTableMix table) {
        this.messageTable = table;
    }

    @Override
    public final void onClick(View view) {
        if (!World.handleTouch(view, null)) {
            return;
        }
        // The listener must be set on a TextView, since the clicked view is cast to one.
        TextView textView = (TextView) view;
        messageTable.title = textView.getText().toString();
        messageTable.notifyListener(1);
    }
}
