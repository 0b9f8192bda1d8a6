/*
 * Describes one farm: its owner, its guard level and guard expiry, and up to five building slots.
 * It builds two parallel string arrays for an info panel. Labels come from getInfoLabels and
 * values from getInfoValues, and both skip the same null building slots so each row lines up with
 * its label. Static helpers turn a guard level into a capacity, a price or a name.
 */
package game.android.main;

import com.lakoo.empire.utility.RClassReader;

import java.util.Vector;

public class Farm {
	
	public int ownerId = -1;
	public String ownerName = "--";
	
	public byte guardLevel = 0;
	public long guardExpireTime = 0;
	
	/**
	 * The array index is the slot number shown as i+1 in the labels. Null entries are empty slots
	 * and produce no row.
	 */
	public FarmBuilding[] buildings = new FarmBuilding[5];
	
	public static final String[] typeNames = {
		Common.getString(RClassReader.strings.FARM_TYPE_NORMAL)
		,		
		Common.getString(RClassReader.strings.FARM_TYPE_MINING)
		,
		Common.getString(RClassReader.strings.FARM_TYPE_FARMING)
		,
		Common.getString(RClassReader.strings.FARM_TYPE_WOODS)
		,
		Common.getString(RClassReader.strings.FARM_TYPE_FISHERY)
		
	};
	
	/**
	 * Any level outside 1 to 4, including 0, has capacity 0.
	 */
	public static int getGuardCapacity(int guardLevel) {
		if (guardLevel == 1) {
			return 1000;
		} else if (guardLevel == 2) {
			return 3000;
		} else if (guardLevel == 3) {
			return 5000;
		} else if (guardLevel == 4) {
			return 10000;
		} else {
			return 0;
		}
	}
	
	/**
	 * Hiring prices of guard levels 1 to 4, from the server setting farmGuardPrice ("a,b,c,d").
	 */
	public static int[] guardPrices = new int[0];

	/**
	 * A level without a price, including 0, gives 0.
	 */
	public static int getGuardPrice(int guardLevel) {
		if (guardLevel < 1 || guardLevel > guardPrices.length) {
			return 0;
		}
		// Guard level 1 reads index 0. guardPrices starts empty, so every level returns 0 until
		// the array is filled.
		return guardPrices[guardLevel - 1];
	}

	/**
	 * Levels other than 1 to 4 give an empty name.
	 */
	public static String getGuardName(int guardLevel) {
		
		String ret = "";
		if (guardLevel == 1) {
			ret = Common.getString(RClassReader.strings.FARM_GUARDER1);
		} else if (guardLevel == 2) {
			ret = Common.getString(RClassReader.strings.FARM_GUARDER2);
		} else if (guardLevel == 3) {
			ret = Common.getString(RClassReader.strings.FARM_GUARDER3);
		} else if (guardLevel == 4) {
			ret = Common.getString(RClassReader.strings.FARM_GUARDER4);
		}
		
		return ret;
	}
	
	/**
	 * The row order must match getInfoValues: owner, MONEY4, one row per non-null building, guard,
	 * guard time.
	 */
	public final String[] getInfoLabels() {
		Vector vText = new Vector();
		vText.addElement(Common.getString(RClassReader.strings.FARM_OWNER));
		vText.addElement(Common.getString(RClassReader.strings.MONEY4));
		
		for (int i = 0; i < buildings.length; ++i) {
			FarmBuilding building = buildings[i];
			if (building == null)
				continue;
			
			String text = (i + 1) + ":" + FarmBuilding.getTypeName(building.status) + "生产"
			;
			
			vText.addElement(text);
		}
		vText.addElement(Common.getString(RClassReader.strings.FARM_GUARD));
		vText.addElement("守卫时间"
				);
		
		String[] labels = new String[vText.size()];
		vText.copyInto(labels);
		
		return labels;
	}
	
	public final String[] getInfoValues() {
		Vector vText = new Vector();
		vText.addElement(ownerName);
		if (World.localPlayer == null)
		{
		vText.addElement("");	
		
		}
		else {
		// Shows the local player's stat 109 beside the MONEY4 label. If there is no local player,
		// the row is empty so the rows stay aligned.
		vText.addElement("" +
		  World.localPlayer.getStat((byte) 109)
		);	
		}
		for (int i = 0; i < buildings.length; ++i) {
			FarmBuilding building = buildings[i];
			if (building == null)
				continue;
			
			vText.addElement(building.getStateText());
		}
		
		if (guardLevel == 0)
		{
			vText.addElement(Common.getString(RClassReader.strings.WU));
		}
		else
		{
			vText.addElement(guardLevel + Common.getString(RClassReader.strings.LEVEL));
		}
		
		String valText = "";
		int level = guardLevel;
		long expireTime = guardExpireTime;
		// With no guard the time row is empty. Otherwise a past expiry shows "失效" and a future one
		// shows the seconds left. For example, an expiry 60,000 ms ahead gives getTimeText(60).
		if (level == 0)
		{
			valText = "";
		}
		else 
		{
			long timeLeft = System.currentTimeMillis() - expireTime;
			if (timeLeft >= 0)
			{
				valText = "失效";
			}
			else 
			{
				valText = Common.getTimeText((int)((expireTime - System.currentTimeMillis()) / 1000));
			}
		}
	
		vText.addElement(valText);
		
		String[] values = new String[vText.size()];
		vText.copyInto(values);
		
		return values;
	}
	
}
