/*
 * Describes one buy order in a trading list and formats it for display: getDescription builds a
 * multi-line text and calls getPriceText for the unit price.
 */
package game.android.main;

import com.lakoo.empire.utility.RClassReader;

public class BuyOrder
{

	public int orderId;
	public String buyerName;
	public String itemName;
	public int unitPrice;
	public int unitPriceSecondary;
	public int unitPriceTertiary;
	public short requiredLevel;
	public short remaining;

	public BuyOrder()
	{
	}

	public final String getPriceText()
	{
		// The three price parts go to Common.formatMoney with empty labels; when that yields an
		// empty string, the FREE label is shown instead.
		String s = Common.formatMoney(unitPrice, unitPriceSecondary, unitPriceTertiary, "", "", true);
		if(s.length() == 0)
			s = Common.getString(RClassReader.string.FREE);
		return s;
	}

	public final String getDescription()
	{
		StringBuffer stringbuffer = new StringBuffer();
		// Buyer and item lines appear only for non-null names; the price, remaining and
		// required-level lines are always written, each ending in a newline.
		if(buyerName != null)
		{
			stringbuffer.append((new StringBuilder()).append(Common.getString(RClassReader.string.BUYYER)).append(":").append(buyerName).toString());
			stringbuffer.append("\n");
		}
		if(itemName != null)
		{
			stringbuffer.append((new StringBuilder()).append(Common.getString(RClassReader.string.ITEM)).append(":").append(itemName).toString());
			stringbuffer.append("\n");
		}
		stringbuffer.append((new StringBuilder()).append(Common.getString(RClassReader.string.SINGLE_PRICE)).append(":").append(getPriceText()).toString()).append("\n");
		stringbuffer.append((new StringBuilder()).append(Common.getString(RClassReader.string.REMAIN)).append(Common.getString(RClassReader.string.NUM)).append(":").append(remaining).toString()).append("\n");
		stringbuffer.append((new StringBuilder()).append(Common.getString(RClassReader.string.REQUIREMENT)).append(Common.getString(RClassReader.string.NUM)).append(":").append(requiredLevel).toString()).append("\n");
		return stringbuffer.toString();
	}
}
