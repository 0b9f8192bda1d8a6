package game.android.main;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.ddle.qihoo.MainActivity;
import com.ddle.qihoo.R;
import java.util.Vector;
import caltetec.android.battle.BattleAniEngine;
import game.android.view.ChatMessageView;
import game.android.view.LayOutCallback;
import game.android.view.ListView_MMO2;
import game.android.view.MMO2LayOut;
import game.android.view.MessageTableMix;
import game.android.view.MessageView;
import game.android.view.NearbyPlayerInfoView;
import game.android.view.PageListView;
import game.android.view.PlayerInfoView;
import game.android.view.TableView;

/**
 * The surface view that routes target, pay and view callbacks. Views are added and removed through
 * the two static handlers.
 */
public class MainView extends SurfaceView implements SurfaceHolder.Callback, LayOutCallback {
   public static Context appContext;
   public static MainActivity mainActivity;
   public static int statusCode;
   public static boolean statusFlag;
   public static String pendingCommand = "";
   public static int selectedIndex = 0;
   public static boolean actionPending = false;
   public static BattleAniEngine battleAniEngine = null;
   static String lastInput = "";
   public static Handler messageHandler = new AddViewHandler();
   public static Handler messageHandler2 = new RemoveViewHandler();
   public static long lastActionTime = 0L;
   public static int nextScreen = 0;
   public static PlayerInfoView playerInfoView = null;
   public static boolean arenaJoined = false;
   public MainThread mainThread = null;
   public int currentScreen = 3;

   // Picks a battle slot for the given targeting mode; a slot state of 1 marks a living, targetable player.
   public static int findTargetSlot(int mode) {
      int result = 0;
      if (battleAniEngine != null) {
         byte myState = World.localPlayer != null ? World.localPlayer.kindCode : 0;
         int maxSlot;
         int minSlot;
         // The local player's kind code picks the opposing side. Front-slot players aim at slots
         // 10-19 and everyone else at slots 0-9. Every later index is taken relative to minSlot.
         if (BattleAniEngine.isFrontSlot(myState)) {
            maxSlot = 19;
            minSlot = 10;
         } else {
            maxSlot = 9;
            minSlot = 0;
         }

         int[] slotState = new int[20];

         int i;
         for(i = minSlot; i <= maxSlot; ++i) {
            Player p = BattleAniEngine.getPlayer(i);
            // Modes 12, 13 and 14 only record living, targetable slots here and choose after the
            // loop. Any other mode returns the first such slot straight away.
            if (mode == 12) {
               if (p != null && p.getStat((byte)0) > 0 && !p.hasFlag2(1)) {
                  slotState[i] = 1;
               } else {
                  slotState[i] = 0;
               }
            } else if (mode == 13) {
               if (p != null && p.getStat((byte)0) > 0 && !p.hasFlag2(1)) {
                  slotState[i] = 1;
               } else {
                  slotState[i] = 0;
               }
            } else if (mode == 14) {
               if (p != null && p.getStat((byte)0) > 0 && !p.hasFlag2(1)) {
                  slotState[i] = 1;
               } else {
                  slotState[i] = 0;
               }
            } else if (p != null && p.getStat((byte)0) > 0 && !p.hasFlag2(1)) {
               return i;
            }
         }

         int iRowSum;
         if (mode == 12) {
            // Target the row (even or odd slots) with more living players
            iRowSum = slotState[minSlot] + slotState[minSlot + 2] + slotState[minSlot + 4] + slotState[minSlot + 6] + slotState[minSlot + 8];
            int jRowSum = slotState[minSlot + 1] + slotState[minSlot + 3] + slotState[minSlot + 5] + slotState[minSlot + 7] + slotState[minSlot + 9];
            // A tie goes to the even-offset slots. For example, with living players at minSlot,
            // minSlot+2 and minSlot+1, the sums are 2 and 1, so minSlot is returned.
            if (iRowSum >= jRowSum) {
               for(i = minSlot; i <= minSlot + 8; i += 1 + 1) {
                  if (slotState[i] == 1) {
                     return i;
                  }
               }
            } else {
               for(i = minSlot + 1; i <= minSlot + 9; i += 1 + 1) {
                  if (slotState[i] == 1) {
                     return i;
                  }
               }
            }
         } else if (mode == 13) {
            // Prefer a pair of neighbouring living players
            for(i = minSlot; i <= minSlot + 8; i += 2) {
               // This only matches when both i and i+1 are 1, because slotState holds just 0 or 1.
               // It uses i+1 up to minSlot+9, so it stays inside the side's range.
               if (slotState[i] == 1 && slotState[i] == slotState[i + 1]) {
                  return i;
               }
            }

            for(i = minSlot; i <= maxSlot; ++i) {
               if (slotState[i] == 1) {
                  return i;
               }
            }
         } else if (mode == 14) {
            // Count living players around each slot and pick the slot with the most
            int[] targetCount = new int[20];

            // Each count covers the slot itself, its partner in the pair (i±1) and the slots two
            // away (i±2). Edge slots drop the neighbours that would fall outside the side. For
            // example, with living players at offsets 2, 3 and 4, offset 2 counts 0+1+1+1=3 and
            // offset 4 counts 1+1+0+0=2, so offset 2 wins.
            for(i = minSlot; i <= maxSlot; ++i) {
               if (i != 0 && i != 10) {
                  if (i != 1 && i != 11) {
                     if (i != 8 && i != 18) {
                        if (i != 9 && i != 19) {
                           if (i % 2 == 0) {
                              targetCount[i] = slotState[i - 2] + slotState[i] + slotState[i + 1] + slotState[i + 2];
                           } else {
                              targetCount[i] = slotState[i - 2] + slotState[i - 1] + slotState[i] + slotState[i + 2];
                           }
                        } else {
                           targetCount[i] = slotState[i - 2] + slotState[i - 1] + slotState[i];
                        }
                     } else {
                        targetCount[i] = slotState[i - 2] + slotState[i] + slotState[i + 1];
                     }
                  } else {
                     targetCount[i] = slotState[i - 1] + slotState[i] + slotState[i + 1];
                  }
               } else {
                  targetCount[i] = slotState[i] + slotState[i + 1] + slotState[i + 2];
               }
            }

            // This finds the lowest index with the highest count, because ties do not move i.
            // Setting i to j-1 lets the ++i restart the scan at the larger slot. When all counts
            // are 0, minSlot is returned.
            for(i = minSlot; i <= maxSlot - 1; ++i) {
               boolean isMax = true;

               for(int j = i + 1; j <= maxSlot; ++j) {
                  if (targetCount[i] < targetCount[j]) {
                     i = j - 1;
                     isMax = false;
                     break;
                  }

                  if (j == maxSlot) {
                     return i;
                  }
               }

               if (isMax) {
                  return i;
               }
            }

            return i;
         }

         // Mode 12 or 13 with no living slot, or any other mode with none, ends here on minSlot.
         // With no battle engine the result stays 0.
         result = minSlot;
      }

      return result;
   }

   public static int doTargetAction(int pkg, int target) {
      Model model = World.getModel(target);
      if (model != null) {
         Control pkgControl = null;
         // A country reply is queued before the selling and battle checks, so it is sent whatever
         // either side is doing.
         if (pkg == 41) {
            pkgControl = Control.newCountryReply(World.localPlayer.sessionId, model.sessionId);
            Control.actionQueue.addElement(pkgControl);
            lastActionTime = 0L;
         } else if (World.localPlayer.state == 3) {
            showMessageView(Common.getString(R.string.TIPS), Common.getString(R.string.YOU_ARE_SELLING));
         } else if (model.state == 3) {
            showMessageView(Common.getString(R.string.TIPS), Common.getString(R.string.TARGET_IS_SELLING));
         } else if (model.isInBattle()) {
            showMessageView(Common.getString(R.string.TIPS), Common.getString(R.string.TARGET_IS_IN_BATTLE));
         } else {
            // During war time, or while refreshNeeded is set, teaming with another country is
            // refused. PK with the same country is refused as well.
            boolean isNice = World.isWarTime() || World.refreshNeeded;
            switch(pkg) {
            case 33:
               if (World.localPlayer.isTeamMember()) {
                  showMessageView(Common.getString(R.string.TIPS), Common.getString(R.string.YOU_ARE_NOT_SOLO));
               } else if (model.rootModel != null) {
                  showMessageView(Common.getString(R.string.TIPS), Common.getString(R.string.TARGET_IS_NOT_SOLO));
               } else if (isNice && !World.isSameCountry(model)) {
                  showMessageView(Common.getString(R.string.TIPS), Common.getString(R.string.CANNOT_TEAM_WITH_ENEMY));
               } else if (model.hasFlag(16384)) {
                  pkgControl = Control.newInviteAccept(World.localPlayer.sessionId, model.sessionId);
               } else if (model.hasFlag(32768)) {
                  ChatMessageView.addText(Common.getString(R.string.TARGET_AUTO_REJECT));
               } else {
                  pkgControl = Control.newInvite(World.localPlayer.sessionId, model.sessionId);
               }
               break;
            case 34:
               // A join request is only built while the local player is alone. Otherwise nothing
               // happens and no message is shown.
               if (World.localPlayer.isAlone()) {
                  if (isNice && !World.isSameCountry(model)) {
                     showMessageView(Common.getString(R.string.TIPS), Common.getString(R.string.CANNOT_TEAM_WITH_ENEMY));
                  } else {
                     // Join requests go to the team leader when the target is in a team
                     Model sendModel = model.rootModel;
                     if (sendModel == null) {
                        sendModel = model;
                     }

                     int sesId = sendModel.sessionId;
                     if (sendModel.hasFlag(2048)) {
                        pkgControl = Control.newJoinAccept(World.localPlayer.sessionId, sesId);
                     } else if (sendModel.hasFlag(4096)) {
                        ChatMessageView.addText(Common.getString(R.string.TARGET_AUTO_REJECT));
                     } else {
                        pkgControl = Control.newJoin(World.localPlayer.sessionId, sesId);
                     }
                  }
               }
               break;
            case 35:
               if (World.localPlayer.isTeamLeader()) {
                  // The kick is applied to the local state at once, as well as being queued for
                  // sending.
                  pkgControl = Control.newKick(World.localPlayer.sessionId, target);
                  Control.applyLocally(pkgControl);
                  ChatMessageView.addText(Common.getString(R.string.YOU_AND) + "[" + model.name + "]" + Common.getString(R.string.DISMISS));
               } else if (World.localPlayer.rootModel == null) {
                  ChatMessageView.addText(Common.getString(R.string.NOT_IN_TEAM));
               } else {
                  pkgControl = Control.newLeave(World.localPlayer.sessionId, World.localPlayer.rootModel.sessionId);
               }
               break;
            case 36:
               pkgControl = null;
               if (!World.localPlayer.isAlone() && World.localPlayer.rootModel != null) {
                  pkgControl = Control.newLeave(World.localPlayer.sessionId, World.localPlayer.rootModel.sessionId);
               }
               break;
            case 50:
               // Targets below kind 10 cannot be challenged, and the "10" in the text matches this
               // limit.
               if (model.kind < 10) {
                  ChatMessageView.addText("10" + Common.getString(R.string.LEVEL_LIMIT_INFO));
                  return 0;
               }

               if (isNice && World.isSameCountry(model)) {
                  ChatMessageView.addText(Common.getString(R.string.CANNOT_PK_WITH_COUNTRY_MEMBER));
                  return 0;
               }

               int levelGap = Math.abs(World.localPlayer.kind - model.kind);
               // With tips off and a level gap under 5, a local control is added and nothing is
               // queued for sending.
               if (!World.canShowTips && levelGap < 5) {
                  addControl(0, target, (short)-3);
               } else {
                  pkgControl = Control.newPkInvite(World.localPlayer.sessionId, target);
               }
               break;
            case 73:
               if (World.localPlayer.isTeamLeader()) {
                  pkgControl = Control.newLeaderChange(World.localPlayer.sessionId, target);
                  Control.applyLocally(pkgControl);
               }
            }

            if (pkgControl != null) {
               Control.actionQueue.addElement(pkgControl);
               lastActionTime = 0L;
            }
         }
      }

      // Always returns 0, whatever was sent or refused.
      return 0;
   }

   private int applyWorldBytes(boolean appliedAllBytes) {
      // The last command is re-sent only after all bytes were applied and while no request is
      // waiting.
      if (appliedAllBytes && !World.isWaiting()) {
         World.sendCommand(World.lastCommand);
      }

      int result = 0;
      byte[] worldBytes = World.fetchHttpData();
      if (worldBytes == null) {
         // 199 is returned when no HTTP data is available.
         result = 199;
      } else {
         result = handleServerPacket(worldBytes);
      }

      return result;
   }

   private static String describeControl(Control control) {
      String message = null;
      if (control != null) {
         Model model = World.getModel(control.sourceId);
         if (model != null) {
            // 16711680 is 0xFF0000, passed as the colour of the sender's name.
            String header = Common.colorText(model.name, 16711680) + "[" + (int) model.kind + "/" + Common.getJobName(model.job) + "]";
            // The result is null when the control or its sender is missing, and an empty string
            // for control types not listed here.
            message = "";
            switch(control.type) {
            case 37:
               message = header + Common.getString(R.string.REQ_INVITE);
               break;
            case 38:
               message = header + Common.getString(R.string.REQ_JOIN);
               break;
            case 40:
               message = header + Common.getString(R.string.INVITE_YOU_TO_PK);
               break;
            case 41:
               String countryStr = Common.getString(R.string.COUNTRY) + Common.colorText(model.countryName, 16711680) + " (" + Common.getString(model.countryTitle) + header + ")\n" + Common.getString(R.string.INVITE_YOU_TO_JOIN_COUNTRY);
               message = countryStr;
            }
         }
      }

      return message;
   }

   public static MMO2LayOut showMessageView(String title, String text) {
      Common.playSound(3);
      MessageView message = null;
      // The sound plays even for empty text. Null is then returned and no view is posted.
      if (text != null && !"".equals(text)) {
         message = MessageView.newOptionalMessage(title, text);
         if (message != null) {
            message.setUserData(MainActivity.mainView);
            // The view is added through messageHandler with what=12 rather than directly on the
            // layout.
            Message msg = messageHandler.obtainMessage(12, message);
            messageHandler.sendMessage(msg);
         }
      }

      return message;
   }

   private static void handlePayResult(byte result) {
      switch(result) {
      case 0:
         int money = 0;
         int restMoney=0;
         if(FastPay.balance >0){
            money = FastPay.balance;
            restMoney = money - (FastPay.unitPrice*FastPay.quantity);
         }
         // When both balances are positive, the bonus balance overrides the normal balance. For
         // example, a bonus balance of 100 with unitPrice 15 and quantity 2 shows 100 and 70. With
         // neither balance positive, both shown values are 0.
         if(FastPay.bonusBalance >0){
            money = FastPay.bonusBalance;
            restMoney = money - (FastPay.unitPrice*FastPay.quantity);
         }
         showMessageView(Common.getString(R.string.TIPS), Common.getString(R.string.BUY_PAY_SUCCESS, new Object[]{FastPay.itemName, money, restMoney}));
         // The prepared pay control is queued, and the wait uses code 6 for payment, as in the
         // bank case.
         FastPay.payControl.prepare();
         Control.requestQueue.addElement(FastPay.payControl);
         World.setWaiting(true, (byte)6);
         break;
      case 1:
         int sId = FastPay.skill.id;
         Common.resetState();
         short param2 = FastPay.skill.param;
         World.addSkillId(World.learnedSkills, sId);
         byte eTime = FastPay.skill.learnType;
         // The skill request is only sent when learnType is positive. Even then, a failed learn
         // check shows the error instead.
         if (eTime > 0) {
            Player p = World.localPlayer;
            int res2 = World.checkLearnSkill(p, FastPay.skill);
            if (res2 < 0) {
               String info = "";
               info = World.getLearnSkillError(res2, p);
               showMessageView(Common.getString(R.string.LEARN_SKILL_FAIN), info);
            } else {
               Control control = Control.newSkillRequest((byte)3, eTime, World.flagByteB, (short)World.currentMapId, (short)sId, World.localPlayer.sessionId);
               // A control whose prepare() returns a negative value is dropped, so no wait is
               // started.
               if (control.prepare() >= 0) {
                  Control.requestQueue.addElement(control);
                  World.setWaiting(true, (byte)3);
                  nextScreen = 15;
                  beginWait();
               }
            }
         }
         break;
      case 2:
         Control control;
         // Season skills opened from view 19 are not dropped, and neither are talent or innate
         // skills opened from view 21.
         if (FastPay.sourceView.viewType == 19 && Model.isSeasonSkill(FastPay.skill)) {
            showMessageView(Common.getString(R.string.TIPS), AndroidText.seasonSkillNotice);
         } else if (FastPay.sourceView.viewType == 21) {
            int curSkillId = -1;
            if (FastPay.skill != null) {
               curSkillId = FastPay.skill.id;
            }
            if (Model.isTalentSkill(FastPay.skill) || World.localPlayer.isInnateSkill(curSkillId)) {
               showMessageView(Common.getString(R.string.TIPS), Common.getString(R.string.TALENT_SKILL_CANNOT_DROP));
            } else {
               // A dropped skill is also cleared from every one of the 4 quick slots that hold it.
               // showAllMissions runs once per slot cleared.
               for(int i = 0; i < 4; ++i) {
                  Skill skill = World.localPlayer.getSkill(World.skillSlots[i]);
                  if (skill != null && FastPay.skill.id == skill.id) {
                     World.skillSlots[i] = 0;
                     showAllMissions();
                  }
               }

               control = Control.newSkillRequest((byte)4, FastPay.sourceView.viewType == 21 ? (byte)1 : (byte)0, (byte)0, (short)-1, (short)FastPay.skill.id, World.localPlayer.sessionId);
               control.prepare();
               Control.requestQueue.addElement(control);
               World.setWaiting(true, (byte)3);
            }
         } else {
            // Clear the dropped skill from the quick slots
            for(int i = 0; i < 4; ++i) {
               Skill skill = World.localPlayer.getSkill(World.skillSlots[i]);
               if (skill != null && FastPay.skill.id == skill.id) {
                  World.skillSlots[i] = 0;
                  showAllMissions();
               }
            }

            // viewType is never 21 in this branch, so the second argument here is always 0.
            control = Control.newSkillRequest((byte)4, FastPay.sourceView.viewType == 21 ? (byte)1 : (byte)0, (byte)0, (short)-1, (short)FastPay.skill.id, World.localPlayer.sessionId);
            control.prepare();
            Control.requestQueue.addElement(control);
            World.setWaiting(true, (byte)3);
         }
         break;
      case 3:
         // Storing the item needs at least one free bank slot, which is why the message quotes
         // "1".
         int restCount = World.localPlayer.bank.getFreeSpace();
         if (restCount > 0) {
            FastPay.payControl.prepare();
            Control.requestQueue.addElement(FastPay.payControl);
            World.setWaiting(true, (byte)6);
            nextScreen = 15;
            beginWait();
         } else {
            showMessageView(Common.getString(R.string.TIPS), Common.getString(R.string.STORE_NOT_ENGOUTH_INFO_START) + "1" + Common.getString(R.string.STORE_NOT_ENGOUTH_INFO_END));
         }
      }
   }

   public static void postTipMessage(String info) {
      // Null or empty tips are ignored.
      if (info != null && !"".equals(info)) {
         Message msg = messageHandler.obtainMessage(2000, info);
         messageHandler.sendMessage(msg);
      }
   }

   public static void updatePlayerInfo(Vector vt) {
      // The boolean is true only when the player info view is on its first page.
      if (PlayerInfoView.pageOffset == 0) {
         if (playerInfoView != null) {
            playerInfoView.setAchievements(vt, true);
         }
      } else if (playerInfoView != null) {
         playerInfoView.setAchievements(vt, false);
      }

   }

   private void handleListAction(ListView_MMO2 list, int eventType) {
      // Event 2 closes the list, and event 1 shows details only for WorldWar entries. Other events
      // are ignored.
      if (eventType == 2) {
         removeLayout(list);
      } else {
         Object obj;
         if (eventType == 1) {
            obj = list.getSelectedData();
            if (obj != null && obj instanceof WorldWar) {
               WorldWar warInfo = (WorldWar)obj;
               showMessageView(Common.getString(R.string.VIEW_DETAIL), warInfo.getDescription());
            }
         }
      }

   }

   private void showTableMix(MessageTableMix tbm) {
      // The remove request goes through messageHandler2 (what=38) before the screen is reset to
      // the main one.
      Message msg = messageHandler2.obtainMessage(38, tbm);
      messageHandler2.sendMessage(msg);
      this.resetToMain();
   }

   private void handleTableMixAction(MessageTableMix tbm, int eventType) {
      if (tbm != null) {
         if (eventType == 2) {
            MainActivity.mainLayout.removeView(tbm);
         }

         if (eventType == 1) {
            // The action is chosen by comparing the shown text with the resource string, so any
            // change to that string changes the branch taken.
            if (Common.getString(R.string.GOTO_BUY_IDENTIFY_SCROLL).equals(tbm.getText())) {
               this.resetToMain();
               this.currentScreen = 3;
               int montion = Common.getScreenCommand(currentScreen);
               MainActivity.mainView.handleCommand((short) montion);
            }
         }
      }

   }

   private static void handleMessageViewAction(MessageView mov, int eventType) {
      if (eventType == 2) {
         Message msg = messageHandler2.obtainMessage(27, mov);
         messageHandler2.sendMessage(msg);
      } else {
         String cmdPackage;
         if (eventType == 1) {
            // Prefix of the chat command for the entered text
            cmdPackage = "";
            // View types without a prefix send the entered text as it is. The view is removed only
            // after the command has been sent.
            switch(mov.viewType) {
            case 999:
               cmdPackage = "ccmap ";
               break;
            case 1000:
               cmdPackage = "ccitem ";
               break;
            case 1001:
               cmdPackage = "ccskill ";
               break;
            case 1002:
               cmdPackage = "ccclsmiss ";
               break;
            default:
               break;
            }

            appendChatText(cmdPackage + mov.getText());
            World.sendCommand(World.buildCommand(World.getPacketTypeB(), null, true, false));
            Message msg = messageHandler2.obtainMessage(27, mov);
            messageHandler2.sendMessage(msg);
         }
      }

   }

   private void handleNearbyInfoAction(NearbyPlayerInfoView info, int eventType) {
      if (eventType == 2) {
         // Closing the nearby player view also clears arenaJoined.
         arenaJoined = false;
         removeLayout(info);
      }

   }

   private void handlePageListAction(PageListView plv, int eventType) {
      if (eventType == 2) {
         this.resetToMain();
      } else if (eventType == 1) {
         Match match = (Match)plv.getSelectedData();
         if (match != null) {
            Vector vt = new Vector();
            vt.addElement(AndroidText.matchOptionView);
            vt.addElement(AndroidText.matchOptionJoin);
            vt.addElement(AndroidText.matchOptionCancel);
            if (vt.size() != 0) {
               String[] items = new String[vt.size()];
               vt.copyInto(items);
               TableView tv = TableView.create(appContext, (short)228, items, true, AndroidText.matchMenuTitle, null);
               if (tv != null) {
                  tv.setCallback(this);
                  // The selected match is stored on the menu, so the callback for menu 228 knows
                  // which match was chosen.
                  tv.setData(match);
                  MainActivity.mainLayout.addView(tv, MainActivity.mainLP);
               }
            }
         }
      }

   }
}
