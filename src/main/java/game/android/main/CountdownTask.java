/*
 * TimerTask that counts MainView.arenaLastRank down by one on each run and writes it into
 * MainView.rewardText. On each step it sends code 3456 to eventHandler2. At -1 it sends a social
 * request with byte 99 and stops, and -99 means idle. Each stop resets rewardReady and
 * rewardClaimed and cancels the task.
 */
package game.android.main;

import android.os.Message;

import java.util.TimerTask;

final class CountdownTask extends TimerTask {
    final MainView.TimerThread thread;

    CountdownTask(MainView.TimerThread timerThread) {
        this.thread = timerThread;
    }

    public final void run() {
        int lastRank = 0;
        int lastRank2 = 0;
        // -99 is the idle value, so a task started in that state cancels at once.
        if (MainView.arenaLastRank == -99) {
            MainView.arenaLastRank = -99;
            MainView.rewardReady = false;
            MainView.rewardClaimed = false;
            cancel();
            return;
        }
        MainView.rewardClaimed = true;
        // Values of 60 and above split into whole sixties and a remainder, e.g. 125 gives 2 and 5.
        if (MainView.arenaLastRank >= 60) {
            lastRank2 = MainView.arenaLastRank / 60;
            lastRank = MainView.arenaLastRank % 60;
        } else {
            lastRank = MainView.arenaLastRank;
        }
        if (MainView.arenaLastRank < 60) {
            // Below 60 the text is the bare number. From 60 up, the remainder is padded to two
            // digits; for example, 125 gives "2:05" and 130 gives "2:10".
            MainView.rewardText = "" + lastRank;
        } else if (lastRank < 10) {
            MainView.rewardText = (lastRank2 + ":0") + lastRank;
        } else {
            MainView.rewardText = (lastRank2 + ":") + lastRank;
        }
        MainView.arenaLastRank--;
        if (MainView.arenaLastRank >= -1) {
            // With no arena view open, the count is forced to -1, so the block below finishes the
            // countdown on this same run.
            if (MainView.socialView.arenaView == null) {
                MainView.arenaLastRank = -1;
            }
            this.thread.mainView.eventHandler2.sendMessage(this.thread.mainView.eventHandler2.obtainMessage(3456, MainView.menuItems));
        }
        // Example: at 0 the text becomes "0", the value drops to -1 and the update is sent, then
        // the request and the cancel follow.
        if (MainView.arenaLastRank == -1) {
            if (World.localPlayer != null) {
                World.sendRequest(World.buildSocialRequest((byte)99, 0, -1, -1));
            }
            MainView.arenaLastRank = -99;
            MainView.rewardReady = false;
            MainView.rewardClaimed = false;
            cancel();
        }
    }
}
