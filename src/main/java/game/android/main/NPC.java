/*
 * Represents a non-player character (NPC) that is loaded from a binary stream, decides what it can
 * offer, and wanders on the current map. readNpcs decodes records according to its mask bits,
 * drops the camp NPC that belongs to the other race, and sets up either a sprite or a draw mode in
 * the flags. Static predicates check the parallel option, hint and action arrays and where a
 * mission sits; getQuestStatus and hasOpenMission combine these into a per-NPC mission summary.
 * update runs once per tick, working through the cooldown, the queued controls, the talk trigger
 * and random roaming, and it reads and writes shared state in World and EventNode.current.
 */
package game.android.main;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import caltetec.android.aniObject.GameSprite;
import caltetec.android.map.Map;
import game.android.view.MainLayout;

public class NPC extends Model {

   public static final NPC INSTANCE = new NPC();
   /**
    * Global switch read by update; while false, reaching a waiting NPC never starts a talk.
    */
   private static boolean enabled = true;
   /**
    * Compared with equipBitsA in readNpcs: the NPC with this value is dropped for race 1 and
    * remembered for race 0.
    */
   public static int campOneId = 8183;
   /**
    * Holds the modelId of the camp NPC the local player's race keeps; it stays 0 until readNpcs
    * finds one, and the last match wins.
    */
   public static int campNpcId = 0;
   public static int campTwoId = 8182;
   /**
    * optionKinds, optionTexts and optionParamA to optionParamC are parallel arrays indexed by
    * option slot, and readNpcs allocates them with one length; hints and actions follow the same
    * pattern.
    */
   public short[] optionKinds;
   public short[] optionParamA;
   public short[] optionParamB;
   public short[] optionParamC;
   public byte[] optionFlags;
   public String[] hintTexts;
   public short[] hintKinds;
   public short[] hintParams;
   public byte[] hintFlags;
   public String[] actionTexts;
   public short[] actionKinds;
   public short[] actionParams;
   public byte[] actionFlags;
   public short[] missionIds;
   public String[] optionTexts;
   /**
    * Stays -1 unless read from the stream; only the value 3 lets update start a talk when the
    * player is adjacent.
    */
   public byte kind2 = -1;
   /**
    * Queue of Control objects that update applies one at a time; while it is non-empty, no new
    * walk is planned.
    */
   private Vector pendingControls = new Vector();
   public boolean showOnMap = false;
   public boolean active = true;
   public Vector completedMissions = new Vector();
   public Vector missions = new Vector();
   public String greeting = "";
   public String titleText = "";
   public String subtitleText = "";
   public String description = "";
   public boolean hasValidOptions = false;
   /**
    * A value of 1 enables random walks in update; homeX/homeY plus roamRangeX/roamRangeY bound how
    * far the NPC may stray.
    */
   public byte roamMode = 0;
   public short roamRangeX = 0;
   public short roamRangeY = 0;
   public int homeX = 0;
   public int homeY = 0;
   /**
    * Time in milliseconds of the last planned walk or of the moment the control queue drained;
    * update waits a random delay after it.
    */
   private long lastChatTime = 0L;
   protected boolean ready = true;
   public boolean showHint = false;
   public byte tier = 0;
   /**
    * Tick countdown used by update; -1 and 0 mean no countdown is running.
    */
   public short cooldown = -1;
   /**
    * The description is left out of the NPC's menu.
    */
   public boolean descriptionHidden = false;
   /**
    * Non-zero for an NPC whose talk goes through the shared INSTANCE (Map.findNpcAt).
    */
   public byte linkMode = 0;


   public NPC() {
      this.type = 0;
   }

   public static boolean isEnabled() {
      return enabled;
   }

   /**
    * True when the mission is not yet taken, its timeStart equals the current map's flags, and its
    * timeEnd equals this NPC's modelId; any null argument or no current map gives false.
    */
   public static boolean isMissionAtNpc(Mission mission, NPC npc) {
      return World.currentMap != null && mission != null && npc != null && !Mission.isTakenFlagSet(mission.missionId) && mission.timeStart == World.currentMap.flags && mission.timeEnd == npc.modelId;
   }

   /**
    * The index must lie within optionKinds; optionTexts and the param arrays are read at the same
    * index, so they must be at least as long. A slot counts only with a positive kind,
    * non-negative paramA and paramB, and text that is not blank after trim.
    */
   public static boolean hasOptionAt(NPC npc, int index) {
      boolean result = false;
      if(npc != null && npc.optionKinds != null && index >= 0 && index < npc.optionKinds.length) {
         String text = npc.optionTexts[index];
         short kind = npc.optionKinds[index];
         short paramA = npc.optionParamA[index];
         short paramB = npc.optionParamB[index];
         if(kind > 0 && paramA >= 0 && paramB >= 0 && text != null && !"".equals(text.trim())) {
            result = true;
         }
      }

      return result;
   }

   /**
    * True for a taken, unfinished mission that has a range and is tied to another map or NPC,
    * meaning timeStart differs from the map flags or timeEnd from this modelId.
    */
   public static boolean isMissionPendingAt(Mission mission, NPC npc) {
      return World.currentMap != null && mission != null && npc != null && Mission.isTakenFlagSet(mission.missionId) && !Mission.isCompleted(mission.missionId) && mission.hasRange() && (mission.timeStart != World.currentMap.flags || mission.timeEnd != npc.modelId);
   }

   /**
    * Unlike the other static checks, npc must not be null. Both strings must be non-null and
    * non-blank.
    */
   public static boolean hasTitle(NPC npc) {
      return npc.titleText != null && !"".equals(npc.titleText.trim()) && npc.subtitleText != null && !"".equals(npc.subtitleText.trim());
   }

   public static boolean hasHintAt(NPC npc, int index) {
      boolean result = false;
      if(npc != null && npc.hintKinds != null && index >= 0 && index < npc.hintKinds.length) {
         String text = npc.hintTexts[index];
         short kind = npc.hintKinds[index];
         if(kind > 0 && text != null && !"".equals(text.trim())) {
            result = true;
         }
      }

      return result;
   }

   /**
    * Reads a short count, then one record per NPC; a negative count makes the array allocation
    * throw. Mask bit 1 reads the full record and does the sprite and position setup. Mask bit 2
    * reads a mission list through World.readMission; when both bits are set, this second list
    * replaces missionIds from the first. Exceptions other than IOException propagate to the
    * caller.
    */
   public static NPC[] readNpcs(DataInputStream stream, byte mask) throws Exception {
      short count = stream.readShort();
      NPC[] npcs = new NPC[count];

      for(int i = 0; i < count; ++i) {
         NPC npc = new NPC();

         try {
            npc.modelId = stream.readShort();
            if((mask & 1) != 0) {
               npc.name = stream.readUTF();
               npc.type = stream.readByte();
               npc.gridX = stream.readByte();
               npc.gridY = stream.readByte();
               // low nibble is the direction, high nibble the tier
               byte packed = stream.readByte();
               // For example, packed 0x35 gives direction 5 and tier 3; masking with 15 after the
               // shift discards the sign extension of a negative byte.
               npc.direction = (byte)(packed & 15);
               npc.tier = (byte)(packed >> 4 & 15);
               npc.equipBitsA = stream.readShort();
               npc.kind2 = stream.readByte();
               // Any byte other than 1 reads as false, for ready, showOnMap and active alike.
               npc.ready = stream.readByte() == 1;
               npc.showOnMap = stream.readByte() == 1;
               npc.active = stream.readByte() == 1;
               npc.showHint = stream.readBoolean();
               npc.roamMode = stream.readByte();
               // Signed bytes, so each range is -128..127; a negative range makes every step in
               // update fail the distance check.
               npc.roamRangeX = (short)stream.readByte();
               npc.roamRangeY = (short)stream.readByte();
               npc.greeting = stream.readUTF();

               byte optionCount = stream.readByte();
               npc.optionKinds = new short[optionCount];
               npc.optionTexts = new String[optionCount];
               npc.optionParamA = new short[optionCount];
               npc.optionParamB = new short[optionCount];
               npc.optionParamC = new short[optionCount];
               npc.optionFlags = new byte[optionCount];
               for(int k = 0; k < optionCount; ++k) {
                  npc.optionKinds[k] = stream.readShort();
                  npc.optionTexts[k] = stream.readUTF();
                  npc.optionParamA[k] = stream.readShort();
                  npc.optionParamB[k] = stream.readShort();
                  npc.optionParamC[k] = stream.readShort();
                  npc.optionFlags[k] = stream.readByte();
               }

               byte hintCount = stream.readByte();
               npc.hintKinds = new short[hintCount];
               npc.hintTexts = new String[hintCount];
               npc.hintParams = new short[hintCount];
               npc.hintFlags = new byte[hintCount];
               for(int k = 0; k < hintCount; ++k) {
                  npc.hintKinds[k] = stream.readShort();
                  npc.hintTexts[k] = stream.readUTF();
                  npc.hintParams[k] = stream.readShort();
                  npc.hintFlags[k] = stream.readByte();
               }

               byte actionCount = stream.readByte();
               npc.actionKinds = new short[actionCount];
               npc.actionTexts = new String[actionCount];
               npc.actionParams = new short[actionCount];
               npc.actionFlags = new byte[actionCount];
               for(int k = 0; k < actionCount; ++k) {
                  npc.actionKinds[k] = stream.readShort();
                  npc.actionTexts[k] = stream.readUTF();
                  npc.actionParams[k] = stream.readShort();
                  npc.actionFlags[k] = stream.readByte();
               }

               npc.titleText = stream.readUTF();
               npc.subtitleText = stream.readUTF();
               npc.description = stream.readUTF();
               npc.descriptionHidden = stream.readBoolean();
               npc.linkMode = stream.readByte();

               byte missionCount = stream.readByte();
               npc.missionIds = new short[missionCount];
               for(int k = 0; k < missionCount; ++k) {
                  // Each mission id is followed by three conditions (kind, sub, int value, short
                  // extra) and two ints, kept as an offer in missions at the same index as
                  // missionIds.
                  npc.missionIds[k] = stream.readShort();
                  Mission mission = new Mission();
                  mission.missionId = npc.missionIds[k];
                  mission.altCond1Kind = stream.readByte();
                  mission.altCond1Sub = stream.readByte();
                  mission.altCond1Value = stream.readInt();
                  mission.altCond1Extra = stream.readShort();
                  mission.altCond2Kind = stream.readByte();
                  mission.altCond2Sub = stream.readByte();
                  mission.altCond2Value = stream.readInt();
                  mission.altCond2Extra = stream.readShort();
                  mission.altCond3Kind = stream.readByte();
                  mission.altCond3Sub = stream.readByte();
                  mission.altCond3Value = stream.readInt();
                  mission.altCond3Extra = stream.readShort();
                  mission.timeStart = stream.readInt();
                  mission.timeEnd = stream.readInt();
                  npc.missions.addElement(mission);
               }
            }

            if((mask & 2) != 0) {
               byte missionCount = stream.readByte();
               npc.missionIds = new short[missionCount];
               for(int k = 0; k < missionCount; ++k) {
                  // A null result leaves missionIds[k] at 0 and adds nothing to completedMissions,
                  // so the two sizes then differ.
                  Mission mission = World.readMission(stream);
                  if(mission != null) {
                     npc.missionIds[k] = mission.missionId;
                     World.addMission(mission);
                     npc.completedMissions.addElement(mission);
                  }
               }
            }
         } catch (IOException e) {
            // a truncated record keeps whatever was read so far
         }

         if(World.localPlayer != null) {
            // each race leaves out one camp NPC and remembers the other
            if(World.localPlayer.race == 1 && npc.equipBitsA == campOneId || World.localPlayer.race == 0 && npc.equipBitsA == campTwoId) {
               // Skipping here leaves npcs[i] null, so callers must expect null entries in the
               // returned array.
               continue;
            }

            if(World.localPlayer.race == 1 && npc.equipBitsA == campTwoId) {
               campNpcId = npc.modelId;
            }

            if(World.localPlayer.race == 0 && npc.equipBitsA == campOneId) {
               campNpcId = npc.modelId;
            }
         }

         if((mask & 1) != 0) {
            if(npc.actionKinds != null) {
               for(int k = 0; k < npc.actionKinds.length; ++k) {
                  if(npc.actionKinds[k] == 21) {
                     // Set only while loading and never cleared here; a single action of kind 21
                     // on any NPC is enough.
                     World.canShowTips = true;
                  }
               }
            }

            // Computed once at load; later changes to the option arrays do not refresh it.
            npc.hasValidOptions = countOptions(npc) > 0;
            if(npc.equipBitsA > 0) {
               if(Common.useSprites) {
                  npc.sprite = GameSprite.loadAnimSprite(npc.equipBitsA, false);
               } else if(npc.equipBitsA < 8000) {
                  // without sprites the draw mode is kept in bits 2..4 of the flags
                  npc.flags &= -29;
                  npc.flags |= 12;
               } else if(npc.equipBitsA < 9000) {
                  npc.flags &= -29;
                  npc.flags |= 8;
               } else {
                  npc.flags &= -29;
                  npc.flags |= 20;
               }
            }

            // Home is taken from the grid position read here, and roaming is measured against it.
            npc.setGridPosition(npc.gridX, npc.gridY);
            npc.setDirection(npc.direction);
            boolean visible = npc.ready;
            if(npc.sprite != null) {
               npc.sprite.setVisible(visible);
            }

            npc.homeX = npc.gridX;
            npc.homeY = npc.gridY;
            if(npc.showHint && npc.description != null && !"".equals(npc.description)) {
               short width = ViewDraw.screenWidth;
            }
         }

         npcs[i] = npc;
      }

      return npcs;
   }

   /**
    * True only when missionIds exists and holds at least one id.
    */
   public static boolean hasMissions(NPC npc) {
      return npc != null && npc.missionIds != null && npc.missionIds.length > 0;
   }

   /**
    * Only the mission list was read for this NPC (readNpcs without mask bit 1), so its menu has to
    * be asked from the server.
    */
   public final boolean hasMenu() {
      return this.optionKinds == null;
   }

   public final byte getLinkMode() {
      return this.linkMode;
   }

   /**
    * True only for a non-null NPC with a non-empty completedMissions vector.
    */
   public static boolean hasCompletedMissions(NPC npc) {
      boolean result = true;
      if(npc == null || npc.completedMissions == null || npc.completedMissions.size() == 0) {
         result = false;
      }

      return result;
   }

   /**
    * Same slot rule as hasOptionAt, without the param checks; actionTexts must be at least as long
    * as actionKinds.
    */
   public static boolean hasActionAt(NPC npc, int index) {
      boolean result = false;
      if(npc != null && npc.actionKinds != null && index >= 0 && index < npc.actionKinds.length) {
         String text = npc.actionTexts[index];
         short kind = npc.actionKinds[index];
         if(kind > 0 && text != null && !"".equals(text.trim())) {
            result = true;
         }
      }

      return result;
   }

   /**
    * Counts the slots that pass hasOptionAt; null NPC or null arrays give 0. countHints and
    * countActions work the same way with their own predicates.
    */
   public static int countOptions(NPC npc) {
      int result = 0;
      if(npc != null && npc.optionKinds != null) {
         int count = 0;

         for(int index = 0; index < npc.optionKinds.length; ++index) {
            if(hasOptionAt(npc, index)) {
               ++count;
            }
         }

         result = count;
      }

      return result;
   }

   public static int countHints(NPC npc) {
      int result = 0;
      if(npc != null && npc.hintKinds != null) {
         int count = 0;

         for(int index = 0; index < npc.hintKinds.length; ++index) {
            if(hasHintAt(npc, index)) {
               ++count;
            }
         }

         result = count;
      }

      return result;
   }

   public static void setEnabled(boolean value) {
      enabled = value;
   }

   public static int countActions(NPC npc) {
      int result = 0;
      if(npc != null && npc.actionKinds != null) {
         int count = 0;

         for(int index = 0; index < npc.actionKinds.length; ++index) {
            if(hasActionAt(npc, index)) {
               ++count;
            }
         }

         result = count;
      }

      return result;
   }

   /**
    * Default 2. Ids whose mission is at this NPC or pending elsewhere are skipped, as are offers
    * failing only the first condition. The first taken, unfinished id returns 1 if the player
    * meets all requirements, else 3. An untaken, unfinished id sets 0, but a later taken id can
    * still return 1 or 3. For example, ids [A untaken, B taken and unmet] return 3.
    */
   public final int getQuestStatus() {
      int status = 2;
      if(this.missionIds != null && this.missionIds.length > 0) {
         int length = this.missionIds.length;
         for(int index = 0; index < length; ++index) {
            short missionId = this.missionIds[index];
            Mission mission = Mission.findMission(missionId);
            if(!isMissionAtNpc(mission, this) && !isMissionPendingAt(mission, this)) {
               // Offers exist only for NPCs read with mask bit 1; ids without a matching offer are
               // judged by their flags alone.
               if(index < this.missions.size()) {
                  Mission offer = (Mission)this.missions.elementAt(index);
                  if(offer == null || isMissionAtNpc(offer, this)
                        || !EventNode.checkCondition(offer.altCond1Kind, offer.altCond1Sub, offer.altCond1Extra, offer.altCond1Value)) {
                     continue;
                  }
               }

               boolean taken = Mission.isTakenFlagSet(missionId);
               boolean completed = Mission.isCompleted(missionId);
               if(taken) {
                  if(!completed) {
                     if(Mission.meetsAllRequirements(mission, World.localPlayer)) {
                        return 1;
                     }

                     return 3;
                  }
               } else if(!completed) {
                  status = 0;
               }
            }
         }
      }

      return status;
   }

   /**
    * Uses the same skips as getQuestStatus, but an offer must pass all three conditions. Whichever
    * comes first decides the result: an untaken, unfinished id gives true, and a taken, unfinished
    * id gives false.
    */
   public final boolean hasOpenMission() {
      if(this.missionIds != null && this.missionIds.length > 0) {
         int length = this.missionIds.length;
         for(int index = 0; index < length; ++index) {
            short missionId = this.missionIds[index];
            Mission mission = Mission.findMission(missionId);
            if(!isMissionAtNpc(mission, this) && !isMissionPendingAt(mission, this)) {
               if(index < this.missions.size()) {
                  Mission offer = (Mission)this.missions.elementAt(index);
                  if(offer == null || isMissionAtNpc(offer, this)
                        || !EventNode.checkCondition(offer.altCond1Kind, offer.altCond1Sub, offer.altCond1Extra, offer.altCond1Value)
                        || !EventNode.checkCondition(offer.altCond2Kind, offer.altCond2Sub, offer.altCond2Extra, offer.altCond2Value)
                        || !EventNode.checkCondition(offer.altCond3Kind, offer.altCond3Sub, offer.altCond3Extra, offer.altCond3Value)) {
                     continue;
                  }
               }

               boolean taken = Mission.isTakenFlagSet(missionId);
               boolean completed = Mission.isCompleted(missionId);
               if(taken) {
                  if(!completed) {
                     return false;
                  }
               } else if(!completed) {
                  return true;
               }
            }
         }
      }

      return false;
   }

   public final boolean getReady() {
      return this.ready;
   }

   /**
    * Compares counts only; false when there are no ids or when every id has a completed entry.
    */
   public final boolean hasPendingMissions() {
      boolean result = true;
      if(this.missionIds == null || this.missionIds.length <= 0 || this.completedMissions.size() == this.missionIds.length) {
         result = false;
      }

      return result;
   }

   /**
    * Hides the sprite and clears ready and active; update counts cooldown down and restores all
    * three after 1000 ticks.
    */
   public final void startCooldown() {
      this.ready = false;
      if(this.sprite != null) {
         this.sprite.setVisible(false);
      }

      this.active = false;
      // number of update ticks before the NPC shows up again
      this.cooldown = 1000;
   }

   public final void update() {
      // Runs only for draw mode 0 in bits 2..4, so NPCs given mode 3, 2 or 5 in readNpcs are never
      // updated here.
      if((byte)(this.flags >> 2 & 7) == 0) {
         if(this.cooldown > 0) {
            --this.cooldown;
            // With cooldown at 1, one tick brings it to 0 and restores the NPC; the starting value
            // -1 never enters this branch.
            if(this.cooldown <= 0) {
               this.ready = true;
               if(this.sprite != null) {
                  this.sprite.setVisible(true);
               }

               this.active = true;
            }
         } else if(this.active && EventNode.current == null && !World.hasPending()) {
            boolean busy;
            if(this.pendingControls.isEmpty()) {
               busy = false;
            } else {
               // A result of 0 from applyLocally means the control is finished, so it is dequeued;
               // otherwise it stays at the head and is tried again next tick.
               if(((Control)this.pendingControls.elementAt(0)).applyLocally() == 0) {
                  this.pendingControls.removeElementAt(0);
                  if((!MainView.isRecentlyRefreshed() || !World.confirmed) && enabled && !World.needsRefresh && !World.activityPending && EventNode.current == null) {
                     Model player = World.localPlayer;
                     // The player counts as attached when their rootModel is another model, and
                     // then no talk starts.
                     boolean attached = player.rootModel != null && player.rootModel != player;
                     // start a talk when the player stands right next to a waiting NPC
                     if(!attached && World.localPlayer.state == 0 && !World.localPlayer.isBusy()
                           && (!World.isPaused || !World.isAtHome()) && (!World.isPaused || !World.pauseLocked)
                           && this.kind2 == 3 && this.pixelX % 24 == 0 && this.pixelY % 24 == 0
                           && World.localPlayer.pixelX % 24 == 0 && World.localPlayer.pixelY % 24 == 0
                           && Math.abs(World.localPlayer.gridX - this.gridX) + Math.abs(World.localPlayer.gridY - this.gridY) <= 1
                           && (EventNode.current = EventNode.forNpc(this)) != null) {
                        // On the player's own farm at home, a type 1 NPC does not open its event,
                        // so current is cleared again; otherwise the NPC goes into cooldown.
                        if(this.type == 1 && World.isAtHome() && World.isOwnFarm()) {
                           EventNode.current = null;
                        } else if(this.kind2 == 3) {
                           this.startCooldown();
                        }
                     }
                  }
               }

               if(this.pendingControls.isEmpty()) {
                  // Restarting the timer when the queue drains makes the next walk wait a full
                  // random delay after the previous one ends.
                  this.lastChatTime = System.currentTimeMillis();
               }

               busy = true;
            }

            if(!busy) {
               // A fresh delay of randomInt(2, 5) seconds is drawn each tick.
               int delay = Common.randomInt(2, 5) * 1000;
               if(this.ready && this.active && this.roamMode == 1 && System.currentTimeMillis() - this.lastChatTime >= delay && Map.isNpcVisible(this)) {
                  Map map = World.currentMap;
                  // Planned position, advanced step by step so each move is checked from where the
                  // previous one would end.
                  byte[] position = {this.gridX, this.gridY};
                  int steps = Common.randomInt(2, 5);
                  // queue a short random walk that stays inside the roaming area
                  for(int step = 0; step < steps; ++step) {
                     int dir = Common.randomInt(0, 3);
                     byte[] next = World.moveByDirection(position[0], position[1], (byte)dir);
                     byte nextX = next[0];
                     byte nextY = next[1];
                     // A step must stay on the map, land on a passable tile, and remain within the
                     // ranges of home; with homeX 10 and roamRangeX 2, x must be 8..12. A rejected
                     // step queues nothing and keeps the position.
                     if(nextX >= 0 && nextX < map.cols && nextY >= 0 && nextY < map.rows && map.isPassable(nextX, nextY)
                           && Math.abs(next[0] - this.homeX) <= this.roamRangeX && Math.abs(next[1] - this.homeY) <= this.roamRangeY) {
                        // A turn control is queued before the move only when dir differs from the
                        // direction the NPC faces now.
                        if(dir != this.direction) {
                           Control turn = Control.createTurn((byte)dir, this.modelId);
                           this.pendingControls.addElement(turn);
                        }

                        Control move = Control.createMove((byte)dir, this.modelId);
                        move.speed = 3;
                        this.pendingControls.addElement(move);
                     } else {
                        next = position;
                     }

                     position = next;
                  }

                  this.lastChatTime = System.currentTimeMillis();
               }
            }
         }
      }

   }

   /**
    * Assigns references, so both NPCs then share the same array and vector, and later changes show
    * in both.
    */
   public final void copyMissionsFrom(NPC other) {
      if(other != null) {
         this.missionIds = other.missionIds;
         this.completedMissions = other.completedMissions;
      }

   }

   /**
    * Requires out to have at least 2 slots, or it is left untouched. The y value adds navBarHeight
    * and subtracts 24: with pixelY 48, navBarHeight 40 and zero offsets, out[1] is 64.
    */
   public final void getScreenPosition(int[] out) {
      if(out != null && out.length >= 2) {
         out[0] = this.pixelX + Map.offsetX;
         out[1] = this.pixelY + MainLayout.navBarHeight - 24 + Map.offsetY;
      }

   }

   /**
    * Changes ready and sprite visibility only; active and cooldown stay as they are.
    */
   public final void setReady(boolean value) {
      this.ready = value;
      if(this.sprite != null) {
         this.sprite.setVisible(value);
      }

   }

   /**
    * Title, subtitle and description are compared with "" exactly, so blank or null text counts as
    * content and makes the result true. Without them, a greeting or any mission id is enough;
    * failing that, at least one valid option, action or hint is required.
    */
   public final boolean canTalk(boolean requireReady) {
      boolean result = false;
      if(!requireReady || this.ready) {
         if("".equals(this.titleText) && "".equals(this.subtitleText) && "".equals(this.description)) {
            if("".equals(this.greeting) && (this.missionIds == null || this.missionIds.length <= 0)) {
               if(countOptions(this) > 0) {
                  result = true;
               } else if(countActions(this) > 0) {
                  result = true;
               } else if(countHints(this) > 0) {
                  result = true;
               }
            } else {
               result = true;
            }
         } else {
            result = true;
         }
      }

      return result;
   }
}
