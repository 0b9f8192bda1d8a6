/*
 * Starts a gold exchange from the shop. The balance comes from the local player's resistFire
 * field, which is the same field the gem exchange reads. A balance above zero builds an input
 * dialog with code 245 and the first set of exchange texts, attaches the shop view as user data,
 * and posts it to the main view's handler as message 12.
 */
package game.android.view;

import android.os.Message;
import android.view.View;

import com.lakoo.empire.utility.RClassReader;

import game.android.main.AndroidText;
import game.android.main.Common;
import game.android.main.MainView;
import game.android.main.World;

// Referenced classes of package caltetec.android.view:
// ShopView

final class ShopBuyGoldListener implements View.OnClickListener {
	final ShopView owner;

	ShopBuyGoldListener(ShopView shopview) {
		owner = shopview;
	}

	public final void onClick(View view) {
		Common.hideSoftKeyboard();

		int j = World.localPlayer.resistFire;

		// Zero or a negative balance only shows the tip naming the missing currency.
		if (j <= 0)
			MainView.showMessageView(
					Common.getString(RClassReader.strings.TIPS),
					(new StringBuilder()).append(
							Common.getString(RClassReader.strings.YOU_NOT_HAS))
							.append(
									Common.getString(RClassReader.strings.MONEY1))
							.toString());
		else {
			final String cTitle = AndroidText.exchangeTitle1;
			final String cContent = AndroidText.exchangeTips1;
			final String cLabel = AndroidText.exchangeInputLabel;
			// The default text is the allowed range; a balance of 7 gives "1-7".
			final String cDefault = (new StringBuilder()).append("1-").append(j).toString();

			final MessageView mv = MessageView.newShortCodeDualMessage(
					ShopView.appContext, (short) 245, cTitle,
					cContent, cLabel, cDefault);

			if (null != mv) {
				mv.setUserData(owner);
				final Message msg = MainView.messageHandler.obtainMessage(
						12, mv);
				MainView.messageHandler.sendMessage(msg);
			}
		}
	}
}
