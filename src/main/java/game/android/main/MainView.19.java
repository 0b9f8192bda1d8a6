package game.android.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.ddle.qihoo.MainActivity;
import com.ddle.qihoo.R;
import com.lakoo.empire.utility.RClassReader;
import java.util.Hashtable;
import java.util.Vector;
import caltetec.android.battle.BattleAniEngine;
import game.android.view.BattleLayout;
import game.android.view.MainLayout;
import game.android.view.MessageTableMix;
import game.android.view.MessageView;
import game.android.view.PlayerInfoView;
import game.android.view.TableView;
import game.android.view.ViewResultListener;

/**
 * Battle and view state is held in static fields and shared by every instance.
 */
public class MainView extends SurfaceView implements SurfaceHolder.Callback, ViewResultListener {
  public static Context appContext;
  public static Vector battleActions;
  public static MainActivity mainActivity;
  public static int statusCode;
  public static boolean ready;
  public static boolean running = true;
  public static boolean paused2 = false;
  public static String pendingCommand = "";
  public static boolean autoBattle = false;
  public static boolean paused4 = false;
  // 当前战斗
  public static Battle currentBattle = null;
  public static Battle pendingBattle = null;
  // 战斗动画
  public static BattleAniEngine battleAniEngine = null;
  public static BattleLayout battleLayout = null;
  public static String pendingText = "";
  public static String pendingText2 = "";
  public static Handler chatHandler = new BattleTextHandler();
  public static Handler messageHandler = new AddViewHandler();
  public static Handler messageHandler2 = new RemoveViewHandler();
  public static Vector controlList = new Vector();
  public static boolean battleStarted = false;
  public static boolean attackFlag = false;
  public static boolean actionPending = false;
  public static int nextScreen = 0;
  public static int missionId = 0;
  public static byte controlType = 0;
  public static short controlIndex = 0;
  public static PlayerInfoView playerInfoView = null;
  public static boolean battleWon = false;
  public static boolean battleRetreat = false;
  public static Hashtable imageCache = new Hashtable();
  public static boolean marketLoaded = false;
  public static boolean animating = false;
  Canvas canvas;
  public MainThread mainThread = null;
  Paint paint = null;
  public int countdown = -1;
  boolean draggedFlag = false;
  boolean battleEnding = false;
  // 选定的角色
  Model selectedModel = null;
  // 当前建筑物
  private FarmBuilding farmBuilding = null;
  Model targetModel = null;
  private Vector pendingViews = new Vector();

  /**
   * State 1 submits this turn's controls unless the local player's status is 1, then collects the
   * resulting actions. State 2 returns 24, and state 4 draws. All other states return 0.
   */
  private int updateBattle(int state) {
    if (state == 1) {
      if (currentBattle.getPlayerStatus(World.localPlayer) != 1) {
        byte flagByteB = currentBattle.getAutoAction();
        Control action;
        if (battleLayout.selectedCommand >= 0 && battleLayout.selectedCommand <= 3 && battleLayout != null) {
          action = Control.createTargetedAction(World.localPlayer.battlePosition,
              Battle.resolveAction(World.localPlayer.battlePosition, (byte) battleLayout.selectedSkill,
                  World.localPlayer.resolveTarget((byte) battleLayout.selectedTarget)),
              (byte) battleLayout.selectedTarget);
        } else {
          // Any selectedCommand outside 0 to 3 falls back to the battle's automatic action for the
          // local player.
          action = Control.createAction(World.localPlayer.battlePosition, flagByteB);
        }

        Control[] controls;
        // With a companion, both controls go in one submission. If no companion control can be
        // built, null is submitted instead.
        if (battleLayout.hasCompanion()) {
          if (currentBattle != null && World.localPlayer.companion != null) {
            BattleLayout.companionControl = currentBattle.getCompanionControl((Player) World.localPlayer.companion);
            if (BattleLayout.companionControl != null) {
              controls = new Control[2];
              controls[0] = action;
              controls[1] = BattleLayout.companionControl;
            } else {
              controls = null;
            }
          } else {
            controls = null;
          }
        } else {
          controls = new Control[] {action};
        }

        currentBattle.submitControls(controls);
      }

      // 战斗返回值
      battleActions = currentBattle.collectActions();
      if (currentBattle != null) {
        Player[] players = currentBattle.players;
        if (players != null) {
          int len = players.length;
          for (int i = 0; i < len; i++) {
            Player prev = players[i];
            // Only real players have hp and mp copied back to their world model, matched by
            // modelId. Models not found are skipped.
            if (prev != null && prev.isRealPlayer()) {
              Player target = (Player) World.findModel(prev.modelId);
              if (target != null) {
                target.hp = prev.hp;
                target.mp = prev.mp;
              }
            }
          }
        }
      }

    } else if (state == 2) {
      return 24;
    } else if (state == 4) {
      // Drawing errors are swallowed so a failed frame does not end the loop.
      try {
        if (battleAniEngine != null) {
          battleAniEngine.draw(canvas, paint);
        }
      } catch (Exception e) {
      }
    }
    return 0;
  }

  /**
   * The table is always removed, whatever the result.
   */
  private static void dismissTable(MessageTableMix mixed, int aResultCode) {
    MainActivity.mainLayout.removeView(mixed);

    // Only result 1 queues the use control. It is prepared before being queued, then command 6 is
    // sent and the wait leads to screen 15.
    if (aResultCode == 1) {
      Control ctrl = Control.createUseControl(controlType, (byte) 0, World.flagByteB,
          (short) World.targetId, controlIndex, World.localPlayer.modelId);
      ctrl.prepare();
      Control.queue.addElement(ctrl);

      World.sendCommand(true, (byte) 6);

      MainView.nextScreen = 15;
      beginWait();
    }
  }

  private void onMessageResult(MessageView aView, int aResultCode) {
    if (aResultCode == 2) {
      // Removal is posted through messageHandler2 rather than done directly.
      Message msg = MainView.messageHandler2.obtainMessage(0x0c, aView);
      MainView.messageHandler2.sendMessage(msg);
    }

    // Both codes reset to the main view first. The code is passed on so handleMission can tell
    // them apart.
    if (aResultCode == 5009)
    {
      Mission mission = Mission.findMission(missionId);
      this.resetToMain();

      if (canJumpToMission(mission)) {
        this.handleMission(mission, aResultCode);
      }
    } else if (aResultCode == 5010)
    {
      Mission mission = Mission.findMission(missionId);
      this.resetToMain();

      if (canJumpToMission(mission)) {
        this.handleMission(mission, aResultCode);
      }
    }
  }

  private void onTableAction2(TableView tableView, int resultCode) {
    if (resultCode == 2) {
      Message msg = MainView.messageHandler2.obtainMessage(0x32, tableView);
      MainView.messageHandler2.sendMessage(msg);
    } else if (resultCode == 1) {
      Message msg = MainView.messageHandler2.obtainMessage(0x32, tableView);
      MainView.messageHandler2.sendMessage(msg);

      // Only index 0 and 1 fill the requirement text. Any other index shows an empty text under
      // the item title.
      String reqText = "";
      int compareIndex = tableView.getSelectedIndex();
      if (compareIndex == 0) {
        reqText = farmBuilding.getRequirementText();
      } else if (compareIndex == 1) {
        reqText = farmBuilding.getUpgradeRequirementText();
      }

      MessageView dialog = null;
      if (compareIndex == 0) {
        dialog = MessageView.newItemMessage(appContext, (short) 0xba,
            Common.getString(R.string.FARM_UPGRADE_MONEY4), reqText, null, 0);
      } else {
        dialog = MessageView.newItemMessage(appContext, (short) 0xba,
            Common.getString(R.string.FARM_UPGRADE_ITEM), reqText, null, 0);
      }
      if (dialog != null) {
        dialog.setUserData(this);
        // The selected index travels with the dialog as its tag.
        dialog.setTag(new Integer(compareIndex));
        msg = MainView.messageHandler.obtainMessage(0x1b, dialog);
        MainView.messageHandler.sendMessage(msg);
      }
    }
  }

  /**
   * States: 1 sets up a turn, 2 updates and decides the next state code, 3 tears down, 4 draws.
   */
  private int runState(int state) {
    switch (state) {
      case 1:
        controlList.removeAllElements();
        if (battleLayout != null) {
          this.chatHandler.sendEmptyMessage(5);
        }

        if (battleAniEngine != null) {
          battleAniEngine.targetMarked = false;
          if (battleActions != null) {
            // With the flag set, groups are flattened and battleWon is raised. Case 2 clears
            // battleWon again on its next update.
            if (World.flagEnabled) {
              Vector actions = Battle.flattenGroups(battleActions);
              // The collected actions are handed to the animation engine once and then dropped, so
              // a later pass does not queue them again.
              battleActions = null;
              battleAniEngine.setActionQueue(actions);
              battleAniEngine.setShowTargetMark(false);
              battleWon = true;
            } else {
              Vector actions = Battle.groupControls(battleActions);
              battleActions = null;
              battleAniEngine.setActionQueue(actions);
              battleAniEngine.setShowTargetMark(false);
            }
          }
        }

        MainLayout.battleActive = false;
        countdown = -1;
        break;
      case 2:
        if (World.flagEnabled) {
          int st = World.sendPendingMessage();
          if (st < 0) {
            return 99;
          }
          byte[] resp = World.fetchHttpData();
          if (resp != null) {
            this.handleServerPacket(resp);
          }
        }

        if (battleAniEngine != null) {
          battleAniEngine.update();

          if (World.flagEnabled && battleWon) {
            battleWon = false;
          }

          if (currentBattle != null
              && battleAniEngine.isAnimationsDone()) {
            if (!currentBattle.isFinished()) {
              if (World.isSpecialState()) {
                return 23;
              }

              if (currentBattle.battleType == 0) {
                return 22;
              } else {
                return 21;
              }
            }

            // Every path under this check returns, so the countdown never drops below 0 here.
            if (this.countdown == 0) {
              // 准备进行结束的处理
              if (World.flagEnabled) {
                World.flagEnabled = false;
                World.loadingFlag = true;
                MainView.battleRetreat = true;
                return 0;
              }

              if (World.isSpecialState()) {
                // This guard runs the teardown for the special state only once. Later calls only
                // apply world bytes, and a result of 199 is mapped to 10.
                if (!this.battleEnding) {
                  this.battleEnding = true;
                  beginWait();
                  MainView.actionPending = true;
                  World.localPlayer.state = 0;
                  this.resetToMain();
                  World.lastCommand = World.buildTalkUrl(-1, null);
                }

                if (this.battleEnding) {
                  int stateCode = this.applyWorldBytes(true);
                  World.localPlayer.state = 0;
                  return stateCode == 199 ? 10 : stateCode;
                }
              } else {
                if (World.isSpecialMap() || World.specialMode) {
                  byte phase = currentBattle.getPhase();
                  if (phase != Battle.getSide(World.localPlayer) && phase != 4) {
                    World.busy = true;
                  }
                }

                // This one-shot guard keeps the end-of-battle work (pixel reset, bonus reset,
                // battle query, flag update) to a single run per battle. Case 3 clears it again.
                if (!this.draggedFlag) {
                  this.draggedFlag = true;

                  // 格子坐标换算为像素坐标
                  World.localPlayer.pixelX = (short) (World.localPlayer.gridX * 24);
                  World.localPlayer.pixelY = (short) (World.localPlayer.gridY * 24);

                  if (World.localPlayer != null) {
                    World.localPlayer.resetBonuses();
                    if (World.localPlayer.hasLinked()) {
                      Player tmp = (Player) World.localPlayer.companion;
                      tmp.resetBonuses();
                    }
                  }

                  if (World.hasPendingRequests()
                      && !World.targetReached && World.targetScreen > 0
                      && currentBattle.isWinner(World.localPlayer)
                      && !World.isMyTurn2()
                      && World.currentScreen == World.targetScreen) {
                    World.targetReached = true;
                  }

                  if (!World.flagEnabled) {
                    World.lastCommand = World.buildBattleQuery(currentBattle, World.currentScreen);
                    World.sendRequest(World.lastCommand);
                    BattleLayout.refresh();
                  }

                  if (currentBattle.isWinner(World.localPlayer)
                      && World.isSlotFilled()) {
                    MainView.nextScreen = 33;
                    beginWait();
                    World.isLocked = true;
                  }

                  if (currentBattle != null
                      && currentBattle.battleType == 0) {
                    World.playerFlags = Common.updateFlags(World.playerFlags);
                  }
                }

                if (this.draggedFlag) {
                  World.stepCount = 0;
                  World.currentScreen = -1;

                  if (World.flagEnabled) {
                    return 0;
                  }

                  if (currentBattle != null
                      && currentBattle.battleType == 1) {
                    byte[] data = World.fetchHttpData();
                    if (data == null) {
                      return 0;
                    }

                    // For battle type 1 the reply is polled. A missing reply or a first byte of
                    // 118 returns 0 so polling continues, 33 hands the packet on, and anything
                    // else returns 11.
                    if (data[0] == 118)
                    {
                      return 0;
                    }

                    if (data.length > 0 && data[0] == 33)
                    {
                      return this.handleServerPacket(data);
                    }
                    return 11;
                  }
                  if (World.localPlayer != null) {
                    World.localPlayer.applyEvent((byte) 28, 1);
                  }

                  if (World.localPlayer != null && World.debugMode) {
                    World.lastRequestTime = System.currentTimeMillis();
                  }

                  return 10;
                }
              }
            }

            // The end countdown starts the first time animations are done and the battle is
            // finished. It is set to 20, and the check above sees 0 on the 21st such update, so
            // end handling waits about 20 frames.
            if (this.countdown == -1) {
              this.countdown = 20;
              battleAniEngine.setTimerEnabled(false);
            }
            this.countdown--;
          }
        } else {
          // Without an animation engine, the flag is cleared in any case. A pending battle becomes
          // current and returns 28; otherwise 10 is returned.
          if (World.flagEnabled) {
            World.flagEnabled = false;
            if (pendingBattle != null) {
              currentBattle = pendingBattle;
              pendingBattle = null;
              return 28;
            }
          }
          return 10;
        }
        break;
      case 3:
        if (World.battleGuideShown) {
          World.skillGuidePending = true;
        }

        if (this.draggedFlag) {
          resetBattle();
          this.resetToMain();
          this.draggedFlag = false;
        }

        // Clearing both one-shot flags lets the next battle run its end work again.
        if (this.battleEnding) {
          this.resetToMain();
          this.battleEnding = false;
        }
        break;
      case 4:
        ViewDraw.drawBattleScene(canvas, paint);
        try {
          if (battleAniEngine != null) {
            battleAniEngine.draw(canvas, paint);
          }
        } catch (Exception e) {
        }

        // The battle state overlay is drawn only while the end countdown is running.
        if (this.countdown > 0 && currentBattle != null) {
          byte phase = currentBattle.getPhase();
          byte side = Battle.getSide(World.localPlayer);
          ViewDraw.drawBattleState(canvas, phase, side, World.isSpecialState());
        }
        break;
      default:
        break;
    }

    return 0;
  }

  private void onTableInput(MessageTableMix view, int resultCode) {
    if (resultCode == 1) {
      // Returning early here skips the removal at the bottom, so the table stays open for another
      // try. The same happens on empty input below.
      if (view.inputField == null) {
        return;
      }

      String input = view.inputField.getText().toString();
      if (input == null || input.equals("")) {
        showMessageView(Common.getString(R.string.ERROR), AndroidText.inputEmptyText);
        return;
      }

      // Mode 200 sends an email query to the selected model and waits on screen 64. Every other
      // mode sends a password request and waits on screen 28.
      if (view.mode == 200)
      {
        World.lastInput = input;

        if (this.selectedModel == null) {
          showMessageView(Common.getString(R.string.ERROR), AndroidText.noTargetText);
          return;
        }

        String url = World.buildEmailQuery(this.selectedModel.modelId, World.lastInput);
        nextScreen = 64;
        beginWait();
        World.sendRequest(url);

      } else {
        String url = World.buildPasswordUrl((byte) 0x02, input);
        World.sendRequest(url);
        nextScreen = 28;
        beginWait();
      }
    }

    // Any result other than 1 only removes the table.
    Message msg = MainView.messageHandler2.obtainMessage(0x26, view);
    MainView.messageHandler2.sendMessage(msg);
  }

  private void onMessageConfirm(MessageView view, int resultCode) {
    if (resultCode == 2) {
      Message msg = MainView.messageHandler2.obtainMessage(0x0c, view);
      MainView.messageHandler2.sendMessage(msg);

      World.imageCache.clear();
      World.marketLoaded.clear();

      // Both checks can hold at once, in which case checkNpcInteraction runs twice.
      if (World.animating) {
        World.animating = false;
        this.checkNpcInteraction();
      }

      if (MainView.attackFlag && MainView.battleStarted) {
        MainView.attackFlag = false;
        this.checkNpcInteraction();
      }

      MainView.attackFlag = false;
      Mission.refreshNeeded = true;
    } else if (resultCode == 5008) {
      Message msg = MainView.messageHandler2.obtainMessage(0x0c, view);
      MainView.messageHandler2.sendMessage(msg);

      MainView.playerInfoView = new PlayerInfoView(appContext,
          (short) 18, World.localPlayer, Player.infoMode);
      MainView.playerInfoView.setCurrentView(this);
      MainView.playerInfoView.openTab(1);

      PlayerInfoView target = MainView.playerInfoView;

      // This loop relies on popLayout shrinking pendingViews, so that the player info view is
      // pushed onto an empty stack.
      while (!pendingViews.isEmpty()) {
        this.popLayout();
      }

      this.pushView(target);
      World.imageCache.clear();
      World.marketLoaded.clear();
      MainView.attackFlag = false;
    }
  }

  private void onTableDelete(TableView view, int resultCode) {
    if (resultCode == 2) {
      MainActivity.mainLayout.removeView(view);
      return;
    }

    if (resultCode == 1) {
      MainActivity.mainLayout.removeView(view);
      if (this.targetModel != null) {
        view.getSelectedIndex();

        String label = view.getSelectedLabel();
        R.string text = RClassReader.strings;
        // The selected row is matched by its localized label text, so the label must equal this
        // string exactly.
        if (label.equals(Common.getString(R.string.DELETE_BLACK_LIST)))
        {
          text = RClassReader.strings;
          // The relation delete command goes out as chat text with the target's model id appended
          // after a space.
          String cmd = Common.getString(R.string.CMD_XRELATIONDEL) + " "
              + this.targetModel.modelId;
          appendChatText(cmd);

          this.resetToMain();
          text = RClassReader.strings;

          String title = Common.getString(R.string.TIPS);
          text = RClassReader.strings;
          String msgPrefix = Common.getString(R.string.YOU_WILL);
          String targetName = this.targetModel.name;
          text = RClassReader.strings;
          String msgSuffix = Common.getString(R.string.DELETE_FROM_BLACK_LIST);
          String msg = msgPrefix + targetName + msgSuffix;
          showMessageView(title, msg);
        }
      }
    }
  }
}
