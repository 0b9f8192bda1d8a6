/*
 * Opens an option table for a nearby model when its entry is tapped. The view id indexes
 * MainLayout.nearbyModels, and the options depend on whether the local player is its own
 * rootModel. The table is posted to MainView.messageHandler as message 50, with the table as the
 * message object and MainView as its listener.
 */
package game.android.view;

import android.os.Message;
import android.view.View;

import com.ddle.qihoo.R;
import com.ddle.qihoo.MainActivity;

import java.util.Vector;

import game.android.main.AndroidText;
import game.android.main.Common;
import game.android.main.MainView;
import game.android.main.Model;
import game.android.main.World;

final class ModelInfoClickListener implements View.OnClickListener {

    final MainLayout layout;

    ModelInfoClickListener(MainLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        // Ids outside nearbyModels are ignored, and so are null entries.
        if (id >= 0 && id < MainLayout.nearbyModels.size()) {
            Model m = (Model) MainLayout.nearbyModels
                    .elementAt(view.getId());
            if (m != null) {
                Vector<String> options = new Vector<String>();
                // When the player is its own rootModel there are three options (leader option,
                // view info, leader extra option); otherwise there are two (member option, view
                // info).
                if (World.localPlayer.rootModel == World.localPlayer) {
                    options.addElement(AndroidText.teamLeaderOption);
                } else {
                    options.addElement(AndroidText.teamMemberOption);
                }
                options.addElement(Common
                        .getString(R.string.VIEW_INFO));
                if (World.localPlayer.rootModel == World.localPlayer) {
                    options.addElement(AndroidText.teamLeaderExtraOption);
                }
                String[] stringArray = new String[options
                        .size()];
                // copyInto keeps the vector's order, which fixes each option's index in the table.
                options.copyInto(stringArray);
                TableView tableView = TableView
                        .create(layout.context,
                                (short) 535,
                                stringArray, true, m.name,
                                null);
                tableView.setTag(m);
                if (tableView != null) {
                    tableView.setListener(MainActivity.mainView);
                    Message msg = MainView.messageHandler
                            .obtainMessage(
                                    50,
                                    tableView);
                    MainView.messageHandler
                            .sendMessage(msg);
                }
            }
        }
    }
}
