/*
 * Refreshes the alchemy screen at the top of the main view's stack. It updates the money, the
 * material grid and the detail, then shows a prompt message chosen by the screen's layoutId.
 */
package game.android.main;

import android.os.Handler;
import android.os.Message;

import game.android.view.AlchemistView;

final class AlchemistHandler extends Handler {
    final MainView view;

    AlchemistHandler(MainView mainView) {
        this.view = mainView;
    }

    public final void handleMessage(Message msg) {
        if (this.view.topView() != null) {
            // The top view is cast without a type check, so these messages must only be sent while
            // an AlchemistView is on top.
            AlchemistView alchemistView = (AlchemistView) this.view.topView();
            alchemistView.updateMoney();
            alchemistView.fillMaterialGrid();
            alchemistView.refreshDetail();
            switch (alchemistView.layoutId) {
                case 197:
                    // On screen 197 the prompt appears only when World has nothing pending. On 198
                    // it always appears.
                    if (!World.hasPending()) {
                        MainView.showMessageView("", AndroidText.alchemyPrompt + AndroidText.promptSuffix);
                        return;
                    }
                    return;
                case 198:
                    MainView.showMessageView("", AndroidText.combinePrompt + AndroidText.promptSuffix);
                    return;
                default:
                    return;
            }
        }
    }
}
