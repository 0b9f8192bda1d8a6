/*
 * Confirms a buy or sell order on the exchange screen. It hides the keyboard and recomputes the
 * owner's tradeCounts with a cap that depends on the mode. It then rejects a sell quantity above
 * what is held, or prices above fixed limits, with an error message. Otherwise it formats costs
 * and fees into a confirmation message view and posts it to the main handler with code 12. Mode 3
 * is the buy path and mode 2 the sell path.
 */
package game.android.view;

import android.view.View;

import com.ddle.qihoo.R;

import game.android.main.AndroidText;
import game.android.main.Common;
import game.android.main.MainView;

final class ExchangeOrderClickListener implements View.OnClickListener {
    final ExchangeView owner;

    ExchangeOrderClickListener(ExchangeView v) {
        this.owner = v;
    }

    @Override
    public final void onClick(View v) {
        Common.playSound(1);
        Common.hideSoftKeyboard();
        if (this.owner.detailItem != null) {
            // The cap passed to computeTradeCounts is 999 in mode 3 and 99 in mode 2; any other
            // mode keeps the tradeCounts already stored.
            if (this.owner.mode == 3) {
                this.owner.tradeCounts = this.owner.computeTradeCounts(999);
            } else if (this.owner.mode == 2) {
                this.owner.tradeCounts = this.owner.computeTradeCounts(99);
            }
            if (this.owner.tradeCounts != null) {
                int[] x = this.owner.tradeCounts;
            }
            // Index 0 is the quantity; indexes 1 and 2 are the two price amounts, in the order
            // they are later passed to computeFees and formatMoney.
            int num = this.owner.tradeCounts[0];
            int price = this.owner.tradeCounts[1];
            int price2 = this.owner.tradeCounts[2];
            String text;
            // Checks run in order and only the first failure is shown: selling more than the
            // item's quantity, then price above 500000, then price2 above 1000000.
            if (this.owner.mode == 2 && num > this.owner.detailItem.quantity) {
                text = Common.getString(R.string.ERROR);
                MainView.showMessageView(text, Common.getString(R.string.ITEM_OUT_COUNT) + this.owner.detailItem.quantity);
            } else if (price > 500000) {
                text = Common.getString(R.string.ERROR);
                MainView.showMessageView(text, Common.getString(R.string.MONEY1) + Common.getString(R.string.ERROR_OUT_OF_BOUND) + "500000");
            } else if (price2 > 1000000) {
                text = Common.getString(R.string.ERROR);
                MainView.showMessageView(text, Common.getString(R.string.MONEY3) + Common.getString(R.string.ERROR_OUT_OF_BOUND) + "1000000");
            } else {
                // commissions[0] and commissions[1] fill the middle and last money arguments of
                // the formatMoney calls below.
                int[] commissions = Common.computeFees(price, 0, price2);
                // type picks the message view kind: it stays 4 for the buy path and any unmatched
                // mode, and becomes 5 for the sell path.
                int type = 4;
                String message = "";
                if (this.owner.mode == 3) {
                    String value = Common.formatMoney(price, 0, price2, "", " ", true);
                    String cost = Common.formatMoney(price * num, 0, price2 * num, "", " ", true);
                    String fee = Common.formatMoney(0, commissions[0], commissions[1], "", " ", true);
                    // The total multiplies the unit price and both commissions by the quantity;
                    // with num 3, price 10, price2 200 and commissions {1, 5}, the amounts are 30,
                    // 3 and 15 + 600 = 615.
                    String total = Common.formatMoney(price * num, num * commissions[0], (commissions[1] * num) + (price2 * num), "", " ", true);
                    // When price2 is below 100, the last commission is added once instead of per
                    // unit: with price2 50 and the same figures, the last amount is 5 + 150 = 155.
                    if (price2 < 100) {
                        total = Common.formatMoney(price * num, num * commissions[0], commissions[1] + (price2 * num), "", " ", true);
                    }
                    message = Common.getString(R.string.BUY_ORDER_INFO, new Object[]{"" + num, value, cost, fee, total});
                    type = 4;
                } else if (this.owner.mode == 2) {
                    String gain = Common.formatMoney(price, 0, price2, "", " ", true);
                    String price3 = Common.formatMoney(0, commissions[0], commissions[1], "", " ", true);
                    String money = Common.formatMoney(price, commissions[0], price2 + commissions[1], "", " ", true);
                    message = Common.getString(R.string.SELL_ORDER_INFO, money, price3, money, gain);
                    type = 5;
                }
                String title = null;
                if (this.owner.mode == 2) {
                    title = AndroidText.sellLabel + AndroidText.orderLabel;
                } else {
                    title = AndroidText.buyLabel + AndroidText.orderLabel;
                }
                // A null view shows nothing; otherwise the view carries the exchange view instance
                // as user data and is queued with code 12.
                MessageView messageView = MessageView.newFlaggedMessage(this.owner.context, (short) type, title, message, AndroidText.confirmLabel, true, true);
                if (messageView != null) {
                    messageView.setUserData(ExchangeView.instance);
                    MainView.messageHandler.sendMessage(MainView.messageHandler.obtainMessage(12, messageView));
                }
            }
        }
    }
}
