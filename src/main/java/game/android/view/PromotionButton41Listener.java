/*
 * Passes code 41 to the promotion view's notifyListener on each click, whichever view was clicked.
 */
package game.android.view;

import android.view.View;

/**
 * 晋升界面按钮41监听器
 */
final class PromotionButton41Listener implements View.OnClickListener {

    final PromotionView promotionView;

    PromotionButton41Listener(final PromotionView promotionView) {
        super();
        this.promotionView = promotionView;
    }

    @Override
    public final void onClick(final View v) {
        this.promotionView.notifyListener(41);
    }
}
