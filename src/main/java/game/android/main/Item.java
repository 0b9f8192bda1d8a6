/*
 * Models one game item as flat public fields, holding both its shared definition (type, grade,
 * requirements, effects) and per-copy state (owner, slot, durability, enchant, bindings); pets are
 * stored as items of type 27. Two bit fields drive most decisions: flags (2 attachable, 4
 * auto-bind, 8 timed, 0x10 locked, 0x20 identified) and bindFlags (2 bound, 4 set bonus active, 8
 * used with type 37). getItemCategory folds itemType into a category number that the equip check,
 * comparison, repair and description code all branch on. Player-facing text comes from describe,
 * describeChange and compareItems, built from Common strings and Skill.formatEffect. getStat,
 * getScaledPowerType3Placeholder and getSkillControls feed combat numbers, while copyFrom,
 * copyBasic and copyWithOwner move a definition onto another instance.
 */
package game.android.main;

import com.ddle.qihoo.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import game.android.view.EventMissionView;

public class Item {
	/**
	 * Keys of the comparison rows, in display order. compareAttribute finds a key's position here
	 * and takes the row label from the same position in attrLabels, so the two arrays must stay in
	 * step.
	 */
	static final String attrKeys[]
	 = new String[] {"name", "isBind", "grade", "attachCount", "attachPower", "atk", "hitrate", "def", "power1", "power2", "bindPower1", "bindPower2", "itemSet", "Enchant", "remainTime", "req", "dur", "info"};
	
	/**
	 * Row labels, read once when the class is initialised. A key whose position lies past the end
	 * of this array yields no comparison row.
	 */
	static final String attrLabels[] = Common.getCompareLabels();
	
	public int itemId = 0;
	public String name = "--";
	public int extraF = 0;
	public byte subType = 0;
	public short extraG = 0;
	public String description = "--";
	public byte itemType = 0;
	public byte grade = 0;
	public byte levelReq = 0;
	public short statReq4 = 0;
	public short statReq5 = 0;
	public short statReq9 = 0;
	public short statReq8 = 0;
	public short statReq7 = 0;
	public short statReq6 = 0;
	/**
	 * Bit set read throughout the class: 2 makes the item attachable (shown as n/20), 4 auto-binds
	 * it, 8 makes it timed against expireTime, 0x10 locks it so that hidden effects print as
	 * unknown in describe, and 0x20 marks it identified.
	 */
	public byte flags = 0;
	public int extraH = 0;
	public byte extraI = 0;
	public byte effect1Id = 0;
	public short effect1Value = 0;
	public byte effect2Id = 0;
	public short effect2Value = 0;
	public byte bindEffect1Id = 0;
	public short bindEffect1Value = 0;
	public byte bindEffect2Id = 0;
	public short bindEffect2Value = 0;
	/**
	 * getStat returns this for stat 77 while the item still has durability; at zero durability
	 * stat 77 is fixed at 1 instead.
	 */
	public byte extraJ = 1;
	public short attackMin = 0;
	public short attackMax = 0;
	public byte hitRate = 0;
	public short defense = 0;
	/**
	 * Durability ceiling. describe, describeChange and the "dur" comparison show durability
	 * against it, and isRepairable and getRepairCost use the gap between the two.
	 */
	public byte maxDurability = 100;
	public byte extraK = 0;
	public short setCount = 0;
	public byte setId = 0;
	public int setValue = 0;
	/**
	 * Round count shown as LAST_ROUND in describe and passed to Skill.buildPairControls for both
	 * effects.
	 */
	public byte lastRound = 0;
	/**
	 * Printed through Skill.targetName, but only for item types 29 and 30.
	 */
	public byte targetRange = 0;
	public int extraA = 0;
	public int extraB = 0;
	public int extraC = 0;
	public int extraD = 0;
	public int extraE = 0;
	/**
	 * Enchant state, set by setEnchant and cleared by clearEffects. describe and the "Enchant" row
	 * show it only while enchantId is above 0.
	 */
	public short enchantId = 0;
	public byte enchantLevel = 0;
	public String enchantName = "";
	/**
	 * Shown out of 20 when flags bit 2 is set. attachSkill and attachValue form one more bonus,
	 * which getScaledPowerType3Placeholder adds when attachSkill matches the asked stat.
	 */
	public byte attachCount = 0;
	public byte attachSkill = 0;
	public short attachValue = 0;
	/**
	 * Activation state: activate sets it and resetActivation clears it. copyFrom does not copy it.
	 */
	public boolean active = false;
	public int pylonIndex = -1;
	public short activeValue = 0;
	public int activeA = 0;
	public int activeB = 0;

	/**
	 * copyWithOwner resets this to 0, and copyFrom leaves it untouched.
	 */
	public long cooldown = 0;
	/**
	 * Each attached pylon adds one PYLON line at the end of describe, formatted from its grade and
	 * power.
	 */
	public List<Pylon> attachedPylons = new ArrayList<Pylon>();
	public int activeC = 0;

	public List<Pylon> basePylons = new ArrayList<Pylon>();
	/**
	 * Per-copy bit set: 2 means bound (bind effects then count toward stats), 4 means the set
	 * bonus is active (see setItemSetActive), and 8 on an item of type 37 removes its stat bonuses
	 * and shows VIP_SLEEP.
	 */
	public byte bindFlags = 0;
	// The equipment row the item is worn in, looked up in PlayerBag.slotKinds.
	public short slot = 0;

	public int ownerId = 0;
	/**
	 * For a pet item, the model id of the pet it was made from (copyFromPlayer).
	 */
	public int petId = 0;
	// Where the item lies: its index in PlayerBag.slots (0-19 worn, then bag and boxes).
	public short equipSlot = 0;
	public short quantity = 0;
	public int extraL = 0;
	public byte durability = 0;
	/**
	 * -1 by default. A timed item holds its expiry in milliseconds here. For a pet, copyFromPlayer
	 * stores a birth time instead, and describe turns that back into an age in days.
	 */
	public long expireTime = -1;
	public int extraM = 0;
	public int price = 0;
	public int iconGroup = 0;
	public int iconIndex = 0;
	// sprite model, low byte and next byte as GameSprite takes them
	public int appearance = 0;
	/**
	 * A limited item keeps a placeholder in its slot when used up; limitCount is what is left of
	 * the limit and a negative limitOwner marks a limit of the owner.
	 */
	public boolean limited = false;
	public int limitCount = 0;
	public int limitOwner = 0;
	public long viewTime = 0;

	/**
	 * Gives the remaining time in its largest whole unit, truncating. For example, 5400 s left is
	 * under 86400 but at least 3600, so the text is 5400/3600 = 1 plus INDEX_HOUR. With bit 8
	 * clear the value stays -1, giving NOT_TIME_ITEM. An expired item, or one with under a second
	 * left, gives 0 and INDEX_OVERDUE.
	 */
	private String getRemainingTimeText() {
		int remainingSeconds = -1;
		if ((flags & 8) > 0) {
			remainingSeconds = 0;
			long now = System.currentTimeMillis();
			long secondsLeft = (expireTime - now) / 1000;
			if (secondsLeft > 0)
				remainingSeconds = (int)secondsLeft;
		}

		String remainingTimeText = "";
		if (remainingSeconds < 0)
			remainingTimeText = Common.getString(R.string.NOT_TIME_ITEM);
		else if (remainingSeconds == 0)
			remainingTimeText = Common.getString(R.string.INDEX_OVERDUE);
		else if (remainingSeconds < 60)
			remainingTimeText = remainingSeconds + Common.getString(R.string.INDEX_SEC);
		else if (remainingSeconds < 60 * 60)
			remainingTimeText = (remainingSeconds / 60) + Common.getString(R.string.INDEX_MIN);
		else if (remainingSeconds < 60 * 60 * 24)
			remainingTimeText = (remainingSeconds / 3600) + Common.getString(R.string.INDEX_HOUR);
		else
			remainingTimeText = (remainingSeconds / 86400) + Common.getString(R.string.INDEX_DAY);
		return remainingTimeText;
	}

	/**
	 * Appends one line: the REQUIREMENT header, then every positive requirement, comma-separated,
	 * in the order level, 4, 5, 9, 8, 7, 6, then a newline. Nothing is written when no requirement
	 * is positive. For example, levelReq 30 and statReq5 12 give "…：30<LEVEL>,12<name of stat 5>".
	 */
	private void addEquipmentRequirements(StringBuffer result) {
		// true once a requirement was written, so the next one is comma-separated
		boolean flag = false;
		if ((levelReq > 0) || (statReq4 > 0) || (statReq5 > 0) || (statReq9 > 0)
				|| (statReq8 > 0) || (statReq6 > 0) || (statReq7 > 0)) {

			result.append(Common.getString(R.string.REQUIREMENT));
			result.append("：");
			if (levelReq > 0) {
				result.append(levelReq + Common.getString(R.string.LEVEL));
				flag = true;
			}
			if (statReq4 > 0) {
				if (flag)
					result.append(",");

				result.append(statReq4 + Common.getAttributeName(4));
				flag = true;
			}

			if (statReq5 > 0) {
				if (flag)
					result.append(",");

				result.append(statReq5 + Common.getAttributeName(5));
				flag = true;
			}

			if (statReq9 > 0) {
				if (flag)
					result.append(",");

				result.append(statReq9 + Common.getAttributeName(9));
				flag = true;
			}

			if (statReq8 > 0) {
				if (flag)
					result.append(",");

				result.append(statReq8 + Common.getAttributeName(8));
				flag = true;
			}

			if (statReq7 > 0) {
				if (flag)
					result.append(",");

				result.append(statReq7 + Common.getAttributeName(7));
				flag = true;
			}

			if (statReq6 > 0) {
				if (flag)
					result.append(",");

				// The last entry does not set flag, since nothing follows it.
				result.append(statReq6 + Common.getAttributeName(6));
			}
			result.append("\n");
		}
	}

	/**
	 * True only when the player and item are non-null, every requirement passes, and the item is
	 * of category 1 or 2 or is a pet. A null reason is replaced by a local buffer, so the failure
	 * text is then discarded. Passing true lets a pet skip the stat checks, so a pet needs only
	 * the level.
	 */
	static public boolean canEquip(Player player, Item item, StringBuffer reason) {
		boolean equipable = false;
		if ((player != null) && (item != null)) {
			if (reason == null)
				reason = new StringBuffer();

			byte itemCategory = item.getItemCategory();
			boolean suitable = ((itemCategory == 1) || (itemCategory == 2)) || (item.itemType == 27);
			boolean flag = true;
			if (checkRequirements(player, item, reason, flag))
				equipable = suitable;
		}
		return equipable;
	}

	/**
	 * Checks every requirement without stopping at the first failure, so reason gets one line per
	 * unmet requirement. Each line holds the name, the needed value and the current value, closed
	 * by ")". The level is compared against player.kind. When checkSpecialPetAlive is true and the
	 * item is a pet, only the level is checked.
	 */
	static private boolean checkRequirements(Player player, Item item, StringBuffer reason, boolean checkSpecialPetAlive) {
		boolean passed = true;

		if (player.kind < item.levelReq) {
			reason.append(Common.getAttributeName(10) + Common.getString(R.string.REQUIREMENT) + item.levelReq + Common.getString(R.string.REQUIREMENT_NOW) + player.kind + ")\n");
			passed = false;
		}

		boolean skipStatCheck = checkSpecialPetAlive && item.itemType == 27;
		if (!skipStatCheck) {
			if (player.getStat((byte) 4) < item.statReq4) {
				reason.append(Common.getAttributeName(4) + Common.getString(R.string.REQUIREMENT) + item.statReq4 + Common.getString(R.string.REQUIREMENT_NOW) + player.getStat((byte) 4) + ")\n");
				passed = false;
			}

			if (player.getStat((byte) 5) < item.statReq5) {
				reason.append(Common.getAttributeName(5) + Common.getString(R.string.REQUIREMENT) + item.statReq5 + Common.getString(R.string.REQUIREMENT_NOW) + player.getStat((byte) 5) + ")\n");
				passed = false;
			}

			if (player.getStat((byte) 9) < item.statReq9) {
				reason.append(Common.getAttributeName(9) + Common.getString(R.string.REQUIREMENT) + item.statReq9 + Common.getString(R.string.REQUIREMENT_NOW) + player.getStat((byte) 9) + ")\n");
				passed = false;
			}

			if (player.getStat((byte) 8) < item.statReq8) {
				reason.append(Common.getAttributeName(8) + Common.getString(R.string.REQUIREMENT) + item.statReq8 + Common.getString(R.string.REQUIREMENT_NOW) + player.getStat((byte) 8) + ")\n");
				passed = false;
			}

			if (player.getStat((byte) 7) < item.statReq7) {
				reason.append(Common.getAttributeName(7) + Common.getString(R.string.REQUIREMENT) + item.statReq7 + Common.getString(R.string.REQUIREMENT_NOW) + player.getStat((byte) 7) + ")\n");
				passed = false;
			}

			if (player.getStat((byte) 6) < item.statReq6) {
				reason.append(Common.getAttributeName(6) + Common.getString(R.string.REQUIREMENT) + item.statReq6 + Common.getString(R.string.REQUIREMENT_NOW) + player.getStat((byte) 6) + ")\n");
				passed = false;
			}
		}
		return passed;
	}

	/**
	 * Builds one comparison row as [label, first item text, second item text], or returns null to
	 * drop it. A row is dropped for a null or empty key or an unknown key, or when atk/hitrate are
	 * asked and the items are not both category 1, or def and not both category 2. It is also
	 * dropped for remainTime when neither item is timed, when either text is null, or when both
	 * texts are empty.
	 */
	static private String[] compareAttribute(String key, Item first, Item second) {
		if ((key == null) || ("".equals(key)) || (first == null) || (second == null))
			return null;

		String[] result = new String[3];
		int index = -1;
		if ((key != null) && (!"".equals(key))) {
			for (int k = 0; k < attrKeys.length; k++) {
				if (!key.equals(attrKeys[k]))
					continue;

				index = k;
				break;
			}

		}

		if ((index < 0) || (index >= attrLabels.length))
			return null;

		result[0] = attrLabels[index];
		if ("name".equals(key)) {
			result[1] = first.name;
			result[2] = second.name;
		}
		else if ("isBind".equals(key)) {
			String text = "";
			if ((first.flags & 4) > 0)
				text = Common.getString(R.string.ITEM_AUTO_BINDED);
			else if ((first.bindFlags & 2) > 0)
				text = Common.getString(R.string.INDEX_HAS_BIND);
			else
				text = Common.getString(R.string.ITEM_NOT_BINDED);

			result[1] = text;
			text = "";
			if ((second.flags & 4) > 0)
				text = Common.getString(R.string.ITEM_AUTO_BINDED);
			else if ((second.bindFlags & 2) > 0)
				text = Common.getString(R.string.INDEX_HAS_BIND);
			else
				text = Common.getString(R.string.ITEM_NOT_BINDED);

			result[2] = text;
		}
		else if ("grade".equals(key)) {
			result[1] = getGradeName(first.grade);
			result[2] = getGradeName(second.grade);
		}
		else if ("attachCount".equals(key)) {
			String text = "";
			if ((first.flags & 2) > 0)
				text = first.attachCount + "/20";
			else
				text = Common.getString(R.string.NOT_ATTACHABLE);

			result[1] = text;
			if ((second.flags & 2) > 0)
				text = second.attachCount + "/20";
			else
				text = Common.getString(R.string.NOT_ATTACHABLE);

			result[2] = text;
		}
		else if ("attachPower".equals(key)) {
			result[1] = Skill.formatEffect(first.attachSkill, first.attachValue);
			result[2] = Skill.formatEffect(second.attachSkill, second.attachValue);
		}
		else if ("atk".equals(key)) {
			if ((first.getItemCategory() != 1) || (second.getItemCategory() != 1))
				return null;

			result[1] = first.attackMin + "-" + first.attackMax;
			result[2] = second.attackMin + "-" + second.attackMax;
		}
		else if ("hitrate".equals(key)) {
			if ((first.getItemCategory() != 1) || (second.getItemCategory() != 1))
				return null;

			result[1] = String.valueOf(first.hitRate);
			result[2] = String.valueOf(second.hitRate);
		}
		else if ("def".equals(key)) {
			if ((first.getItemCategory() != 2) || (second.getItemCategory() != 2))
				return null;

			// The defense row is also dropped when the first item's type is 10 or 8.
			if ((first.itemType == 10) || (first.itemType == 8))
				return null;

			short defA = first.defense;
			short defB = second.defense;
			if (result.length >= 3) {
				// The higher defense is shown green and the lower red, with equal values
				// uncoloured. For example, 12 against 9 makes the first green and the second red.
				if (defA > defB) {
					result[1] = Common.colorText(defA + "", "#00dc00");
					result[2] = Common.colorText(defB + "", "#ff0000");
				}
				else if (defA < defB) {
					result[1] = Common.colorText(defA + "", "#ff0000");
					result[2] = Common.colorText(defB + "", "#00dc00");
				}
				else {
					result[1] = String.valueOf(defA);
					result[2] = String.valueOf(defB);
				}
			}
		}
		else if ("power1".equals(key)) {
			result[1] = Skill.formatEffect(first.effect1Id, first.effect1Value);
			result[2] = Skill.formatEffect(second.effect1Id, second.effect1Value);
		}
		else if ("power2".equals(key)) {
			result[1] = Skill.formatEffect(first.effect2Id, first.effect2Value);
			result[2] = Skill.formatEffect(second.effect2Id, second.effect2Value);
		}
		else if ("bindPower1".equals(key)) {
			result[1] = Skill.formatEffect(first.bindEffect1Id, first.bindEffect1Value);
			result[2] = Skill.formatEffect(second.bindEffect1Id, second.bindEffect1Value);
			// Bind effect text is greyed for an item that neither auto-binds nor is bound. Empty
			// text is left as it is, so the row can still be dropped when both sides are empty.
			if (!"".equals(result[1])) {
				result[1] = first.isBindable() ? result[1] : Common.colorText(result[1], "#777777");
			}

			if (!"".equals(result[2])) {
				result[2] = second.isBindable() ? result[2] : Common.colorText(result[2], "#777777");
			}
		}
		else if ("bindPower2".equals(key)) {
			result[1] = Skill.formatEffect(first.bindEffect2Id, first.bindEffect2Value);
			result[2] = Skill.formatEffect(second.bindEffect2Id, second.bindEffect2Value);
			if (!"".equals(result[1])) {
				result[1] = first.isBindable() ? result[1] : Common.colorText(result[1], "#777777");
			}
			if (!"".equals(result[2])) {
				result[2] = second.isBindable() ? result[2] : Common.colorText(result[2], "#777777");
			}
		}
		else if ("Enchant".equals(key)) {
			String text = "";
			if (first.enchantId > 0) {
				text = first.enchantName + "(" + first.enchantLevel + Common.getString(R.string.LEVEL) + ")";
			}

			result[1] = text;
			text = "";
			if (second.enchantId > 0) {
				text = second.enchantName + "(" + second.enchantLevel + Common.getString(R.string.LEVEL) + ")";
			}
			result[2] = text;
		}
		else if ("itemSet".equals(key)) {
			// The set bonus is shown only for an item with a positive setCount; otherwise the side
			// is empty.
			result[1] = first.setCount > 0 ? Skill.formatEffect(first.setId, first.setValue) : "";
			result[2] = second.setCount > 0 ? Skill.formatEffect(second.setId, second.setValue) : "";
		}
		else if ("remainTime".equals(key)) {
			String text = "";
			if ((first.flags & 8) > 0) {
				text = first.getRemainingTimeText();
			}
			else {
				text = Common.getString(R.string.NOT_TIME_ITEM);
			}
			result[1] = text;
			text = "";
			if ((second.flags & 8) > 0) {
				text = second.getRemainingTimeText();
			}
			else {
				text = Common.getString(R.string.NOT_TIME_ITEM);
			}
			result[2] = text;
			// When neither item is timed, both sides read NOT_TIME_ITEM and the row is dropped.
			if ((Common.getString(R.string.NOT_TIME_ITEM).equals(result[1])) && (Common.getString(R.string.NOT_TIME_ITEM).equals(result[2]))) {
				return null;
			}
		}
		else if ("req".equals(key)) {
			result[1] = first.requirementText();
			result[2] = second.requirementText();
		}
		else if ("dur".equals(key)) {
			result[1] = first.durability + "/" + first.maxDurability;
			result[2] = second.durability + "/" + second.maxDurability;
		}
		else if ("info".equals(key)) {
			// A description of "0" is treated as none, here and in describe.
			result[1] = "0".equals(first.description) ? "" : first.description;
			result[2] = "0".equals(second.description) ? "" : second.description;
		}
		else
		{
			return null;
		}

		if ((result[1] == null) || (result[2] == null))
			return null;

		if (("".equals(result[1])) && ("".equals(result[2])))
			return null;

		result[1] = "".equals(result[1]) ? "" : result[1];
		result[2] = "".equals(result[2]) ? "" : result[2];
		return result;
	}

	/**
	 * Returns one row per attrKeys entry, in that order, skipping the keys compareAttribute drops.
	 * Returns null when either item is null or is not category 1 or 2. The result can be an empty
	 * array.
	 */
	static public String[][] compareItems(Item first, Item second) {
		if ((first == null) || (second == null))
			return null;

		byte itemCategoryA = first.getItemCategory();
		boolean equipableA = (itemCategoryA == 1) || (itemCategoryA == 2);
		if (!(equipableA))
			return null;

		byte itemCategoryB = second.getItemCategory();
		boolean equipableB = (itemCategoryB == 1) || (itemCategoryB == 2);
		if (!(equipableB))
			return null;

		ArrayList list = new ArrayList();
		for (int i = 0; i < attrKeys.length; i++) {
			String key = attrKeys[i];
			String[] row = compareAttribute(key, first, second);
			if ((row == null) || (row.length != 3))
				continue;

			list.add(row);
		}

		String[][] result = new String[list.size()][];
		list.toArray(result);
		return result;
	}

	/**
	 * Pylon ids come in five blocks of five, mapped to tiers 1 to 5. For example, 46602 falls in
	 * 46600-46604, so it is tier 3. Any other id gives -1.
	 */
	static public byte getPylonTier(int itemId) {
		byte tier = -1;
		if ((itemId >= 46590) && (itemId <= 46594))
			tier = 1;
		else if ((itemId >= 46595) && (itemId <= 46599))
			tier = 2;
		else if ((itemId >= 46600) && (itemId <= 46604))
			tier = 3;
		else if ((itemId >= 46605) && (itemId <= 46609))
			tier = 4;
		else if ((itemId >= 46610) && (itemId <= 46614))
			tier = 5;

		return tier;
	}

	/**
	 * Lists each positive requirement as name plus value, separated by "<br/>", and strips the
	 * final five-character "<br/>". For example, levelReq 20 alone gives the stat 10 name followed
	 * by "20". The result is empty when nothing is positive.
	 */
	private String requirementText() {
		StringBuffer b = new StringBuffer();
		if (levelReq > 0) {
			b.append(Common.getAttributeName(10)).append(levelReq).append("<br/>");
		}
		if (statReq4 > 0) {
			b.append(Common.getAttributeName(4)).append(statReq4).append("<br/>");
		}
		if (statReq5 > 0) {
			b.append(Common.getAttributeName(5)).append(statReq5).append("<br/>");
		}
		if (statReq9 > 0) {
			b.append(Common.getAttributeName(9)).append(statReq9).append("<br/>");
		}
		if (statReq8 > 0) {
			b.append(Common.getAttributeName(8)).append(statReq8).append("<br/>");
		}
		if (statReq7 > 0) {
			b.append(Common.getAttributeName(7)).append(statReq7).append("<br/>");
		}
		if (statReq6 > 0) {
			b.append(Common.getAttributeName(6)).append(statReq6).append("<br/>");
		}
		String s = b.toString();
		if (s.endsWith("<br/>"))
			s = s.substring(0, s.length() - 5);

		return s;
	}

	/**
	 * Grades 0 to 3 map to names. Any other grade is returned as its number, so 7 gives "7".
	 */
	static public String getPetKindName(int grade) {
		String[] gradeNames = {
				Common.getString(R.string.GRADE_1),
				Common.getString(R.string.RARITY),
				Common.getString(R.string.GRADE_3),
				Common.getString(R.string.LEGEND)
		};
		return grade < 0 || grade >= gradeNames.length ? ("" + grade) : gradeNames[grade];
	}

	/**
	 * Returns null for type 37, or when the index falls outside Common.kindNameIds. describe then
	 * omits the kind line, and describeChange shows "--" instead.
	 */
	static private String getKindName(int itemType) {
		// types 36 and 38 use the name entries of 35 and 36
		if (itemType == 36) {
			itemType = 35;
		} else if (itemType == 38) {
			itemType = 36;
		}
		if (itemType == 37) {
			return null;
		} else if (itemType == 38) {
			return Common.getString(R.string.CLOAK);
		}
		return (itemType < 0 || itemType >= Common.kindNameIds.length) ? null : Common.getString(Common.kindNameIds[itemType]);
	}

	/**
	 * Grades 0 to 3 map to names. Any other grade is returned as its number.
	 */
	static public String getGradeName(int grade) {
		String[] equipmentGrades = {
				Common.getString(R.string.GRADE_1),
				Common.getString(R.string.GRADE_2),
				Common.getString(R.string.GRADE_3),
				Common.getString(R.string.GRADE_4)
		};
		return grade < 0 || grade >= equipmentGrades.length ? ("" + grade) : equipmentGrades[grade];
	}

	/**
	 * True while lock bit 0x10 is clear. describe applies the same test to decide whether hidden
	 * effects are hidden.
	 */
	public final boolean isNotLocked() {
		return (flags & 0x10) <= 0;
	}

	/**
	 * flags bit 0x20 marks an item whose hidden effects were revealed with an identify scroll.
	 */
	public final boolean isIdentified() {
		return (flags & 0x20) > 0;
	}

	/**
	 * An identify scroll is a consumable carrying effect 105, the identify effect.
	 */
	public final boolean isIdentifyScroll() {
		return isConsumable() && ((effect1Id == 105) || (effect2Id == 105));
	}

	/**
	 * Farm items are the ones the farm store pays farm points (extraH) for.
	 */
	public final boolean isFarmItem() {
		return extraH > 0;
	}

	/**
	 * An item without a sprite model cannot be shown on the avatar preview.
	 */
	public final boolean isHiddenInPreview() {
		return appearance == 0;
	}

	public final int getPetId() {
		return petId;
	}

	public final int getOwnerId() {
		return ownerId;
	}

	/**
	 * True for any positive ownerId.
	 */
	public final boolean hasOwner() {
		return ownerId > 0;
	}

	public final boolean isTimed() {
		return (flags & 8) > 0;
	}

	/**
	 * True for category 1 or 2 items with a positive maximum whose durability is below it. An item
	 * at full durability, or with maximum 0, cannot be repaired.
	 */
	public final boolean isRepairable() {
		byte category = getItemCategory();
		return ((category == 1) || (category == 2))
				&& (maxDurability > 0) && (durability < maxDurability);
	}

	/**
	 * Uses integer division. For example, levelReq 25, grade 2 and durability 40 of 100 give
	 * (25/10+1) * (60 * 3) = 3 * 180 = 540.
	 */
	public final int getRepairCost() {
		return (levelReq / 10 + 1) * ((maxDurability - durability) * (grade + 1));
	}

	/**
	 * Setting bit 2 lets the bind effects count in getScaledPowerType3Placeholder and shows them
	 * untinted in describe.
	 */
	public final void setBound() {
		bindFlags |= 2;
	}

	/**
	 * Returns empty text for the listed effect ids and item ids, and NO_EFFECT when neither effect
	 * produces text. Otherwise it lists each positive effect on its own line.
	 */
	public final String getEffectDescription() {
		if ((effect1Id == -128)
				|| ((effect1Id >= 85) && (effect1Id <= 90)) || (effect1Id == 100)
				|| (effect1Id == 82) || (effect1Id == 83) || (itemId == 46657)
				|| (itemId == 46576) || (itemId == 46577) || (itemId == 46570)
				|| (itemId == 46579) || (itemId == 46528))
			return "";

		StringBuffer ret = new StringBuffer();
		// Effect 97 shows the second effect followed by a duration of effect1Value * 60 passed to
		// Common.formatDuration, so 30 gives 1800.
		if (effect1Id == 97) {
			ret.append(Skill.formatEffect(effect2Id, effect2Value));
			ret.append(Common.getString(R.string.LAST_TIME)).append(": ").append(Common.formatDuration(effect1Value * 60));
		}
		else {
			if (effect1Id > 0) {
				String s1 = Skill.formatEffect(effect1Id, effect1Value);
				if (s1.length() != 0) {
					ret.append(s1).append("\n");
				}
			}

			if (effect2Id > 0) {
				String s2 = Skill.formatEffect(effect2Id, effect2Value);
				if (s2.length() != 0) {
					ret.append(s2).append("\n");
				}
			}
		}

		if (ret.length() == 0)
			return Common.getString(R.string.NO_EFFECT);
		else
			return ret.toString();
	}

	public final int getPetColor() {
		if (itemType != 27) {
			return 0;
		}
		// Only for pets: the pet's model id, which names the pet to the server.
		return petId;
	}

	/**
	 * True for items 46576 and 46577, or when effect 103, 104 or 109 is in either effect slot.
	 */
	public final boolean isSpecialItem() {
		return (itemId == 46576)
				|| (itemId == 46577)
				|| (effect1Id == 103)
				|| (effect2Id == 103)
				|| (effect1Id == 104)
				|| (effect2Id == 104)
				|| (effect1Id == 109)
				|| (effect2Id == 109);
	}

	/**
	 * Maps types as follows: 27 to 3, 28 to 5, 12-25 and 36 to 1, 29-31 and 35 to 4, and
	 * everything else to 2. For example, type 30 fails the 12-25 test, then falls in 29-31, giving
	 * 4, while type 11 gives 2. Categories 1 and 2 are the equipment that can be worn, repaired
	 * and compared.
	 */
	public final byte getItemCategory() {
		return itemType == 27 ? (byte) 3
				: itemType == 28 ? (byte) 5
				: (((itemType < 12) || (itemType > 25)) && (itemType != 36)) ? ((((itemType < 29) || (itemType > 31)) && (itemType != 35)) ? (byte) 2 : (byte) 4) : (byte) 1;
	}

	/**
	 * Clears only the enchant; the effect and bind effect fields stay as they are.
	 */
	public final void clearEffects()
	{
		enchantId = 0;
		enchantLevel = 0;
		this.enchantName = "";
	}

	/**
	 * Covers types 1 through 26, plus 32, 36 and 38. Pets (27) and type 0 are excluded.
	 */
	public final boolean isConsumable() {
		return ((itemType > 0) && (itemType <= 25))
				|| (itemType == 36)
				|| (itemType == 38)
				|| (itemType == 26) || (itemType == 32);
	}

	public final boolean isSkillItem() {
		return (itemType == 5) || (itemType == 9) || (itemType == 8)
				|| (itemType == 3) || (itemType == 25)
				|| (itemType == 36)
				|| ((itemType >= 12) && (itemType <= 23));
	}

	public final boolean isSpecialEquip() {
		return (itemId == 46575) || (itemId == 46651) || (itemId == 46652)
				|| (itemId == 46653);
	}

	/**
	 * An item at zero or negative durability contributes nothing, except 1 for stat 77. Stat 40
	 * yields defense only for type 11, and stat 41 yields it for every other type, so each item's
	 * defense lands in exactly one of the two.
	 */
	public final int getStat(byte statId) {
		if (durability <= 0) {
			if (statId == 77)
				return 1;

			return 0;
		}
		//still has durability
		switch (statId) {
		case 40: // DEF
			if (itemType == 11)
				return defense;

			return 0;
		case 41: // DEF
			if (itemType != 11)
				return defense;
			
			return 0;
		case 75: // ATK MIN
			return attackMin;
		case 76: // ATK MAX
			return attackMax;
		case 56: // HIT
		case 42: // HIT
			return hitRate;
		case 77:
			return extraJ;
		}

		return 0;
	}

	/**
	 * Sets id and level only. enchantName keeps its previous value, and the method always returns
	 * 0.
	 */
	public final int setEnchant(short skillId, byte skillLevel) {
		this.enchantId = skillId;
		this.enchantLevel = skillLevel;
		return 0;
	}

	/**
	 * Returns null when either player is null; otherwise returns a possibly empty Vector. Each
	 * non-zero effect is built with type 9 for a non-negative value and 10 for a negative one, and
	 * null controls in the returned arrays are skipped.
	 */
	public final Vector getSkillControls(Player player, Player target) {
		if ((player == null) || (target == null))
			return null;

		Vector controls = new Vector();
		if (this.effect1Id != 0) {
			byte typeId = (byte)(this.effect1Value >= 0 ? 9 : 10);
			Control[] ctrls1 = Skill.buildPairControls(player, target, this.effect1Id, this.effect1Value, (byte)-1, this.lastRound, typeId);
			if (ctrls1 != null) {
				for (int i = 0; i < ctrls1.length; i++) {
					if (ctrls1[i] == null) continue;
					controls.addElement(ctrls1[i]);
				}

			}

		}

		if (this.effect2Id != 0) {
			byte typeId = (byte)(this.effect2Value < 0 ? 10 : 9);
			Control[] ctrls2 = Skill.buildPairControls(player, target, this.effect2Id, this.effect2Value, (byte)-1, this.lastRound, typeId);
			if (ctrls2 != null) {
				for (int i = 0; i < ctrls2.length; i++) {
					if (ctrls2[i] == null) continue;
					controls.addElement(ctrls2[i]);
				}

			}

		}

		return controls;
	}

	/**
	 * The passed activeValue is kept only for a timed equip (see isTimedEquip); any other item
	 * stores 1.
	 */
	public final void activate(int activeA, int activeB, int activeC, short activeValue) {
		this.active = true;
		this.activeA = activeA;
		this.activeB = activeB;
		this.activeC = activeC;
		if (isTimedEquip())
		{
			this.activeValue = activeValue;
		} else {
			this.activeValue = 1;
		}
	}

	/**
	 * Copies the definition and the per-item bonuses but not ownerId, equipSlot, quantity,
	 * durability, bindFlags, expireTime, cooldown or the activation fields. Pylons are appended to
	 * the existing lists, and both items then hold the same Pylon objects.
	 */
	public final void copyFrom(Item source) {
		if (source == null)
			return;

		this.itemId = source.itemId;
		this.name = source.name;
		this.extraF = source.extraF;
		this.subType = source.subType;
		this.extraG = source.extraG;
		this.description = source.description;
		this.itemType = source.itemType;
		this.grade = source.grade;
		this.levelReq = source.levelReq;
		this.statReq4 = source.statReq4;
		this.statReq5 = source.statReq5;
		this.statReq9 = source.statReq9;
		this.statReq8 = source.statReq8;
		this.statReq7 = source.statReq7;
		this.statReq6 = source.statReq6;
		this.flags = source.flags;
		this.extraH = source.extraH;
		this.extraI = source.extraI;
		this.effect1Id = source.effect1Id;
		this.effect1Value = source.effect1Value;
		this.effect2Id = source.effect2Id;
		this.effect2Value = source.effect2Value;
		this.bindEffect1Id = source.bindEffect1Id;
		this.bindEffect1Value = source.bindEffect1Value;
		this.bindEffect2Id = source.bindEffect2Id;
		this.bindEffect2Value = source.bindEffect2Value;
		this.extraJ = source.extraJ;
		this.attackMin = source.attackMin;
		this.attackMax = source.attackMax;
		this.defense = source.defense;
		this.hitRate = source.hitRate;
		this.slot = source.slot;
		this.maxDurability = source.maxDurability;
		this.extraK = source.extraK;
		this.setCount = source.setCount;
		this.setId = source.setId;
		this.setValue = source.setValue;
		this.lastRound = source.lastRound;
		this.targetRange = source.targetRange;
		this.extraA = source.extraA;
		this.extraB = source.extraB;
		this.extraC = source.extraC;
		this.extraD = source.extraD;
		this.extraE = source.extraE;
		this.attachCount = source.attachCount;
		this.attachSkill = source.attachSkill;
		this.attachValue = source.attachValue;
		this.enchantId = source.enchantId;
		this.enchantLevel = source.enchantLevel;
		this.enchantName = source.enchantName;
		this.pylonIndex = source.pylonIndex;
		if (source.attachedPylons.size() > 0) {
			for (int i = 0; i < source.attachedPylons.size(); i++) {
				Pylon pylon = (Pylon)source.attachedPylons.get(i);
				this.attachedPylons.add(pylon);
			}
		}

		if (source.basePylons.size() > 0) {
			for (int j = 0; j < source.basePylons.size(); j++) {
				Pylon pylon = (Pylon)source.basePylons.get(j);
				this.basePylons.add(pylon);
			}
		}
	}

	/**
	 * Turns a pet into item fields: kind becomes levelReq, the base stats fill the statReq fields,
	 * and actionPoints becomes durability. expireTime becomes now minus the pet's age. The long
	 * literal keeps the product from overflowing int: 25 days is 2,160,000,000 ms, which is past
	 * the int maximum. describe divides (now - expireTime) by a day to get the age back.
	 */
	public final void copyFromPlayer(Player pet) {
		if (pet != null) {
			this.petId = pet.modelId;
			this.grade = pet.grade;
			this.name = pet.name;
			this.description = pet.description;
			this.levelReq = pet.kind;
			this.statReq4 = pet.baseStrength;
			this.statReq5 = pet.baseAgility;
			this.statReq8 = pet.baseSpirit;
			this.statReq9 = pet.baseLuck;
			this.statReq6 = pet.baseIntellect;
			this.statReq7 = pet.baseVitality;
			this.durability = pet.actionPoints;
			this.expireTime = (System.currentTimeMillis() - pet.ageDays * 86400000L);
		}
	}

	/**
	 * Clearing masks bit 4 off, so bindFlags 6 becomes 6 & 0xFB = 2, and the bound bit survives.
	 */
	public final void setItemSetActive(boolean bool) {
		if (bool)
			this.bindFlags = (byte)(this.bindFlags | 0x4);
		else
			this.bindFlags = (byte)(this.bindFlags & 0xFFFFFFFB & 0xFF);
	}

	/**
	 * Writes the CONDITION header, then one line per unmet requirement. Passing false makes pets
	 * face the stat checks too. Returns false with a null player, leaving only the header.
	 */
	public final boolean appendConditions(Player player, StringBuffer result) {
		result.append(Common.getString(R.string.CONDITION)).append("\n");
		boolean passed = false;
		if (player != null)
		{
			passed = checkRequirements(player, this, result, false);
		}

		return passed;
	}

	/**
	 * Sums every bonus whose id equals statId: both effects, both bind effects (only when bound),
	 * the attach bonus, and the set bonus (only when set-active). The result is 0 at zero
	 * durability, or for a type 37 item with bindFlags bit 8. For example, effect1 (5, 10) and
	 * attach (5, 3) give 13 for stat 5.
	 */
	public final int getScaledPowerType3Placeholder(byte statId) {
		int result = 0;
		if (((this.itemType != 37) || ((bindFlags & 8) <= 0)) && (this.durability > 0)) {
			int total = this.effect1Id == statId ? this.effect1Value + 0 : 0;
			if (this.effect2Id == statId)
				total += this.effect2Value;
			if (this.isBound()) {
				if (this.bindEffect1Id == statId)
					total += this.bindEffect1Value;
				if (this.bindEffect2Id == statId)
					total += this.bindEffect2Value;
			}
			if (this.attachSkill == statId)
				total += this.attachValue;
			if (this.isItemSetActive()) {
				if (this.setId == statId)
					total += this.setValue;
			}
			result = total;
		}

		return result;
	}

	/**
	 * Returns a multi-line before/after view from "from" to this item when "from" is non-null and
	 * this item is category 1 or 2; otherwise it falls back to describe(). Each effect line
	 * appears only when either side has a positive id, and the trailing newline is trimmed away.
	 */
	public final String describeChange(Item from) {
		if ((from != null) && ((getItemCategory() == 1) || (getItemCategory() == 2))) {
			String text = from.name + " -> " + this.name + "\n";
			text = text + Common.getString(R.string.GRADE) + "：" + formatChange(from.grade, this.grade, Item.getGradeName(from.grade), Item.getGradeName(this.grade), " -> ") + "\n";
			int oldAttachSlots = (from.flags & 2) > 0 ? 20 : 0;
			int newAttachSlots = (this.flags & 2) > 0 ? 20 : 0;
			text = text + Common.getString(R.string.CAN_ATTACH_COUNT) + "：" + Item.formatIntChange(oldAttachSlots, newAttachSlots) + "\n";
			String oldKind = getKindName(from.itemType);
			String newKind = getKindName(this.itemType);
			text = text + Common.getString(R.string.KIND) + "：" + (oldKind == null ? "--" : oldKind) + " -> " + (newKind == null ? "--" : newKind) + "\n";
			if (((this.attackMin > 0) && (this.attackMax > 0)) || ((from.attackMin > 0) && (from.attackMax > 0))) {
				text = text + Common.getString(R.string.ATTACK_POWER) + "(" + Common.getString(R.string.ATTACK_MIN) + ")：" + Item.formatIntChange(from.attackMin, this.attackMin) + "\n";
				text = text + Common.getString(R.string.ATTACK_POWER) + "(" + Common.getString(R.string.ATTACK_MAX) + ")：" + Item.formatIntChange(from.attackMax, this.attackMax) + "\n";
			}
			if ((this.hitRate != 0) || (from.hitRate != 0)) {
				text = text + Common.getString(R.string.HIT) + "：" + Item.formatIntChange(from.hitRate, this.hitRate) + "\n";
			}
			if ((this.defense != 0) || (from.defense != 0)) {
				text = text + Common.getString(R.string.DEF) + "：" + Item.formatIntChange(from.defense, this.defense) + "\n";
			}
			if ((this.effect1Id > 0) || (from.effect1Id > 0)) {
				String oldText = Skill.formatEffect(from.effect1Id, from.effect1Value);
				String newText = Skill.formatEffect(this.effect1Id, this.effect1Value);
				if (oldText.length() == 0)
					oldText = "(" + Common.getString(R.string.NO_EFFECT) + ")";
				if (newText.length() == 0)
					newText = "(" + Common.getString(R.string.NO_EFFECT) + ")";
				text = text + Common.getString(R.string.EFFECT) + "：";
				// When the ids match, the values are compared for colour. When both ids are
				// non-zero but differ, the text is shown plain. When one side's id is 0, the ids
				// are compared, so gaining an effect from 0 shows blue.
				if (this.effect1Id == from.effect1Id)
					text = text + Item.formatChange(from.effect1Value, this.effect1Value, oldText, newText, "\n -> ");
				else if ((this.effect1Id != 0) && (from.effect1Id != 0))
					text = text + oldText + "\n -> " + newText;
				else
					text = text + Item.formatChange(from.effect1Id, this.effect1Id, oldText, newText, "\n -> ");
				text = text + "\n";
			}
			if ((this.effect2Id > 0) || (from.effect2Id > 0)) {
				String oldText = Skill.formatEffect(from.effect2Id, from.effect2Value);
				String newText = Skill.formatEffect(this.effect2Id, this.effect2Value);
				if (oldText.length() == 0)
					oldText = "(" + Common.getString(R.string.NO_EFFECT) + ")";
				if (newText.length() == 0)
					newText = "(" + Common.getString(R.string.NO_EFFECT) + ")";
				text = text + Common.getString(R.string.EFFECT) + "：";
				if (this.effect2Id == from.effect2Id)
					text = text + Item.formatChange(from.effect2Value, this.effect2Value, oldText, newText, "\n -> ");
				else if ((this.effect2Id != 0) && (from.effect2Id != 0))
					text = text + oldText + "\n -> " + newText;
				else
					text = text + Item.formatChange(from.effect2Id, this.effect2Id, oldText, newText, "\n -> ");
				text = text + "\n";
			}
			if ((this.bindEffect1Id > 0) || (from.bindEffect1Id > 0)) {
				String oldText = Skill.formatEffect(from.bindEffect1Id, from.bindEffect1Value);
				String newText = Skill.formatEffect(this.bindEffect1Id, this.bindEffect1Value);
				if (oldText.length() == 0)
					oldText = "(" + Common.getString(R.string.NO_BIND_EFFECT) + ")";
				if (newText.length() == 0)
					newText = "(" + Common.getString(R.string.NO_BIND_EFFECT) + ")";
				text = text + Common.getString(R.string.BIND_EFFECT) + "：";
				if (this.bindEffect1Id == from.bindEffect1Id)
					text = text + Item.formatChange(from.bindEffect1Value, this.bindEffect1Value, oldText, newText, "\n -> ");
				else if ((this.bindEffect1Id != 0) && (from.bindEffect1Id != 0))
					text = text + oldText + "\n -> " + newText;
				else
					text = text + Item.formatChange(from.bindEffect1Id, this.bindEffect1Id, oldText, newText, "\n -> ");
				text = text + "\n";
			}
			if ((this.bindEffect2Id > 0) || (from.bindEffect2Id > 0)) {
				String oldText = Skill.formatEffect(from.bindEffect2Id, from.bindEffect2Value);
				String newText = Skill.formatEffect(this.bindEffect2Id, this.bindEffect2Value);
				if (oldText.length() == 0)
					oldText = "(" + Common.getString(R.string.NO_BIND_EFFECT) + ")";
				if (newText.length() == 0)
					newText = "(" + Common.getString(R.string.NO_BIND_EFFECT) + ")";
				text = text + Common.getString(R.string.BIND_EFFECT) + "：";
				if (this.bindEffect2Id == from.bindEffect2Id)
					text = text + Item.formatChange(from.bindEffect2Value, this.bindEffect2Value, oldText, newText, "\n -> ");
				else if ((this.bindEffect2Id != 0) && (from.bindEffect2Id != 0))
					text = text + oldText + "\n -> " + newText;
				else
					text = text + Item.formatChange(from.bindEffect2Id, this.bindEffect2Id, oldText, newText, "\n -> ");
				text = text + "\n";
			}
			text = text + Common.getString(R.string.DURABILITY) + "：" + Item.formatIntChange(from.durability, this.durability) + "\n";
			text = text + Common.getString(R.string.DURABILITY_MAX) + "：" + Item.formatIntChange(from.maxDurability, this.maxDurability) + "\n";
			text = text.trim();
			return text;
		}

		return describe();
	}

	/**
	 * Writes the old text, the separator and then the new text. The new text is blue when newValue
	 * rose, red when it fell, and plain when unchanged.
	 */
	private static String formatChange(int oldValue, int newValue, String oldText, String newText, String separator) {
		String result = oldText + separator;
		if (newValue > oldValue)
			result = result + Common.colorText(newText, "#3366FF");
		else if (newValue == oldValue)
			result = result + newText;
		else
			result = result + Common.colorText(newText, "#ff0000");
		return result;
	}

	/**
	 * For example, 5 to 8 gives "5 -> " followed by "8" coloured blue.
	 */
	private static String formatIntChange(int oldValue, int newValue) {
		return Item.formatChange(oldValue, newValue, oldValue + "", newValue + "", " -> ");
	}

	/**
	 * Only pylon tiers 1 and 5 scale, with integer division. For example, effect1Value 250 at
	 * level 40 gives 250 * 40 / 100 = 100. Every other item gives 0.
	 */
	public final int getScaledPower(int playerLevel) {
		byte tier = getPylonTier(this.itemId);
		int result = 0;
		if ((tier == 1) || (tier == 5))
			result = this.effect1Value * playerLevel / 100;

		return result;
	}

	/**
	 * Copies only the definition fields. Enchant, attach bonuses, pylons, pylonIndex and extraA to
	 * extraE keep their values on this instance.
	 */
	public final void copyBasic(Item source) {
		if (source != null) {

			this.itemId = source.itemId;
			this.name = source.name;
			this.description = source.description;
			this.extraF = source.extraF;
			this.subType = source.subType;
			this.extraG = source.extraG;
			this.itemType = source.itemType;
			// A pet's expireTime holds its birth time (see copyFromPlayer), so it goes with the
			// definition only for pets.
			if (this.itemType == 27)
				this.expireTime = source.expireTime;
			this.grade = source.grade;
			this.levelReq = source.levelReq;
			this.statReq4 = source.statReq4;
			this.statReq5 = source.statReq5;
			this.statReq9 = source.statReq9;
			this.statReq8 = source.statReq8;
			this.statReq7 = source.statReq7;
			this.statReq6 = source.statReq6;
			this.flags = source.flags;
			this.extraH = source.extraH;
			this.extraI = source.extraI;
			this.effect1Id = source.effect1Id;
			this.effect1Value = source.effect1Value;
			this.effect2Id = source.effect2Id;
			this.effect2Value = source.effect2Value;
			this.bindEffect1Id = source.bindEffect1Id;
			this.bindEffect1Value = source.bindEffect1Value;
			this.bindEffect2Id = source.bindEffect2Id;
			this.bindEffect2Value = source.bindEffect2Value;
			this.extraJ = source.extraJ;
			this.attackMin = source.attackMin;
			this.attackMax = source.attackMax;
			this.defense = source.defense;
			this.hitRate = source.hitRate;
			this.slot = source.slot;
			this.maxDurability = source.maxDurability;
			this.extraK = source.extraK;
			this.setCount = source.setCount;
			this.setId = source.setId;
			this.setValue = source.setValue;
			this.lastRound = source.lastRound;
			this.targetRange = source.targetRange;
		}
	}

	/**
	 * Only tier 3 pylons scale, the same way as getScaledPower; every other item gives 0.
	 */
	public final int getScaledPowerType3(int playerLevel) {
		int result = 0;
		byte tier = Item.getPylonTier(this.itemId);
		if (tier == 3)
			result = this.effect1Value * playerLevel / 100;

		return result;
	}

	public final boolean isTokenItem() {
		return this.itemId == 47100;
	}

	/**
	 * True for types 28-31 and 35 while timed bit 8 is clear. activate keeps the given activeValue
	 * only for these items.
	 */
	public final boolean isTimedEquip() {
		return ((this.flags & 8) == 0)
				&& (((this.itemType >= 28) && (this.itemType <= 31)) || (this.itemType == 35));
	}

	public final boolean isEquipment() {
		byte cat = this.getItemCategory();
		return (cat == 1) || (cat == 2);
	}

	/**
	 * A linear scan of World.pylonActivatedItemTypes for this item's type.
	 */
	public final boolean isInWorldList() {
		boolean found = false;
		byte type = this.itemType;
		for (int i = 0; i < World.pylonActivatedItemTypes.length; i++) {
			if (type == World.pylonActivatedItemTypes[i]) {
				found = true;
				break;
			}
		}
		return found;
	}

	public final boolean isPet() {
		return this.itemType == 27;
	}

	/**
	 * Negative slots and slots past 19 fail.
	 */
	public final boolean isEquippable() {
		return (this.equipSlot >= 0) && (this.equipSlot <= 19);
	}

	public final boolean isPylon() {
		return (this.itemId >= 46590) && (this.itemId <= 46614);
	}

	public final boolean isRideItem() {
		return (this.itemType == 35);
	}

	/**
	 * Only tier 2 pylons count: effect1Value * 60, so 2 gives 120. Every other item gives 0.
	 */
	public final int getTimeValue() {
		byte tier = getPylonTier(this.itemId);
		int minutes = 0;
		if (tier == 2)
			minutes = this.effect1Value * 60;

		return minutes;
	}

	public final boolean isRecipeItem() {
		return (this.itemId >= 40000) && (this.itemId < 40200);
	}

	public final boolean isFashionItem() {
		return (this.itemId >= 44000) && (this.itemId < 45000);
	}

	/**
	 * Builds the tooltip text. Pets get an age/hunger/stat layout; all other items get name, state
	 * marks, grade, effects, requirements, durability and pylons, one per line. The result is
	 * trimmed.
	 */
	public final String describe() {
		int lockFlag = (this.flags & 0x10);
		boolean unlocked = false;
		if (lockFlag > 0)
			unlocked = false;
		else
			unlocked = true;

		if (this.itemType == 27) {
			StringBuffer buffer = new StringBuffer();
			buffer.append(this.name);
			String color = "#3366FF";
			if (World.localPlayer.kind < this.levelReq) {
				color = "#ff0000";
			}

			buffer.append(Common.colorText("(" + this.levelReq + Common.getString(R.string.LEVEL) + ")", color));
			buffer.append("\n");
			if (this.durability == 0) {
				String txt = Common.getString(R.string.HUNGRY) + AndroidText.labelDelimiter + "0";
				buffer.append(Common.colorText("(" + txt + ")", "#ff0000"));
				buffer.append("\n");
			}
			// The age in days comes from the birth time held in expireTime. maxAge is the level
			// cap for the pet's grade.
			int realage;
			int maxAge = Player.getLevelCap(this.grade);
			int rawage = (int)((System.currentTimeMillis() - this.expireTime) / (1000 * 60 * 60 * 24));
			// Reading the flag clears it, so only the next pet description after it is set shows
			// age 0.
			if (EventMissionView.itemInfoShown) {
				EventMissionView.itemInfoShown = false;
				realage = 0;
			} else {
				realage = rawage;
			}
			
			if (realage >= maxAge) {
				buffer.append(Common
						.colorText("(" + Common.getString(R.string.PET_AGE_HIGH) + ")", "#ff0000"));
				buffer.append("\n");
			}

			buffer.append(Common.getString(R.string.KIND) + "：");
			String name = Item.getPetKindName(this.grade);
			buffer.append(name + Common.getString(R.string.PET));
			buffer.append("\n");
			// Item 10000 stops after the kind line, adding HAS_SELL.
			if ( this.itemId == 10000) {
				buffer.append("(" + Common.getString(R.string.HAS_SELL) + ")");
				return buffer.toString();
			}

			if ((this.description.length() > 0)
					&& (!("0".equals(this.description)))) {
				buffer.append(this.description);
				buffer.append("\n");
			}
			buffer.append(Common.getString(R.string.AGE) + "：" + realage + "/" + maxAge);
			buffer.append("\n");
			buffer.append(Common.getString(R.string.HUNGRY) + "：" + this.durability
					+ "/" + this.maxDurability);
			buffer.append("\n");
			buffer.append(
					Common.getAttributeName(4)).append(":")
					.append(this.statReq4);
			buffer.append(" ");
			buffer
					.append(
							Common.getAttributeName(5)).append(":")
					.append(this.statReq5);
			buffer.append("\n");
			buffer
					.append(
							Common.getAttributeName(9)).append(":")
					.append(this.statReq9);
			buffer.append(" ");
			buffer
					.append(
							Common.getAttributeName(8)).append(":")
					.append(this.statReq8);
			buffer.append("\n");
			buffer
					.append(
							Common.getAttributeName(7)).append(":")
					.append(this.statReq7);
			buffer.append(" ");
			buffer
					.append(
							Common.getAttributeName(6)).append(":")
					.append(this.statReq6);
			buffer.append("\n");
			if ((this.attackMin > 0) && (this.attackMax > 0)) {
				buffer.append(Common.getString(R.string.BASE));
				buffer.append(Common.getString(R.string.ATTACK_POWER) + "：");
				buffer.append(this.attackMin + "-" + this.attackMax);
				buffer.append("\n");
			}
			return buffer.toString().trim();
		}

		StringBuffer b = new StringBuffer();
		b.append(this.name);
		byte category = this.getItemCategory();
		// Worn equipment at zero durability is marked HAS_MANGLE next to the name.
		if ((((category == 1) || (category == 2)))
				&& (this.durability == 0)) {
			b.append("(" + Common.getString(R.string.HAS_MANGLE) + ")");
		}

		if ((this.flags & 8) > 0) {
			boolean expired = false;
			// An expireTime of zero or below never counts as overdue.
			if (this.expireTime <= 0)
				expired = false;
			else if (this.expireTime - System.currentTimeMillis() > 0)
				expired = false;
			else {
				expired = true;
			}
			if (expired) {
				b.append("(" + Common.getString(R.string.OVERDUE) + ")");
			}
		}

		if ((this.itemType == 37)
				&& ((this.bindFlags & 8) > 0)) {
			b.append(Common.colorText("(" + Common.getString(R.string.VIP_SLEEP) + ")", "#ff0000"));
		}

		b.append("\n");
		b.append(Common.getString(R.string.GRADE) + "：" + Item.getGradeName(this.grade));
		b.append("\n");

		// The set line goes here when World.isItemSetShown is true, and further down when it is
		// false, so it appears exactly once.
		if (World.isItemSetShown()) {
			if(this.setCount > 0) {
				b.append(Common.getString(R.string.ITEM_SET));
				b.append("：");
				if (this.setId <= 0) {
					b.append(" -- ");
				} else {
					String setText = Skill.formatEffect(this.setId, this.setValue);
					if (setText.length() != 0)
						if (this.isItemSetActive()) {
							b.append(Common.colorText(setText, "#3366FF"));
						} else {
							b.append(Common.colorText(setText, "#B0A67A"));
						}
				}
				b.append("\n");
			}
		}

		if (this.itemId == 10000) {
			b.append("(" + Common.getString(R.string.HAS_SELL) + ")");
			return b.toString();
		}

		if ((this.description.length() > 0) && (!("0".equals(this.description)))) {
			b.append(this.description);
			b.append("\n");
		}



		if ((this.itemType != 37) && ((this.flags & 4) > 0)) {
			b.append("(" + Common.getString(R.string.AUTO_BIND_ITEM) + ")");
			b.append("\n");
		}

		if ((this.bindFlags & 2) > 0) {
			b.append("(" + Common.getString(R.string.HAS_BIND) + ")");
			b.append("\n");
		}

		if ((this.flags & 2) > 0) {
			b.append(Common.getString(R.string.CAN_ATTACH_COUNT));
			b.append("：");
			b.append(this.attachCount + "/20");
			b.append("\n");
			if (this.attachCount > 0) {
				b.append(Common.getString(R.string.BIJOU_EFF));
				b.append("：");
				String s1 = Skill.formatEffect(this.attachSkill, this.attachValue);
				b.append(s1);
				b.append("\n");
			}

		}

		// formatDuration gives the time left. Zero or less reads HAS_INVALID, and empty text is
		// replaced by LESS_THAN_ONE_MIN.
		if ((this.flags & 8) > 0) {
			long expire = this.expireTime;
			long now = System.currentTimeMillis();
			int secondsLeft = (int)((expire - now) / 1000);
			String timeText = Common.formatDuration(secondsLeft);
			if (secondsLeft <= 0)
				timeText = Common.getString(R.string.HAS_INVALID);
			else if ((timeText == null) || (timeText.length() == 0)) {
				timeText = Common.getString(R.string.LESS_THAN_ONE_MIN);
			}

			b.append(Common.getString(R.string.VALIDTIME) + "：" + timeText);
			b.append("\n");
		}

		// Items with effect1Id 100 end after the requirement line, with no kind, stats, effects or
		// durability.
		if (this.effect1Id == 100) {
			this.addEquipmentRequirements(b);
			return b.toString();
		}

		String kind = Item.getKindName(this.itemType);
		if (kind != null) {
			b.append(Common.getString(R.string.KIND));
			b.append("：");
			b.append(kind);
			b.append("\n");
		}

		if ((this.attackMin > 0) && (this.attackMax > 0)) {
			b.append(Common.getString(R.string.ATTACK_POWER) + "：" + this.attackMin + "-" + this.attackMax);
			b.append("\n");
		}

		if (this.hitRate != 0) {
			b.append(Common.getString(R.string.HIT) + "：" + this.hitRate);
			b.append("\n");
		}

		if (this.defense != 0) {
			b.append(Common.getString(R.string.DEF) + "：" + this.defense);
			b.append("\n");
		}

		// Ids of -1 and above are formatted, and empty text is skipped. Lower ids are hidden
		// effects, which print UNKONWN only while lock bit 0x10 is set. The same rule holds for
		// the three effect slots below.
		if (this.effect1Id >= -1) {
			String s1 = Skill.formatEffect(this.effect1Id, this.effect1Value);
			if (s1.length() != 0) {
				b.append(Common.getString(R.string.EFFECT));
				b.append("：");
				b.append(s1);
				b.append("\n");
			}

		} else if (!unlocked) {
			b.append(Common.getString(R.string.EFFECT));
			b.append("：");
			b.append(Common.getString(R.string.UNKONWN));
			b.append("\n");
		}

		if (this.effect2Id >= -1) {
			String s1 = Skill.formatEffect(this.effect2Id, this.effect2Value);
			if (s1.length() != 0) {
				b.append(Common.getString(R.string.EFFECT));
				b.append("：");
				b.append(s1);
				b.append("\n");
			}

		} else if (!unlocked) {
			b.append(Common.getString(R.string.EFFECT));
			b.append("：");
			b.append(Common.getString(R.string.UNKONWN));
			b.append("\n");
		}

		if (this.bindEffect1Id >= -1) {
			String s1 = Skill.formatEffect(this.bindEffect1Id, this.bindEffect1Value);
			if (s1.length() != 0) {
				b.append(Common.getString(R.string.BIND_EFFECT));
				b.append("：");
				// A bound item shows its bind effect plainly; otherwise the effect is tinted.
				if ((this.bindFlags & 2) > 0) {
					b.append(s1);
				} else {
					b.append(Common.colorText(s1, "#B0A67A"));
				}
				b.append("\n");
			}

		} else if (!unlocked) {
			b.append(Common.getString(R.string.BIND_EFFECT));
			b.append("：");
			b.append(Common.getString(R.string.UNKONWN));
			b.append("\n");
		}

		if (this.bindEffect2Id >= -1) {
			String s1 = Skill.formatEffect(this.bindEffect2Id, this.bindEffect2Value);
			if (s1.length() != 0) {
				b.append(Common.getString(R.string.BIND_EFFECT));
				b.append("：");
				if ((this.bindFlags & 2) > 0) {
					b.append(s1);
				} else {
					String s2 = Common.colorText(s1, "#B0A67A");
					b.append(s2);
				}
				b.append("\n");
			}

		} else if (!unlocked) {
			b.append(Common.getString(R.string.BIND_EFFECT));
			b.append("：");
			b.append(Common.getString(R.string.UNKONWN));
			b.append("\n");
		}

		if ((this.setCount > 0) && !World.isItemSetShown()) {
			b.append(Common.getString(R.string.ITEM_SET));
			b.append("：");
			if (this.setId <= 0) {
				b.append(" -- ");
			} else {
				String setText = Skill.formatEffect(this.setId, this.setValue);
				if (setText.length() != 0)
					if (this.isItemSetActive())
						b.append(Common.colorText(setText, "#3366FF"));
					else {
						b.append(Common.colorText(setText, "#B0A67A"));
					}
			}
			b.append("\n");
		}
		if (this.enchantId > 0) {
			b.append(Common.getString(R.string.ATTACH_SKILL));
			b.append("：");
			b.append(this.enchantName + "(" + this.enchantLevel + Common.getString(R.string.LEVEL) + ")");
			b.append("\n");
		}

		if (this.lastRound > 0) {
			b.append(Common.getString(R.string.LAST_ROUND));
			b.append("：");
			b.append(this.lastRound);
			b.append("\n");
		}

		// Target range is shown only for types 29 and 30.
		if ((this.itemType == 29) || (this.itemType == 30)) {
			b.append(Common.getString(R.string.TARGET_RANGE));
			b.append("：");
			b.append(Skill.targetName(this.targetRange));
			b.append("\n");
		}

		this.addEquipmentRequirements(b);

		category = this.getItemCategory();
		if (((category == 1) || (category == 2))) {
			b.append(Common.getString(R.string.DURABILITY));
			b.append("：");
			b.append(this.durability);
			b.append("/");
			b.append(this.maxDurability);
			b.append("\n");
		}
		if (this.attachedPylons.size() > 0) {
			for (int pylonIndex = 0; pylonIndex < this.attachedPylons.size(); pylonIndex++) {
				Pylon p = (Pylon) this.attachedPylons.get(pylonIndex);
				b.append(Common.getString(R.string.PYLON));
				b.append("：");
				b.append(Skill.formatEffect((byte) p.getGrade(), p.getPower()));
				b.append("\n");
			}

		}
		// trim drops the final newline left by the last appended line.
		return b.toString().trim();
	}

	public final void resetActivation() {
		this.active = false;
		this.activeA = 0;
		this.activeB = 0;
		this.activeC = 0;
		this.activeValue = 0;
	}

	public final String getName() {
		return this.name;
	}

	public final boolean isRangeSkill() {
		return this.itemType == 29 || this.itemType == 30;
	}

	/**
	 * Items are exempt when they are pylons, carry effect 95, are ids 46060-46062 or 47001-47007,
	 * or have expired. Any other item is restricted when it is type 30 or 31, or when effect1Id is
	 * 83 or 100.
	 */
	public final boolean isTradeRestricted() {
		boolean no_trade = false;
		if (((this.itemId < 46590) || (this.itemId > 46614))
				&& (this.effect1Id != 95)
				&& (this.effect2Id != 95)
				&& ((this.itemId < 46060) || (this.itemId > 46062))
				&& ((this.itemId < 47001) || (this.itemId > 47007))
				&& !((this.expireTime > 0) && (this.expireTime - System.currentTimeMillis() <= 0))) {
			if (this.itemType == 31)
				no_trade = true;
			else if (this.itemType == 30) {
				no_trade = true;
			}
			else if (this.effect1Id == 83) {
				no_trade = true;
			}
			else if (this.effect1Id == 100) {
				no_trade = true;
			}
		}
		return no_trade;
	}

	/**
	 * True when the item auto-binds or is already bound; compareAttribute greys bind effects when
	 * this is false.
	 */
	public final boolean isBindable() {
		return ((this.flags & 4) > 0) || ((this.bindFlags & 2) > 0);
	}

	public final boolean isBound() {
		return (this.bindFlags & 2) > 0;
	}

	public final boolean isSuitItem() {
		return this.setId > 0;
	}

	public final boolean isItemSetActive() {
		return (this.bindFlags & 4) > 0;
	}

	public final boolean isNotPet() {
		return this.itemType != 27 ? true : false;
	}

	public final boolean isAttachable() {
		return (this.flags & 2) > 0;
	}

	public final boolean isAutoBound() {
		return (this.flags & 4) > 0;
	}

	/**
	 * The name is "F" followed by the id, so 46590 gives "F46590". All other fields keep their
	 * defaults.
	 */
	public static Item newItemById(int itemId) {
		Item item = new Item();
		item.itemId = itemId;
		item.name = "F" + item.itemId;
		return item;
	}

	/**
	 * Copies the definition through copyFrom, then sets the owner, slot and quantity and resets
	 * cooldown. durability and expireTime are set from the old item, since copyFrom does not copy
	 * them. Returns null for a null old item.
	 */
	public static Item copyWithOwner(Item old, int ownerId, short equipSlot,
			short quantity){
		if (old == null)
			return null;

		if (old.extraI > 0) {
			System.currentTimeMillis();
		}
		// Bind flags start over: 2 when the old item auto-binds, else 0, so the old set-active and
		// other bits are not carried over.
		int bind_flags = 0;
		if((old.flags & 4) > 0){
			bind_flags |= 0x2;
		}
		byte durability = old.durability;
		byte attachCount = old.attachCount;
		byte attachSkill = old.attachSkill;
		short attachValue = old.attachValue;
		short enchantId = old.enchantId;
		byte enchantLevel = old.enchantLevel;
		String enchantName = old.enchantName;
		long expireTime = old.expireTime;
		Item item = new Item();
		item.copyFrom(old);
		item.ownerId = ownerId;
		item.equipSlot = equipSlot;
		item.quantity = quantity;
		item.bindFlags = (byte) bind_flags;
		item.cooldown = 0;
		item.durability = durability;
		item.attachCount = attachCount;
		item.attachSkill = attachSkill;
		item.attachValue = attachValue;
		item.expireTime = expireTime;
		item.enchantId = enchantId;
		item.enchantLevel = enchantLevel;
		item.enchantName = enchantName;
		return item;
	}
}
