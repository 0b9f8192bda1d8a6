/*
 * Handles the arena clean button by pricing the clean and asking for confirmation.
 * MainView.arenaLastRank is read as seconds and rounded up to whole minutes. The minutes are
 * multiplied by the arena player's cleanCost, and the result is put into the tip text of a popup
 * whose listener is the main view. The mode tabs then return to tab 0.
 */
package game.android.view;

import android.view.View;

import com.ddle.qihoo.R;
import com.ddle.qihoo.MainActivity;

import game.android.main.AndroidText;
import game.android.main.Common;
import game.android.main.MainView;

/**
 * 竞技场清除按钮监听器，弹出确认消息
 */
final class ArenaCleanListener implements View.OnClickListener {

    final ArenaView arenaView;

    ArenaCleanListener(final ArenaView arenaView) {
        super();
        this.arenaView = arenaView;
    }

    @Override
    public final void onClick(final View v) {
        final String title = AndroidText.arenaCleanTitle;
        // 按分钟计算，不足一分钟按一分钟算
        int cleanTime = MainView.arenaLastRank / 60;
        if ((MainView.arenaLastRank % 60) > 0) {
            cleanTime++;
        }
        // Example: 61 seconds gives 1 plus 1 for the remainder, so 2 minutes; with a cleanCost of
        // 5 the price is 10.
        final int price = cleanTime * this.arenaView.arenaPlayer.cleanCost;
        final String tips = Common.getString(R.string.ARENA_CLEAN_TIPS, new Object[]{Integer.valueOf(price)});
        final MessageTableMix message = MessageTableMix.createWithTypeText(this.arenaView.context, (short) 565,
                AndroidText.tipsTitle, tips, 0, title);
        // With no message created nothing is shown, but the tab reset below still runs.
        if (null != message) {
            message.setListener(MainActivity.mainView);
            // 显示弹出消息界面
            MainActivity.mainLayout.addView(message, MainActivity.mainLP);
        }
        this.arenaView.modeTabs.setCurrentTab(0);
    }
}
