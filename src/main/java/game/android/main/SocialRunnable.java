/*
 * Replaces the popup with a new SocialView stored in MainView.socialView, then requests social
 * data and shows a waiting indicator.
 */
package game.android.main;

import com.ddle.qihoo.MainActivity;

import game.android.view.SocialView;

final class SocialRunnable implements Runnable {
    final SocialClickListener listener;

    SocialRunnable(SocialClickListener socialClickListener) {
        this.listener = socialClickListener;
    }

    public final void run() {
        MainActivity.mainLayout.removeView(this.listener.layout);
        // Set before the SocialView is built, so the flag is in place during construction.
        SocialView.openArena = true;
        MainView.socialView = new SocialView(com.ddle.qihoo.MainActivity.mainContext, (short)142);
        MainView.socialView.setListener(com.ddle.qihoo.MainActivity.mainView);
        com.ddle.qihoo.MainActivity.mainView.replaceView(MainView.socialView);
        // This is the same request that CountdownTask sends when its countdown ends.
        World.sendRequest(World.buildSocialRequest((byte)99, 0, -1, -1));
        MainView.showWaiting(118);
        World.popupShowing = false;
    }
}
