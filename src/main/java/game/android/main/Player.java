/*
 * Holds one character's raw stats, buffs, equipment codes, item slots, skills and battle settings,
 * and derives effective values from them. getStat is the central lookup. When isSelf() is true it
 * builds most values from other getStat calls plus affix totals from getTypeBonus (timed buffs and
 * passive skills) and bag.getEffectValue. Otherwise it returns the stored bonus fields. applyEvent
 * and setStat change stats by the same numeric codes with clamping, then re-clamp current HP or MP
 * against getStat(2) or getStat(3). copyFrom refreshes fields from another Player, with some
 * fields gated by World client-version thresholds. Small helpers manage the four-entry slots
 * array, skill lookups and the automatic skill and item lists read by battle code.
 */
package game.android.main;

import com.ddle.qihoo.R;
import com.lakoo.empire.utility.RClassReader;

import java.util.Vector;

import caltetec.android.aniObject.GameSprite;

/**
 * Fields such as bag, kind, race, type, flags, rank and honorValue, and the static mainSkills and
 * petSkills lists, are used here but declared outside this class.
 */
public class Player extends Model {
   public byte modeFlag;
   // equipment codes are stored as group * 100 + stat code
   public int equipPrimary;
   /**
    * hasEquipGroup reads each group field as value / 100. computeEquipStats counts a pair as taken
    * when either its code or its group field is nonzero.
    */
   public int equipPrimaryGroup;
   public int equipSecondary;
   public int equipSecondaryGroup;
   public int equipTertiary;
   public int equipTertiaryGroup;
   /**
    * For models where isSelf() is false, getStat(48) returns this directly. For the local player
    * it is added after the percent scaling. resetBonuses zeroes it.
    */
   public int baseAttack;
   /**
    * getJobCode maps this to a sprite code. Type 4 models return it for stat code 77, and
    * getSkillLevel falls back to it when it is nonzero.
    */
   public byte jobClass;
   /**
    * For any model other than World.localPlayer, getStat(75) is this plus its affix 31 percent.
    * baseSpecial plays the same part for code 76.
    */
   public int baseDefense;
   public int baseSpecial;
   /**
    * The bonus stat fields have two roles in getStat codes 49 to 62 and 72 to 74. They are the
    * whole value for non-self models and a flat add after scaling for the local player. applyEvent
    * adds to them, and resetBonuses zeroes all of them except bonusRanged and bonusRecovery.
    */
   public int bonusStrength;
   public int bonusAgility;
   public int bonusIntellect;
   public int bonusVitality;
   public int bonusLuck;
   public int bonusSpirit;
   public int bonusFortune;
   public int bonusCharm;
   public int bonusSpeed;
   public int bonusEndurance;
   public int bonusWisdom;
   public int bonusHitRate;
   public int bonusDodge;
   public int bonusEvade;
   public int bonusCounter;
   public int bonusBlock;
   public int bonusRanged;
   public int bonusRecovery;
   /**
    * Copied by copyFrom only when World.clientVersion is at least World.socketUrlHttp. It is read
    * back through getStat(113).
    */
   public int rankPoints;
   public GameSprite bodySprite;
   public GameSprite weaponSprite;
   /**
    * Status bit set, tested through hasFlag2. applyEvent codes 27 and 28 set or clear bits after
    * copying the old value into savedFlags. Revive (code 91) and onHpDepleted zero it.
    */
   public int statusFlags;
   /**
    * For non-self models this is the whole max HP reported by getStat(2). For the local player it
    * is added after the percent step.
    */
   public int bonusMaxHp;
   public short bonusMaxMp;
   public Vector effectList;
   public int moveCounter;
   public boolean isVisible;
   public boolean isMoving;
   public boolean isAttacking;
   public int animFrame;
   public int animTick;
   public StringBuilder textBuffer;
   public boolean isHidden;
   public boolean isLocked;
   /**
    * Only read for type 1 models. hasFlag2 looks at bits inside 0xfe00, and hasFlagEx looks at
    * bits inside 504.
    */
   public short flagMask;
   /**
    * Snapshot written by saveVitals. addSavedHp keeps it within 0 to savedHpMax.
    */
   public int savedHp;
   public short savedMp;
   public int savedHpMax;
   public short savedMpMax;
   public int savedFlags;
   public byte effects;
   public byte stateB;
   public int resistFire;
   public int resistWater;
   public int resistEarth;
   public int resistWind;
   /**
    * applyEvent codes 4 to 9 and setStat keep the six base stats within 0 to 500.
    */
   public short baseStrength;
   public short baseAgility;
   public short baseIntellect;
   public short baseVitality;
   public short baseSpirit;
   public short baseLuck;
   /**
    * applyEvent code 33 keeps it between -100000 and 100000. resetBonuses sets it back to 0.
    */
   public int karma;
   public int currentHp;
   public short currentMp;
   /**
    * Codes 11 in applyEvent and setStat wrap it by subtracting energyMax once when it goes over.
    */
   public int energy;
   public int energyMax;
   /**
    * Timed buff slot 1, active while the type is positive. getTypeBonus adds buffAValue whenever
    * buffAType equals the affix asked for. setTimedBuff writes the same millisecond time to both
    * expiry fields.
    */
   public int buffAType;
   public int buffAValue;
   public long buffAExpire;
   public long buffAUntil;
   public int buffBType;
   public int buffBValue;
   public long buffBExpire;
   public long buffBUntil;
   public int pendingCounterA;
   public int pendingCounterB;
   public int pendingCounterC;
   public int targetIndex;
   public String pendingMessage;
   public int dropCount;
   public int dropX;
   public byte syncFlag;
   public byte rankCode;
   public Vector itemList;
   public int queueIndex;
   /**
    * copyFrom passes this to bag.setBagRows and gradeLevel to bag.setBoxRows. Both start at 1, and
    * gradeLevel also picks the table in getGradeTable.
    */
   public byte rankLevel;
   public byte gradeLevel;
   public byte stanceCode;
   /**
    * Always four entries from the constructor. 0 marks a free entry: addSlotItem fills the first 0
    * and removeSlotItem shifts later entries down.
    */
   public int[] slots;
   public int gold;
   public short bonusAttackPower;
   public short bonusDefensePower;
   /**
    * Parallel to skillLevels, indexed together. Used for models other than the local player by
    * getSlotSkill and findSkill through World.findSkill.
    */
   public int[] skillIds;
   public byte[] skillLevels;
   public byte[] skillSlotsA;
   public byte[] skillSlotsB;
   public byte skillMode;
   /**
    * Starts at 100. applyEvent code 66 scales it multiplicatively rather than adding;
    * healRatePercent works the same way through code 67.
    */
   public short damageRatePercent;
   public short healRatePercent;
   public byte extraFlag1;
   public byte extraFlag2;
   public int extraCounter;
   /**
    * Written only by applyEvent code 22 and returned by getStat(22).
    */
   public int pendingValue;
   public byte extraFlag3;
   /**
    * Kept within 0 to 10000000 by applyEvent code 96. getStatText(96) shows it with an "H-"
    * prefix.
    */
   public int honorPoints;
   public byte extraFlag4;
   /**
    * Only bit 2 is used here, by hasStateMark and markState.
    */
   public int stateFlags;
   public int kills;
   public String spouseName;
   /**
    * isReady allows levelPoints up to grade * 10 + 70, the same formula as getLevelCap.
    * getSpriteCode maps grades 1 to 3 for type 4 models.
    */
   public byte grade;
   public String titleLabel;
   public short levelPoints;
   public short extraStat1;
   public short extraStat2;
   public short extraStat3;
   public short extraStat4;
   public short extraStat5;
   public short extraStat6;
   /**
    * applyEvent code 102 keeps it within 0 to maxActionPoints. isReady requires it to be positive.
    */
   public byte actionPoints;
   public byte maxActionPoints;
   public short subStat7;
   public short subStat2;
   public short subStat3;
   public short subStat1;
   public short subStat4;
   public short subStat5;
   public short subStat6;
   public int lastSeenTime;
   /**
    * copyFrom takes it only when World.clientVersion is at least World.rebirthMinClient.
    */
   public byte rebirthLevel;
   public byte appearanceIndex;
   public Object profile;
   // slot 0..19 in the current battle; slots 0-9 are side 1
   public byte battlePosition;
   public int vipLevel;
   public int vipDays;
   public int experience;
   public int arenaRank;
   public Vector arenaWon;
   public byte promotionStatus;
   public int areaId;
   public int homeId;
   public int locationId;
   public int sceneId;
   public int coupleId;
   public byte photo;
   public byte countryNation;
   public int countryPrice;
   public int contribution;
   public int donation;
   public int merit;
   public byte warFlag;
   public Model target;
   /**
    * Returned as-is by isBusy; nothing in this class sets it.
    */
   public boolean busy;
   // events waiting to run for this player, and the steps run of the first one
   public Vector eventQueue;
   public int eventCount;
   public byte eventState;
   public Vector cachedList;
   public int cachedCount;
   // chat and dialog switches kept with the local player
   public boolean homeSelected;
   public boolean itemChatEnabled;
   public boolean itemPromptShown;
   public boolean chatHighlighted;
   public boolean popupShown;
   public boolean repeatShowBagFull;
   public boolean returnToList;
   public boolean pendingLottery;
   // mercenary and pet data
   public int soldierId;
   public GameSprite avatarData;
   public byte weaponType;
   public byte weaponDurability;
   public int lootCount;
   public byte flagX;
   public byte flagN;
   public byte gradeIndex;
   public int teamId;
   public byte categoryIndex;
   public byte typeIndex;
   public int costMoney1;
   public int costMoney2;
   public int costMoney3;
   public byte elementId;
   public int growRate1;
   public int growRate2;
   public int growRate3;
   public int growRate4;
   public int growRate5;
   public int growRate6;
   public int savedCount;
   public byte activeFlag;
   public byte matchState;
   public int mountId;
   public int pylonCount;
   public int ageDays;
   public String description;
   public short remindCost;
   // battle data: sprites, battle AI and automatic skills
   public byte portraitShift;
   public int spriteId;
   public byte shadowType;
   public int threat;
   public int cooldown;
   /** The attack kind of a plain attack (Skill.getAttackKind): 1, physical, unless set otherwise. */
   public byte attackType = 1;
   public int protectRate;
   /**
    * Entries above 0 are set ids. initAutoSettings packs them to the front and countPositive
    * counts them; autoItems follows the same rules.
    */
   public int[] autoSkills;
   public int[] autoItems;
   /**
    * A non-null array makes isAiControlled true, even when it is empty.
    */
   public Skill[] aiSkills;
   public int[] aiSkillRules;
   public int[] aiSkillFlags;
   public byte defendCondition;
   public int minAttack;
   public int maxAttack;
   public int defense;

   /**
    * Sets defaults that differ from Java's zero values: targetIndex -1, rankLevel, gradeLevel and
    * stanceCode 1, damage and heal rates 100, repeatShowBagFull true, empty strings, and fresh
    * collections. slots always gets exactly four entries, which copyFrom's fixed loop of four
    * relies on. The skill arrays start null, so getSlotSkill returns null until they are filled.
    */
   public Player() {
      this.moveCounter = 0;
      this.isVisible = true;
      this.isMoving = false;
      this.isAttacking = false;
      this.animFrame = 0;
      this.animTick = 0;
      this.textBuffer = new StringBuilder();
      this.isHidden = false;
      this.isLocked = false;
      this.flagMask = 0;
      this.savedHp = 0;
      this.savedMp = 0;
      this.savedHpMax = 0;
      this.savedMpMax = 0;
      this.savedFlags = 0;
      this.effects = 0;
      this.stateB = 0;
      this.resistFire = 0;
      this.resistWater = 0;
      this.resistEarth = 0;
      this.resistWind = 0;
      this.baseStrength = 0;
      this.baseAgility = 0;
      this.baseIntellect = 0;
      this.baseVitality = 0;
      this.baseSpirit = 0;
      this.baseLuck = 0;
      this.karma = 0;
      this.currentHp = 0;
      this.currentMp = 0;
      this.energy = 0;
      this.energyMax = 0;
      this.buffAType = 0;
      this.buffAValue = 0;
      this.buffAExpire = 0L;
      this.buffAUntil = 0L;
      this.buffBType = 0;
      this.buffBValue = 0;
      this.buffBExpire = 0L;
      this.buffBUntil = 0L;
      this.pendingCounterA = 0;
      this.pendingCounterB = 0;
      this.pendingCounterC = 0;
      this.targetIndex = -1;
      this.pendingMessage = "";
      this.dropCount = 0;
      this.dropX = 0;
      this.syncFlag = 0;
      this.rankCode = 0;
      this.itemList = new Vector<>();
      this.queueIndex = 0;
      this.rankLevel = 1;
      this.gradeLevel = 1;
      this.stanceCode = 1;
      this.slots = new int[4];
      this.gold = 0;
      this.bonusAttackPower = 0;
      this.bonusDefensePower = 0;
      this.skillIds = null;
      this.skillLevels = null;
      this.skillSlotsA = null;
      this.skillSlotsB = null;
      this.skillMode = 0;
      this.damageRatePercent = 100;
      this.healRatePercent = 100;
      this.extraFlag1 = 0;
      this.extraFlag2 = 0;
      this.extraCounter = 0;
      this.pendingValue = 0;
      this.extraFlag3 = 0;
      this.honorPoints = 0;
      this.extraFlag4 = 0;
      this.stateFlags = 0;
      this.kills = 0;
      this.spouseName = "";
      this.grade = 0;
      this.titleLabel = "";
      this.levelPoints = 0;
      this.extraStat1 = 0;
      this.extraStat2 = 0;
      this.extraStat3 = 0;
      this.extraStat4 = 0;
      this.extraStat5 = 0;
      this.extraStat6 = 0;
      this.actionPoints = 0;
      this.maxActionPoints = 0;
      this.subStat7 = 0;
      this.subStat2 = 0;
      this.subStat3 = 0;
      this.subStat1 = 0;
      this.subStat4 = 0;
      this.subStat5 = 0;
      this.subStat6 = 0;
      this.lastSeenTime = 0;
      this.eventQueue = new Vector();
      this.cachedList = new Vector();
      this.repeatShowBagFull = true;
   }

   /**
    * Maps an item type to an affix code and scales value by that affix's total as a percent. Types
    * 12 to 14 use affix 11, 15 to 17 use 12, 18 to 20 use 15, 21 uses 13, 22 uses 16, 23 uses 17
    * and 36 uses 18. Any other type leaves value as it is. Example: type 13 with a total of 20 and
    * value 150 gives 120 * 150 / 100 = 180.
    */
   private int applyPercentBonus(int itemType, int value) {
      int bonus;
      switch(itemType) {
         case 12:
         case 13:
         case 14:
            bonus = this.getTypeBonus(11);
            if (this.bag != null) {
               bonus += this.bag.getEffectValue((byte)11);
            }
            break;
         case 15:
         case 16:
         case 17:
            bonus = this.getTypeBonus(12);
            if (this.bag != null) {
               bonus += this.bag.getEffectValue((byte)12);
            }
            break;
         case 18:
         case 19:
         case 20:
            bonus = this.getTypeBonus(15);
            if (this.bag != null) {
               bonus += this.bag.getEffectValue((byte)15);
            }
            break;
         case 21:
            bonus = this.getTypeBonus(13);
            if (this.bag != null) {
               bonus += this.bag.getEffectValue((byte)13);
            }
            break;
         case 22:
            bonus = this.getTypeBonus(16);
            if (this.bag != null) {
               bonus += this.bag.getEffectValue((byte)16);
            }
            break;
         case 23:
            bonus = this.getTypeBonus(17);
            if (this.bag != null) {
               bonus += this.bag.getEffectValue((byte)17);
            }
            break;
         case 36:
            bonus = this.getTypeBonus(18);
            if (this.bag != null) {
               bonus += this.bag.getEffectValue((byte)18);
            }
            break;
         default:
            bonus = 0;
            break;
      }

      // A total of 0 skips the scaling entirely. A negative total shrinks the value: -30 keeps 70
      // percent, so 150 becomes 105.
      if (bonus != 0) {
         bonus += 100;
         value = bonus * value / 100;
      }

      return value;
   }

   /**
    * Reads effect as {eventType, amount}. Null, a length below two, or a type other than 15, 16 or
    * 17 (the fire, water and earth resistances in applyEvent) does nothing. negate flips the
    * amount's sign before applyEvent adds it.
    */
   private void applyItemEffect(int[] effect, boolean negate) {
      if (effect != null && effect.length >= 2) {
         // Narrowed to a byte, so only the low eight bits of effect[0] choose the case.
         byte eventType = (byte)effect[0];
         int amount = effect[1];
         switch(eventType) {
            case 15:
            case 16:
            case 17:
               this.applyEvent(eventType, negate ? -amount : amount);
               break;
            default:
               break;
         }
      }
   }

   /**
    * Returns the affix total as a percent of base, not base plus it: base 80 with a total of 25
    * gives 20. The division truncates toward zero, so base 3 at 25 percent gives 0.
    */
   private int scaledBonus(int base, int affixType) {
      int bonus = this.getTypeBonus(affixType);
      if (this.bag != null) {
         bonus += this.bag.getEffectValue((byte)affixType);
      }

      return bonus == 0 ? 0 : bonus * base / 100;
   }

   /**
    * Splits off the hundreds: 305 gives 3. Java division truncates toward zero, so -305 gives -3.
    */
   public static int decodeGroup(int v) {
      return v / 100;
   }

   /**
    * The remainder below 100: 305 gives 5, and -305 gives -5 because the remainder takes the sign
    * of the dividend.
    */
   public static int decodeSlot(int v) {
      return v % 100;
   }

   /**
    * Same division as decodeGroup: 1203 gives 12.
    */
   public static int decodeLevel(int v) {
      return v / 100;
   }

   /**
    * Same remainder as decodeSlot: 1203 gives 3.
    */
   public static int decodeIndex(int v) {
      return v % 100;
   }

   /**
    * Grade 0 gives 70 and grade 3 gives 100. The byte is promoted to int before the multiply, so
    * the arithmetic happens before the short cast.
    */
   public static short getLevelCap(byte i) {
      return (short)(i * 10 + 70);
   }

   /**
    * Sums the hundreds part of each equip code whose remainder equals statCode. Codes of 0 or
    * below are skipped. Example: equipPrimary 304 and equipTertiary 204 with statCode 4 give 3 + 2
    * = 5. getStat calls this only for type 4 models, in codes 4 to 9.
    */
   private int getEquipBonus(byte statCode) {
      int bonus = 0;
      if (this.equipPrimary > 0 && statCode == this.equipPrimary % 100) {
         bonus = this.equipPrimary / 100 + 0;
      }

      if (this.equipSecondary > 0 && statCode == this.equipSecondary % 100) {
         bonus += this.equipSecondary / 100;
      }

      return this.equipTertiary > 0 && statCode == this.equipTertiary % 100 ? bonus + this.equipTertiary / 100 : bonus;
   }

   /**
    * Builds the skill from skillIds[slot] and skillLevels[slot] through World.findSkill. Returns
    * null when World.cacheT is null, either array is null, or slot is outside skillIds. Only
    * skillIds.length is checked, so skillLevels must be at least as long.
    */
   private Skill getSlotSkill(byte slot) {
      return World.cacheT != null && this.skillIds != null && this.skillLevels != null && slot >= 0 && slot < this.skillIds.length
            ? World.findSkill(this.skillIds[slot], this.skillLevels[slot]) : null;
   }

   /**
    * Totals an affix's bonus from the two timed buff slots and the passive skills of kind 1. Only
    * the local player, its linked model and race 99 models get anything; every other model gets 0.
    * Each passive adds value1 when effect1 matches and value2 when effect2 matches, so one skill
    * can count twice. Bag effects are not included; callers add bag.getEffectValue themselves.
    */
   private int getTypeBonus(int affixType) {
      int bonus;
      // The linked-model test works with a null World.localPlayer. In that case only race 99
      // models pass.
      if (this != World.localPlayer && this != (World.localPlayer != null ? World.localPlayer.linkedModel : null) && this.race != 99) {
         bonus = 0;
      } else {
         if (this.buffAType == affixType) {
            bonus = this.buffAValue + 0;
         } else {
            bonus = 0;
         }

         if (this.buffBType == affixType) {
            bonus += this.buffBValue;
         }

         // The linked model reads petSkills. Otherwise race 99 reads World.skills, and this
         // applies even to the local player. Everyone else reads mainSkills.
         Skill[] skills = Player.mainSkills;
         if (this == (World.localPlayer != null ? World.localPlayer.linkedModel : null)) {
            skills = Player.petSkills;
         } else if (this.race == 99) {
            skills = World.skills;
         }

         if (skills != null) {
            for(int i = 0; i < skills.length; ++i) {
               Skill skill = skills[i];
               // Only kind 1 skills count here, while getPassiveValue and getSkillReady look only
               // at kind 2.
               if (skill != null && skill.kind == 1) {
                  if (skill.effect1 == affixType) {
                     bonus += skill.value1;
                  }

                  if (skill.effect2 == affixType) {
                     bonus += skill.value2;
                  }
               }
            }
         }
      }

      return bonus;
   }

   /**
    * A positive type means active. clearTimedBuff sets it back to 0.
    */
   public final boolean hasBuffA() {
      return this.buffAType > 0;
   }

   public final boolean hasBuffB() {
      return this.buffBType > 0;
   }

   /**
    * Counts entries above 0. A negative entry counts as free here, but addSlotItem only reuses
    * entries equal to 0.
    */
   public final int countUsedSlots() {
      int count = 0;
      for(int i = 0; i < this.slots.length; ++i) {
         if (this.slots[i] > 0) {
            ++count;
         }
      }

      return count;
   }

   /**
    * Zeroes karma, the max HP and MP bonuses, baseAttack and the sixteen bonus stat fields.
    * bonusRanged, bonusRecovery, bonusAttackPower and bonusDefensePower are left as they are.
    * Current HP and MP are not touched.
    */
   public final void resetBonuses() {
      this.karma = 0;
      this.bonusMaxHp = 0;
      this.bonusMaxMp = 0;
      this.baseAttack = 0;
      this.bonusStrength = 0;
      this.bonusAgility = 0;
      this.bonusIntellect = 0;
      this.bonusVitality = 0;
      this.bonusLuck = 0;
      this.bonusSpirit = 0;
      this.bonusFortune = 0;
      this.bonusCharm = 0;
      this.bonusSpeed = 0;
      this.bonusEndurance = 0;
      this.bonusWisdom = 0;
      this.bonusHitRate = 0;
      this.bonusDodge = 0;
      this.bonusEvade = 0;
      this.bonusCounter = 0;
      this.bonusBlock = 0;
   }

   /**
    * Snapshots max HP and MP through getStat, so the local player gets derived totals. It also
    * saves current HP, MP and statusFlags. addSavedHp later clamps against this savedHpMax.
    * getStat(3) never exceeds 32767, so the short cast keeps the value.
    */
   public final void saveVitals() {
      this.savedHpMax = this.getStat((byte)2);
      this.savedHp = this.currentHp;
      this.savedMpMax = (short)this.getStat((byte)3);
      this.savedMp = this.currentMp;
      this.savedFlags = this.statusFlags;
   }

   /**
    * Returns value1 of the first skill in slots 0 to 3 that is kind 2 with a positive attack kind,
    * or 0 when none is found. Slots resolve through getSlotSkill, so this reads skillIds and never
    * mainSkills.
    */
   public final int getPassiveValue() {
      short value = 0;

      for(byte slot = 0; slot < 4; ++slot) {
         Skill skill = this.getSlotSkill(slot);
         if (skill != null && skill.kind == 2 && skill.getAttackKind() > 0) {
            value = skill.value1;
            break;
         }
      }

      return value;
   }

   /**
    * Item type of bag item 3 when it exists and its durability is above 0, otherwise 0. getStat
    * codes 75 and 76 feed this into applyPercentBonus, so an item at 0 durability gets no type
    * bonus. getEquippedCodeAny skips the durability test.
    */
   public final int getEquippedCode() {
      byte code = 0;
      if (this.bag != null) {
         Item item = this.bag.getBagItem((short)3);
         if (item != null && item.durability > 0) {
            code = item.itemType;
         }
      }

      return code;
   }

   public final int getEquippedCodeAny() {
      byte code = 0;
      if (this.bag != null) {
         Item item = this.bag.getBagItem((short)3);
         if (item != null) {
            code = item.itemType;
         }
      }

      return code;
   }

   /**
    * True when current HP is positive and bit 1 of statusFlags is clear. The flagMask branch of
    * hasFlag2 cannot match mask 1, because 0xfe00 has that bit clear.
    */
   public final boolean canAct() {
      return this.getStat((byte)0) > 0 && !this.hasFlag2(1);
   }

   /**
    * Builds a new Player copying identity, vitals and bonus fields. slots and profile are assigned
    * by reference, so the clone and the source share the same slots array. Base stats, buffs,
    * gold, honor and skills are not copied and keep the constructor defaults.
    */
   public final Player clonePlayer() {
      Player clone = new Player();
      clone.modelId = this.modelId;
      clone.name = this.name;
      clone.type = this.type;
      clone.kind = this.kind;
      clone.race = this.race;
      clone.sex = this.sex;
      clone.variant = this.variant;
      clone.equipBitsA = this.equipBitsA;
      clone.equipCode = this.equipCode;
      clone.currentHp = this.currentHp;
      clone.currentMp = this.currentMp;
      clone.bonusMaxHp = this.bonusMaxHp;
      clone.bonusMaxMp = this.bonusMaxMp;
      clone.savedHpMax = this.savedHpMax;
      clone.savedMpMax = this.savedMpMax;
      clone.jobClass = this.jobClass;
      clone.baseDefense = this.baseDefense;
      clone.baseSpecial = this.baseSpecial;
      clone.baseAttack = this.baseAttack;
      clone.bonusStrength = this.bonusStrength;
      clone.bonusAgility = this.bonusAgility;
      clone.bonusIntellect = this.bonusIntellect;
      clone.bonusVitality = this.bonusVitality;
      clone.bonusLuck = this.bonusLuck;
      clone.bonusSpirit = this.bonusSpirit;
      clone.bonusFortune = this.bonusFortune;
      clone.bonusCharm = this.bonusCharm;
      clone.bonusSpeed = this.bonusSpeed;
      clone.bonusHitRate = this.bonusHitRate;
      clone.bonusDodge = this.bonusDodge;
      clone.bonusEvade = this.bonusEvade;
      clone.bonusCounter = this.bonusCounter;
      clone.bonusBlock = this.bonusBlock;
      clone.bonusEndurance = this.bonusEndurance;
      clone.bonusWisdom = this.bonusWisdom;
      clone.lastSeenTime = this.lastSeenTime;
      clone.slots = this.slots;
      clone.profile = this.profile;
      // Called on the clone after the copy, so getAttribute sees the copied fields.
      byte genderMask = (byte)clone.getAttribute((byte)2, false);
      // Replaces bits 0 and 1 of flags with bits 0 and 1 of genderMask. Example: flags 0b1101 with
      // genderMask 2 gives 0b1100 | 0b10 = 0b1110.
      clone.flags &= ~3;
      clone.flags = (byte)(genderMask & 3 | clone.flags);
      return clone;
   }

   /**
    * Reads currentHp directly; unlike canAct, status bit 1 is ignored.
    */
   public final boolean isDead() {
      return this.currentHp <= 0;
   }

   /**
    * Bit 2 of stateFlags. markState sets it, and nothing in this class clears it apart from the
    * constructor's initial 0.
    */
   public final boolean hasStateMark() {
      return (this.stateFlags & 2) != 0;
   }

   public final void markState() {
      this.stateFlags |= 2;
   }

   /**
    * gradeLevel 0 gets a new {15, 0} array on every call. 1 gets Common.gradeOneTable, and any
    * other value, negatives included, gets Common.gradeTwoTable. The last two are shared static
    * arrays, so callers must not write into them.
    */
   public final int[] getGradeTable() {
      int[] gradeTable;
      if (this.gradeLevel == 0) {
         gradeTable = new int[]{15, 0};
      } else if (this.gradeLevel == 1) {
         gradeTable = Common.gradeOneTable;
      } else {
         gradeTable = Common.gradeTwoTable;
      }

      return gradeTable;
   }

   /**
    * Dereferences World.localPlayer, so it must be set. Also needs positive HP and action points,
    * levelPoints within the grade's cap, and kind no higher than the local player's.
    */
   public final boolean isReady() {
      // Example: grade 2 gives a cap of 90, so levelPoints 91 fails even with HP and action points
      // to spare.
      return this.currentHp > 0 && this.actionPoints > 0 && this.levelPoints <= (short)(this.grade * 10 + 70) && this.kind <= World.localPlayer.kind;
   }

   /**
    * jobClass 2 gives 8, 3 gives 9, and anything else, including 0 and 1, gives 7.
    */
   public final byte getJobCode() {
      byte jobCode = 7;
      switch(this.jobClass) {
         case 2:
            jobCode = 8;
            break;
         case 3:
            jobCode = 9;
      }

      return jobCode;
   }

   /**
    * Type 4 models map grades 1 to 3 to codes 13 to 15 and keep 9 for any other grade. Every other
    * type gets 22.
    */
   public final int getSpriteCode() {
      byte spriteCode = 9;
      if (this.type == 4) {
         switch(this.grade) {
            case 1:
               spriteCode = 13;
               break;
            case 2:
               spriteCode = 14;
               break;
            case 3:
               spriteCode = 15;
         }
      } else {
         spriteCode = 22;
      }

      return spriteCode;
   }

   /**
    * Slot 1 or 2 picks buff A or B; any other slot is ignored. Both expiry fields get now plus
    * minutes * 60000 ms, so 30 minutes adds 1800000. The product is formed in int, and the largest
    * short, 32767 * 60000, is 1966020000, which still fits. Negative minutes give a time already
    * past.
    */
   public final void setTimedBuff(byte slot, byte buffType, short value, short minutes) {
      long expire = System.currentTimeMillis() + (long)(60000 * minutes);
      if (slot == 1) {
         this.buffAType = buffType;
         this.buffAValue = value;
         this.buffAExpire = expire;
         this.buffAUntil = expire;
      } else if (slot == 2) {
         this.buffBType = buffType;
         this.buffBValue = value;
         this.buffBExpire = expire;
         this.buffBUntil = expire;
      }
   }

   /**
    * Pulls base stats, vitals, resistances, slots, currency, timed buffs and display fields from
    * src. A null src does nothing. Three fields are copied only when World.clientVersion reaches
    * the matching World threshold. Afterwards current HP and MP are clamped to the new maximums,
    * and the bag row counts follow rankLevel and gradeLevel.
    */
   public final void copyFrom(Player src) {
      if (src != null) {
         this.baseStrength = src.baseStrength;
         this.baseAgility = src.baseAgility;
         this.baseLuck = src.baseLuck;
         this.baseSpirit = src.baseSpirit;
         this.baseVitality = src.baseVitality;
         this.baseIntellect = src.baseIntellect;
         this.currentHp = src.currentHp;
         this.currentMp = src.currentMp;
         this.bonusAttackPower = src.bonusAttackPower;
         this.bonusDefensePower = src.bonusDefensePower;
         this.kind = src.kind;
         this.energy = src.energy;
         this.energyMax = src.energyMax;
         this.resistFire = src.resistFire;
         this.resistWater = src.resistWater;
         this.resistEarth = src.resistEarth;
         this.resistWind = src.resistWind;
         // Copies exactly four entries into this array rather than sharing src's. src.slots must
         // hold at least four; the constructor guarantees four for this.slots.
         if (src.slots != null) {
            for(int i = 0; i < 4; ++i) {
               this.slots[i] = src.slots[i];
            }
         }

         this.rank = src.rank;
         this.gold = src.gold;
         this.honorPoints = src.honorPoints;
         this.bonusRanged = src.bonusRanged;
         this.bonusRecovery = src.bonusRecovery;
         if (World.clientVersion >= World.socketUrlHttp) {
            this.rankPoints = src.rankPoints;
         }

         if (World.clientVersion >= World.swapBlueMagatamaMinClient) {
            this.honorValue = src.honorValue;
         }

         if (World.clientVersion >= World.rebirthMinClient) {
            this.rebirthLevel = src.rebirthLevel;
         }

         this.buffAType = src.buffAType;
         this.buffAValue = src.buffAValue;
         this.buffAExpire = src.buffAExpire;
         this.buffBType = src.buffBType;
         this.buffBValue = src.buffBValue;
         this.buffBExpire = src.buffBExpire;
         this.rankLevel = src.rankLevel;
         this.gradeLevel = src.gradeLevel;
         this.stateB = src.stateB;
         this.tintIndex = src.tintIndex;
         this.appearanceIndex = src.appearanceIndex;
         this.extraStat1 = src.extraStat1;
         this.extraStat2 = src.extraStat2;
         this.extraStat3 = src.extraStat3;
         this.extraStat4 = src.extraStat4;
         this.extraStat5 = src.extraStat5;
         this.extraStat6 = src.extraStat6;
         this.subStat7 = src.subStat7;
         this.subStat2 = src.subStat2;
         this.subStat3 = src.subStat3;
         this.subStat6 = src.subStat6;
         this.subStat5 = src.subStat5;
         this.subStat4 = src.subStat4;
         this.subStat1 = src.subStat1;
         this.rankCode = src.rankCode;
         this.actionPoints = src.actionPoints;
         this.maxActionPoints = src.maxActionPoints;
         this.levelPoints = src.levelPoints;
         // The clamping runs after every field is copied, because the local player's getStat(2)
         // and getStat(3) depend on the new base stats and kind.
         if (this.currentHp > this.getStat((byte)2)) {
            this.currentHp = this.getStat((byte)2);
         }

         if (this.currentMp > this.getStat((byte)3)) {
            this.currentMp = (short)this.getStat((byte)3);
         }

         if (this.bag != null) {
            this.bag.setBagRows((int)this.rankLevel);
            this.bag.setBoxRows((int)this.gradeLevel);
         }
      }
   }

   /**
    * Applies a stat change by code and returns true, or returns false without changing anything
    * for an unknown code. Most codes add value as a signed delta. Codes 22, 29, 30, 32 and 80
    * assign it instead, and 27 and 28 set or clear status bits. Codes that move a maximum then
    * pull current HP or MP down to getStat(2) or getStat(3).
    */
   @Override
   public final boolean applyEvent(byte eventType, int value) {
      switch(eventType) {
         case -4:
            // Capped at 50000 above, with no lower bound here.
            this.honorValue += value;
            if (this.honorValue > 50000) {
               this.honorValue = 50000;
            }
            break;
         case 0:
            // HP is clamped to 0 up to max HP. Example: currentHp 90 plus 30 with a max of 100
            // stores 100.
            this.currentHp += value;
            if (this.currentHp > this.getStat((byte)2)) {
               this.currentHp = this.getStat((byte)2);
            } else if (this.currentHp < 0) {
               this.currentHp = 0;
            }
            break;
         case 1: {
            // The sum is formed in int and clamped to the short range before narrowing, so a large
            // gain cannot wrap currentMp negative. It is then capped at max MP.
            int sum = this.currentMp + value;
            short clamped;
            if (sum > 32767) {
               clamped = Short.MAX_VALUE;
            } else if (sum < 0) {
               clamped = 0;
            } else {
               clamped = (short)sum;
            }

            this.currentMp = clamped;
            if (this.currentMp >= this.getStat((byte)3)) {
               this.currentMp = (short)this.getStat((byte)3);
            }

            if (this.currentMp < 0) {
               this.currentMp = 0;
            }
            break;
         }
         case 2:
            // bonusMaxHp has no bound. Current HP is pulled down to the new max when it is above
            // it, and never raised.
            this.bonusMaxHp += value;
            if (this.currentHp >= this.getStat((byte)2)) {
               this.currentHp = this.getStat((byte)2);
            }
            break;
         case 3: {
            int sum = this.bonusMaxMp + value;
            short clamped;
            if (sum > 32767) {
               clamped = Short.MAX_VALUE;
            } else if (sum < 0) {
               clamped = 0;
            } else {
               clamped = (short)sum;
            }

            this.bonusMaxMp = clamped;
            if (this.currentMp >= this.getStat((byte)3)) {
               this.currentMp = (short)this.getStat((byte)3);
            }
            break;
         }
         case 4: {
            // For the local player, max HP uses agility * 5 + strength * 3, so cases 4 and 5
            // re-clamp HP. Max MP uses intellect * 5 + vitality * 3, so cases 6 and 7 re-clamp MP.
            // Example: strength 498 plus 5 stores 500.
            int sum = this.baseStrength + value;
            if (sum > 500) {
               sum = 500;
            } else if (sum < 0) {
               sum = 0;
            }

            this.baseStrength = (short)sum;
            int limit = this.getStat((byte)2);
            if (this.currentHp > limit) {
               this.currentHp = limit;
            }
            break;
         }
         case 5: {
            int sum = this.baseAgility + value;
            if (sum > 500) {
               sum = 500;
            } else if (sum < 0) {
               sum = 0;
            }

            this.baseAgility = (short)sum;
            int limit = this.getStat((byte)2);
            if (this.currentHp > limit) {
               this.currentHp = limit;
            }
            break;
         }
         case 6: {
            int sum = this.baseIntellect + value;
            if (sum > 500) {
               sum = 500;
            } else if (sum < 0) {
               sum = 0;
            }

            this.baseIntellect = (short)sum;
            int limit = this.getStat((byte)3);
            if (this.currentMp > limit) {
               this.currentMp = (short)limit;
            }
            break;
         }
         case 7: {
            int sum = this.baseVitality + value;
            if (sum > 500) {
               sum = 500;
            } else if (sum < 0) {
               sum = 0;
            }

            this.baseVitality = (short)sum;
            int limit = this.getStat((byte)3);
            if (this.currentMp > limit) {
               this.currentMp = (short)limit;
            }
            break;
         }
         case 8: {
            // Spirit and luck feed no maximum, so nothing is re-clamped.
            int sum = this.baseSpirit + value;
            if (sum > 500) {
               sum = 500;
            } else if (sum < 0) {
               sum = 0;
            }

            this.baseSpirit = (short)sum;
            break;
         }
         case 9: {
            int sum = this.baseLuck + value;
            if (sum > 500) {
               sum = 500;
            } else if (sum < 0) {
               sum = 0;
            }

            this.baseLuck = (short)sum;
            break;
         }
         case 10:
            // kind only rises; zero or negative deltas are ignored. Each point adds 20 to the
            // derived max HP and 5 to max MP, and HP is not re-clamped here.
            if (value > 0) {
               this.kind += value;
            }
            break;
         case 11:
            // Wraps with a single subtraction: energy 90 with max 100 plus 25 gives 115 - 100 =
            // 15.
            this.energy += value;
            if (this.energy > this.energyMax) {
               this.energy -= this.energyMax;
            }
            break;
         case 15: {
            // A positive delta whose sum turns negative is treated as overflow and pinned to
            // Integer.MAX_VALUE. Any other negative result is floored to 0. Example:
            // Integer.MAX_VALUE - 1 plus 5 wraps negative and is stored as Integer.MAX_VALUE.
            // Cases 16, 17 and 109 do the same.
            int sum = this.resistFire + value;
            if (value > 0 && sum < 0) {
               sum = Integer.MAX_VALUE;
            } else if (sum < 0) {
               sum = 0;
            }

            this.resistFire = sum;
            break;
         }
         case 16: {
            int sum = this.resistWater + value;
            if (value > 0 && sum < 0) {
               sum = Integer.MAX_VALUE;
            } else if (sum < 0) {
               sum = 0;
            }

            this.resistWater = sum;
            break;
         }
         case 17: {
            int sum = this.resistEarth + value;
            if (value > 0 && sum < 0) {
               sum = Integer.MAX_VALUE;
            } else if (sum < 0) {
               sum = 0;
            }

            this.resistEarth = sum;
            break;
         }
         case 22:
            this.pendingValue = value;
            break;
         case 23:
            // One delta goes to three bonus fields at once; code 24 does the same for vitality,
            // luck and spirit.
            this.bonusStrength += value;
            this.bonusAgility += value;
            this.bonusIntellect += value;
            break;
         case 24:
            this.bonusVitality += value;
            this.bonusLuck += value;
            this.bonusSpirit += value;
            break;
         case 27:
            // savedFlags keeps the bits from before the change. statusFlags 0b0101 with value
            // 0b0010 leaves savedFlags 0b0101 and statusFlags 0b0111; code 28 clears the given
            // bits the same way.
            this.savedFlags = this.statusFlags;
            this.statusFlags |= value;
            break;
         case 28:
            this.savedFlags = this.statusFlags;
            this.statusFlags &= ~value;
            break;
         case 29:
            this.energy = value;
            break;
         case 30:
            this.state = (byte)value;
            break;
         case 32:
            this.flagBits = value;
            break;
         case 33:
            // Clamped to -100000 through 100000.
            this.karma += value;
            if (this.karma > 100000) {
               this.karma = 100000;
            } else if (this.karma < -100000) {
               this.karma = -100000;
            }
            break;
         case 48:
            this.baseAttack += value;
            break;
         case 49:
            this.bonusStrength += value;
            break;
         case 50:
            this.bonusAgility += value;
            break;
         case 51:
            this.bonusIntellect += value;
            break;
         case 52:
            this.bonusVitality += value;
            break;
         case 53:
            this.bonusLuck += value;
            break;
         case 54:
            this.bonusSpirit += value;
            break;
         case 55:
            this.bonusFortune += value;
            break;
         case 56:
            this.bonusCharm += value;
            break;
         case 57:
            this.bonusSpeed += value;
            break;
         case 58:
            this.bonusEndurance += value;
            break;
         case 59:
            this.bonusWisdom += value;
            break;
         case 61:
            this.bonusEvade += value;
            // Evade, counter and block get an upper cap of 32767 when added to, but no lower cap.
            if (this.bonusEvade > 32767) {
               this.bonusEvade = 32767;
            }
            break;
         case 62:
            this.bonusCounter += value;
            if (this.bonusCounter > 32767) {
               this.bonusCounter = 32767;
            }
            break;
         case 66:
            // Multiplies the current rate, so repeated events compound. A positive value scales by
            // (100 + value) percent: 100 with 20 gives 120. Zero or a negative value divides by
            // (100 - value) percent: 120 with -20 gives 120 * 100 / 120 = 100. Code 67 does the
            // same for healRatePercent.
            if (value > 0) {
               this.damageRatePercent = (short)(this.damageRatePercent * (value + 100) / 100);
            } else {
               this.damageRatePercent = (short)(this.damageRatePercent * 100 / (100 - value));
            }
            break;
         case 67:
            if (value > 0) {
               this.healRatePercent = (short)(this.healRatePercent * (value + 100) / 100);
            } else {
               this.healRatePercent = (short)(this.healRatePercent * 100 / (100 - value));
            }
            break;
         case 72:
            this.bonusHitRate += value;
            break;
         case 73:
            this.bonusDodge += value;
            break;
         case 74:
            this.bonusBlock += value;
            if (this.bonusBlock > 32767) {
               this.bonusBlock = 32767;
            }
            break;
         case 78:
            this.bonusAttackPower += value;
            break;
         case 79:
            this.bonusDefensePower += value;
            break;
         case 80:
            this.energyMax = value;
            break;
         case 91:
            // revive with a percentage of max HP
            if (this.currentHp <= 0) {
               int maxHp = this.getStat((byte)2);
               int restored = value * maxHp / 100;
               if (restored <= maxHp) {
                  maxHp = restored;
               }

               this.currentHp = maxHp < 0 ? 0 : maxHp;
               this.statusFlags = 0;
            }
            break;
         case 95:
            // Gold is kept within 0 to 10000000.
            this.gold += value;
            if (this.gold > 10000000) {
               this.gold = 10000000;
            } else if (this.gold < 0) {
               this.gold = 0;
            }
            break;
         case 96:
            this.honorPoints += value;
            if (this.honorPoints > 10000000) {
               this.honorPoints = 10000000;
            } else if (this.honorPoints < 0) {
               this.honorPoints = 0;
            }
            break;
         case 98:
            this.bonusRanged += value;
            break;
         case 99:
            this.bonusRecovery += value;
            break;
         case 100: {
            // restore a percentage of max HP and MP
            int maxHp = this.getStat((byte)2);
            int maxMp = this.getStat((byte)3);
            int hp = this.getStat((byte)0);
            int mp = this.getStat((byte)1);
            int newHp = value * maxHp / 100 + hp;
            int newMp = value * maxMp / 100 + mp;
            int hpResult = maxHp;
            if (newHp <= maxHp) {
               hpResult = newHp < 0 ? 0 : newHp;
            }

            int mpResult = 0;
            if (newMp > maxMp) {
               mpResult = maxMp;
            } else if (newMp >= 0) {
               mpResult = newMp;
            }

            this.currentHp = hpResult;
            this.currentMp = (short)mpResult;
            break;
         }
         case 102: {
            // Keeps action points within 0 to maxActionPoints: 3 of a max of 5 plus 4 stores 5.
            int sum = this.actionPoints + value;
            int points = 0;
            if (sum >= 0) {
               points = sum;
            }

            if (points > this.maxActionPoints) {
               points = this.maxActionPoints;
            }

            this.actionPoints = (byte)points;
            break;
         }
         case 103: {
            // Adds the same flat delta to HP and MP, then clamps each to 0 up to its maximum.
            int maxHp = this.getStat((byte)2);
            int maxMp = this.getStat((byte)3);
            this.currentHp += value;
            this.currentMp += value;
            if (this.currentHp > maxHp) {
               this.currentHp = maxHp;
            } else if (this.currentHp < 0) {
               this.currentHp = 0;
            }

            if (this.currentMp > maxMp) {
               this.currentMp = (short)maxMp;
            } else if (this.currentMp < 0) {
               this.currentMp = 0;
            }
            break;
         }
         case 109: {
            int sum = this.resistWind + value;
            if (value > 0 && sum < 0) {
               sum = Integer.MAX_VALUE;
            } else if (sum < 0) {
               sum = 0;
            }

            this.resistWind = sum;
            break;
         }
         default:
            // Unknown codes, including 12 to 14, 18 to 21 and 25, leave the player unchanged and
            // return false.
            return false;
      }

      return true;
   }

   public final void applyPositiveEffect(int[] params) {
      // Calls applyItemEffect with negate set, so the amount's sign is flipped: {15, 10} lowers
      // resistFire by 10. applyNegativeEffect passes the amount unflipped.
      this.applyItemEffect(params, true);
   }

   /**
    * Assigns absolute values for a subset of applyEvent's codes: 0 to 9, 11, 15 to 17, 78 to 80
    * and 109. It applies the same clamps and re-clamps HP or MP where a maximum depends on the
    * stat. Returns true for those codes and false, with no change, for any other.
    */
   public final boolean setStat(byte code, int value) {
      boolean success = false;
      int limit;
      switch(code) {
         case 0:
            this.currentHp = value;
            if (this.currentHp > this.getStat((byte)2)) {
               this.currentHp = this.getStat((byte)2);
            } else if (this.currentHp < 0) {
               this.currentHp = 0;
            }

            success = true;
            break;
         case 1:
            short clamped;
            if (value > 32767) {
               clamped = Short.MAX_VALUE;
            } else if (value < 0) {
               clamped = 0;
            } else {
               clamped = (short)value;
            }

            this.currentMp = clamped;
            if (this.currentMp >= this.getStat((byte)3)) {
               this.currentMp = (short)this.getStat((byte)3);
            }

            if (this.currentMp < 0) {
               this.currentMp = 0;
            }

            success = true;
            break;
         case 2:
            this.bonusMaxHp = value;
            if (this.currentHp >= this.getStat((byte)2)) {
               this.currentHp = this.getStat((byte)2);
            }

            success = true;
            break;
         case 3:
            if (value > 32767) {
               value = Short.MAX_VALUE;
            } else if (value < 0) {
               value = 0;
            }

            this.bonusMaxMp = (short)value;
            if (this.currentMp >= this.getStat((byte)3)) {
               this.currentMp = (short)this.getStat((byte)3);
            }

            success = true;
            break;
         case 4:
            if (value > 500) {
               value = 500;
            } else if (value < 0) {
               value = 0;
            }

            this.baseStrength = (short)value;
            limit = this.getStat((byte)2);
            if (this.currentHp > limit) {
               this.currentHp = limit;
            }

            success = true;
            break;
         case 5:
            if (value > 500) {
               value = 500;
            } else if (value < 0) {
               value = 0;
            }

            this.baseAgility = (short)value;
            limit = this.getStat((byte)2);
            if (this.currentHp > limit) {
               this.currentHp = limit;
            }

            success = true;
            break;
         case 6:
            if (value > 500) {
               value = 500;
            } else if (value < 0) {
               value = 0;
            }

            this.baseIntellect = (short)value;
            limit = this.getStat((byte)3);
            if (this.currentMp > limit) {
               this.currentMp = (short)limit;
            }

            success = true;
            break;
         case 7:
            if (value > 500) {
               value = 500;
            } else if (value < 0) {
               value = 0;
            }

            this.baseVitality = (short)value;
            limit = this.getStat((byte)3);
            if (this.currentMp > limit) {
               this.currentMp = (short)limit;
            }

            success = true;
            break;
         case 8:
            if (value > 500) {
               value = 500;
            } else if (value < 0) {
               value = 0;
            }

            this.baseSpirit = (short)value;
            success = true;
            break;
         case 9:
            if (value > 500) {
               value = 500;
            } else if (value < 0) {
               value = 0;
            }

            this.baseLuck = (short)value;
            success = true;
            break;
         case 11:
            // Same single-subtraction wrap as applyEvent code 11: 130 with a max of 100 stores 30.
            this.energy = (short)value;
            if (this.energy > this.energyMax) {
               this.energy -= this.energyMax;
            }

            success = true;
            break;
         case 15:
            // A negative resistance is stored as 0; any non-negative value is stored as given.
            // Codes 16, 17 and 109 follow the same rule.
            if (value > 0 && value < 0) {
               value = Integer.MAX_VALUE;
            } else if (value < 0) {
               value = 0;
            }

            this.resistFire = value;
            success = true;
            break;
         case 16:
            if (value > 0 && value < 0) {
               value = Integer.MAX_VALUE;
            } else if (value < 0) {
               value = 0;
            }

            this.resistWater = value;
            success = true;
            break;
         case 17:
            if (value > 0 && value < 0) {
               value = Integer.MAX_VALUE;
            } else if (value < 0) {
               value = 0;
            }

            this.resistEarth = value;
            success = true;
            break;
         case 78:
            this.bonusAttackPower = (short)value;
            success = true;
            break;
         case 79:
            this.bonusDefensePower = (short)value;
            success = true;
            break;
         case 80:
            this.energyMax = value;
            success = true;
            break;
         case 109:
            if (value > 0 && value < 0) {
               value = Integer.MAX_VALUE;
            } else if (value < 0) {
               value = 0;
            }

            this.resistWind = value;
            success = true;
      }

      return success;
   }

   /**
    * Picks the level from one source. A real skill (not null or Skill.EMPTY) gives its
    * computeKind() when nonzero. With no skill, the local player of a type other than 4 uses the
    * bag's summed equip stat 77 when nonzero. Other models use jobClass when nonzero. Otherwise
    * the level is 1, and a skill whose computeKind is 0 also gives 1 without trying the other
    * sources.
    */
   public final byte getSkillLevel(Skill skill) {
      byte skillLv = 1;
      if (skill != null && skill != Skill.EMPTY) {
         byte kind = skill.computeKind();
         if (kind != 0) {
            skillLv = kind;
         }
      } else if (this == World.localPlayer && this.type != 4) {
         if (this.bag != null) {
            // The bag sum is narrowed to a byte, so only its low eight bits are kept.
            byte equipLv = (byte)this.bag.sumEquipStat((byte)77);
            if (equipLv != 0) {
               skillLv = equipLv;
            }
         }
      } else if (this.jobClass != 0) {
         skillLv = this.jobClass;
      }

      return skillLv;
   }

   public final void applyNegativeEffect(int[] params) {
      this.applyItemEffect(params, false);
   }

   /**
    * Codes 81 and 93 give countryName, or the NO_COUNTRY string when it is null or empty. Code 94
    * looks up a string by rank, 96 gives honor points after "H-", and 97 gives spouseName or
    * NO_SPOUSE. Every other code gives an empty string.
    */
   public final String getStatText(byte code) {
      String text;
      switch(code) {
         case 81:
         case 93: {
            if (this.countryName != null && !this.countryName.equals("")) {
               text = this.countryName;
               break;
            }

            R.string strings = RClassReader.strings;
            text = Common.getString(R.string.NO_COUNTRY);
            break;
         }
         case 94:
            text = Common.getString(this.rank);
            break;
         case 96:
            text = "H-" + this.honorPoints;
            break;
         case 97: {
            if (this.spouseName != null && !this.spouseName.equals("")) {
               text = this.spouseName;
               break;
            }

            R.string strings = RClassReader.strings;
            text = Common.getString(R.string.NO_SPOUSE);
            break;
         }
         default:
            text = "";
            break;
      }

      return text;
   }

   /**
    * Compares groupId with value / 100 of each of the three group fields. A groupId of 0 or below
    * never matches. Example: equipSecondaryGroup 705 matches groupId 7.
    */
   public final boolean hasEquipGroup(int groupId) {
      boolean found = false;
      if (groupId > 0) {
         if (this.equipPrimaryGroup / 100 == groupId) {
            found = true;
         } else if (this.equipSecondaryGroup / 100 == groupId) {
            found = true;
         } else if (this.equipTertiaryGroup / 100 == groupId) {
            found = true;
         }
      }

      return found;
   }

   /**
    * Stores itemId in the first entry equal to 0 and returns that index. Returns -1 when none is
    * free and -3 when slots is null. Duplicates are not checked.
    */
   public final int addSlotItem(int itemId) {
      if (this.slots != null) {
         for(int i = 0; i < this.slots.length; ++i) {
            if (this.slots[i] == 0) {
               this.slots[i] = itemId;
               return i;
            }
         }

         return -1;
      }

      return -3;
   }

   /**
    * Returns the effective value for a stat code. Codes 2, 3, 48 to 62 and 72 to 74 are derived
    * only when isSelf() is true, and codes 4 to 9 are always derived. Most follow the same
    * pattern: (base + flat affix) times (100 + percent affix) percent, plus the stored bonus
    * field. Most derived codes report 0 instead of a negative result. Unknown codes return 0.
    */
   public final int getStat(byte code) {
      int value = 0;
      int stat;
      switch(code) {
         case -1:
            // Code -1 is the total of affix -1 alone: buffs and passives plus the bag's effect.
            value = this.getTypeBonus(-1) + 0;
            if (this.bag != null) {
               value += this.bag.getEffectValue((byte)-1);
            }
            return value;
         case 0:
            return this.currentHp;
         case 1:
            return this.currentMp;
         case 2:
            if (!this.isSelf()) {
               value = this.bonusMaxHp;
            } else {
               // Max HP base is agility * 5 + strength * 3 + 100 + (kind - 1) * 20. Example:
               // agility 10, strength 20 and kind 5 give 50 + 60 + 100 + 80 = 290. An affix 8
               // total of 10 makes 110 * 290 / 100 = 319 before bonusMaxHp. The result is capped
               // at 60000.
               int base = this.getStat((byte)5) * 5 + this.getStat((byte)4) * 3 + 100 + (this.getStat((byte)10) - 1) * 20;
               int flat = this.getTypeBonus(7) + base;
               int percent = this.getTypeBonus(8);
               if (this.bag != null) {
                  flat += this.bag.getEffectValue((byte)7);
                  percent += this.bag.getEffectValue((byte)8);
               }

               percent += 100;
               value = percent * flat / 100 + this.bonusMaxHp;
               if (value > 60000) {
                  value = 60000;
               }
            }

            // Max HP never reports below 1.
            if (value <= 0) {
               value = 1;
            }
            return value;
         case 3: {
            int maxMp;
            if (!this.isSelf()) {
               maxMp = this.bonusMaxMp;
            } else {
               // Max MP base is intellect * 5 + vitality * 3 + 40 + (kind - 1) * 5. Intellect 12,
               // vitality 8 and kind 1 give 60 + 24 + 40 = 124. Unlike HP, the percent step is
               // skipped when its total is 0.
               int base = this.getStat((byte)6) * 5 + this.getStat((byte)7) * 3 + 40 + (this.getStat((byte)10) - 1) * 5;
               int flat = this.getTypeBonus(9) + base;
               int percent = this.getTypeBonus(10);
               if (this.bag != null) {
                  flat += this.bag.getEffectValue((byte)9);
                  percent += this.bag.getEffectValue((byte)10);
               }

               if (percent != 0) {
                  percent += 100;
                  flat = flat * percent / 100;
               }

               maxMp = flat + this.bonusMaxMp;
            }

            // A negative maximum reports 0, and the result is capped at 32767 so it fits the short
            // currentMp.
            if (maxMp >= 0) {
               value = maxMp;
            }

            if (value > 32767) {
               value = 32767;
            }
            return value;
         }
         case 4: {
            int base = this.baseStrength;
            // Type 4 models add equip-code bonuses first. Then affix 1 is added, and affix 73 adds
            // a percent of that total through scaledBonus. The bag's affix 1 effect comes last and
            // is not scaled. Example: base 40, equip 5 and affix 1 at 5 give 50, and affix 73 at
            // 20 adds 10, so 60 before bag effects. Codes 5 to 9 repeat these steps with their own
            // affix codes.
            int total = (this.type == 4 ? base + this.getEquipBonus((byte)4) : base) + this.getTypeBonus(1);
            value = total + this.scaledBonus(total, 73);
            if (this.bag != null) {
               value += this.bag.getEffectValue((byte)1);
            }
            return value;
         }
         case 5: {
            int base = this.baseAgility;
            int total = (this.type == 4 ? base + this.getEquipBonus((byte)5) : base) + this.getTypeBonus(2);
            value = total + this.scaledBonus(total, 74);
            if (this.bag != null) {
               value += this.bag.getEffectValue((byte)2);
            }
            return value;
         }
         case 6: {
            int base = this.baseIntellect;
            int total = (this.type == 4 ? base + this.getEquipBonus((byte)6) : base) + this.getTypeBonus(5);
            value = total + this.scaledBonus(total, 77);
            if (this.bag != null) {
               value += this.bag.getEffectValue((byte)5);
            }
            return value;
         }
         case 7: {
            int base = this.baseVitality;
            int total = (this.type == 4 ? base + this.getEquipBonus((byte)7) : base) + this.getTypeBonus(6);
            value = total + this.scaledBonus(total, 78);
            if (this.bag != null) {
               value += this.bag.getEffectValue((byte)6);
            }
            return value;
         }
         case 8: {
            int base = this.baseSpirit;
            int total = (this.type == 4 ? base + this.getEquipBonus((byte)8) : base) + this.getTypeBonus(3);
            value = total + this.scaledBonus(total, 75);
            if (this.bag != null) {
               value += this.bag.getEffectValue((byte)3);
            }
            return value;
         }
         case 9: {
            int base = this.baseLuck;
            int total = (this.type == 4 ? base + this.getEquipBonus((byte)9) : base) + this.getTypeBonus(4);
            value = total + this.scaledBonus(total, 76);
            if (this.bag != null) {
               value += this.bag.getEffectValue((byte)4);
            }
            return value;
         }
         case 10:
            return this.kind;
         case 11:
            return this.energy;
         case 12:
            return this.race;
         case 13:
            return this.variant;
         case 14:
            return this.sex;
         case 15:
            return this.resistFire;
         case 16:
            return this.resistWater;
         case 17:
            return this.resistEarth;
         case 18:
            return this.gridX;
         case 19:
            return this.gridY;
         case 22:
            return this.pendingValue;
         case 23:
            return this.getStat((byte)49);
         case 24:
            return this.getStat((byte)52);
         case 30:
            return this.state;
         case 31:
            return this.extraCounter;
         case 32:
            return this.flagBits;
         case 34:
            return this.baseStrength;
         case 35:
            return this.baseAgility;
         case 36:
            return this.baseSpirit;
         case 37:
            return this.baseLuck;
         case 38:
            return this.baseIntellect;
         case 39:
            return this.baseVitality;
         case 40: {
            // Defense of bag item 4, scaled by the affix 19 percent. No item gives 0, and a
            // negative result reports 0.
            Item item;
            if (this.bag == null) {
               item = null;
            } else {
               item = this.bag.getBagItem((short)4);
            }

            if (item != null) {
               stat = item.defense;
               int percent = this.getTypeBonus(19);
               if (this.bag != null) {
                  percent += this.bag.getEffectValue((byte)19);
               }

               if (percent != 0) {
                  percent += 100;
                  stat = stat * percent / 100;
               }
            } else {
               stat = 0;
            }

            if (stat < 0) {
               return value;
            }
            return stat;
         }
         case 41:
            if (this.bag != null) {
               // Bag equip stat 41 plus code 40. Without a bag this is 0; calcDefense returns this
               // code.
               value = this.bag.sumEquipStat((byte)41) + this.getStat((byte)40);
            }
            return value;
         case 42:
            // Type 4 models report moveCounter; others report the bag's equip stat 42, or 0
            // without a bag.
            if (this.type == 4) {
               return this.moveCounter;
            }

            if (this.bag != null) {
               value = this.bag.sumEquipStat((byte)42);
            }
            return value;
         case 48:
            if (!this.isSelf()) {
               stat = this.baseAttack;
            } else {
               // Spirit * 2 + vitality, then affix 41 flat and affix 20 percent. Example: spirit
               // 30 and vitality 20 give 80, and 25 percent makes 100, before baseAttack is added.
               int base = this.getStat((byte)8) * 2 + this.getStat((byte)7);
               int flat = this.getTypeBonus(41) + base;
               int percent = this.getTypeBonus(20);
               if (this.bag != null) {
                  flat += this.bag.getEffectValue((byte)41);
                  percent += this.bag.getEffectValue((byte)20);
               }

               if (percent != 0) {
                  percent += 100;
                  flat = flat * percent / 100;
               }

               stat = flat + this.baseAttack;
            }

            if (stat < 0) {
               return value;
            }
            return stat;
         case 49:
            if (!this.isSelf()) {
               stat = this.bonusStrength;
            } else {
               // Base is (strength * 15 / 10 + spirit) * 2 in integer steps: strength 15 and
               // spirit 10 give (22 + 10) * 2 = 64. Affix 14 joins the percent only when bag item
               // 3 is absent. Its buff and passive share also counts with no bag at all, while its
               // bag share needs a bag.
               int base = (this.getStat((byte)4) * 15 / 10 + this.getStat((byte)8)) * 2;
               int flat = this.getTypeBonus(54) + base;
               int percent = this.getTypeBonus(25);
               int unarmedBonus = this.getTypeBonus(14);
               if (unarmedBonus != 0 && (this.bag == null || this.bag.getBagItem((short)3) == null)) {
                  percent += unarmedBonus;
               }

               if (this.bag != null) {
                  flat += this.bag.getEffectValue((byte)54);
                  percent += this.bag.getEffectValue((byte)25);
                  int equipUnarmed = this.bag.getEffectValue((byte)14);
                  if (equipUnarmed != 0 && this.bag.getBagItem((short)3) == null) {
                     percent += equipUnarmed;
                  }
               }

               if (percent != 0) {
                  percent += 100;
                  flat = flat * percent / 100;
               }

               stat = flat + this.bonusStrength;
            }

            if (stat < 0) {
               return value;
            }
            return stat;
         case 50:
            if (!this.isSelf()) {
               stat = this.bonusAgility;
            } else {
               // Same as code 49 with spirit and strength swapped in the base, and affixes 55 and
               // 26.
               int base = (this.getStat((byte)8) * 15 / 10 + this.getStat((byte)4)) * 2;
               int flat = this.getTypeBonus(55) + base;
               int percent = this.getTypeBonus(26);
               int unarmedBonus = this.getTypeBonus(14);
               if (unarmedBonus != 0 && (this.bag == null || this.bag.getBagItem((short)3) == null)) {
                  percent += unarmedBonus;
               }

               if (this.bag != null) {
                  flat += this.bag.getEffectValue((byte)55);
                  percent += this.bag.getEffectValue((byte)26);
                  int equipUnarmed = this.bag.getEffectValue((byte)14);
                  if (equipUnarmed != 0 && this.bag.getBagItem((short)3) == null) {
                     percent += equipUnarmed;
                  }
               }

               if (percent != 0) {
                  percent += 100;
                  flat = flat * percent / 100;
               }

               stat = flat + this.bonusAgility;
            }

            if (stat < 0) {
               return value;
            }
            return stat;
         case 51:
            if (!this.isSelf()) {
               stat = this.bonusIntellect;
            } else {
               // Intellect * 15 / 10 + vitality: 10 and 4 give 19, before affixes 56 and 27.
               int base = this.getStat((byte)6) * 15 / 10 + this.getStat((byte)7);
               int flat = this.getTypeBonus(56) + base;
               int percent = this.getTypeBonus(27);
               if (this.bag != null) {
                  flat += this.bag.getEffectValue((byte)56);
                  percent += this.bag.getEffectValue((byte)27);
               }

               if (percent != 0) {
                  percent += 100;
                  flat = flat * percent / 100;
               }

               stat = flat + this.bonusIntellect;
            }

            if (stat < 0) {
               return value;
            }
            return stat;
         case 52:
            if (!this.isSelf()) {
               stat = this.bonusVitality;
            } else {
               // (Agility * 2 + luck) * 5: 10 and 3 give 115, before affixes 58 and 28.
               int base = (this.getStat((byte)5) * 2 + this.getStat((byte)9)) * 5;
               int flat = this.getTypeBonus(58) + base;
               int percent = this.getTypeBonus(28);
               if (this.bag != null) {
                  flat += this.bag.getEffectValue((byte)58);
                  percent += this.bag.getEffectValue((byte)28);
               }

               if (percent != 0) {
                  percent += 100;
                  flat = flat * percent / 100;
               }

               stat = flat + this.bonusVitality;
            }

            if (stat < 0) {
               return value;
            }
            return stat;
         case 53:
            if (!this.isSelf()) {
               stat = this.bonusLuck;
            } else {
               // (Luck * 2 + vitality) * 5, with affixes 59 and 29.
               int base = (this.getStat((byte)9) * 2 + this.getStat((byte)7)) * 5;
               int flat = this.getTypeBonus(59) + base;
               int percent = this.getTypeBonus(29);
               if (this.bag != null) {
                  flat += this.bag.getEffectValue((byte)59);
                  percent += this.bag.getEffectValue((byte)29);
               }

               if (percent != 0) {
                  percent += 100;
                  flat = flat * percent / 100;
               }

               stat = flat + this.bonusLuck;
            }

            if (stat < 0) {
               return value;
            }
            return stat;
         case 54:
            if (!this.isSelf()) {
               stat = this.bonusSpirit;
            } else {
               // Vitality * 2 + intellect, with affixes 57 and 30. Codes 58 and 59 divide this
               // result.
               int base = this.getStat((byte)7) * 2 + this.getStat((byte)6);
               int flat = this.getTypeBonus(57) + base;
               int percent = this.getTypeBonus(30);
               if (this.bag != null) {
                  flat += this.bag.getEffectValue((byte)57);
                  percent += this.bag.getEffectValue((byte)30);
               }

               if (percent != 0) {
                  percent += 100;
                  flat = flat * percent / 100;
               }

               stat = flat + this.bonusSpirit;
            }

            if (stat < 0) {
               return value;
            }
            return stat;
         case 55:
            if (!this.isSelf()) {
               stat = this.bonusFortune;
            } else {
               // (Spirit + luck) / 3 with truncation: 20 and 25 give 15.
               int base = (this.getStat((byte)8) + this.getStat((byte)9)) / 3;
               int flat = this.getTypeBonus(53) + base;
               int percent = this.getTypeBonus(22);
               if (this.bag != null) {
                  flat += this.bag.getEffectValue((byte)53);
                  percent += this.bag.getEffectValue((byte)22);
               }

               if (percent != 0) {
                  percent += 100;
                  flat = flat * percent / 100;
               }

               stat = flat + this.bonusFortune;
            }

            if (stat < 0) {
               return value;
            }
            return stat;
         case 56:
            if (!this.isSelf()) {
               stat = this.bonusCharm;
            } else {
               // Starts from code 42, which is moveCounter for type 4 and the bag's equip stat 42
               // otherwise.
               int base = this.getStat((byte)42);
               int flat = this.getTypeBonus(52) + base;
               int percent = this.getTypeBonus(21);
               if (this.bag != null) {
                  flat += this.bag.getEffectValue((byte)52);
                  percent += this.bag.getEffectValue((byte)21);
               }

               if (percent != 0) {
                  percent += 100;
                  flat = flat * percent / 100;
               }

               stat = flat + this.bonusCharm;
            }

            if (stat < 0) {
               return value;
            }
            return stat;
         case 57:
            if (!this.isSelf()) {
               stat = this.bonusSpeed;
            } else {
               // Speed has no percent step, only flat affix 46 plus bonusSpeed.
               int flat = this.getTypeBonus(46) + 0;
               stat = (this.bag != null ? flat + this.bag.getEffectValue((byte)46) : flat) + this.bonusSpeed;
            }

            if (stat < 0) {
               return value;
            }
            return stat;
         case 58:
            if (!this.isSelf()) {
               stat = this.bonusEndurance;
            } else {
               // A seventh of code 54 plus affix 47; code 59 takes an eighth with affix 48. Code
               // 54 at 70 gives 10 and 8.
               int flat = this.getStat((byte)54) / 7 + this.getTypeBonus(47);
               stat = (this.bag != null ? flat + this.bag.getEffectValue((byte)47) : flat) + this.bonusEndurance;
            }

            if (stat < 0) {
               return value;
            }
            return stat;
         case 59:
            if (!this.isSelf()) {
               stat = this.bonusWisdom;
            } else {
               int flat = this.getStat((byte)54) / 8 + this.getTypeBonus(48);
               stat = (this.bag != null ? flat + this.bag.getEffectValue((byte)48) : flat) + this.bonusWisdom;
            }

            if (stat < 0) {
               return value;
            }
            return stat;
         case 61:
            if (!this.isSelf()) {
               stat = this.bonusEvade;
            } else {
               int flat = this.getTypeBonus(37) + 0;
               int percent = this.getTypeBonus(38);
               if (this.bag != null) {
                  flat += this.bag.getEffectValue((byte)37);
                  percent += this.bag.getEffectValue((byte)38);
               }

               if (percent != 0) {
                  percent += 100;
                  flat = flat * percent / 100;
               }

               stat = flat + this.bonusEvade;
            }

            // Evade is reported within 0 to 700; code 74 uses 0 to 500.
            if (stat >= 0) {
               if (stat > 700) {
                  return 700;
               }
               return stat;
            }
            return value;
         case 62:
            if (!this.isSelf()) {
               stat = this.bonusCounter;
            } else {
               int flat = this.getTypeBonus(39) + 0;
               int percent = this.getTypeBonus(40);
               if (this.bag != null) {
                  flat += this.bag.getEffectValue((byte)39);
                  percent += this.bag.getEffectValue((byte)40);
               }

               if (percent != 0) {
                  percent += 100;
                  flat = flat * percent / 100;
               }

               stat = flat + this.bonusCounter;
            }

            if (stat < 0) {
               return value;
            }
            return stat;
         case 65:
            // Types 0, 1 and 4 add code 76 to code 51; other types get code 51 alone.
            if (this.type == 1 || this.type == 0 || this.type == 4) {
               value = this.getStat((byte)76) + 0;
            }
            return value + this.getStat((byte)51);
         case 72:
            if (!this.isSelf()) {
               stat = this.bonusHitRate;
            } else {
               // Hit rate starts from a base of 100, as does dodge (code 73), so with no bonuses
               // both read 100.
               int flat = this.getTypeBonus(49) + 100;
               int percent = this.getTypeBonus(23);
               if (this.bag != null) {
                  flat += this.bag.getEffectValue((byte)49);
                  percent += this.bag.getEffectValue((byte)23);
               }

               if (percent != 0) {
                  percent += 100;
                  flat = flat * percent / 100;
               }

               stat = flat + this.bonusHitRate;
            }

            if (stat < 0) {
               return value;
            }
            return stat;
         case 73:
            if (!this.isSelf()) {
               stat = this.bonusDodge;
            } else {
               int flat = this.getTypeBonus(50) + 100;
               int percent = this.getTypeBonus(24);
               if (this.bag != null) {
                  flat += this.bag.getEffectValue((byte)50);
                  percent += this.bag.getEffectValue((byte)24);
               }

               if (percent != 0) {
                  percent += 100;
                  flat = flat * percent / 100;
               }

               stat = flat + this.bonusDodge;
            }

            if (stat < 0) {
               return value;
            }
            return stat;
         case 74:
            if (!this.isSelf()) {
               stat = this.bonusBlock;
            } else {
               int flat = this.getTypeBonus(79) + 0;
               int percent = this.getTypeBonus(80);
               if (this.bag != null) {
                  flat += this.bag.getEffectValue((byte)79);
                  percent += this.bag.getEffectValue((byte)80);
               }

               if (percent != 0) {
                  percent += 100;
                  flat = flat * percent / 100;
               }

               stat = flat + this.bonusBlock;
            }

            if (stat >= 0) {
               if (stat > 500) {
                  return 500;
               }
               return stat;
            }
            return value;
         case 75: {
            // This path is chosen by identity with World.localPlayer, not by isSelf(). Others get
            // baseDefense plus affix 31 percent of it. Example: 200 with 10% gives 20+200 = 220.
            if (this != World.localPlayer) {
               int defense = this.baseDefense;
               int percent = this.getTypeBonus(31);
               if (percent != 0) {
                  value = defense * percent / 100;
               }
               return value + this.baseDefense;
            }

            // The local player starts from bag equip stat 75, scaled first by applyPercentBonus
            // for the equipped item type and then by the affix 31 percent. Example: raw 100 with
            // type 13 at 20 percent gives 120, and 10 percent then adds 12, for 132.
            int raw = this.bag != null ? this.bag.sumEquipStat((byte)75) : 0;
            int adjusted = this.applyPercentBonus(this.getEquippedCode(), raw);
            int percent = this.getTypeBonus(31);
            if (percent != 0) {
               value = adjusted * percent / 100;
            }
            return value + adjusted;
         }
         case 76: {
            // Same as code 75 using baseSpecial and equip stat 76; calcAttackRange returns the two
            // together.
            if (this != World.localPlayer) {
               int special = this.baseSpecial;
               int percent = this.getTypeBonus(31);
               if (percent != 0) {
                  value = special * percent / 100;
               }
               return value + this.baseSpecial;
            }

            int raw = this.bag != null ? this.bag.sumEquipStat((byte)76) : 0;
            int adjusted = this.applyPercentBonus(this.getEquippedCode(), raw);
            int percent = this.getTypeBonus(31);
            if (percent != 0) {
               value = adjusted * percent / 100;
            }
            return value + adjusted;
         }
         case 77:
            // Type 4 models report jobClass; others report the bag's summed equip stat 77, the
            // same sum getSkillLevel uses.
            if (this.type == 4) {
               return this.jobClass;
            }

            if (this.bag != null) {
               value = this.bag.sumEquipStat((byte)77);
            }
            return value;
         case 78:
            return this.bonusAttackPower;
         case 79:
            return this.bonusDefensePower;
         case 80:
            return this.energyMax;
         case 81:
            return this.templateId;
         case 94:
            return this.rank;
         case 95:
            return this.gold;
         case 96:
            return this.honorPoints;
         case 98:
            return this.bonusRanged;
         case 99:
            return this.bonusRecovery;
         case 107:
            return this.spriteVariant;
         case 109:
            return this.resistWind;
         case 112:
            return this.tintIndex;
         case 113:
            return this.rankPoints;
         default:
            return value;
      }
   }

   /**
    * Finds itemId, sets that entry to 0, and from there copies each next entry down one, zeroing
    * the last. Returns the index of the match, -1 when absent (slots unchanged) and -3 when slots
    * is null. Example: {5, 7, 9, 0} removing 7 becomes {5, 9, 0, 0} and returns 1.
    */
   public final int removeSlotItem(int itemId) {
      boolean found = false;
      int result = -1;
      if (this.slots == null) {
         result = -3;
      } else {
         for(int i = 0; i < this.slots.length; ++i) {
            if (this.slots[i] == itemId) {
               found = true;
               this.slots[i] = 0;
               result = i;
            }

            // shift the remaining slots down after the removed one
            if (found) {
               if (i < this.slots.length - 1) {
                  this.slots[i] = this.slots[i + 1];
               } else {
                  this.slots[i] = 0;
               }
            }
         }
      }

      return result;
   }

   /**
    * Non-type-4 models other than the local player resolve index through skillIds and skillLevels.
    * The local player and type 4 models index straight into mainSkills or petSkills. Null is
    * returned when the list is null or index is out of range.
    */
   public final Skill getSkill(byte index) {
      Skill skill = null;
      if (this != World.localPlayer && this.type != 4) {
         int ownerId = this.modelId;
         World.isReady();
         skill = this.getSlotSkill(index);
      } else {
         Skill[] skills;
         if (this.type == 4) {
            skills = Model.petSkills;
         } else {
            skills = Model.mainSkills;
            int ownerId = this.modelId;
            World.isReady();
         }

         if (skills != null && index >= 0 && index < skills.length) {
            skill = skills[index];
         }
      }

      return skill;
   }

   public final boolean containsSlot(int itemId) {
      boolean found = false;

      // slots must not be null here, unlike in addSlotItem and removeSlotItem, which check it.
      for(int i = 0; i < this.slots.length; ++i) {
         if (this.slots[i] == itemId) {
            found = true;
            break;
         }
      }

      return found;
   }

   /**
    * Searching for 0 returns the first free entry; -1 means not found.
    */
   public final int indexOfSlot(int itemId) {
      for(int i = 0; i < this.slots.length; ++i) {
         if (this.slots[i] == itemId) {
            return i;
         }
      }

      return -1;
   }

   /**
    * Zeroes type, value and expiry of slot 1 or 2; any other slot is ignored. buffAUntil and
    * buffBUntil keep the time setTimedBuff wrote.
    */
   public final void clearTimedBuff(byte slot) {
      if (slot == 1) {
         this.buffAType = 0;
         this.buffAValue = 0;
         this.buffAExpire = 0L;
      } else if (slot == 2) {
         this.buffBType = 0;
         this.buffBValue = 0;
         this.buffBExpire = 0L;
      }
   }

   /**
    * Clamps savedHp to 0 up to savedHpMax, so saveVitals has to run first, or the max is 0 and
    * every result is 0. Example: 50 of 80 plus 40 stores 80.
    */
   public final void addSavedHp(int addValue) {
      this.savedHp += addValue;
      if (this.savedHp >= this.savedHpMax) {
         this.savedHp = this.savedHpMax;
      }

      if (this.savedHp < 0) {
         this.savedHp = 0;
      }
   }

   /**
    * True when statusFlags shares a bit with mask. Type 1 models also match on flagMask bits
    * inside 0xfe00 (bits 9 to 15). Example: type 1 with flagMask 0x0200 matches mask 0x0200 even
    * when statusFlags is 0.
    */
   public final boolean hasFlag2(int mask) {
      return this.type == 1 && (this.flagMask & 0xfe00 & mask) != 0 || (this.statusFlags & mask) != 0;
   }

   public final boolean hasFlagEx(int mask) {
      // For type 1, flagMask bits inside 504 (bits 3 to 8) that match mask give true. Otherwise a
      // mask touching bits 5 to 7 (224) falls back to hasFlag2(32768), bit 15. Any other mask
      // gives false.
      if (this.type != 1 || (this.flagMask & 504 & mask) == 0) {
         if ((mask & 224) != 0) {
            return this.hasFlag2(32768);
         } else {
            return false;
         }
      } else {
         return true;
      }
   }

   /**
    * Scans slots 0 to 3 for the first kind 2 skill that can run. One with a positive attack kind
    * is returned whatever its cost, as {slot, targetRange, 1, attackKind}. Otherwise one whose
    * mpCost fits currentMp is returned as {slot, targetRange, 0, 0}. Returns null when none
    * qualifies. The parameter shadows the field, so the caller supplies the MP budget.
    */
   public final byte[] getSkillReady(int currentMp) {
      for(byte slot = 0; slot < 4; ++slot) {
         Skill skill = this.getSlotSkill(slot);
         if (skill != null && skill.kind == 2) {
            byte attackKind = skill.getAttackKind();
            if (attackKind > 0) {
               return new byte[]{slot, skill.targetRange, 1, attackKind};
            }

            if (skill.mpCost <= currentMp) {
               return new byte[]{slot, skill.targetRange, 0, 0};
            }
         }
      }

      return null;
   }

   /**
    * Index of the first skill with this code in petSkills (type 4) or mainSkills, as a byte, or -1
    * when absent or the list is null. Unlike findSkill, it never reads skillIds.
    */
   public final byte indexOfSkill(int skillCode) {
      Skill[] skills;
      if (this.type == 4) {
         skills = Model.petSkills;
      } else {
         skills = Model.mainSkills;
         int ownerId = this.modelId;
         World.isReady();
      }

      if (skills != null) {
         for(int i = 0; i < skills.length; ++i) {
            if (skills[i] != null && skills[i].code == skillCode) {
               return (byte)i;
            }
         }

         return -1;
      }

      return -1;
   }

   /**
    * The local player and its linked model search mainSkills or petSkills by code. Any other model
    * finds the code in skillIds and builds the skill through World.findSkill with the matching
    * level. Null when nothing matches or the lists are null. The list is chosen here by identity
    * with the linked model, while getSkill and indexOfSkill choose by type 4.
    */
   public final Skill findSkill(int skillCode) {
      boolean isMain = this == World.localPlayer;
      boolean isLinked = this == (World.localPlayer != null ? World.localPlayer.linkedModel : null);
      if (!isMain && !isLinked) {
         int ownerId = this.modelId;
         World.isReady();
         if (this.skillIds != null && this.skillLevels != null) {
            for(int i = 0; i < this.skillIds.length; ++i) {
               if (skillCode == this.skillIds[i]) {
                  return World.findSkill(skillCode, this.skillLevels[i]);
               }
            }

            return null;
         }

         return null;
      } else {
         Skill[] skills;
         if (isLinked) {
            skills = Player.petSkills;
         } else {
            skills = Player.mainSkills;
            int ownerId = this.modelId;
            World.isReady();
         }

         if (skills != null) {
            for(int i = 0; i < skills.length; ++i) {
               if (skills[i] != null && skills[i].code == skillCode) {
                  return skills[i];
               }
            }

            return null;
         }

         return null;
      }
   }

   // number of free equipment bonus entries, out of three
   public final int computeEquipStats() {
      // Each code and group pair with either field nonzero takes one of the three entries: primary
      // and tertiary set gives 3 - 1 - 1 = 1.
      int itemCount = 3;
      if (this.equipPrimary != 0 || this.equipPrimaryGroup != 0) {
         itemCount = 2;
      }

      if (this.equipSecondary != 0 || this.equipSecondaryGroup != 0) {
         --itemCount;
      }

      return this.equipTertiary != 0 || this.equipTertiaryGroup != 0 ? itemCount - 1 : itemCount;
   }

   /** The key of the first sprite code that getSpriteCode gives (9, the plain player). */
   public static int baseKey = 0;

   /** The sprite code a key stands for: codes start at 9, so a code less its base is the rank step. */
   public static int lookupBase(int key) {
      // Key 0 gives 9; key 4 gives 13, the grade 1 code of getSpriteCode.
      return 9 + key;
   }

   /** Whether the country with this index is the player's own, the one a player counts as friendly. */
   public final boolean hasPlayerFlag(int countryIndex) {
      return this.templateId == countryIndex;
   }

   public final boolean isInCountry() {
      // Any positive templateId counts; getStat(81) returns the same field.
      return this.templateId > 0;
   }

   public final boolean isBusy() {
      return this.busy;
   }

   public final boolean isMonster() {
      // Type 3 here. Elsewhere in this class, type 4 selects petSkills and equip-code bonuses, and
      // type 1 enables the flagMask tests.
      return this.type == 3;
   }

   // models that carry their own AI skill list are played by the battle AI
   public final boolean isAiControlled() {
      return this.aiSkills != null;
   }

   /**
    * A fallen player keeps no status effects; the previous flags stay in savedFlags.
    */
   public final void onHpDepleted() {
      this.savedFlags = this.statusFlags;
      this.statusFlags = 0;
   }

   /**
    * The skill's own attack kind when it has one, otherwise the player's attack type.
    */
   public final byte getAttackType(Skill skill) {
      if (skill != null && skill != Skill.EMPTY) {
         byte attackKind = skill.getAttackKind();
         if (attackKind > 0) {
            return attackKind;
         }
      }

      return this.attackType;
   }

   /**
    * Counts entries above 0. A null list counts 0, so hasAutoSkills and hasAutoItems are false for
    * a missing list.
    */
   private static int countPositive(int[] ids) {
      int count = 0;
      if (ids != null) {
         for(int i = 0; i < ids.length; ++i) {
            if (ids[i] > 0) {
               ++count;
            }
         }
      }

      return count;
   }

   public final int getAutoSkillCount() {
      return countPositive(this.autoSkills);
   }

   public final boolean hasAutoSkills() {
      return countPositive(this.autoSkills) > 0;
   }

   public final boolean hasAutoItems() {
      return countPositive(this.autoItems) > 0;
   }

   /**
    * Compacts in place and keeps order: positive ids move to the front and every other position
    * becomes 0. Example: {0, 4, -1, 7} becomes {4, 7, 0, 0}. ids[i] is zeroed before ids[next] is
    * written, so when i equals next the id is written back rather than lost.
    */
   private static void packPositive(int[] ids) {
      if (ids != null) {
         int next = 0;
         for(int i = 0; i < ids.length; ++i) {
            if (ids[i] > 0) {
               int id = ids[i];
               ids[i] = 0;
               ids[next++] = id;
            } else {
               ids[i] = 0;
            }
         }
      }
   }

   /**
    * Moves the set automatic skills and items to the front of their lists, keeping their order,
    * since the battle picks entry turn % count.
    */
   public final void initAutoSettings() {
      packPositive(this.autoSkills);
      packPositive(this.autoItems);
   }

   // minimum and maximum attack, codes 75 and 76
   public final int[] calcAttackRange() {
      return new int[]{this.getStat((byte)75), this.getStat((byte)76)};
   }

   /**
    * Bag item 4 defense scaled by affix 19, plus the summed equip stat 41. It is 0 without a bag.
    */
   public final int calcDefense() {
      return this.getStat((byte)41);
   }

   /**
    * Sum of the base power of the given skills; null entries count 0.
    */
   public static int getBasePower(Skill[] skills) {
      int sum = 0;
      if (skills != null) {
         for(int i = 0; i < skills.length; ++i) {
            if (skills[i] != null) {
               sum += skills[i].power;
            }
         }
      }

      return sum;
   }

   /**
    * Power of the main skills as this player's levels scale them (Skill.getScaledPower).
    */
   public final int getCombatPower() {
      int sum = 0;
      // Always sums the static mainSkills, whichever Player it is called on; this player only
      // supplies the scaling.
      if (mainSkills != null) {
         for(int i = 0; i < mainSkills.length; ++i) {
            if (mainSkills[i] != null) {
               sum += mainSkills[i].getScaledPower(this);
            }
         }
      }

      return sum;
   }

   public final boolean hasMission() {
      // Does not depend on this player; it only asks Mission for its global count.
      return Mission.countMissions() > 0;
   }
}
