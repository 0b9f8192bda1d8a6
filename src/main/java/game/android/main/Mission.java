/*
 * Keeps the player's mission records: a fixed table of up to 20 active missions, a packed two-bit
 * taken/completed state for each mission id, and each mission's fields as read from a binary
 * stream. Flag codes go through applyStateFlags, which accepts a mission into the table or
 * completes and removes it, updating the state bits and World triggers as it goes. refreshProgress
 * recounts item conditions from the local player's bag, either straight away when the taken bit
 * toggles or through update() once needsRefresh is set. checkRequirement and describeRequirement
 * read condition ids by range: mission ids need the completed bit, and other ids compare a count
 * against a target. Most changes end by sending message 7 to the main view's event handler.
 */
package game.android.main;

import android.os.Message;

import com.lakoo.empire.utility.RClassReader;
import com.ddle.qihoo.MainActivity;

import java.io.DataInputStream;

import game.android.view.EventMissionView;
import game.android.view.MMO2LayOut;
import game.android.view.MainLayout;

public class Mission {
	public short missionId;// 任務ID
	public String name = "";// 任務名稱
	public String description = "";// 任務描述
	/**
	 * The three altCond blocks of kind, sub, value and extra are only set by a full readFrom; a
	 * light read leaves them as they were.
	 */
	public byte altCond1Kind;
	public byte altCond1Sub;
	public int altCond1Value;
	public short altCond1Extra;
	public byte altCond2Kind;
	public byte altCond2Sub;
	public int altCond2Value;
	public short altCond2Extra;
	public byte altCond3Kind;
	public byte altCond3Sub;
	public int altCond3Value;
	public short altCond3Extra;
	public int cond1Id;// 完成條件一:任務ID(1~3999),怪物ID(5000~9999),物品ID(10000~59999),CREDIT(4001),COUNTRY_CONTRIBUTE(4002)
	public String cond1Name;// 完成條件一之名稱
	public byte cond1Target;// 完成條件一之值
	/**
	 * Item counts written here are capped at 99 by refreshProgress.
	 */
	public byte cond1Progress;// 完成條件一:任務進度
	public int cond2Id;// 完成條件二:任務ID(1~3999),怪物ID(5000~9999),物品ID(10000~59999),CREDIT(4001),COUNTRY_CONTRIBUTE(4002)
	public String cond2Name;// 完成條件二之名稱
	public byte cond2Target;// 完成條件二之值
	public byte cond2Progress;// 完成條件二:任務進度
	public int cond3Id;// 完成條件三:任務ID(1~3999),怪物ID(5000~9999),物品ID(10000~59999),CREDIT(4001),COUNTRY_CONTRIBUTE(4002)
	public String cond3Name;// 完成條件三之名稱
	public byte cond3Target;// 完成條件三之值
	public byte cond3Progress;// 完成條件三:任務進度
	/**
	 * Alt ids are matched by getConditionName to find a display name; when several are equal, alt
	 * 1 wins.
	 */
	public int altCond1Id;// 完成條件替代一之ID
	public String altCond1Name;// 完成條件替代一之名稱
	public byte altCond1Type;
	public int altCond2Id;// 完成條件替代二之ID
	public String altCond2Name;// 完成條件替代二之名稱
	public byte altCond2Type;
	public int altCond3Id;// 完成條件替代三之ID
	public String altCond3Name;// 完成條件替代三之名稱
	public byte altCond3Type;
	public int altCond4Id;// 完成條件替代四之ID
	public String altCond4Name;// 完成條件替代四之名稱
	public byte altCond4Type;
	/**
	 * Read as an unsigned short, so it holds 0 to 65535 even though the stream value is signed.
	 */
	public int extraCount;
	public short rewardMoney;
	public short extraB;
	public boolean marked = false;
	public boolean notified = false;// 任務事件對話是否已顯示
	public String startText = "";
	public String talkText = "";
	public String completeText = "";
	public String rewardText = "";
	public String failText = "";
	public boolean hidden = false;
	public boolean visible = true;
	public boolean repeatable = false;
	public boolean autoAccept = false;
	/**
	 * -1 means no owner; isForCurrentOwner and isForOtherOwner both return false for any negative
	 * id.
	 */
	public short ownerId = -1;
	public String ownerName = "";
	public String ownerTitle = "";
	public byte ownerKind = -1;
	public byte ownerSub = -1;
	/**
	 * Negative means none; getMissionType needs mapId, mapX and mapY all above zero before it can
	 * place the mission on a map.
	 */
	public short mapId = -1;
	public String mapName = "";
	public byte mapX = -1;
	public byte mapY = -1;
	/**
	 * readFrom discards the stream's value and always resets this to false.
	 */
	public boolean finished = false;
	/**
	 * Above zero, it makes getMissionType return 0 for a mission without conditions, and it sets
	 * World.wasInTown when the mission is completed.
	 */
	public short minLevel = -1;
	public byte minRank = -1;
	public byte maxRank = -1;
	/**
	 * Copied into World.missionRewardLevel when the mission is completed.
	 */
	public short rewardLevel = -1;
	/**
	 * hasRange needs both timeStart and timeEnd above zero.
	 */
	public int timeStart = -1;
	public int timeEnd = -1;
	/**
	 * If destType or destId is -1, advance resets the tutorial instead of setting a World trigger.
	 */
	public int destType = -1;
	public int destId = -1;
	/**
	 * Read as an int and cut to its low byte, so a stream value of 300 becomes 44.
	 */
	public byte targetX = -1;
	public byte targetY = -1;
	public short rewardA = 0;
	public short rewardB = 0;
	/**
	 * 1 to 100 marks a country mission, which cannot be jumped to.
	 */
	public short countryType = 0;
	/**
	 * Jumping to the mission uses up a transfer item (46578).
	 */
	public boolean needsTransferItem = false;
	/**
	 * The mission offered next with this one; -1 for none.
	 */
	public short linkedId = -1;
	/**
	 * The search path may lead across maps to the mission's map or owner.
	 */
	public boolean enabled = false;
	/**
	 * Set when something may have changed mission progress; update() then recounts it.
	 */
	public static boolean needsRefresh = false;

    /**
     * Set to false by resetEventShown and whenever showEventDialog queues a dialog.
     */
    public static boolean eventShown = false;
    // 每個任務佔兩位元: 位元0 = 已接取, 位元1 = 已完成
    public static byte[] stateBits = new byte[1000];
    /**
     * Fixed table of 20 active missions; empty slots are null, and the next accepted mission
     * reuses a freed slot.
     */
    public static Mission[] missions = new Mission[20];
    /**
     * Kept by hand: incremented on accept and decremented by removeMission, while countMissions
     * recounts the non-null slots.
     */
    public static int missionCount = 0;

    /**
     * Counts occupied slots by scanning, so it does not depend on missionCount; applyStateFlags
     * uses it for the cap of 20 missions.
     */
    public static int countMissions()
    {
        int n = 0;
        if (missions != null)
        {
            for (int i = 0; i < missions.length; i++)
            {
                if (missions[i] != null)
                {
                    n++;
                }
            }
        }
        return n;
    }

    /**
     * Only item conditions (ids 10000 to 59999) are recounted; monster, mission, credit and
     * contribution conditions keep their stored progress.
     */
    public static void refreshProgress(Mission[] missions1)
    {
        if (missions1 == null)
        {
            return;
        }
        for (int i = 0; i < missions1.length; i++)
        {
            if (missions1[i] == null)
            {
                continue;
            }
            Mission mission = missions1[i];
            if (mission != null)
            {
                // Without a local player or a bag, no progress changes, but message 7 is still
                // sent.
                Model player = World.localPlayer;
                if (player != null)
                {
                    PlayerBag bag = player.bag;
                    if (bag != null)
                    {
                        if (mission.cond1Id >= 10000 && mission.cond1Id <= 59999)
                        {
                            int n = bag.countByType(mission.cond1Id);
                            // Capping at 99 keeps the count inside a signed byte; 250 items would
                            // otherwise wrap to -6 when cast.
                            if (n > 99)
                            {
                                n = 99;
                            }
                            mission.cond1Progress = (byte)n;
                        }
                        if (mission.cond2Id >= 10000 && mission.cond2Id <= 59999)
                        {
                            int n = bag.countByType(mission.cond2Id);
                            if (n > 99)
                            {
                                n = 99;
                            }
                            mission.cond2Progress = (byte)n;
                        }
                        if (mission.cond3Id >= 10000 && mission.cond3Id <= 59999)
                        {
                            int n = bag.countByType(mission.cond3Id);
                            if (n > 99)
                            {
                                n = 99;
                            }
                            mission.cond3Progress = (byte)n;
                        }
                    }
                }
            }
        }
        // Sent even when nothing changed; only a null array skips it.
        MainView.eventHandler.sendEmptyMessage(7);
    }

    /**
     * Linear scan by missionId; the first matching slot wins, and null means the mission is not
     * active.
     */
    public static final Mission findMission(int id)
    {
        Mission mission = null;
        if (missions != null)
        {
            for (int i = 0; i < missions.length; i++)
            {
                if (missions[i] == null || missions[i].missionId != id)
                {
                    continue;
                }
                mission = missions[i];
                break;
            }
        }
        return mission;
    }

    /**
     * Matches by missionId rather than by object identity and clears only the first match; the
     * state bits are left untouched here.
     */
    public static final boolean removeMission(Mission mission)
    {
        boolean flag = false;
        if (mission != null && missions != null)
        {
            for (int i = 0; i < missions.length; i++)
            {
                if (missions[i] == null || missions[i].missionId != mission.missionId)
                {
                    continue;
                }
                missions[i] = null;
                missionCount--;
                MainView.eventHandler.sendEmptyMessage(7);
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * Nulls every slot with this id, then zeroes both state bits for it; it returns true whenever
     * player, missions and stateBits are non-null, whether or not a slot matched.
     */
    public static final boolean removeMissionById(Model player, int id)
    {
        boolean flag = false;
        if (player != null && missions != null && stateBits != null)
        {
            for (int i = 0; i < missions.length; i++)
            {
                if (missions[i] == null || missions[i].missionId != id)
                {
                    continue;
                }
                missions[i] = null;
            }

            setStateBits(stateBits, id, (byte)0);
            flag = true;
        }
        return flag;
    }

    /**
     * Two bits per id, at byte id>>2 and shift (id&3)*2. For id 13 that is byte 3, shift 2 and
     * mask 0b1100; the old two bits are cleared and the low two bits of value are written in their
     * place.
     */
    private static void setStateBits(byte flags[], int id, byte value)
    {
        int i = id >> 2;
        int n = (id & 3) << 1;
        if (i < 0 || i >= flags.length)
        {
            return;
        } else
        {
            byte byte0 = (byte)(3 << n);
            flags[i] = (byte)((byte)~byte0 & flags[i] | (byte)((value & 3) << n));
            return;
        }
    }

    /**
     * Returns the two bits as 0 to 3, or -1 when the id falls outside the table.
     */
    public static byte getStateBits(int id)
    {
        byte byte1 = -1;
        byte flags[] = stateBits;
        int i = id >> 2;
        if (i >= 0 && i < flags.length)
        {
            byte byte0 = (byte)((id & 3) << 1);
            // The byte is sign-extended before the shift, but the & 3 keeps only the two wanted
            // bits.
            byte1 = (byte)(flags[i] >> byte0 & 3);
        }
        return byte1;
    }

    /**
     * Compares against World.currentMap.flags; a negative mapId or no current map gives false here
     * and in isForOtherMap, so such a mission is on neither.
     */
    public static boolean isForCurrentMap(Mission task)
    {
        return task != null && World.currentMap != null && task.mapId >= 0 && task.mapId == World.currentMap.flags;
    }

    public static boolean isForOtherMap(Mission task)
    {
        return task != null && World.currentMap != null && task.mapId >= 0 && task.mapId != World.currentMap.flags;
    }

    /**
     * Compares ownerId with the same map flags value that isForCurrentMap uses for mapId.
     */
    public static boolean isForCurrentOwner(Mission task)
    {
        return task != null && World.currentMap != null && task.ownerId >= 0 && task.ownerId == World.currentMap.flags;
    }

    public static boolean isForOtherOwner(Mission task)
    {
        return task != null && World.currentMap != null && task.ownerId >= 0 && task.ownerId != World.currentMap.flags;
    }

    public static boolean isTakenFlagSet(int id)
    {
        return (getStateBits(id) & 1) == 1;
    }

    /**
     * Flips bit 0, then recounts item progress for every active mission, which also sends message
     * 7.
     */
    public static void toggleTakenFlag(int id)
    {
        byte byte0 = (byte)(getStateBits(id) ^ 1);
        setStateBits(stateBits, id, byte0);
        refreshProgress(missions);
    }

    /**
     * Keeps only bit 0, so the taken bit survives and the completed bit is cleared.
     */
    public static void clearCompletedFlag(int id)
    {
        byte byte0 = (byte)(getStateBits(id) & 1);
        setStateBits(stateBits, id, byte0);
    }

    /**
     * Keeps only bit 1, so the completed bit survives and the taken bit is cleared.
     */
    public static void clearTakenFlag(int id)
    {
        byte byte0 = (byte)(getStateBits(id) & 2);
        setStateBits(stateBits, id, byte0);
    }

    public static void resetEventShown()
    {
        eventShown = false;
    }

    /**
     * Returns 1 for a placed mission on the current map, 2 for one on another map, and 0
     * otherwise. Example: with mapId 5, mapX 3, mapY 4, cond1Id 7 and destType 0, placement holds,
     * and with current map flags 5 the result is 1.
     */
    public static int getMissionType(Mission task)
    {
        int i = 0;
        boolean flag = false;
        if (task.mapId > 0 && task.mapX > 0 && task.mapY > 0)
        {
            flag = true;
        }
        // With no condition at all, a level requirement clears placement, and so does any
        // destination outside a time range.
        if (task.cond1Id <= 0 && task.cond2Id <= 0 && task.cond3Id <= 0)
        {
            if (task.rewardLevel > 0 && (task.mapX < 0 || task.mapY < 0))
            {
                flag = false;
            }
            else
            if (task.minLevel > 0)
            {
                flag = false;
            }
            else
            {
                boolean flag2 = false;
                if (task.timeStart > 0 && task.timeEnd > 0)
                {
                    flag2 = true;
                }
                if (!flag2)
                {
                    if (task.destType > 0 || task.destId > 0)
                    {
                        flag = false;
                    }
                }
            }
        }
        // Destination type 1 with an id above zero always clears placement, whatever the
        // conditions.
        if (task.destType == 1 && task.destId > 0)
        {
            flag = false;
        }
        if (flag)
        {
            if (isForCurrentMap(task))
            {
                i = 1;
            } else
            if (isForOtherMap(task))
            {
                i = 2;
            }
        }
        return i;
    }

    /**
     * True only when all three condition slots pass checkRequirement; a null task or a null player
     * gives false.
     */
    public static boolean meetsAllRequirements(Mission task, Player player)
    {
        boolean flag = false;
        if (task != null)
        {
            flag = true;
            for (int i = 1; i <= 3; i++)
            {
                if (!task.checkRequirement(i, player))
                {
                    flag = false;
                    break;
                }
            }

        }
        return flag;
    }

    public static boolean isCompleted(int id)
    {
        return (getStateBits(id) & 2) == 2;
    }

    /**
     * Flips bit 1 without recounting progress, unlike toggleTakenFlag.
     */
    public static void toggleCompletedFlag(int id)
    {
        byte byte0 = (byte)(getStateBits(id) ^ 2);
        setStateBits(stateBits, id, byte0);
    }

    /**
     * Applies the flag bits in the order 1, 2, 4, 8: 1 clears taken, 2 accepts, 4 clears completed
     * and 8 completes. It returns 0, -3 for an unknown mission or -6 when the mission cannot be
     * added; an early return keeps the effects of bits already applied but skips message 7.
     * Example: flag 3 first clears taken, so the accept toggle then sets it.
     */
    public static int applyStateFlags(byte flag, int id)
    {
        int i = 0;
        if ((flag & 1) == 1)
        {
            byte byte0 = getStateBits(id);
            byte byte1 = (byte)(byte0 & 2);
            setStateBits(stateBits, id, byte1);
        }
        Mission mission;
        int j;
        if ((flag & 2) == 2)
        {
            // Accept path: the mission object comes from World, and its progress is zeroed when it
            // takes a slot.
            mission = World.getMission(id);
            if (mission == null)
            {
                i = -3;
                return i;
            }
            Common.playSound(8);
            if (missions == null)
            {
                missions = new Mission[20];
            }
            // j is -1 when the mission is already active, -2 when the table is full and -6 when no
            // slot is free; each of these becomes a -6 result.
            j = -6;
            if (findMission(mission.missionId) != null)
            {
                j = -1;
            } else
            {
                int k = countMissions();
                if (k < 20)
                {
                    boolean flag1 = false;
                    for (k = 0; k < missions.length; k++)
                    {
                        if (missions[k] != null)
                        {
                            continue;
                        }
                        missions[k] = mission;
                        mission.cond1Progress = 0;
                        mission.cond2Progress = 0;
                        mission.cond3Progress = 0;
                        missionCount++;
                        flag1 = true;
                        // The tracing key is the player's modelId, then 'M', then the mission id,
                        // e.g. 12M305; a new key is saved right away, and an existing one is reset
                        // to 0 without saving.
                        String s = (new StringBuilder()).append(World.localPlayer.modelId).append("M").append(mission.missionId).toString();
                        if (!Common.tracingStatus.containsKey(s))
                        {
                            Common.tracingStatus.put(s, Integer.valueOf(0));
                            s = (new StringBuilder("add id:")).append(s).toString();
                            Common.saveTracingStatus();
                        } else
                        {
                            Common.tracingStatus.remove(s);
                            Common.tracingStatus.put(s, Integer.valueOf(0));
                        }
                        break;
                    }

                    if (flag1)
                    {
                        j = 0;
                    } else
                    {
                        j = -6;
                    }
                } else
                {
                    j = -2;
                }
            }
            if (j < 0)
            {
                i = -6;
                return i;
            }
            // Sets the taken bit when it was clear and recounts item progress, including for the
            // new mission.
            toggleTakenFlag(id);
            mission.advance();
            World.refreshTaskFlag(1);
        }
        if ((flag & 4) == 4)
        {
            byte byte2 = getStateBits(id);
            byte byte3 = (byte)(byte2 & 1);
            setStateBits(stateBits, id, byte3);
        }
        if ((flag & 8) == 8)
        {
            // Completion path: only a mission in the active table can be completed.
            mission = findMission(id);
            if (mission == null)
            {
                i = -3;
                return i;
            }
            World.missionRewardLevel = mission.rewardLevel;
            // This method only ever sets wasInTown to true; when it is still false, battleStarted
            // is set below.
            if (mission.rewardLevel > 0 || mission.minLevel > 0) {
                World.wasInTown = true;
            }
            Common.playSound(9);
            removeMission(mission);
            byte byte4 = getStateBits(id);
            // Flips the completed bit and leaves the taken bit as it was.
            byte byte5 = (byte)(byte4 ^ 2);
            setStateBits(stateBits, id, byte5);
            mission.advance();
            World.refreshTaskFlag(2);
            if (World.getPendingTutorial() == 1)
            {
                World.resetTutorial();
            }
            if (!World.wasInTown) {
                MainView.battleStarted = true;
            }
        }
        MainView.eventHandler.sendEmptyMessage(7);
        return i;
    }

    /**
     * A destination type or id of -1 means no follow-up trigger, so the tutorial is reset;
     * destinations 20 and 30 also copy targetX and targetY into World.
     */
    private void advance()
    {
        if (destType == -1 || destId == -1) {
            World.resetTutorial();
        } else {
            World.setTrigger(missionId, destType, destId, targetX, targetY);
            if (destId == 20 || destId == 30) {
                World.targetX = targetX;
                World.targetY = targetY;
            }
        }
    }

    /**
     * Queues the mission's talk dialog at most once per mission object. It needs a mission not yet
     * notified with at least one condition, a MainLayout on top, World not busy and
     * Common.canOpenDialog true; only then does it return true.
     */
    public static boolean showEventDialog(Mission task)
    {
        boolean flag = false;
        if (task != null && !task.notified)
        {
            boolean flag1 = false;
            if (task.cond1Id > 0 || task.cond2Id > 0 || task.cond3Id > 0)
            {
                flag1 = true;
            }
            if (!flag1)
            {
                flag = false;
            } else
            {
                MMO2LayOut view = MainActivity.mainView.topView();
                if (view != null && (view instanceof MainLayout))
                {
                    if (World.busy)
                    {
                        flag = false;
                    } else
                    if (!Common.canOpenDialog())
                    {
                        flag = false;
                    } else
                    {
                        EventMissionView view1 = new EventMissionView(MainView.appContext, (short)295, task.missionId, (short)-1, task.talkText);
                        // The view is not shown here; it is passed on through messageHandler as
                        // message 50.
                        Message message = MainView.messageHandler.obtainMessage(50, view1);
                        MainView.messageHandler.sendMessage(message);
                        // Setting notified keeps later calls from queuing the dialog again;
                        // NPC.setEnabled(false) is called with it.
                        task.notified = true;
                        NPC.setEnabled(false);
                        eventShown = false;
                        flag = true;
                    }
                } else
                {
                    flag = false;
                }
            }
        } else
        {
            flag = false;
        }
        return flag;
    }

    /**
     * Builds one display line, ending in a newline, for a condition; the id range picks the
     * wording, and an id of 0 gives an empty string. Mission ids show complete or not complete
     * from bit 1, and the other known ranges show current/max.
     */
    public static String describeRequirement(int condId, String condName, int current, int max, Player player)
    {
        String s = "";
        if (condId == 0)
        {
            s = "";
        } else
        if (condId > 0 && condId <= 3999)
        {
            com.ddle.qihoo.R.string stringRes = RClassReader.strings;
            String s1 = Common.getString(com.ddle.qihoo.R.string.COMPLETE);
            com.ddle.qihoo.R.string stringRes1 = RClassReader.strings;
            StringBuilder stringbuilder = (new StringBuilder(s1)).append(Common.getString(com.ddle.qihoo.R.string.MISSION)).append(" ").append(condName).append(" ");
            Object obj1;
            if ((getStateBits(condId) & 2) == 2)
            {
                com.ddle.qihoo.R.string stringRes2 = RClassReader.strings;
                obj1 = Common.getString(com.ddle.qihoo.R.string.COMPLETE);
            } else
            {
                com.ddle.qihoo.R.string stringRes3 = RClassReader.strings;
                obj1 = Common.getString(com.ddle.qihoo.R.string.NOT_COMPLETE);
            }
            s = stringbuilder.append(obj1).append("\n").toString();
        } else
        if (condId > 4999 && condId <= 9999)
        {
            StringBuilder stringbuilder1 = (new StringBuilder(AndroidText.KILL)).append(Common.getString(com.ddle.qihoo.R.string.MONSTER)).append(" ").append(condName).append(" ").append(current).append("/").append(max).append("\n");
            s = stringbuilder1.toString();
        } else
        if (condId > 9999 && condId <= 59999)
        {
            StringBuilder stringbuilder2 = (new StringBuilder(Common.getString(com.ddle.qihoo.R.string.GET_ITEM))).append(" ").append(condName).append(" ").append(current).append("/").append(max).append("\n");
            s = stringbuilder2.toString();
        } else
        if (condId == 4001)
        {
            int k = 0;
            if (player != null)
            {
                // Credit uses the player's stat 96 rather than the passed current value, and 0
                // without a player.
                k = player.getStat((byte) 96);
            }
            StringBuilder stringbuilder3 = (new StringBuilder(Common.getString(com.ddle.qihoo.R.string.CREDIT))).append(" ").append(k).append("/").append(max).append("\n");
            s = stringbuilder3.toString();
        } else
        if (condId == 4002)
        {
            // Contribution targets are stored divided by 100: a max of 5 shows as a goal of 500
            // against stat 95.
            int l = max * 100;
            int j = 0;
            if (player != null)
            {
                j = player.getStat((byte) 95);
            }
            StringBuilder stringbuilder4 = (new StringBuilder(Common.getString(com.ddle.qihoo.R.string.COUNTRY_CONTRIBUTE))).append(" ").append(j).append("/").append(l).append("\n");
            s = stringbuilder4.toString();
        } else
        {
            // Ids outside every known range (4000, 4003 to 4999, above 59999, or negative) show as
            // "--" with the raw id.
            StringBuilder stringbuilder5 = (new StringBuilder("--")).append(condId).append(" ").append(current).append("/").append(max).append("\n");
            s = stringbuilder5.toString();
        }
        return s;
    }

    /**
     * Looks up a display name among the four alternative conditions; the first alt id equal to
     * condId wins, and no match or a null task gives an empty string.
     */
    public static String getConditionName(Mission task, int condId)
    {
        String s;
        if (task == null)
        {
            s = "";
        } else
        if (condId == task.altCond1Id)
        {
            s = task.altCond1Name;
        } else
        if (condId == task.altCond2Id)
        {
            s = task.altCond2Name;
        } else
        if (condId == task.altCond3Id)
        {
            s = task.altCond3Name;
        } else
        if (condId == task.altCond4Id)
        {
            s = task.altCond4Name;
        } else
        {
            s = "";
        }
        return s;
    }

	/**
	 * Field order must match the stream exactly. A light read skips the alt-condition blocks, the
	 * alt ids, texts and flags, and the level/rank/reward block; those keep their previous values.
	 * Any exception stops reading and sets missionId 0, so World.readMission drops the object.
	 */
	public final void readFrom(DataInputStream in, boolean isLight) {
		try {
            missionId = in.readShort();
            name = in.readUTF();
            description = in.readUTF();
            if (!isLight) {
            altCond1Kind = in.readByte();
            altCond1Sub = in.readByte();
            altCond1Value = in.readInt();
            altCond1Extra = in.readShort();
            altCond2Kind = in.readByte();
            altCond2Sub = in.readByte();
            altCond2Value = in.readInt();
            altCond2Extra = in.readShort();
            altCond3Kind = in.readByte();
            altCond3Sub = in.readByte();
            altCond3Value = in.readInt();
            altCond3Extra = in.readShort();
            }
            cond1Id = in.readInt();
            cond1Name = in.readUTF();
            cond1Target = in.readByte();
            cond1Progress = in.readByte();
            cond2Id = in.readInt();
            cond2Name = in.readUTF();
            cond2Target = in.readByte();
            cond2Progress = in.readByte();
            cond3Id = in.readInt();
            cond3Name = in.readUTF();
            cond3Target = in.readByte();
            cond3Progress = in.readByte();
            if (!isLight) {
            altCond1Id = in.readInt();
            altCond1Name = in.readUTF();
            altCond1Type = in.readByte();
            altCond2Id = in.readInt();
            altCond2Name = in.readUTF();
            altCond2Type = in.readByte();
            altCond3Id = in.readInt();
            altCond3Name = in.readUTF();
            altCond3Type = in.readByte();
            altCond4Id = in.readInt();
            altCond4Name = in.readUTF();
            altCond4Type = in.readByte();
            extraCount = in.readShort() & 65535;
			rewardMoney = in.readShort();
            extraB = in.readShort();
            startText = in.readUTF();
            talkText = in.readUTF();
            completeText = in.readUTF();
            rewardText = in.readUTF();
            failText = in.readUTF();
            hidden = in.readBoolean();
            visible = in.readBoolean();
            repeatable = in.readBoolean();
            autoAccept = in.readBoolean();
            }
            ownerId = in.readShort();
            ownerName = in.readUTF();
            ownerTitle = in.readUTF();
            ownerKind = in.readByte();
            ownerSub = in.readByte();
            mapId = in.readShort();
            mapName = in.readUTF();
            mapX = in.readByte();
            mapY = in.readByte();
            // The stream's finished flag is read to keep the field order and then ignored.
            in.readBoolean();// finished
            finished = false;
            if (!isLight) {
            minLevel = in.readShort();
            minRank = in.readByte();
            maxRank = in.readByte();
			rewardLevel = in.readShort();
			rewardA = in.readShort();
			rewardB = in.readShort();
            }
			timeStart = in.readInt();
			timeEnd = in.readInt();
			destType = in.readInt();
			destId = in.readInt();
			// Coordinates travel as ints and are narrowed to bytes here.
			targetX = (byte) in.readInt();
			targetY = (byte) in.readInt();
			countryType = in.readShort();
			needsTransferItem = in.readBoolean();
			linkedId = in.readShort();
			enabled = in.readBoolean();
		} catch (Exception ex) {
			missionId = 0;
		}
	}

	/**
	 * cond 1 to 3 picks a slot; other values or a null player give false. Mission ids 1 to 3999
	 * pass when that mission's completed bit is set; any other id compares progress with target,
	 * with credit (4001) using stat 96 and contribution (4002) using stat 95 against target times
	 * 100. Example: cond2Id 4002 with target 5 fails at stat 95 of 480 and passes at 500.
	 */
	public final boolean checkRequirement(int cond, Player player) {
		boolean result = false;
		if (cond > 0 && cond < 4 && player != null) {
			int requirement;
			if (cond == 1) {
				requirement = cond1Id;
			} else if (cond == 2) {
				requirement = cond2Id;
			} else {
				requirement = cond3Id;
			}
			int progress;
			if (cond == 1) {
				progress = cond1Progress;
			} else if (cond == 2) {
				progress = cond2Progress;
			} else {
				progress = cond3Progress;
			}
			int max;
			if (cond == 1) {
				max = cond1Target;
			} else if (cond == 2) {
				max = cond2Target;
			} else {
				max = cond3Target;
			}
			if (requirement > 0 && requirement <= 3999) {
				if ((getStateBits(requirement) & 2) == 2) {
					result = true;
				}
			} else {
				if (requirement == 4001) {
					progress = player.getStat((byte) 96);
				}
				if (requirement == 4002) {
					progress = player.getStat((byte) 95);
					max *= 100;
				}
				if (progress >= max) {
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * True when any of the three condition ids is above zero.
	 */
	public final boolean hasRequirement() {
		if (cond1Id <= 0 && cond2Id <= 0 && cond3Id <= 0) {
			return false;
		}
		return true;
	}

	/**
	 * getMissionType applies the same both-above-zero test to timeStart and timeEnd.
	 */
	public final boolean hasRange() {
		boolean result = false;
		if (timeStart > 0 && timeEnd > 0) {
			result = true;
		}
		return result;
	}

	/**
	 * Recounts the progress of the active missions once after needsRefresh was set.
	 */
	public static void update() {
		if (needsRefresh) {
			// Cleared before recounting, so each request leads to one recount.
			needsRefresh = false;
			refreshProgress(missions);
		}
	}
}
