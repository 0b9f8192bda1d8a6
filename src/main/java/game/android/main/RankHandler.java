package game.android.main;

import android.os.Handler;
import android.os.Message;

import java.util.Vector;

/**
 * Shows a rank list (packet 87) on the UI thread: message 1 carries the rows, the first row the
 * column titles, each row one line of the dialog.
 */
final class RankHandler extends Handler {
	RankHandler() {
	}

	public final void handleMessage(Message msg) {
		if (msg.what != 1 || msg.obj == null) {
			return;
		}
		Vector rows = (Vector) msg.obj;
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < rows.size(); i++) {
			String[] row = (String[]) rows.elementAt(i);
			for (int j = 0; j < row.length; j++) {
				if (j > 0) {
					text.append("  ");
				}
				text.append(row[j]);
			}
			text.append("\n");
		}
		MainView.showMessageView(MainView.rankTitle, text.toString());
	}
}
