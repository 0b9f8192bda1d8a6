/*
 * Runnable that writes the static almanac quantity, prefixed with three spaces, into the outer
 * view's quantity label. It then requests a redraw with postInvalidate, which may be called from
 * any thread.
 */
package game.android.view;

/**
 * 刷新宠物百科数量显示
 */
final class AlmanacTipRefresher implements Runnable {

	final MonsterAlmanacView.ButtonClickListener owner;

	AlmanacTipRefresher(MonsterAlmanacView.ButtonClickListener monsteralmanacview_ButtonClickListener) {
		super();
		owner = monsteralmanacview_ButtonClickListener;
	}

	public final void run() {
		owner.outer.quantityLabel.setText((new StringBuilder()).append("   ").append(MonsterAlmanacView.quantity).toString());
		owner.outer.quantityLabel.postInvalidate();
	}

}
