/*
 * Click listener that toggles tracking for the tapped mission row, using toggleView's selected
 * state as the current flag. The view id indexes MissionView.missionIds. From it, a mission key
 * and, when one is found, a linked guard key are built from the local player's model id. Their
 * existing entries in Common.tracingStatus are set to 0 when turning tracking off, or to 1 when
 * turning it on. Each change is saved before the toggle flips.
 */
package game.android.view;

import android.view.View;
import android.widget.ImageView;

import game.android.main.Common;
import game.android.main.World;

final class MissionSelectClick implements View.OnClickListener {
    final MissionView missionView;
    final ImageView toggleView;

    MissionSelectClick(MissionView missionView, ImageView toggleView) {
        this.missionView = missionView;
        this.toggleView = toggleView;
    }

    @Override
    public final void onClick(View view) {
        // Selected means tracking is on, so this branch turns it off by writing status 0.
        if (toggleView.isSelected()) {
            // Key is modelId + "M" + mission id. For example, model 3 and mission 105 give
            // "3M105".
            String missionKey = World.localPlayer.modelId + "M" + MissionView.missionIds.get(view.getId());
            // An int stored under the mission id text, defaulting to 0, is looked up with
            // findIndex. A result of -1 means there is no linked guard entry.
            int mainSubId = Common.getStoredInt("" + MissionView.missionIds.get(view.getId()), 0);
            int guardId = Common.findIndex(mainSubId);
            if (guardId != -1) {
                String guardKey = World.localPlayer.modelId + "MG" + guardId;
                // Only keys already in the map are rewritten. A missing key is never added, so
                // untracked missions stay absent.
                if (Common.tracingStatus.containsKey(guardKey)) {
                    Common.tracingStatus.remove(guardKey);
                    Common.tracingStatus.put(guardKey, 0);
                    String logText = "put id:" + missionKey + ",status:0";
                    Common.saveTracingStatus();
                }
            }

            if (Common.tracingStatus.containsKey(missionKey)) {
                Common.tracingStatus.remove(missionKey);
                Common.tracingStatus.put(missionKey, 0);
                String logText = "put id:" + missionKey + ",status:0";
                Common.saveTracingStatus();
            }

            // Saves again and refreshes even when no key matched.
            Common.saveTracingStatus();
            Common.refresh();
            this.toggleView.setSelected(false);
        } else {
            // The turn-on path does the same lookups but writes status 1 and does not call refresh
            // before selecting the toggle.
            String missionKey = World.localPlayer.modelId + "M" + MissionView.missionIds.get(view.getId());
            int mainSubId = Common.getStoredInt("" + MissionView.missionIds.get(view.getId()), 0);
            int guardId = Common.findIndex(mainSubId);
            if (guardId != -1) {
                String guardKey = World.localPlayer.modelId + "MG" + guardId;
                if (Common.tracingStatus.containsKey(guardKey)) {
                    Common.tracingStatus.remove(guardKey);
                    Common.tracingStatus.put(guardKey, 1);
                    String logText = "put id:" + missionKey + ",status:1";
                    Common.saveTracingStatus();
                }
            }

            if (Common.tracingStatus.containsKey(missionKey)) {
                Common.tracingStatus.remove(missionKey);
                Common.tracingStatus.put(missionKey, 1);
                String logText = "put id:" + missionKey + ",status:1";
                Common.saveTracingStatus();
            }

            this.toggleView.setSelected(true);
        }

    }
}
