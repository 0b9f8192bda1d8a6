/*
 * Scrolls the given skill layout's list to mainView.currentLevel when the timer fires; as a
 * TimerTask it runs on the Timer's thread.
 */
package game.android.main;

import java.util.TimerTask;

import game.android.view.SkillLayout;

final class SkillTimerTask extends TimerTask {
	
	final MainView mainView;
	final SkillLayout skillLayout;

	SkillTimerTask(MainView mainView, SkillLayout skillLayout) {
		super();
		this.mainView = mainView;
		this.skillLayout = skillLayout;
	}

	@Override
	public final void run() {
		this.skillLayout.skillList.scrollToIndex(mainView.currentLevel);
	}
}
