/*
 * Describes one farm building as read from the server by readFrom, and builds its status and
 * upgrade text. Whether the viewer owns the farm (World.isOwnFarm) changes the wording, for
 * example a reward-versus-steal hint. The steal and cost helpers look up two items in the local
 * player's bag by item1Id and item2Id, so World.localPlayer must be set before those helpers are
 * called. Static tables map a type from 1 to 4 onto a localized name or info string.
 */
package game.android.main;

import com.lakoo.empire.utility.RClassReader;

import java.io.DataInputStream;
import java.io.IOException;

public class FarmBuilding {
	
	// building state constants
	public static final byte STATE_EMPTY = 0; //free now
	public static final byte STATE_WORKING = 1; //working now
	public static final byte STATE_COMPLETED = 2; //stolen

	/**
	 * Indexed by type minus 1 through getTypeName. Farm.getInfoLabels passes a building's status
	 * here.
	 */
	public static final String[] typeNames = {
			Common.getString(RClassReader.strings.FARM_BUILDING_POND),
			Common.getString(RClassReader.strings.FARM_BUILDING_MINE),
			Common.getString(RClassReader.strings.FARM_BUILDING_WOOD),
			Common.getString(RClassReader.strings.FARM_BUILDING_FIELD) };

	/**
	 * All integer arithmetic, and buildingCount/60 is taken first, so a count below 60 always
	 * yields 0. For example, 120 minutes, grade 2 and count 120 give 120*15*2*2/120 = 60.
	 */
	public static int calcProduction(int minutes, int grade,
			int buildingCount) {
		return minutes * 15 * grade * (buildingCount / 60) / 120;
	}

	/**
	 * Type 1 maps to typeNames[0]. Type 0, type 5 and negative types return null, so callers that
	 * join strings would show "null".
	 */
	public static String getTypeName(int buildingType) {
		int index = buildingType - 1;
		if (index < 0 || index >= typeNames.length) {
			return null;
		}

		return typeNames[index];
	}

	public static final String[] infoNames = {
			Common.getString(RClassReader.strings.FARM_BUILDING_POND_INFO),
			Common.getString(RClassReader.strings.FARM_BUILDING_MINE_INFO),
			Common.getString(RClassReader.strings.FARM_BUILDING_WOOD_INFO),
			Common.getString(RClassReader.strings.FARM_BUILDING_FIELD_INFO) };

	public static String getInfoName(int buildingType) {
		int index = buildingType - 1;
		if (index < 0 || index >= infoNames.length) {
			return null;
		}

		return infoNames[index];
	}

	// information
	/**
	 * Slot of the building on its farm, 0 to 4 (Farm.buildings).
	 */
	public byte id;
	public byte type;
	public String title = "";
	public String info1 = "";
	public String info2 = "";
	public String info3 = "";

	// status
	public byte status;
	public int level;
	public int grade;
	public byte state;
	public int timeLeft;
	public long finishTime;
	public int bonus;
	public int cost;

	public int maxUpgradeSeconds;
	public int upgradeSeconds;
	public int cost1;
	public int cost2;
	public int cost3;

	public int reserved;
	public int reqLevel;
	public int reqItemId;
	public int reqCount1;
	public String reqName1 = null;
	public int reqCount2;
	public String reqName2 = null;
	public int reserved2;

	public int item1Id;
	public int item2Id;
	public int upgradeFlag;

	/**
	 * The text depends on state and, for finished or stolen work, on whether the viewer owns the
	 * farm. A working building past its finishTime reads as complete even though state is still
	 * STATE_WORKING.
	 */
	public final String getStateText() {
		String ret = "";
		switch (state) {
		case STATE_EMPTY: /*free now*/
		{
			ret = Common.getString(RClassReader.strings.FREE_NOW);
			break;
		}
		case STATE_WORKING: /*working now*/
		{
			long currentTime = System.currentTimeMillis();
			if (currentTime >= finishTime) {
				if (World.isOwnFarm()) {
					ret = Common.getString(RClassReader.strings.ALREADY_COMPLETE)
							+ "("
							+ Common.getString(RClassReader.strings.CAN_GET_REWARD)
							+ ")";
					ret = Common.colorText(ret, "#ff0000");
				} else {
					ret = Common.getString(RClassReader.strings.ALREADY_COMPLETE)
							+ "("
							+ Common.getString(RClassReader.strings.CAN_STEAL)
							+ ")";
					ret = Common.colorText(ret, "#ff0000");
				}
			} else {
				// The millisecond difference is cast to int before it is divided into seconds.
				ret = Common.getTimeText((int) (finishTime - currentTime) / 1000);
				ret = Common.colorText(ret, "#ff0000");
			}

			break;
		}
		case STATE_COMPLETED: /*stolen*/
			if (World.isOwnFarm()) {
				ret = Common.getString(RClassReader.strings.BE_STOLE)
						+ "("
						+ Common.getString(RClassReader.strings.CONTINUE_GET_REWARD)
						+ ")";
				ret = Common.colorText(ret, "#ff0000");
			} else {
				ret = Common.getString(RClassReader.strings.BE_STOLE);
				ret = Common.colorText(ret, "#ff0000");
			}
			break;
		default:
			break;
		}

		return ret;
	}

	/**
	 * The read order is the wire format and must match the server exactly. A negative upgradeFlag
	 * ends the record after five fields, and the upgrade fields then keep their earlier values.
	 * id, grade, state, finishTime, bonus and cost are never read here.
	 */
	public final void readFrom(DataInputStream input) throws IOException {
		if (input != null)
		{
			type = input.readByte();
			status = input.readByte();
			level = input.readByte();

			timeLeft = input.readInt();

			upgradeFlag = input.readByte();
			if (upgradeFlag >= 0) {
				cost1 = input.readInt();
				cost2 = input.readInt();
				cost3 = input.readInt();
				reqCount1 = input.readInt();
				reqName1 = input.readUTF();
				reqItemId = input.readInt();
				reqCount2 = input.readInt();
				reqName2 = input.readUTF();
				reqLevel = input.readInt();
				upgradeSeconds = input.readInt();
				maxUpgradeSeconds = input.readInt();
			}
		}
	}

	/**
	 * Returns empty when readFrom found no upgrade block. Otherwise it lists two steps: step 1 is
	 * money and time, step 2 is item requirements.
	 */
	public final String getDetailText() {
		if (upgradeFlag < 0) {
			return "";
		}

		StringBuffer buffer = new StringBuffer();

		buffer.append(Common
				.colorText(AndroidText.upgradeStepTitle + "1", "#FF00FF")
				+ "\n");
		buffer.append(getRequirementText() + "\n");
		buffer.append(Common.colorText(AndroidText.upgradeStepTitle
				+ "2", "#FF00FF")
				+ "\n");
		buffer.append(getUpgradeRequirementText());

		return buffer.toString();
	}

	/**
	 * A comma is written only when both item counts are positive. If neither count is positive the
	 * text shows "()". The time shown is maxUpgradeSeconds.
	 */
	public final String getUpgradeRequirementText() {
		StringBuffer buffer = new StringBuffer();

		buffer.append(Common
				.colorText(Common
						.getString(RClassReader.strings.REQUIREMENT),
						"#ff0000"));
		buffer.append("(");

		if (reqCount1 > 0) {
			buffer.append(reqName1
					+ Common.colorText("X" + reqCount1,
							"#ff0000"));
			if (reqCount2 > 0) {
				buffer.append(",");
			}
		}

		if (reqCount2 > 0) {
			buffer.append(reqName2
					+ Common.colorText("X" + reqCount2,
							"#ff0000"));
		}

		buffer.append(")");

		buffer.append("\n");

		buffer.append(Common
				.colorText(Common
						.getString(RClassReader.strings.LEVEL_UP)
						+ Common.getString(RClassReader.strings.TIME),
						"#ff0000")
				+ "："
				+ Common.getTimeText(maxUpgradeSeconds));

		buffer.append("\n");
		buffer.append(Common.colorText(Common
				.getString(RClassReader.strings.REQ_LEVEL), "#ff0000")
				+ reqLevel);

		return buffer.toString();
	}

	/**
	 * Shows cost1 as MONEY1 and cost2 as MONEY4, the time from upgradeSeconds, and then reqLevel.
	 */
	public final String getRequirementText() {
		StringBuffer buffer = new StringBuffer();

		buffer.append(Common
				.colorText(Common
						.getString(RClassReader.strings.REQUIREMENT),
						"#ff0000"));
		buffer.append("(");
		buffer.append(Common
				.colorText("" + cost1, "#ff0000")
				+ Common
						.getString(RClassReader.strings.MONEY1));
		buffer.append(",");
		buffer.append(Common
				.colorText("" + cost2, "#ff0000")
				+ Common
						.getString(RClassReader.strings.MONEY4));
		buffer.append(")");
		buffer.append("\n");

		buffer.append(Common
				.colorText(Common
						.getString(RClassReader.strings.LEVEL_UP)
						+ Common.getString(RClassReader.strings.TIME),
						"#ff0000")
				+ "："
				+ Common.getTimeText(upgradeSeconds));

		buffer.append("\n");
		buffer.append(Common.colorText(Common
				.getString(RClassReader.strings.REQ_LEVEL), "#ff0000"));
		buffer.append(reqLevel);

		return buffer.toString();
	}

	/**
	 * Adds the time values of the two bag items, looked up by type id, and multiplies the sum by
	 * 60. For example, values 5 and 10 give 900. A missing item adds nothing.
	 */
	public final int getStealTime() {
		int ret = 0;

		Item item1 = World.localPlayer.bag
				.findBagItemByType(item1Id);
		Item item2 = World.localPlayer.bag
				.findBagItemByType(item2Id);
		if (item1 != null) {
			ret += item1.getTimeValue();
		}
		if (item2 != null) {
			ret += item2.getTimeValue();
		}

		return ret * 60;
	}

	/**
	 * bonus is added once on top of each found item's power scaled by bonus, so with no items the
	 * result is just bonus.
	 */
	public final int getStealAmount() {
		int amount = 0;
		Item item1 = World.localPlayer.bag
				.findBagItemByType(item1Id);
		Item item2 = World.localPlayer.bag
				.findBagItemByType(item2Id);
		if (item1 != null) {
			amount += item1.getScaledPower(this.bonus);
		}
		if (item2 != null) {
			amount += item2.getScaledPower(this.bonus);
		}

		amount += this.bonus;
		return amount;
	}

	public final int getCost() {
		return cost;
	}

	/**
	 * The local cost hides the field, so getCost still returns the field value. The base is (level
	 * + 2*grade - 1)*3. For example, level 2 and grade 1 give 9, and a matching type and status
	 * pair adds 9*20/100 = 1, for a total of 10.
	 */
	public final int calcCost(int buildingType) {
		int monitor2Level = level;

		monitor2Level = monitor2Level + grade * 2 - 1;
		monitor2Level *= 3;

		int cost = monitor2Level;
		Item item1 = World.localPlayer.bag
				.findBagItemByType(item1Id);
		Item item2 = World.localPlayer.bag
				.findBagItemByType(item2Id);
		if (item1 != null) {
			cost += item1.getScaledPowerType3(monitor2Level);
		}
		if (item2 != null) {
			cost += item2.getScaledPowerType3(monitor2Level);
		}

		// matching building types get a 20% bonus
		boolean attrFlag = false;
		if (buildingType == 3 && status == 4) {
			attrFlag = true;
		} else if (buildingType == 5
				&& status == 1) {
			attrFlag = true;
		} else if (buildingType == 2
				&& status == 2) {
			attrFlag = true;
		} else if (buildingType == 4
				&& status == 3) {
			attrFlag = true;
		}

		if (attrFlag) {
			cost += monitor2Level * 20 / 100;
		}

		return cost;
	}

	/**
	 * Same order as the first four fields read by readFrom.
	 */
	public final int[] toIntArray() {
		return new int[] { type, status, level, timeLeft };
	}
}
