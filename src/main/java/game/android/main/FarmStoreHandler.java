/*
 * Handles message 0 by refreshing the FarmStoreView carried in msg.obj: first its list, then its
 * storage grid, then its counts. A null obj or any other code is ignored.
 */
package game.android.main;

import android.os.Handler;
import android.os.Message;

import game.android.view.FarmStoreView;

final class FarmStoreHandler extends Handler {
	@Override
	public final void handleMessage(Message msg) {
		int action = msg.what;
		switch (action) {
		case 0:
			if(msg.obj != null) {
				FarmStoreView panel = (FarmStoreView)msg.obj;
				panel.refreshList();
				panel.refreshStorageGrid();
				panel.refreshCounts();
			}
			break;
		}
	}
}
