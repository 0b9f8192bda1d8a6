/*
 * Holds one country's state in public fields that other code fills in, and turns the war and
 * timing fields into display text through Common.getString and Common.colorText. getWarStatusText
 * reads warStatus first, then declareState, then acceptState. Each slot index pairs a text in
 * slotTexts with a flag in slotFilled, and setSlot keeps the two in step.
 */
package game.android.main;

import com.lakoo.empire.utility.RClassReader;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public class Country
{
	public int countryIndex;
	public String name;
	public byte stateFlag;
	public int cityCount;
	public int cityId;

	public int remainMinutes;

	public int tax;
	public int treasury;
	public int upkeep;
	public int garrison;
	public int morale;
	public int supplies;

	public int ranking;
	public int prestige;

	public Vector members;
	public Vector allies;

	public String emblem;
	public String slogan;

	public String leaderName;
	public String kingName;
	public String motto;
	public String flagUrl;
	public String capitalName;

	public byte diplomacy;
	public byte alliance;
	public byte warFlag;
	public short warLevel;

	public int warStatus;
	public int warTimeLeft;
	public byte declareState; //可不可以创建宣战(0:可以)
	public byte acceptState; //0:否    1:是
	/**
	 * A flag turns true only when setSlot stores a non-empty text. Nothing in this class sets it
	 * back to false, so a slot stays flagged after its text is cleared.
	 */
	public boolean[] slotFilled = new boolean[] { false, false, false, false,
			false };
	public String[] slotTexts = new String[5];

	/**
	 * warStatus -1 reads as no war, because hasWar needs a value above 0. Fields this constructor
	 * does not touch keep Java defaults, for example buildings stays null and tax stays 0.
	 */
	public Country()
	{
		countryIndex = -1;
		name = "";
		stateFlag = 0;
		cityCount = 0;
		cityId = -1;

		acceptState = 0;
		declareState = 0;
		members = null;
		allies = null;
		warStatus = -1;

		declareState = 0;
		acceptState = 0;
		cityId = -1;
		pledgeText = "";
		description = "";
		levelA = 0;
		levelB = 0;
		warTime = 0;
		emptyTime = "--";
	}

	public int levelA;
	public int levelB;
	public String pledgeText;
	public String description;
	public int goldStock;
	public int foodStock;
	public int wallLevel;
	public int hpTotal;
	/**
	 * Gold and food a war declaration takes from the country.
	 */
	public int warMoneyCost;
	public int warFoodCost;
	/**
	 * What a player pays in the three currencies to move to this country.
	 */
	public int requiredMoney1;
	public int requiredMoney2;
	public int requiredMoney3;
	/**
	 * Building slots as {slot, buildingId, level, remainingTime} (EmpireBuildingView.setBuildings).
	 */
	public Vector buildings;

	/**
	 * Five notice titles, each a rank or group string followed by the AFFICHE string. They are
	 * built when the class loads, so Common.getString must already work when Country is first
	 * used.
	 */
	public static final String[] titles =
	{
			Common.getString(RClassReader.strings.QUANMIN)
			+ Common.getString(RClassReader.strings.AFFICHE),

			Common.getString(RClassReader.strings.RANK_KNIGHT)
			+ Common.getString(RClassReader.strings.AFFICHE),

			Common.getString(RClassReader.strings.RANK_CIVILIAN)
			+ Common.getString(RClassReader.strings.AFFICHE),

			Common.getString(RClassReader.strings.SOLDIER)
			+ Common.getString(RClassReader.strings.AFFICHE),

			Common.getString(RClassReader.strings.MERCENARY)
			+ Common.getString(RClassReader.strings.AFFICHE)
	};

	/**
	 * An index outside 0 to 4 is ignored. A null or empty value still replaces the text but leaves
	 * the slot's flag as it was.
	 */
	public final void setSlot(int index, String value)
	{
		if (slotTexts == null)
			return;

		if (index < 0 || index >= slotTexts.length)
			return;

		slotTexts[index] = value;

		if (value != null && !value.equals(""))
		{
			if (slotFilled == null)
				return;

			if (index < 0 || index >= slotFilled.length)
				return;

			slotFilled[index] = true;
		}
	}

	public final boolean canDeclareWar()
	{
		return declareState == 0;
	}

	public final boolean isWarAccepted()
	{
		return acceptState == 1;
	}

	public final boolean hasWar()
	{
		return warStatus > 0;
	}

	/**
	 * With no war this returns plain NO_WAR. Otherwise a red "(VIEW_DETAIL)" gets a red state
	 * prefix, checked in this order: declarable, then accepted, then not accepted. For example,
	 * warStatus 2 with declareState 1 and acceptState 1 gives ACCEPT_WAR followed by
	 * "(VIEW_DETAIL)".
	 */
	public final String getWarStatusText()
	{
		String ret = "";
		boolean hasWar = warStatus > 0;
		if (!hasWar)
		{
			ret = Common.getString(RClassReader.strings.NO_WAR);
		}
		else
		{
			String detailText = Common.getString(RClassReader.strings.VIEW_DETAIL);
			ret += "(" + detailText + ")";

			ret = Common.colorText(ret, "#ff0000");
			if (canDeclareWar())
			{
				ret = Common.colorText(
						Common.getString(RClassReader.strings.DECLARE_WAR), "#ff0000")
						+ ret;
			}
			else if (isWarAccepted())
			{
				ret = Common.colorText(
						Common.getString(RClassReader.strings.ACCEPT_WAR), "#ff0000")
						+ ret;
			}
			else
			{
				ret = Common.colorText(
						Common.getString(RClassReader.strings.NOT_ACCEPT_WAR), "#ff0000")
						+ ret;
			}
		}

		return ret;
	}

	public long warTime;

	public String emptyTime = "--";

	/**
	 * warTime is read as epoch milliseconds in the device's time zone. Calendar.MONTH counts from
	 * zero, hence the +1. Hour and minute are not zero-padded, so 9:05 shows as "9:5".
	 */
	public final String getWarTimeText()
	{
		if (warTime <= 0)
		{
			return emptyTime;
		}

		Date date = new Date(warTime);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);

		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DATE);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int min = calendar.get(Calendar.MINUTE);

		String ret = "" + year + AndroidText.yearUnit + month
				+ Common.getString(RClassReader.strings.MON) + day
				+ Common.getString(RClassReader.strings.DAILY);
		ret += " " + hour + ":" + min;

		return ret;
	}

	/**
	 * A value of 0 or below shows the fighting text in red, using the int-colour overload of
	 * colorText. Hours are truncated, so 150 minutes gives "2" plus AFTER_HOUR.
	 */
	public final String getRemainText()
	{
		int minutes = remainMinutes;

		String ret = "";
		if (minutes <= 0)
		{
			ret = Common.getString(RClassReader.strings.WAR_FIGHTING);
			ret = Common.colorText(ret, 0xff0000);
		}
		else
		{
			if (minutes < 60)
			{
				ret = "" + minutes + Common.getString(RClassReader.strings.AFTER_MIN);
			}
			else
			{
				ret = "" + (minutes / 60) + Common.getString(RClassReader.strings.AFTER_HOUR);
			}
		}

		return ret;
	}

}
