/*
 * Builds and runs NPC conversation scripts as trees of EventNode objects, where kind picks what a
 * node does and the generic argument fields hold its data. forNpc assembles a tree from an NPC's
 * missions, hints, actions, options and title, and the add and new helpers link each child to its
 * parent as they go. Once a tree is stored in current, each getStatus call advances it by one
 * update. Sequences run one child per call, conditions gate their children through checkCondition,
 * and menus and dialogs queue views on MainView's handler and wait for onLayOut to report a choice
 * or a close. Kinds 24 and 28 and several action kinds end the run early by marking current or
 * their own ancestors finished.
 */
package game.android.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;

import com.ddle.qihoo.R;
import com.ddle.qihoo.MainActivity;

import java.util.Vector;

import caltetec.android.aniObject.GameSprite;
import game.android.view.EventMissionView;
import game.android.view.LayOutCallback;
import game.android.view.MMO2LayOut;
import game.android.view.MessageView;
import game.android.view.SettingView;
import game.android.view.TableView;

/**
 * Each node is both script data and a small state machine. state 2 means still running and 1 means
 * finished, and step counts progress inside kinds that need several calls. The class implements
 * LayOutCallback so that the views a node opens report back to that same node through onLayOut.
 */
public final class EventNode implements LayOutCallback {
    /**
     * The active event tree driven by getStatus. Several node kinds and onLayOut end or
     * clear it.
     */
    public static EventNode current;
    /**
     * Single-bit mission flags; the combined values below are their unions, so acceptFlags 6 is 2
     * plus 4 and completeFlags 9 is 1 plus 8. Kind 12 hands these to Mission.applyStateFlags, and
     * it only applies the mission cap when bit 2 is set.
     */
    public static byte flagBit1 = 1;
    public static byte flagBit2 = 2;
    public static byte flagBit4 = 4;
    public static byte flagBit8 = 8;
    static EventNode reserved = null;
    public static byte flags1And4 = 5;
    public static byte completeFlags = 9;
    public static byte acceptFlags = 6;
    public static byte flags2And8 = 10;
    /**
     * Node kind, fixed at construction; update switches on it. Kinds with no case, such as the
     * kind 3 option nodes, do nothing when updated and are only read by their parent menu when it
     * builds its rows.
     */
    public int kind = -1;
    /**
     * Generic int slots whose meaning depends on kind. A condition keeps its three params in
     * target, value1 and value2, an item node keeps the item id in target, a move node keeps the
     * end time in target, and kind 43 stores its bag test result in value1.
     */
    public int target = -1;
    public int value1 = -1;
    public int value2 = -1;
    /**
     * For conditions, shortArg1 to shortArg3 are the thresholds and shortArg4 the count of used
     * slots. For dialogs and menus, shortArg1 is a mission id and shortArg2 the speaking NPC's id.
     * Map, trigger and move nodes keep map id and coordinates here.
     */
    public short shortArg1 = -1;
    public short shortArg2 = -1;
    public short shortArg3 = -1;
    public short shortArg4 = -1;
    /**
     * A condition stores its three kind and compare pairs in byteArg1 to byteArg6. Options keep
     * their icon code in byteArg1, where 5 marks a reward item choice, and mission-state and stat
     * nodes keep their flags or stat code in byteArg1.
     */
    public byte byteArg1 = -1;
    public byte byteArg2 = -1;
    public byte byteArg3 = -1;
    public byte byteArg4 = -1;
    public byte byteArg5 = -1;
    public byte byteArg6 = -1;
    public String text = null;
    public String caption = null;
    public EventNode parent = null;
    /**
     * Child nodes in run order, created lazily by the add helpers. A menu replaces this list with
     * the chosen option's children in onLayOut, so the tree is changed while it runs and cannot be
     * replayed afterwards.
     */
    public Vector children = null;
    /**
     * Set only on the root built by forNpc; kind 28 reaches it through getRoot to pick an action
     * from the NPC's equipBitsA.
     */
    public NPC npc = null;
    /**
     * Last view this node queued; onLayOut reads the selected row from it when the node is a menu.
     */
    TableView dialogView;
    /**
     * Cached by kind 15 on its first run so that the node reuses the same player and linked model.
     */
    private Player player = null;
    private Model model = null;
    /**
     * Progress counter within one node; for menus it is also advanced by onLayOut once a row has
     * been picked.
     */
    private int step = 0;
    /**
     * Cursor used by runChildren. It only moves forward, so a child that has finished is never run
     * again by this node.
     */
    private int childIndex = 0;
    /**
     * 2 while running and 1 once finished. update returns at once for a finished node, and parents
     * test for 1 to move on to the next child.
     */
    private int state = 2;

    /**
     * Every other field keeps its -1 or null default until a factory method fills it in.
     */
    private EventNode(int kind) {
        this.kind = kind;
    }

    /** Advances the active event; 0 when none is active, 2 when it has finished, 1 otherwise. */
    public static int getStatus() {
        // Only advances the tree already held in current; forNpc returns its tree without storing
        // it there. A finished tree keeps reporting 2 until current is replaced or cleared, as
        // onLayOut does when a view closes.
        int status = 0;
        if(current != null) {
            current.update();
            if(current.state == 1) {
                status = 1;
            }
            // status is non-zero here only when the tree has finished, and that case is reported
            // as 2; an unfinished tree after its update is reported as 1.
            if(status != 0) {
                status = 2;
            } else {
                status = 1;
            }
        }
        return status;
    }

    /**
     * Formats one mission target as a text line chosen by id range. Ids 4001 and 4002 give
     * threshold lines, the second scaled by 100, so a count of 3 prints >300. Ids 1 to 3999 take
     * the mission-complete prefix, 5000 to 9999 destroy, 10000 to 59999 gain, and anything else an
     * error prefix with the id. Example: id 12000, name N, count 3 gives the gain prefix, then " N
     * x 3" and a newline; a count of 0 or less drops the " x" part.
     */
    private static String formatTarget(int id, int count, String name) {
        String line;
        if(id == 4001) {
            line = Common.getString(R.string.CREDIT) + ">" + count + "\n";
        } else if(id == 4002) {
            line = Common.getString(R.string.COUNTRY_CONTRIBUTE) + ">" + count * 100 + "\n";
        } else {
            StringBuilder builder = new StringBuilder();
            String prefix;
            if(id > 0 && id <= 3999) {
                prefix = Common.getString(R.string.MISSION_COMPLETE);
            } else if(id >= 5000 && id <= 9999) {
                prefix = Common.getString(R.string.DESTROY);
            } else if(id >= 10000 && id <= 59999) {
                prefix = Common.getString(R.string.GAIN);
            } else {
                prefix = Common.getString(R.string.ERROR) + "--" + id;
            }

            line = builder.append(prefix).append(" ").append(name).append(count > 0 ? " x " + count : "").append("\n").toString();
        }

        return line;
    }

    /**
     * Builds a kind 16 gate holding up to three checks, each a group of kind, compare, threshold
     * and param. A group with kind -1 always passes because checkCondition returns true for any
     * kind of 0 or less, which is why callers fill unused slots with -1. The gate runs its
     * children only when all three groups pass.
     */
    private static EventNode newCondition(byte kind1, byte compare1, byte kind2, byte compare2, byte kind3, byte compare3, short threshold1, short threshold2, short threshold3, short conditionCount, int param1, int param2, int param3) {
        EventNode node = new EventNode(16);
        node.byteArg1 = kind1;
        node.byteArg2 = compare1;
        node.byteArg3 = kind2;
        node.byteArg4 = compare2;
        node.byteArg5 = kind3;
        node.byteArg6 = compare3;
        node.shortArg1 = threshold1;
        node.shortArg2 = threshold2;
        node.shortArg3 = threshold3;
        node.shortArg4 = conditionCount;
        node.target = param1;
        node.value1 = param2;
        node.value2 = param3;
        node.children = null;
        return node;
    }

    /**
     * Builds a kind 1 speech node with the NPC code as its icon. A negative missionId, such as the
     * -2 used for title text, makes update also queue a plain text message ahead of the mission
     * view.
     */
    private static EventNode newDialog(byte icon, String text, String caption, short missionId) {
        EventNode node = new EventNode(1);
        node.byteArg1 = icon;
        node.byteArg2 = 0;
        node.byteArg3 = 0;
        node.text = text;
        node.caption = caption;
        node.shortArg1 = missionId;
        return node;
    }

    /** Builds the event tree that runs when the player talks to the given NPC. */
    public static EventNode forNpc(NPC npc) {
        EventNode root;
        // A blocked state records the attempt in Common.npcBlocked and yields no tree, so the
        // caller gets null.
        if(Common.isBlocked()) {
            Common.npcBlocked = true;
            root = null;
        } else if(npc == null) {
            root = null;
        } else if(npc == null) {
            root = null;
        } else if(npc == NPC.INSTANCE) {
            root = new EventNode(4);
            root.npc = npc;
            root.target = npc.modelId;
            root.children = null;
        } else {
            root = new EventNode(4);
            root.npc = npc;
            root.target = npc.modelId;
            root.children = null;
            // Type 1 NPCs get no menu: the root casts the skill in hintKinds[0] and then ends the
            // event. No tree is built when debug mode follows a recent refresh, after kind 45 has
            // set talkedToNpc, or when the first hint kind is missing or 0.
            if(npc.type == 1) {
                if(MainView.isRecentlyRefreshed() && World.debugMode) {
                    root = null;
                } else if(World.talkedToNpc) {
                    root = null;
                } else if(npc.hintKinds != null && npc.hintKinds.length > 0) {
                    short skillId = npc.hintKinds[0];
                    if(skillId == 0) {
                        root = null;
                    } else {
                        addAutoSkill(root, skillId);
                        // Kind 24 marks current finished, so the whole event ends once the skill
                        // node has run.
                        EventNode end = new EventNode(24);
                        if(root.children == null) {
                            root.children = new Vector();
                        }

                        root.children.addElement(end);
                        end.parent = root;
                    }
                } else {
                    root = null;
                }
            } else if("".equals(npc.description.trim()) && !NPC.hasTitle(npc) && !NPC.hasMissions(npc) && NPC.countOptions(npc) <= 0 && NPC.countHints(npc) <= 0 && NPC.countActions(npc) <= 0) {
                root = null;
            } else {
                String npcName = npc.name;
                int npcCode = npc.equipBitsA;
                boolean onlyMissions = true;
                boolean showDescription = !npc.descriptionHidden;
                // Every menu entry goes under this one menu. Its caption is the description unless
                // descriptionHidden is set, and shortArg2 carries the NPC id used to load the
                // speaker sprite.
                EventNode menu = addMenu(root);
                menu.shortArg2 = (short)npc.modelId;
                if(showDescription) {
                    menu.caption = npc.description;
                }

                int completableCount;
                int pendingCount;
                Mission lastMission;
                // Completable missions are listed first with icon 2, which the menu shows with the
                // complete prefix. Every candidate in the three mission passes must be repeatable
                // or not yet completed, pass its first alt condition, and fail both isMissionAtNpc
                // and isMissionPendingAt; this pass also needs the taken flag set, no completion
                // and all requirements met.
                if(NPC.hasMissions(npc)) {
                    completableCount = 0;
                    for(int i = 0; i < npc.completedMissions.size(); i++) {
                        Mission mission = (Mission)npc.completedMissions.elementAt(i);
                        if(mission != null && (mission.repeatable || !Mission.isCompleted(mission.missionId))
                                && checkCondition(mission.altCond1Kind, mission.altCond1Sub, mission.altCond1Extra, mission.altCond1Value) && !NPC.isMissionAtNpc(mission, npc)
                                && !NPC.isMissionPendingAt(mission, npc) && Mission.isTakenFlagSet(mission.missionId) && !Mission.isCompleted(mission.missionId)
                                && Mission.meetsAllRequirements(Mission.findMission(mission.missionId), World.localPlayer)) {
                            addMissionOption(menu, npc, mission, (byte)2);
                            completableCount++;
                        }
                    }

                    lastMission = null;
                    pendingCount = 0;
                    // Second pass: taken missions that fail the completable test get icon 4. They
                    // count as pending, and the last one seen is kept for the single-mission
                    // shortcut further down.
                    for(int i = 0; i < npc.completedMissions.size(); i++) {
                        Mission mission = (Mission)npc.completedMissions.elementAt(i);
                        if(mission != null && (mission.repeatable || !Mission.isCompleted(mission.missionId))
                                && checkCondition(mission.altCond1Kind, mission.altCond1Sub, mission.altCond1Extra, mission.altCond1Value) && !NPC.isMissionAtNpc(mission, npc)
                                && !NPC.isMissionPendingAt(mission, npc) && (!Mission.isTakenFlagSet(mission.missionId) || Mission.isCompleted(mission.missionId)
                                || !Mission.meetsAllRequirements(Mission.findMission(mission.missionId), World.localPlayer)) && Mission.isTakenFlagSet(mission.missionId)) {
                            addMissionOption(menu, npc, mission, (byte)4);
                            pendingCount++;
                            lastMission = mission;
                        }
                    }
                } else {
                    completableCount = 0;
                    lastMission = null;
                    pendingCount = 0;
                }

                // A hint whose required mission is 0, or whose mission state bits equal the stored
                // flag, becomes an icon 6 option that casts its skill and then ends the menu
                // through kind 28. Adding any hint, action, option or title clears onlyMissions.
                if(NPC.countHints(npc) > 0) {
                    onlyMissions = true;
                    for(int i = 0; i < npc.hintKinds.length; i++) {
                        if(NPC.hasHintAt(npc, i)) {
                            short requiredMission = npc.hintParams[i];
                            byte requiredState = npc.hintFlags[i];
                            if(requiredMission == 0 || Mission.getStateBits(requiredMission) == requiredState) {
                                String hintText = npc.hintTexts[i];
                                short skillId = npc.hintKinds[i];
                                EventNode option = addIconOption(menu, hintText, (byte)6);
                                addAutoSkill(option, skillId);
                                EventNode end = new EventNode(28);
                                if(option.children == null) {
                                    option.children = new Vector();
                                }

                                option.children.addElement(end);
                                end.parent = option;
                                onlyMissions = false;
                            }
                        }
                    }
                }

                // Third pass: missions not yet taken get icon 3 and also count as pending; the
                // combined test reduces to the taken flag being clear.
                if(NPC.hasMissions(npc)) {
                    for(int i = 0; i < npc.completedMissions.size(); i++) {
                        Mission mission = (Mission)npc.completedMissions.elementAt(i);
                        if(mission != null && (mission.repeatable || !Mission.isCompleted(mission.missionId))
                                && checkCondition(mission.altCond1Kind, mission.altCond1Sub, mission.altCond1Extra, mission.altCond1Value) && !NPC.isMissionAtNpc(mission, npc)
                                && !NPC.isMissionPendingAt(mission, npc) && (!Mission.isTakenFlagSet(mission.missionId) || Mission.isCompleted(mission.missionId)
                                || !Mission.meetsAllRequirements(Mission.findMission(mission.missionId), World.localPlayer)) && !Mission.isTakenFlagSet(mission.missionId)) {
                            addMissionOption(menu, npc, mission, (byte)3);
                            pendingCount++;
                            lastMission = mission;
                        }
                    }
                }

                // Action entries appear only while World.canEnterMap allows it. Each one runs a
                // kind 40 command carrying its action kind and then closes the menu with kind 28.
                if(NPC.countActions(npc) > 0 && World.canEnterMap()) {
                    for(int i = 0; i < npc.actionKinds.length; i++) {
                        if(NPC.hasActionAt(npc, i)) {
                            short requiredMission = npc.actionParams[i];
                            byte requiredState = npc.actionFlags[i];
                            if(requiredMission == 0 || Mission.getStateBits(requiredMission) == requiredState) {
                                String actionText = npc.actionTexts[i];
                                short actionKind = npc.actionKinds[i];
                                EventNode option = addIconOption(menu, actionText, (byte)7);
                                EventNode command = new EventNode(40);
                                command.shortArg1 = actionKind;
                                if(option.children == null) {
                                    option.children = new Vector();
                                }

                                option.children.addElement(command);
                                command.parent = option;
                                EventNode end = new EventNode(28);
                                if(option.children == null) {
                                    option.children = new Vector();
                                }

                                option.children.addElement(end);
                                end.parent = option;
                                onlyMissions = false;
                            }
                        }
                    }
                }

                // Plain options carry three shorts into a kind 9 node, which update sends as a
                // Control together with the player's model id before ending the event.
                if(NPC.countOptions(npc) > 0) {
                    for(int i = 0; i < npc.optionKinds.length; i++) {
                        if(NPC.hasOptionAt(npc, i)) {
                            short requiredMission = npc.optionParamA[i];
                            byte requiredState = npc.optionFlags[i];
                            if(requiredMission == 0 || Mission.getStateBits(requiredMission) == requiredState) {
                                String optionText = npc.optionTexts[i];
                                short optionKind = npc.optionKinds[i];
                                short paramB = npc.optionParamB[i];
                                short paramC = npc.optionParamC[i];
                                EventNode option = addOption(menu, optionText);
                                EventNode control = new EventNode(9);
                                control.shortArg1 = optionKind;
                                control.shortArg2 = paramB;
                                control.shortArg3 = paramC;
                                if(option.children == null) {
                                    option.children = new Vector();
                                }

                                option.children.addElement(control);
                                control.parent = option;
                                EventNode end = new EventNode(28);
                                if(option.children == null) {
                                    option.children = new Vector();
                                }

                                option.children.addElement(end);
                                end.parent = option;
                                onlyMissions = false;
                            }
                        }
                    }
                }

                // The title entry opens a dialog with the subtitle text and mission id -2, so it
                // is also shown as a plain text message.
                if(NPC.hasTitle(npc)) {
                    EventNode option = addOption(menu, npc.titleText);
                    String name = npc.name;
                    byte code = (byte)npc.equipBitsA;
                    String subtitle = npc.subtitleText;
                    short id = (short)npc.modelId;
                    EventNode dialog = newDialog(code, subtitle, name, (short)-2);
                    dialog.shortArg2 = id;
                    if(option.children == null) {
                        option.children = new Vector();
                    }

                    option.children.addElement(dialog);
                    dialog.parent = option;
                    EventNode end = new EventNode(28);
                    if(option.children == null) {
                        option.children = new Vector();
                    }

                    option.children.addElement(end);
                    end.parent = option;
                    onlyMissions = false;
                }

                // A single pending mission and nothing else: run its branches directly instead of showing a menu.
                if(onlyMissions && pendingCount == 1 && completableCount == 0) {
                    // lastMission is not null here because pendingCount only grows when it is set.
                    // The menu is dropped and the mission's branches are rebuilt directly under
                    // the root, so the talk starts without a choice.
                    if(menu.children != null && menu.children.size() > 0) {
                        root.children.removeElement(menu);
                    }

                    // Same layout as addMissionOption; for a hidden mission the complete and
                    // finished branches sit in a second sequence that runs after the first one
                    // finishes.
                    EventNode branch = new EventNode(27);
                    branch.children = null;
                    if(root.children == null) {
                        root.children = new Vector();
                    }

                    root.children.addElement(branch);
                    branch.parent = root;
                    if(!lastMission.hidden) {
                        addAcceptBranch(branch, npc, lastMission);
                        addCompleteBranch(branch, npc, lastMission);
                        addFinishedBranch(branch, npc, lastMission);
                    } else {
                        addAcceptBranch(branch, npc, lastMission);
                        EventNode second = new EventNode(27);
                        second.children = null;
                        if(root.children == null) {
                            root.children = new Vector();
                        }

                        root.children.addElement(second);
                        second.parent = root;
                        addCompleteBranch(second, npc, lastMission);
                        addFinishedBranch(second, npc, lastMission);
                    }

                    // Closing node: kind 24 marks current finished once the branches are done.
                    EventNode end = new EventNode(24);
                    if(root.children == null) {
                        root.children = new Vector();
                    }

                    root.children.addElement(end);
                    end.parent = root;
                } else if(menu.children != null && menu.children.size() > 0) {
                    // A menu with entries gets a final exit option whose only child ends the
                    // event.
                    EventNode exit = addOption(menu, Common.getString(R.string.EXIT));
                    EventNode end = new EventNode(24);
                    if(exit.children == null) {
                        exit.children = new Vector();
                    }

                    exit.children.addElement(end);
                    end.parent = exit;
                } else {
                    // Empty menu: it is removed, the root keeps no children and finishes on its
                    // first update.
                    root.children.removeElement(menu);
                }
            }
        }

        return root;
    }

    /**
     * Appends a kind 2 menu with empty text. With shortArg1 left at -1 it takes the plain menu
     * path in update; callers that set shortArg1 to a mission id send it down the mission path
     * instead.
     */
    private static EventNode addMenu(EventNode parent) {
        EventNode node = new EventNode(2);
        node.text = "";
        node.children = null;
        if(parent.children == null) {
            parent.children = new Vector();
        }

        parent.children.addElement(node);
        node.parent = parent;
        return node;
    }

    /**
     * Appends a kind 3 option with icon 0, which the menu shows with no drawable.
     */
    private static EventNode addOption(EventNode parent, String text) {
        EventNode node = new EventNode(3);
        node.text = text;
        node.byteArg1 = 0;
        node.children = null;
        if(parent.children == null) {
            parent.children = new Vector();
        }

        parent.children.addElement(node);
        node.parent = parent;
        return node;
    }

    /**
     * Like addOption but with an icon code. The menu maps 1, 2, 3, 4, 6 and 7 to drawables, and 2
     * also adds the complete prefix to the label.
     */
    private static EventNode addIconOption(EventNode parent, String text, byte icon) {
        EventNode node = new EventNode(3);
        node.text = text;
        node.byteArg1 = icon;
        node.children = null;
        if(parent.children == null) {
            parent.children = new Vector();
        }

        parent.children.addElement(node);
        node.parent = parent;
        return node;
    }

    /**
     * Builds the branch for a mission the player may accept. The outer gate needs the taken flag
     * clear and, unless the mission is repeatable, the completed flag clear too. Inside, a
     * sequence holds a check on the mission's own alt conditions followed by a fallback that
     * always passes and shows the start text. The kind 28 at the end of the check finishes the
     * sequence, so the fallback runs only when the alt conditions fail.
     */
    private static EventNode addAcceptBranch(EventNode parent, NPC npc, Mission mission) {
        short takenId = mission.missionId;
        short completedId = mission.missionId;
        EventNode node;
        if(!mission.repeatable) {
            // Non-repeatable: kind 87 == 0 and kind 88 == 0, two checks. Repeatable: only 87 == 0,
            // so a completed mission can be offered again.
            node = newCondition((byte)87, (byte)1, (byte)88, (byte)1, (byte)-1, (byte)-1, (short)0, (short)0, (short)-1, (short)2, takenId, completedId, -1);
        } else {
            node = newCondition((byte)87, (byte)1, (byte)-1, (byte)-1, (byte)-1, (byte)-1, (short)0, (short)-1, (short)-1, (short)1, takenId, -1, -1);
        }

        if(parent.children == null) {
            parent.children = new Vector();
        }

        parent.children.addElement(node);
        node.parent = parent;
        EventNode sequence = new EventNode(27);
        sequence.children = null;
        if(node.children == null) {
            node.children = new Vector();
        }

        node.children.addElement(sequence);
        sequence.parent = node;
        byte compare1 = -1;
        short threshold1 = -1;
        int param1 = -1;
        byte compare2 = -1;
        short threshold2 = -1;
        int param2 = -1;
        byte compare3 = -1;
        short threshold3 = -1;
        int param3 = -1;
        byte kind1;
        int conditionCount;
        // Each alt condition with a kind above 0 fills its own slot; missing ones keep kind -1 and
        // pass. conditionCount counts the filled slots, so conditions 1 and 3 present give 2 while
        // slot 2 stays at -1.
        if(mission.altCond1Kind > 0) {
            kind1 = mission.altCond1Kind;
            compare1 = mission.altCond1Sub;
            threshold1 = mission.altCond1Extra;
            param1 = mission.altCond1Value;
            conditionCount = 1;
        } else {
            kind1 = -1;
            conditionCount = 0;
        }

        byte kind2;
        if(mission.altCond2Kind > 0) {
            kind2 = mission.altCond2Kind;
            compare2 = mission.altCond2Sub;
            threshold2 = mission.altCond2Extra;
            param2 = mission.altCond2Value;
            conditionCount++;
            conditionCount = (short)conditionCount;
        } else {
            kind2 = -1;
        }

        byte kind3;
        if(mission.altCond3Kind > 0) {
            kind3 = mission.altCond3Kind;
            compare3 = mission.altCond3Sub;
            threshold3 = mission.altCond3Extra;
            param3 = mission.altCond3Value;
            conditionCount++;
            conditionCount = (short)conditionCount;
        } else {
            kind3 = -1;
        }

        EventNode check = newCondition(kind1, compare1, kind2, compare2, kind3, compare3, threshold1, threshold2, threshold3, (short)conditionCount, param1, param2, param3);
        if(sequence.children == null) {
            sequence.children = new Vector();
        }

        sequence.children.addElement(check);
        check.parent = sequence;
        String talkText = mission.talkText;
        boolean visible = mission.visible;
        if(mission.autoAccept && !mission.visible) {
            String targets;
            if(mission == null) {
                targets = "--";
            } else {
                StringBuffer buffer = new StringBuffer();
                if(mission.cond1Id > 0 || mission.cond2Id > 0 || mission.cond3Id > 0) {
                    buffer.append(Common.getString(R.string.TARGET));
                    buffer.append(":");
                    buffer.append("\n");
                }

                if(mission.cond1Id > 0) {
                    buffer.append(formatTarget(mission.cond1Id, mission.cond1Target, mission.cond1Name));
                }

                if(mission.cond2Id > 0) {
                    buffer.append(formatTarget(mission.cond2Id, mission.cond2Target, mission.cond2Name));
                }

                if(mission.cond3Id > 0) {
                    buffer.append(formatTarget(mission.cond3Id, mission.cond3Target, mission.cond3Name));
                }

                targets = buffer.toString();
            }

            if(targets != null) {
                "".equals(targets.trim());
            }

            String rewards = formatRewards(mission);
            if(rewards != null) {
                "".equals(rewards.trim());
            }
        }

        // One kind 12 node with acceptFlags is added under every accept option below. Only the
        // chosen option's children run, so it is applied at most once per choice; its parent field
        // ends up on the last option it was added to, which update never reads.
        byte flags = acceptFlags;
        short missionId = mission.missionId;
        EventNode accept = new EventNode(12);
        accept.byteArg1 = flags;
        accept.shortArg1 = missionId;
        // Visible missions present a choice menu; its shortArg1 mission id sends it down the
        // mission path of update, which first orders the reward items before the view is shown.
        if(mission.visible) {
            EventNode choice = addMenu(check);
            choice.shortArg1 = mission.missionId;
            choice.shortArg2 = (short)npc.modelId;
            // With a map position, type 1 adds a search-path option that accepts and then sets a
            // trigger at the position. Type 2 adds both a search-path option that sends a move
            // request and a transfer option that issues a map Control. Other types add no travel
            // option.
            if(mission.mapX != -1 && mission.mapY != -1) {
                int missionType = Mission.getMissionType(mission);
                if(missionType == 1) {
                    EventNode go = addOption(choice, EventMissionView.searchPathLabel);
                    if(go.children == null) {
                        go.children = new Vector();
                    }

                    go.children.addElement(accept);
                    accept.parent = go;
                    if(!mission.hidden) {
                        addAlert(go, Common.getString(R.string.YOU_HAS_ACCEPT) + "《" + mission.name + "》");
                    }

                    short x = (short)mission.mapX;
                    short y = (short)mission.mapY;
                    EventNode trigger = new EventNode(45);
                    trigger.shortArg1 = x;
                    trigger.shortArg2 = y;
                    if(go.children == null) {
                        go.children = new Vector();
                    }

                    go.children.addElement(trigger);
                    trigger.parent = go;
                } else if(missionType == 2) {
                    EventNode go = addOption(choice, EventMissionView.searchPathLabel);
                    if(go.children == null) {
                        go.children = new Vector();
                    }

                    go.children.addElement(accept);
                    accept.parent = go;
                    if(!mission.hidden) {
                        addAlert(go, Common.getString(R.string.YOU_HAS_ACCEPT) + "《" + mission.name + "》");
                    }

                    addMoveNode(go, mission.missionId, mission.mapId, (short)mission.mapX, (short)mission.mapY, mission.timeEnd);
                    EventNode move = addOption(choice, EventMissionView.transferLabel);
                    if(move.children == null) {
                        move.children = new Vector();
                    }

                    move.children.addElement(accept);
                    accept.parent = move;
                    if(!mission.hidden) {
                        addAlert(move, Common.getString(R.string.YOU_HAS_ACCEPT) + "《" + mission.name + "》");
                    }

                    short mapId = mission.mapId;
                    short x = (short)mission.mapX;
                    short y = (short)mission.mapY;
                    EventNode control = new EventNode(9);
                    control.shortArg1 = mapId;
                    control.shortArg2 = x;
                    control.shortArg3 = y;
                    if(move.children == null) {
                        move.children = new Vector();
                    }

                    move.children.addElement(control);
                    control.parent = move;
                }
            }

            // Plain accept, then refuse. Refuse has no children, so picking it sets the menu's
            // children to null and the menu finishes on its next run.
            EventNode acceptOption = addOption(choice, EventMissionView.acceptMissionText);
            if(acceptOption.children == null) {
                acceptOption.children = new Vector();
            }

            acceptOption.children.addElement(accept);
            accept.parent = acceptOption;
            if(!mission.hidden) {
                addAlert(acceptOption, Common.getString(R.string.YOU_HAS_ACCEPT) + "《" + mission.name + "》");
            }

            addOption(choice, EventMissionView.refuseLabel);
        } else {
            if(check.children == null) {
                check.children = new Vector();
            }

            check.children.addElement(accept);
            accept.parent = check;
            if(!mission.hidden) {
                addAlert(check, Common.getString(R.string.YOU_HAS_ACCEPT) + "《" + mission.name + "》");
            }

            int missionType = Mission.getMissionType(mission);
            if(missionType == 1) {
                short x = (short)mission.mapX;
                short y = (short)mission.mapY;
                EventNode trigger = new EventNode(45);
                trigger.shortArg1 = x;
                trigger.shortArg2 = y;
                if(check.children == null) {
                    check.children = new Vector();
                }

                check.children.addElement(trigger);
                trigger.parent = check;
            } else if(missionType == 2) {
                addMoveNode(check, mission.missionId, mission.mapId, (short)mission.mapX, (short)mission.mapY, mission.timeEnd);
            }
        }

        // Finishes the check, the sequence and itself, so the fallback below is skipped after a
        // successful accept.
        EventNode checkEnd = new EventNode(28);
        if(check.children == null) {
            check.children = new Vector();
        }

        check.children.addElement(checkEnd);
        checkEnd.parent = check;
        // All kinds are -1, so this gate always passes; it is reached only when the check failed,
        // and it shows the mission's start text.
        EventNode fallback = newCondition((byte)-1, (byte)-1, (byte)-1, (byte)-1, (byte)-1, (byte)-1, (short)-1, (short)-1, (short)-1, (short)0, -1, -1, -1);
        if(sequence.children == null) {
            sequence.children = new Vector();
        }

        sequence.children.addElement(fallback);
        fallback.parent = sequence;
        String npcName = npc.name;
        byte npcCode = (byte)npc.equipBitsA;
        String startText = mission.startText;
        short npcId = (short)npc.modelId;
        EventNode dialog = newDialog(npcCode, startText, npcName, mission.missionId);
        dialog.shortArg2 = npcId;
        if(fallback.children == null) {
            fallback.children = new Vector();
        }

        fallback.children.addElement(dialog);
        dialog.parent = fallback;
        EventNode fallbackEnd = new EventNode(28);
        if(fallback.children == null) {
            fallback.children = new Vector();
        }

        fallback.children.addElement(fallbackEnd);
        fallbackEnd.parent = fallback;
        // Closes the outer gate after its sequence. Kind 28 also marks the caller's branch
        // finished, so when the accept gate passes, the complete and finished branches that follow
        // are skipped; when the gate fails, the branch moves on to them.
        EventNode end = new EventNode(28);
        if(node.children == null) {
            node.children = new Vector();
        }

        node.children.addElement(end);
        end.parent = node;
        return node;
    }

    /**
     * Option for one mission. A kind 27 branch tries accept, complete and finished in that order
     * and stops at the first whose gate passes and reaches its kind 28. Hidden missions split
     * complete and finished into a second sequence that runs after the first, so both checks still
     * follow an accept in the same talk. The trailing kind 24 ends the event.
     */
    private static EventNode addMissionOption(EventNode parent, NPC npc, Mission mission, byte icon) {
        EventNode option = addIconOption(parent, mission.name, icon);
        EventNode branch = new EventNode(27);
        branch.children = null;
        if(option.children == null) {
            option.children = new Vector();
        }

        option.children.addElement(branch);
        branch.parent = option;
        if(!mission.hidden) {
            addAcceptBranch(branch, npc, mission);
            addCompleteBranch(branch, npc, mission);
            addFinishedBranch(branch, npc, mission);
        } else {
            addAcceptBranch(branch, npc, mission);
            EventNode second = new EventNode(27);
            second.children = null;
            if(option.children == null) {
                option.children = new Vector();
            }

            option.children.addElement(second);
            second.parent = option;
            addCompleteBranch(second, npc, mission);
            addFinishedBranch(second, npc, mission);
        }

        EventNode end = new EventNode(24);
        if(option.children == null) {
            option.children = new Vector();
        }

        option.children.addElement(end);
        end.parent = option;
        return option;
    }

    /**
     * Appends a kind 31 node that tries the skill in shortArg1 and ends the whole event when run.
     */
    private static EventNode addAutoSkill(EventNode parent, short skillId) {
        EventNode node = new EventNode(31);
        node.shortArg1 = skillId;
        node.children = null;
        if(parent.children == null) {
            parent.children = new Vector();
        }

        parent.children.addElement(node);
        node.parent = parent;
        return node;
    }

    /**
     * Appends a kind 46 node; the mission id goes to shortArg4 and the end time to target, and
     * update copies both into World before sending the move request.
     */
    private static EventNode addMoveNode(EventNode parent, short missionId, short mapId, short x, short y, int timeEnd) {
        EventNode node = new EventNode(46);
        node.shortArg1 = mapId;
        node.shortArg2 = x;
        node.shortArg3 = y;
        node.shortArg4 = missionId;
        node.target = timeEnd;
        if(parent.children == null) {
            parent.children = new Vector();
        }

        parent.children.addElement(node);
        node.parent = parent;
        return node;
    }

    /**
     * Builds a kind 45 node with no parent for callers that assemble their own tree; shortArg1 and
     * shortArg2 are narrowed to bytes when it runs.
     */
    public static EventNode newTrigger(short x, short y) {
        EventNode node = new EventNode(45);
        node.shortArg1 = x;
        node.shortArg2 = y;
        return node;
    }

    /**
     * Builds a kind 9 node with no parent; running it ends the current event and queues a Control.
     */
    public static EventNode newMapControl(short mapId, short x, short y) {
        EventNode node = new EventNode(9);
        node.shortArg1 = mapId;
        node.shortArg2 = x;
        node.shortArg3 = y;
        return node;
    }

    /** Compares the value selected by kind against threshold; compare 0 is >=, 1 is ==, 2 is <=. */
    public static boolean checkCondition(byte kind, byte compare, short threshold, int param) {
        boolean result = false;
        // A kind of 0 or below is an empty slot and passes, which is how unused condition slots
        // and the fallback gate always succeed.
        if(kind <= 0) {
            result = true;
        } else {
            Player worldPlayer = World.localPlayer;
            int value;
            switch(kind) {
                case 82:
                    // 82 reads mission state bits, 83 the bag count for an item type, 87 and 88
                    // the taken and completed flags as 1 or 0, and 89 the number of empty bag
                    // slots. A missing player or bag for 83 or 89 fails the check.
                    value = Mission.getStateBits(param);
                    break;
                case 83:
                    if(worldPlayer != null) {
                        PlayerBag bag = worldPlayer.bag;
                        if(bag != null) {
                            value = bag.countByType(param);
                            break;
                        }
                    }

                    return result;
                // 84 to 86 skip the comparison: they map to requirement 1 to 3 of the mission with
                // id param, so 84 gives 1, and return that result directly, or false when the
                // mission is unknown.
                case 84:
                case 85:
                case 86: {
                    Mission mission = Mission.findMission(param);
                    if(mission != null) {
                        result = mission.checkRequirement(kind - 84 + 1, World.localPlayer);
                    }

                    return result;
                }
                case 87:
                    if(Mission.isTakenFlagSet(param)) {
                        value = 1;
                        break;
                    }
                    value = 0;
                    break;
                case 88:
                    if(Mission.isCompleted(param)) {
                        value = 1;
                        break;
                    }
                    value = 0;
                    break;
                case 89:
                    if(worldPlayer != null) {
                        PlayerBag bag = worldPlayer.bag;
                        if(bag != null) {
                            value = bag.countEmptyBagSlots();
                            break;
                        }
                    }

                    return result;
                case 108:
                    if(World.isPlayerNameMatch()) {
                        value = 1;
                        break;
                    }
                    value = 0;
                    break;
                case 110:
                    if(World.isOwnFarm()) {
                        value = 1;
                        break;
                    }
                    value = 0;
                    break;
                case 111:
                    if(World.isCooldownActive()) {
                        value = 1;
                        break;
                    }
                    value = 0;
                    break;
                default:
                    // Any other kind is a player stat read with getStat. Kinds 13 and 14 with
                    // threshold 0 pass at once, and a missing player fails.
                    if(worldPlayer != null) {
                        if(kind != 14 && kind != 13 || threshold != 0) {
                            if(worldPlayer == null) {
                                value = -1;
                                break;
                            }

                            value = worldPlayer.getStat(kind);
                            break;
                        }

                        result = true;
                    }

                    return result;
            }

            boolean matched;
            // Example: kind 89, compare 2, threshold 2 with 1 empty slot gives 1 <= 2, which is
            // true. An unknown compare code fails.
            switch(compare) {
                case 0:
                    matched = value >= threshold;
                    break;
                case 1:
                    matched = value == threshold;
                    break;
                case 2:
                    matched = value <= threshold;
                    break;
                default:
                    matched = false;
                    break;
            }

            // Kind 94 stays false while World.isAtHome holds and the farm is not the player's own;
            // every other kind takes the comparison result.
            if(kind != 94 || !World.isAtHome() || World.isOwnFarm()) {
                result = matched;
            }
        }

        return result;
    }

    /** Runs the yes (kind 19) or no (kind 20) child of a two-way branch. */
    private boolean runBranch(boolean yes) {
        boolean finished = false;
        // Needs exactly two children. Any other count, or no child of the requested kind, counts
        // as finished so kind 43 never waits forever. The chosen child is updated once per call,
        // and its state decides the result.
        if(children != null && children.size() == 2) {
            for(int i = 0; i < children.size(); i++) {
                EventNode child = (EventNode)children.elementAt(i);
                if(child != null) {
                    if(child.kind == 19 && yes) {
                        child.update();
                        if(child.state == 1) {
                            finished = true;
                        }

                        return finished;
                    }

                    if(child.kind == 20 && !yes) {
                        child.update();
                        if(child.state == 1) {
                            finished = true;
                        }

                        return finished;
                    }
                }
            }

            finished = true;
        } else {
            finished = true;
        }

        return finished;
    }

    /**
     * Collects the alt reward pairs whose id is above 0 into a compact array of {id, amount},
     * keeping their order. Example: only ids 2 and 4 present give two rows, pair 2 then pair 4. A
     * positive amount is a fixed reward and a negative one a choice whose count is its magnitude.
     * Returns null only for a null mission; with no ids it returns an empty array.
     */
    public static int[][] getRewardItems(Mission mission) {
        int[][] items;
        if(mission == null) {
            items = null;
        } else {
            int[][] all = new int[4][];
            int count;
            if(mission.altCond1Id > 0) {
                all[0] = new int[]{mission.altCond1Id, mission.altCond1Type};
                count = 1;
            } else {
                count = 0;
            }

            if(mission.altCond2Id > 0) {
                all[count] = new int[]{mission.altCond2Id, mission.altCond2Type};
                count++;
            }

            if(mission.altCond3Id > 0) {
                all[count] = new int[]{mission.altCond3Id, mission.altCond3Type};
                count++;
            }

            if(mission.altCond4Id > 0) {
                all[count] = new int[]{mission.altCond4Id, mission.altCond4Type};
                count++;
            }

            items = new int[count][];
            System.arraycopy(all, 0, items, 0, count);
        }

        return items;
    }

    /**
     * Builds reward text: experience, two currencies, the fixed items, then after a blank line the
     * choice items with their amounts made positive, so an amount of -2 for item N prints "N x 2".
     * A null mission gives "--".
     */
    private static String formatRewards(Mission mission) {
        String rewards;
        if(mission == null) {
            rewards = "--";
        } else {
            StringBuffer buffer = new StringBuffer();
            if(mission.extraCount > 0) {
                buffer.append(Common.getAttributeName(11) + ":" + mission.extraCount);
                buffer.append("\n");
            }

            if(mission.rewardMoney > 0) {
                buffer.append(Common.getString(R.string.MONEY2) + ":" + mission.rewardMoney);
                buffer.append("\n");
            }

            if(mission.extraB > 0) {
                buffer.append(Common.getString(R.string.MONEY3) + ":" + mission.extraB);
                buffer.append("\n");
            }

            int[][] items = getRewardItems(mission);
            if(items != null && items.length > 0) {
                int choiceCount = 0;
                for(int i = 0; i < items.length; i++) {
                    int itemId = items[i][0];
                    int amount = items[i][1];
                    if(itemId > 0 && amount > 0) {
                        buffer.append(Mission.getConditionName(mission, itemId) + " x " + amount + "\n");
                    }

                    if(itemId > 0 && amount < 0) {
                        choiceCount++;
                    }
                }

                if(choiceCount > 0) {
                    buffer.append("\n");
                    for(int i = 0; i < items.length; i++) {
                        int itemId = items[i][0];
                        int amount = items[i][1];
                        if(itemId > 0 && amount < 0) {
                            buffer.append(Mission.getConditionName(mission, itemId) + " x " + -amount + "\n");
                        }
                    }
                }
            }

            if(mission.extraCount <= 0 && mission.rewardMoney <= 0) {
                short silverReward = mission.extraB;
            }

            rewards = buffer.toString();
        }

        return rewards;
    }

    /**
     * Appends a kind 44 node that sends its text once through MainView.sendAlert; blank text
     * finishes without sending.
     */
    private static EventNode addAlert(EventNode parent, String text) {
        EventNode node = new EventNode(44);
        node.byteArg1 = 0;
        node.text = text;
        if(parent.children == null) {
            parent.children = new Vector();
        }

        parent.children.addElement(node);
        node.parent = parent;
        return node;
    }

    /**
     * Builds the hand-in branch. The gate needs the mission taken and not completed, and its check
     * node then needs all three requirements met. If they are, the check tests bag space, offers
     * or shows the rewards, removes the collected items, grants stats and items, marks the mission
     * complete and ends the event with kind 24. If not, the gate shows the complete text instead
     * and its kind 28 closes the branch.
     */
    private static EventNode addCompleteBranch(EventNode parent, NPC npc, Mission mission) {
        EventNode node = newCondition((byte)87, (byte)1, (byte)88, (byte)1, (byte)-1, (byte)-1, (short)1, (short)0, (short)-1, (short)2, mission.missionId, mission.missionId, -1);
        if(parent.children == null) {
            parent.children = new Vector();
        }

        parent.children.addElement(node);
        node.parent = parent;
        // Requirement checks 84, 85 and 86 each must equal 1.
        EventNode check = newCondition((byte)84, (byte)1, (byte)85, (byte)1, (byte)86, (byte)1, (short)1, (short)1, (short)1, (short)3, mission.missionId, mission.missionId, mission.missionId);
        int fixedCount = 0;
        int choiceCount = 0;
        // Fixed rewards have positive amounts and choice rewards negative ones; a zero amount
        // counts as neither.
        int[][] items = getRewardItems(mission);
        if(items != null && items.length > 0) {
            for(int i = 0; i < items.length; i++) {
                int amount = items[i][1];
                if(amount > 0) {
                    fixedCount++;
                } else if(amount < 0) {
                    choiceCount++;
                }
            }
        }

        // Bag space needed: one slot per fixed reward plus one for the chosen item.
        int slotsNeeded = fixedCount + (choiceCount > 0 ? 1 : 0);
        // Kind 89 with compare 2 and threshold slotsNeeded - 1 passes when there are too few empty
        // slots. Example: 2 fixed and 1 choice need 3 slots, so 2 or fewer empty slots show the
        // message, and the kind 24 ends the event before anything is given.
        if(slotsNeeded > 0) {
            EventNode bagCheck = newCondition((byte)89, (byte)2, (byte)-1, (byte)-1, (byte)-1, (byte)-1, (short)(slotsNeeded - 1), (short)-1, (short)-1, (short)1, -1, -1, -1);
            String start = Common.getString(R.string.STORE_NOT_ENGOUTH_INFO_START);
            String message = start + slotsNeeded + Common.getString(R.string.STORE_NOT_ENGOUTH_INFO_END);
            EventNode notice = new EventNode(26);
            notice.byteArg1 = 0;
            notice.text = message;
            if(bagCheck.children == null) {
                bagCheck.children = new Vector();
            }

            bagCheck.children.addElement(notice);
            notice.parent = bagCheck;
            EventNode end = new EventNode(24);
            if(bagCheck.children == null) {
                bagCheck.children = new Vector();
            }

            bagCheck.children.addElement(end);
            end.parent = bagCheck;
            if(check.children == null) {
                check.children = new Vector();
            }

            check.children.addElement(bagCheck);
            bagCheck.parent = check;
        }

        // With choices, a mission-path menu lists one option per choice item. Each option gives
        // its count of that item through kind 36 with a positive amount, which sends the Control
        // without touching the local bag. The count only shows in the label when it is above 1.
        if(choiceCount > 0) {
            String npcName = npc.name;
            byte npcCode = (byte)npc.equipBitsA;
            String rewardText = mission.rewardText;
            int npcId = npc.modelId;
            short missionId = mission.missionId;
            EventNode choice = new EventNode(2);
            choice.byteArg1 = npcCode;
            choice.byteArg2 = 0;
            choice.byteArg3 = 0;
            choice.text = rewardText;
            choice.caption = npcName;
            choice.shortArg1 = missionId;
            if(check.children == null) {
                check.children = new Vector();
            }

            check.children.addElement(choice);
            choice.parent = check;
            if(items != null && items.length > 0) {
                for(int i = 0; i < items.length; i++) {
                    int itemId = items[i][0];
                    int amount = items[i][1];
                    if(amount < 0) {
                        int count = -amount;
                        String label = Mission.getConditionName(mission, itemId);
                        if(count > 1) {
                            label = label + " x " + count;
                        }

                        EventNode option = new EventNode(3);
                        option.text = label;
                        option.byteArg1 = 5;
                        option.target = itemId;
                        option.children = null;
                        if(choice.children == null) {
                            choice.children = new Vector();
                        }

                        choice.children.addElement(option);
                        option.parent = choice;
                        EventNode item = new EventNode(36);
                        item.byteArg1 = 0;
                        item.shortArg1 = (short)count;
                        item.target = itemId;
                        if(option.children == null) {
                            option.children = new Vector();
                        }

                        option.children.addElement(item);
                        item.parent = option;
                    }
                }
            }
        } else {
            String npcName = npc.name;
            byte npcCode = (byte)npc.equipBitsA;
            String rewardText = mission.rewardText;
            short npcId = (short)npc.modelId;
            EventNode dialog = newDialog(npcCode, rewardText, npcName, mission.missionId);
            dialog.shortArg2 = npcId;
            if(check.children == null) {
                check.children = new Vector();
            }

            check.children.addElement(dialog);
            dialog.parent = check;
        }

        // Targets with ids in 10000 to 59999, the same range formatTarget labels as gained items,
        // are taken from the bag: the target count is negated, so 5 becomes -5, and kind 36
        // removes that many.
        if(mission.cond1Id > 9999 && mission.cond1Id <= 59999) {
            short amount = (short)-mission.cond1Target;
            int itemId = mission.cond1Id;
            EventNode item = new EventNode(36);
            item.byteArg1 = 0;
            item.shortArg1 = amount;
            item.target = itemId;
            if(check.children == null) {
                check.children = new Vector();
            }

            check.children.addElement(item);
            item.parent = check;
        }

        if(mission.cond2Id > 9999 && mission.cond2Id <= 59999) {
            short amount = (short)-mission.cond2Target;
            int itemId = mission.cond2Id;
            EventNode item = new EventNode(36);
            item.byteArg1 = 0;
            item.shortArg1 = amount;
            item.target = itemId;
            if(check.children == null) {
                check.children = new Vector();
            }

            check.children.addElement(item);
            item.parent = check;
        }

        if(mission.cond3Id > 9999 && mission.cond3Id <= 59999) {
            short amount = (short)-mission.cond3Target;
            int itemId = mission.cond3Id;
            EventNode item = new EventNode(36);
            item.byteArg1 = 0;
            item.shortArg1 = amount;
            item.target = itemId;
            if(check.children == null) {
                check.children = new Vector();
            }

            check.children.addElement(item);
            item.parent = check;
        }

        // buffer gathers the reward summary shown in a single alert. Each stat reward also gets a
        // kind 15 node with mode 0 and the stat code in byteArg1.
        StringBuffer buffer = new StringBuffer();
        if(mission.extraCount > 0) {
            short amount = (short)mission.extraCount;
            EventNode reward = new EventNode(15);
            reward.byteArg1 = 11;
            reward.byteArg2 = 0;
            reward.shortArg1 = 0;
            reward.shortArg2 = amount;
            if(check.children == null) {
                check.children = new Vector();
            }

            check.children.addElement(reward);
            reward.parent = check;
            String expAdd = Common.getString(R.string.EXP_ADD);
            int exp = mission.extraCount;
            buffer.append(expAdd + exp + Common.getString(R.string.POINT));
        }

        if(mission.rewardMoney > 0 || mission.extraB > 0) {
            if(buffer.length() != 0) {
                buffer.append("\n");
            }

            if(mission.rewardMoney > 0) {
                short amount = mission.rewardMoney;
                EventNode reward = new EventNode(15);
                reward.byteArg1 = 16;
                reward.byteArg2 = 0;
                reward.shortArg1 = 0;
                reward.shortArg2 = amount;
                if(check.children == null) {
                    check.children = new Vector();
                }

                check.children.addElement(reward);
                reward.parent = check;
                String add = Common.getString(R.string.ADD);
                buffer.append(add + Common.getString(R.string.MONEY2) + mission.rewardMoney + "\n");
            }

            if(mission.extraB > 0) {
                short amount = mission.extraB;
                EventNode reward = new EventNode(15);
                reward.byteArg1 = 17;
                reward.byteArg2 = 0;
                reward.shortArg1 = 0;
                reward.shortArg2 = amount;
                if(check.children == null) {
                    check.children = new Vector();
                }

                check.children.addElement(reward);
                reward.parent = check;
                String add = Common.getString(R.string.ADD);
                buffer.append(add + Common.getString(R.string.MONEY3) + mission.extraB + "\n");
            }
        }

        // rewardA and rewardB may be negative; the plus sign is added only for positive values.
        if(mission.rewardA != 0) {
            short amount = mission.rewardA;
            EventNode reward = new EventNode(15);
            reward.byteArg1 = 96;
            reward.byteArg2 = 0;
            reward.shortArg1 = 0;
            reward.shortArg2 = amount;
            if(check.children == null) {
                check.children = new Vector();
            }

            check.children.addElement(reward);
            reward.parent = check;
            StringBuilder builder = new StringBuilder();
            buffer.append(builder.append(Common.getString(R.string.CREDIT)).append(mission.rewardA > 0 ? "+" : "").append(mission.rewardA).append("\n").toString());
        }

        if(mission.rewardB != 0) {
            short amount = mission.rewardB;
            EventNode reward = new EventNode(15);
            reward.byteArg1 = 95;
            reward.byteArg2 = 0;
            reward.shortArg1 = 0;
            reward.shortArg2 = amount;
            if(check.children == null) {
                check.children = new Vector();
            }

            check.children.addElement(reward);
            reward.parent = check;
            StringBuilder builder = new StringBuilder();
            buffer.append(builder.append(Common.getString(R.string.COUNTRY_CONTRIBUTE)).append(mission.rewardB > 0 ? "+" : "").append(mission.rewardB).toString());
        }

        String itemList = "";
        // Fixed item rewards are granted here and listed under their own heading in the summary.
        if(fixedCount > 0 && items != null && items.length > 0) {
            itemList = "";
            for(int i = 0; i < items.length; i++) {
                int itemId = items[i][0];
                int amount = items[i][1];
                if(amount > 0) {
                    itemList = itemList + Mission.getConditionName(mission, itemId) + " x " + amount + "\n";
                    EventNode item = new EventNode(36);
                    item.byteArg1 = 0;
                    item.shortArg1 = (short)amount;
                    item.target = itemId;
                    if(check.children == null) {
                        check.children = new Vector();
                    }

                    check.children.addElement(item);
                    item.parent = check;
                }
            }
        }

        String summary = "";
        if(buffer.length() > 0) {
            summary = buffer.toString();
        }

        if(!"".equals(itemList)) {
            summary = summary + Common.getString(R.string.FAST_AWARD_ITEM) + ":\n" + itemList;
        }

        // An empty summary adds no alert.
        if(!"".equals(summary)) {
            addAlert(check, summary);
        }

        // Completion uses completeFlags, which lacks bit 2, so kind 12 never applies the mission
        // cap on hand-in.
        byte flags = completeFlags;
        short missionId = mission.missionId;
        EventNode complete = new EventNode(12);
        complete.byteArg1 = flags;
        complete.shortArg1 = missionId;
        if(check.children == null) {
            check.children = new Vector();
        }

        check.children.addElement(complete);
        complete.parent = check;
        // Ends the whole event after a successful hand-in.
        EventNode checkEnd = new EventNode(24);
        if(check.children == null) {
            check.children = new Vector();
        }

        check.children.addElement(checkEnd);
        checkEnd.parent = check;
        if(node.children == null) {
            node.children = new Vector();
        }

        node.children.addElement(check);
        check.parent = node;
        // Reached only when the check fails: the gate moves on to this dialog with the complete
        // text.
        String npcName = npc.name;
        byte npcCode = (byte)npc.equipBitsA;
        String completeText = mission.completeText;
        short npcId = (short)npc.modelId;
        EventNode dialog = newDialog(npcCode, completeText, npcName, mission.missionId);
        dialog.shortArg2 = npcId;
        if(node.children == null) {
            node.children = new Vector();
        }

        node.children.addElement(dialog);
        dialog.parent = node;
        // Finishes this gate and its branch, so the finished branch that follows is skipped.
        EventNode end = new EventNode(28);
        if(node.children == null) {
            node.children = new Vector();
        }

        node.children.addElement(end);
        end.parent = node;
        return node;
    }

    /**
     * Branch for a completed mission: the gate needs the completed flag to equal 1 and then shows
     * the fail text followed by kind 28.
     */
    private static EventNode addFinishedBranch(EventNode parent, NPC npc, Mission mission) {
        EventNode node = newCondition((byte)88, (byte)1, (byte)-1, (byte)-1, (byte)-1, (byte)-1, (short)1, (short)-1, (short)-1, (short)1, mission.missionId, -1, -1);
        if(parent.children == null) {
            parent.children = new Vector();
        }

        parent.children.addElement(node);
        node.parent = parent;
        String npcName = npc.name;
        byte npcCode = (byte)npc.equipBitsA;
        String failText = mission.failText;
        short npcId = (short)npc.modelId;
        EventNode dialog = newDialog(npcCode, failText, npcName, mission.missionId);
        dialog.shortArg2 = npcId;
        if(node.children == null) {
            node.children = new Vector();
        }

        node.children.addElement(dialog);
        dialog.parent = node;
        EventNode end = new EventNode(28);
        if(node.children == null) {
            node.children = new Vector();
        }

        node.children.addElement(end);
        end.parent = node;
        return node;
    }

    public static void clear() {
    }

    /** Runs one step of this node according to its kind; state becomes 1 once the node is done. */
    private void update() {
        if(state != 1) {
            switch(kind) {
                case 1:
                    // Blank text finishes the dialog without opening anything.
                    if(this.text == null) {
                        state = 1;
                        break;
                    }

                    if("".equals(this.text.trim())) {
                        state = 1;
                        break;
                    }

                    // Loads and mirrors the speaker sprite first, and one sprite id gets a fixed x
                    // shift. When canOpenDialog refuses, step stays 0 and the whole step repeats
                    // on the next update.
                    if(step == 0) {
                        short npcId = this.shortArg2;
                        NPC speaker = World.currentMap.getNpcById(npcId);
                        if(speaker != null) {
                            GameSprite sprite = GameSprite.loadAnimSprite(speaker.equipBitsA, false);
                            if(sprite != null) {
                                sprite.setMirrored(true);
                                if(sprite.spriteId == 5166) {
                                    sprite.offsetX -= 22;
                                }
                            }
                        }

                        byte extraFlag = this.byteArg3;
                        // A negative mission id also queues a plain MessageView through handler
                        // code 12 ahead of the mission view.
                        if(this.shortArg1 < 0) {
                            if(!Common.canOpenDialog()) {
                                break;
                            }

                            MessageView messageView = MessageView.newTextMessage(MainView.appContext, this.text);
                            if(messageView != null) {
                                messageView.setListener(this);
                                Message message = MainView.messageHandler.obtainMessage(12, messageView);
                                MainView.messageHandler.sendMessage(message);
                            }
                        }

                        if(Common.canOpenDialog()) {
                            dialogView = new EventMissionView(MainView.appContext, this, (short)9, this.shortArg1, this.shortArg2, this.text);
                            if(dialogView != null) {
                                dialogView.setListener(this);
                                Message message = MainView.messageHandler.obtainMessage(50, dialogView);
                                MainView.messageHandler.sendMessage(message);
                            }

                            // step advances only once the view has been queued. The node then
                            // waits for onLayOut to finish it.
                            step++;
                        }
                    }
                    break;
                case 2: {
                    // Mission path, used by the accept choice and the reward choice. It steps from
                    // 0 (order reward items) to 1 (show the view) to 2 (wait for the selection,
                    // which onLayOut advances to 3) to 3 (run the chosen children).
                    if(this.shortArg1 > 0) {
                        switch(step) {
                            case 0:
                                // A mission menu with no children finishes at once. Otherwise the
                                // reward item ids go to MainView.dispatchItemOrder after
                                // startEventMode, and a mission without reward items skips that.
                                // An unknown mission ends the node.
                                if(children != null && children.size() > 0) {
                                    Mission mission = World.getMission(this.shortArg1);
                                    if(mission == null) {
                                        state = 1;
                                        break;
                                    }

                                    int[][] items = getRewardItems(mission);
                                    if(items != null && items.length != 0) {
                                        int[] itemIds = new int[items.length];
                                        for(int i = 0; i < items.length; i++) {
                                            itemIds[i] = items[i][0];
                                        }

                                        EventMissionView.startEventMode();
                                        MainView mainView = MainActivity.mainView;
                                        MainView.dispatchItemOrder(itemIds);
                                        step++;
                                        break;
                                    }

                                    step++;
                                    break;
                                }

                                state = 1;
                                break;
                            case 1: {
                                // Stays at step 1 while EventMissionView reports an active event
                                // with no items yet.
                                if(EventMissionView.isEventActive() && EventMissionView.hasNoItems()) {
                                    break;
                                }

                                Mission mission = World.getMission(this.shortArg1);
                                // Prefers the matching entry in Mission.missions over the copy
                                // returned by World when one exists.
                                for(int i = 0; i < Mission.missions.length; i++) {
                                    Mission known = Mission.missions[i];
                                    if(known != null && known.missionId == mission.missionId) {
                                        mission = known;
                                        break;
                                    }
                                }

                                // A taken mission that meets all requirements shows this node's
                                // text with view code 9; otherwise the mission's talk text is
                                // shown with code 543. In both cases step only advances when the
                                // dialog could be opened.
                                if(mission != null && Mission.isTakenFlagSet(mission.missionId) && Mission.meetsAllRequirements(mission, World.localPlayer)) {
                                    if(Common.canOpenDialog()) {
                                        dialogView = new EventMissionView(MainView.appContext, this, (short)9, this.shortArg1, this.shortArg2, this.text);
                                        if(dialogView != null) {
                                            dialogView.setListener(this);
                                            Message message = MainView.messageHandler.obtainMessage(50, dialogView);
                                            MainView.messageHandler.sendMessage(message);
                                        }

                                        step++;
                                    }
                                    break;
                                }

                                if(Common.canOpenDialog()) {
                                    dialogView = new EventMissionView(MainView.appContext, this, (short)543, this.shortArg1, this.shortArg2, mission.talkText);
                                    if(dialogView != null) {
                                        dialogView.setListener(this);
                                        Message message = MainView.messageHandler.obtainMessage(50, dialogView);
                                        MainView.messageHandler.sendMessage(message);
                                    }

                                    step++;
                                }
                                break;
                            }
                            // Step 3 is reached only through onLayOut, which also swaps in
                            // the chosen option's children.
                            case 3:
                                // Runs the chosen option's children one per update; a refused
                                // choice left children null, so this finishes at once.
                                if(runChildren()) {
                                    state = 1;
                                    step++;
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    }

                    // Plain menu path: step 0 shows the rows, onLayOut moves step to 2 with the
                    // chosen option's children, and step 2 runs them.
                    String prompt = this.text;
                    switch(step) {
                        case 0:
                            if(children != null && children.size() > 0) {
                                int size = children.size();
                                String[] labels = new String[size];
                                byte[] icons = new byte[size];
                                int[] iconIds = new int[size];
                                int[] itemIds = new int[size];
                                boolean hasPrompt = prompt != null && !"".equals(prompt);
                                String[] prompts = hasPrompt ? new String[size] : null;
                                // Only kind 3 children get labels; other rows stay null with icon
                                // id 0. Rows with icon 0 or 5 get no drawable, and only icon 5
                                // rows carry an item id.
                                for(int i = 0; i < size; i++) {
                                    EventNode child = (EventNode)children.elementAt(i);
                                    if(child != null && child.kind == 3) {
                                        labels[i] = child.text;
                                        icons[i] = child.byteArg1;
                                        if(icons[i] == 4) {
                                            iconIds[i] = R.drawable.ipad_e6;
                                        } else if(icons[i] == 3) {
                                            iconIds[i] = R.drawable.mission_1;
                                        } else if(icons[i] == 2) {
                                            iconIds[i] = R.drawable.mission_2;
                                            labels[i] = Common.getString(R.string.COMPLETE) + " &lt;" + labels[i] + ">";
                                        } else if(icons[i] == 1) {
                                            iconIds[i] = R.drawable.mission_1;
                                        } else if(icons[i] == 6) {
                                            iconIds[i] = R.drawable.ipad_icon_battle3;
                                        } else if(icons[i] == 7) {
                                            iconIds[i] = R.drawable.icon_bg_33_1;
                                        }

                                        if(hasPrompt) {
                                            prompts[i] = prompt;
                                        }

                                        if(child.byteArg1 == 5) {
                                            itemIds[i] = child.target;
                                        }
                                    }
                                }

                                short npcId = this.shortArg2;
                                NPC speaker = World.currentMap.getNpcById(npcId);
                                GameSprite sprite = null;
                                String npcName = "";
                                if(speaker != null) {
                                    npcName = speaker.name;
                                    sprite = GameSprite.loadAnimSprite(speaker.equipBitsA, false);
                                    if(sprite != null) {
                                        sprite.setMirrored(true);
                                        if(sprite.spriteId == 5166) {
                                            sprite.offsetX -= 22;
                                        }
                                    }
                                }

                                // A caption becomes the table title. Without one, the main view is
                                // brought to the top, and a price tip is used only when the first
                                // row is an item choice.
                                String title = this.caption;
                                if(title != null && !"".equals(title)) {
                                    if(!Common.canOpenDialog()) {
                                        break;
                                    }

                                    dialogView = new TableView(MainView.appContext, (short)11, title, npcName, labels, null, sprite, iconIds);
                                } else {
                                    MainActivity.mainView.topView();
                                    if(!Common.canOpenDialog()) {
                                        break;
                                    }

                                    String tips = null;
                                    if(itemIds[0] != 0) {
                                        tips = Common.getString(R.string.GET_PRICE_TIPS);
                                    }

                                    dialogView = new TableView(MainView.appContext, (short)11, tips, npcName, labels, null, sprite, iconIds);
                                }

                                if(dialogView != null) {
                                    dialogView.setListener(this);
                                    Message message = MainView.messageHandler.obtainMessage(50, dialogView);
                                    MainView.messageHandler.sendMessage(message);
                                }

                                step++;
                                break;
                            }

                            // A menu with no children finishes immediately.
                            state = 1;
                            break;
                        case 2:
                            if(runChildren()) {
                                state = 1;
                                step++;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                }
                case 4:
                case 18:
                case 19:
                case 20:
                    // Kinds 4, 18, 19 and 20 run their children in order, as kind 27 does.
                    if(runChildren()) {
                        state = 1;
                    }
                    break;
                // Ends both itself and the current event before sending, so nothing after it in
                // the tree runs. With a player present, the Control takes shortArg2 and shortArg3
                // narrowed to bytes, the player's model id and shortArg1, and pendingResult is set
                // to 11.
                case 9: {
                    short mapId = this.shortArg1;
                    short x = this.shortArg2;
                    short y = this.shortArg3;
                    state = 1;
                    if(current != null) {
                        current.state = 1;
                    }

                    Model worldPlayer = World.localPlayer;
                    if(worldPlayer != null) {
                        Control control = Control.create((byte)this.shortArg2, (byte)this.shortArg3, worldPlayer.modelId, this.shortArg1);
                        Control.controls.addElement(control);
                        MainView.pendingResult = 11;
                    }
                    break;
                }
                // Flags with bit 2 set, as in acceptFlags where 6 & 2 = 2, are refused when 20 or
                // more missions are held: a tips message shows and the event ends. Otherwise the
                // flags are applied locally and mirrored to a Control with code 82.
                case 12: {
                    state = 1;
                    short missionId = this.shortArg1;
                    byte flags = this.byteArg1;
                    if((flags & 2) == 2 && Mission.countMissions() >= 20) {
                        String title = Common.getString(R.string.TIPS);
                        MainView.showMessageView(title, Common.getString(R.string.MISSION_FULL));
                        if(current != null) {
                            current.state = 1;
                        }
                        break;
                    }

                    Mission.applyStateFlags(flags, missionId);
                    Model worldPlayer = World.localPlayer;
                    if(worldPlayer != null) {
                        Control control = Control.create((byte)82, missionId, worldPlayer.modelId, flags);
                        Control.controls.addElement(control);
                    }
                    break;
                }
                // Finishes in one call and does nothing without a local player. Before applying
                // the reward it copies several arena values from the local player into World.
                case 15: {
                    state = 1;
                    if(player == null) {
                        player = World.localPlayer;
                        if(player == null) {
                            break;
                        }
                    }

                    World.arenaRank = World.localPlayer.arenaRank;
                    World.arenaScore = World.localPlayer.bonusAttackPower;
                    int spriteCode = World.localPlayer.getSpriteCode();
                    Player worldPlayer = World.localPlayer;
                    World.arenaPoints = spriteCode - Player.lookupBase(Player.baseKey);
                    World.arenaLevel = World.localPlayer.getStat((byte)79);
                    if(model == null) {
                        model = World.localPlayer.linkedModel;
                    }

                    int playerId = player.modelId;
                    byte mode = this.byteArg2;
                    byte stat = this.byteArg1;
                    short amount = this.shortArg2;
                    // Only mode 0 is handled. For stat 11 with a positive amount larger than stat
                    // 80 minus the current stat 11, arenaWon is set, and at arenaRank 20 a warning
                    // flag is set and Common refreshed. The stat is applied locally and sent as a
                    // Control; for stat 11 it is also applied to the linked model with a second
                    // Control.
                    if(mode == 0) {
                        if(stat == 11 && amount > 0) {
                            int currentValue = player.getStat((byte)11);
                            if(amount > player.getStat((byte)80) - currentValue) {
                                World.arenaWon = true;
                                if(World.localPlayer.arenaRank == 20) {
                                    Common.lowMoneyWarned = true;
                                    Common.refresh();
                                }
                            }
                        }

                        player.applyEvent(stat, amount);
                        Control control = Control.create(stat, (short)-1, playerId, amount);
                        Control.controls.addElement(control);
                        if(model != null && stat == 11) {
                            model.applyEvent(stat, amount);
                            int modelId = model.modelId;
                            Control pairControl = Control.create(stat, amount, player.modelId, modelId);
                            Control.controls.addElement(pairControl);
                        }
                    }
                    break;
                }
                // All three slots are tested once at step 0. Any failure finishes the node without
                // running its children, which is how the next sibling in a sequence gets its turn.
                // Once all pass, step 1 runs the children one per update.
                case 16: {
                    byte kind1 = this.byteArg1;
                    byte compare1 = this.byteArg2;
                    byte kind2 = this.byteArg3;
                    byte compare2 = this.byteArg4;
                    byte kind3 = this.byteArg5;
                    byte compare3 = this.byteArg6;
                    short threshold1 = this.shortArg1;
                    short threshold2 = this.shortArg2;
                    short threshold3 = this.shortArg3;
                    short conditionCount = this.shortArg4;
                    int param1 = this.target;
                    int param2 = this.value1;
                    int param3 = this.value2;
                    switch(step) {
                        case 0:
                            if(!checkCondition(kind1, compare1, threshold1, param1)) {
                                state = 1;
                                break;
                            }

                            if(!checkCondition(kind2, compare2, threshold2, param2)) {
                                state = 1;
                                break;
                            }

                            if(!checkCondition(kind3, compare3, threshold3, param3)) {
                                state = 1;
                                break;
                            }

                            step = 1;
                            break;
                        case 1:
                            if(runChildren()) {
                                state = 1;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                }
                // Updates all children on every call through runAllChildren instead of one at a
                // time.
                case 17:
                    runAllChildren();
                    break;
                // Ends the whole event by marking current finished.
                case 24:
                    state = 1;
                    if(current != null) {
                        current.state = 1;
                    }
                    break;
                case 26:
                    // The message is shown once. The node finishes only when the view calls back
                    // through onLayOut.
                    if(step == 0 && Common.canOpenDialog()) {
                        MessageView messageView = MessageView.newTextMessage(MainView.appContext, this.text);
                        if(messageView != null) {
                            messageView.setListener(this);
                            Message message = MainView.messageHandler.obtainMessage(12, messageView);
                            MainView.messageHandler.sendMessage(message);
                        }

                        step++;
                    }
                    break;
                case 27:
                    if(runChildren()) {
                        state = 1;
                    }
                    break;
                // Finishes itself, its parent and its grandparent, skipping whatever else those
                // two would still run; it needs both to exist.
                case 28: {
                    state = 1;
                    parent.state = 1;
                    parent.parent.state = 1;
                    EventNode root = getRoot();
                    NPC rootNpc;
                    if(root == null) {
                        rootNpc = null;
                    } else {
                        rootNpc = root.npc;
                    }

                    // Then reads the root NPC's equipBitsA; a few codes open a web page, post a
                    // chat command, send a page query or show the settings view, and any other
                    // code does nothing.
                    if(rootNpc != null) {
                        switch(rootNpc.equipBitsA) {
                            case 8123: {
                                Uri uri = Uri.parse("http://www.tapjoy.com");
                                Intent intent = new Intent("android.intent.action.VIEW", uri);
                                MainActivity.mainActivity.startActivity(intent);
                                break;
                            }
                            case 8142: {
                                MainView.appendChatText(Common.getString(R.string.CMD_PK_SERVER_APPLY));
                                break;
                            }
                            case 8270:
                                World.sendRequest(World.buildPageQuery(0));
                                break;
                            case 8271:
                                World.sendRequest(World.buildPageQuery(1));
                                break;
                            case 8272:
                                World.sendRequest(World.buildPageQuery(4));
                                break;
                            case 8273:
                                World.sendRequest(World.buildPageQuery(3));
                                break;
                            case 8274: {
                                SettingView settingView = new SettingView(MainActivity.mainContext, (short)123, 6);
                                settingView.setListener(MainActivity.mainView);
                                MainActivity.mainView.replaceView(settingView);
                                break;
                            }
                            case 8275: {
                                Uri uri = Uri.parse("http://portal.example/game/");
                                Intent intent = new Intent("android.intent.action.VIEW", uri);
                                MainActivity.mainActivity.startActivity(intent);
                                break;
                            }
                            default:
                                break;
                        }
                    }
                    break;
                }
                // Ends the event before trying the skill; a zero result from tryAutoSkill sets
                // pendingResult to 27.
                case 31:
                    state = 1;
                    if(current != null) {
                        current.state = 1;
                    }

                    if(World.tryAutoSkill(this.shortArg1) == 0) {
                        MainView.pendingResult = 27;
                    }
                    break;
                // Mode 0 only: a negative amount removes that many items of the type from the bag
                // locally, so -5 removes 5. Either sign is reported in a Control with the amount
                // narrowed to a byte.
                case 36: {
                    state = 1;
                    int itemId = this.target;
                    byte mode = this.byteArg1;
                    short amount = this.shortArg1;
                    player = World.localPlayer;
                    if(player != null) {
                        PlayerBag bag = player.bag;
                        if(bag != null) {
                            switch(mode) {
                                case 0: {
                                    if(amount <= 0 && amount < 0) {
                                        bag.removeItemsByType(itemId, -amount);
                                    }

                                    Control control = Control.create((byte)1, (byte)amount, (byte)-1, player.modelId, itemId);
                                    Control.controls.addElement(control);
                                    break;
                                }
                                default:
                                    break;
                            }
                        }
                    }
                    break;
                }
                // Commands 22 and 21 send their own Controls, and 21 also shows a notice on its
                // first run; any other command goes to MainView.handleCommand. The node finishes
                // in one call.
                case 40: {
                    state = 1;
                    short command = this.shortArg1;
                    if(command == 22) {
                        Control control = Control.create((byte)101, (short)0, World.localPlayer.modelId, 1);
                        Control.controls.addElement(control);
                        if(step == 0) {
                            step++;
                        }
                        break;
                    }

                    if(command == 21) {
                        Control control = Control.create((byte)22, (short)0, World.localPlayer.modelId, World.currentMap.flags);
                        Control.controls.addElement(control);
                        if(step == 0) {
                            String title = Common.getString(R.string.SYSTEM);
                            MainView.showMessageView(title, Common.getString(R.string.REBORN_MAP));
                            step++;
                        }
                        break;
                    }

                    MainActivity.mainView.handleCommand(command);
                    break;
                }
                // The bag test runs once: a positive amount needs at least one empty slot, and a
                // negative amount needs at least -amount items of the type. The result is kept in
                // value1, and the yes child (kind 19) or no child (kind 20) runs until it
                // finishes. Without a player or bag, step stays 0 and the test is retried.
                case 43: {
                    int itemId = this.target;
                    short amount = this.shortArg1;
                    if(step == 0) {
                        player = World.localPlayer;
                        if(player == null || player.bag == null) {
                            break;
                        }

                        Model worldPlayer = World.localPlayer;
                        boolean enough;
                        if(worldPlayer == null) {
                            enough = false;
                        } else {
                            PlayerBag bag = worldPlayer.bag;
                            if(bag == null) {
                                enough = false;
                            } else if(amount > 0) {
                                if(bag.countEmptyBagSlots() <= 0) {
                                    enough = false;
                                } else {
                                    enough = true;
                                }
                            } else if(bag.countByType(itemId) < -amount) {
                                enough = false;
                            } else {
                                enough = true;
                            }
                        }

                        this.value1 = enough ? 1 : 0;
                        step++;
                    }

                    if(runBranch(this.value1 == 1)) {
                        state = 1;
                    }
                    break;
                }
                // Sends the alert once and finishes in the same call; blank text finishes
                // silently.
                case 44:
                    if(this.text == null) {
                        state = 1;
                        break;
                    }

                    if("".equals(this.text.trim())) {
                        state = 1;
                        break;
                    }

                    if(step == 0) {
                        MainView.sendAlert(this.text);
                        step++;
                        state = 1;
                    }
                    break;
                // Ends the event, sets a trigger from the player's grid position to the stored
                // coordinates narrowed to bytes, and sets talkedToNpc, which stops forNpc from
                // building the skill tree for type 1 NPCs.
                case 45:
                    state = 1;
                    if(current != null) {
                        current.state = 1;
                    }

                    if(World.localPlayer != null) {
                        World.setTrigger(World.localPlayer.gridX, World.localPlayer.gridY, (byte)this.shortArg1, (byte)this.shortArg2);
                        World.talkedToNpc = true;
                    }
                    break;
                // Ends the event and sends a move request built from the map id and coordinates,
                // after storing the mission id and end time in World.selectedIndex and
                // World.targetId.
                case 46:
                    state = 1;
                    if(current != null) {
                        current.state = 1;
                    }

                    if(World.localPlayer != null) {
                        String url = World.buildMoveUrl(World.currentMap.flags, this.shortArg1, this.shortArg2, this.shortArg3);
                        World.selectedIndex = this.shortArg4;
                        World.targetId = this.target;
                        World.sendRequest(url);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /** Runs the children one after another; true once the last one has finished. */
    private boolean runChildren() {
        boolean done;
        if(children == null) {
            done = true;
        } else if(childIndex >= 0 && childIndex < children.size()) {
            // One child per call: a child that finishes moves the cursor, but the next child waits
            // for the next call. Example: three children that each finish on their first update
            // take three calls, and the third returns true. A null child is skipped without being
            // run.
            EventNode child = (EventNode)children.elementAt(childIndex);
            if(child == null) {
                childIndex++;
                done = childIndex >= children.size();
            } else {
                child.update();
                if(child.state == 1) {
                    childIndex++;
                    if(childIndex >= children.size()) {
                        return true;
                    }
                }

                done = false;
            }
        } else {
            done = true;
        }

        return done;
    }

    /**
     * Updates every child on each call and finishes only when all report state 1; with no children
     * it finishes at once.
     */
    private void runAllChildren() {
        switch(step) {
            case 0:
                if(children != null && children.size() != 0) {
                    for(int i = 0; i < children.size(); i++) {
                        ((EventNode)children.elementAt(i)).update();
                    }

                    for(int i = 0; i < children.size(); i++) {
                        if(((EventNode)children.elementAt(i)).state != 1) {
                            return;
                        }
                    }

                    state = 1;
                    step++;
                    break;
                }

                state = 1;
                break;
            default:
                break;
        }
    }

    /**
     * Follows parent links up to the top node; kind 28 uses it to reach the NPC stored on the
     * root.
     */
    private EventNode getRoot() {
        EventNode node = this;
        if(this == null) {
            node = null;
        } else {
            while(node.parent != null) {
                node = node.parent;
            }
        }

        return node;
    }

    /**
     * Callback from the views this node opened. Action 2 on a dialog, and actions 2, 14 and 18 on
     * any node, close the view through messageHandler2, request a refresh with 2001 and clear
     * current, ending the event. Action 1 closes the view but keeps the event running.
     */
    @Override
    public final void onLayOut(MMO2LayOut layOut, int action) {
        // A dialog closed with action 2 ends the event at once without setting its own state.
        if(action == 2 && kind == 1) {
            Message message = layOut instanceof TableView ? MainView.messageHandler2.obtainMessage(50, layOut)
                    : layOut instanceof MessageView ? MainView.messageHandler2.obtainMessage(12, layOut) : null;
            MainView.messageHandler2.sendMessage(message);
            Message refresh = MainView.messageHandler2.obtainMessage(2001);
            MainView.messageHandler2.sendMessage(refresh);
            current = null;
            step = 0;
        } else {
            Message message;
            // Actions 1 and 2 close the view; only action 2 clears current.
            if(action != 1 && action != 2) {
                message = null;
            } else {
                if(layOut instanceof TableView) {
                    message = MainView.messageHandler2.obtainMessage(50, layOut);
                } else if(layOut instanceof MessageView) {
                    message = MainView.messageHandler2.obtainMessage(12, layOut);
                } else {
                    message = null;
                }

                if(action == 2) {
                    current = null;
                    step = 0;
                }

                MainView.messageHandler2.sendMessage(message);
                Message refresh = MainView.messageHandler2.obtainMessage(2001);
                MainView.messageHandler2.sendMessage(refresh);
                // A menu takes the selected row and swaps its children for that option's children,
                // then bumps step so update runs them. A row out of range sets children to null,
                // so the menu finishes on its next run. Every other kind just finishes.
                switch(kind) {
                    case 2:
                        if(dialogView != null) {
                            int selected = dialogView.getSelectedIndex();
                            if(children == null || children.size() <= 0) {
                                break;
                            }

                            if(selected < 0 || selected >= children.size()) {
                                children = null;
                                break;
                            }

                            children = ((EventNode)children.elementAt(selected)).children;
                            step++;
                        }
                        break;
                    default:
                        state = 1;
                        break;
                }
            }

            // Action 14 ends the event; action 18 also sends the request from
            // World.createScreen47Request and shows the waiting state 47.
            if(action == 14) {
                if(layOut instanceof TableView) {
                    message = MainView.messageHandler2.obtainMessage(50, layOut);
                } else if(layOut instanceof MessageView) {
                    message = MainView.messageHandler2.obtainMessage(12, layOut);
                }

                MainView.messageHandler2.sendMessage(message);
                Message refresh = MainView.messageHandler2.obtainMessage(2001);
                MainView.messageHandler2.sendMessage(refresh);
                current = null;
                step = 0;
            } else if(action == 18) {
                Message closing = layOut instanceof TableView ? MainView.messageHandler2.obtainMessage(50, layOut) : message;
                MainView.messageHandler2.sendMessage(closing);
                Message refresh = MainView.messageHandler2.obtainMessage(2001);
                MainView.messageHandler2.sendMessage(refresh);
                current = null;
                step = 0;
                World.sendRequest(World.createScreen47Request());
                MainView.showWaiting(47);
            }
        }
    }

    /**
     * Lets callers poll a node, such as a tree root, without advancing it.
     */
    public final boolean isFinished() {
        return state == 1;
    }

    /**
     * Moves step on by one without updating; for a kind 1 dialog still at step 0 this skips
     * opening its view.
     */
    public final void nextStep() {
        step++;
    }
}
