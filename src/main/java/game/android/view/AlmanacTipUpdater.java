/*
 * Runnable that sets the quantity label to three spaces followed by the static almanac quantity.
 * It then calls postInvalidate so the redraw can be requested off the UI thread.
 */
package game.android.view;

/**
 * 刷新宠物百科数量显示
 */
final class AlmanacTipUpdater implements Runnable {

	final MonsterAlmanacView.ButtonClickListener owner;

	AlmanacTipUpdater(MonsterAlmanacView.ButtonClickListener monsteralmanacview_ButtonClickListener) {
		super();
		owner = monsteralmanacview_ButtonClickListener;
	}

	public final void run() {
		owner.outer.quantityLabel.setText((new StringBuilder()).append("   ").append(MonsterAlmanacView.quantity).toString());
		owner.outer.quantityLabel.postInvalidate();
	}

}
