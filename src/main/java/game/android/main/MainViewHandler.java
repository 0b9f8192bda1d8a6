package game.android.main;

import android.os.Handler;
import android.os.Message;

import com.ddle.qihoo.MainActivity;

import java.util.Vector;

import game.android.view.BuildingPanel;
import game.android.view.FarmProduceDetailView;
import game.android.view.MMO2LayOut;
import game.android.view.MailContactGMView;
import game.android.view.MailContactPlayerView;
import game.android.view.MailListView;
import game.android.view.MercenaryRentView;
import game.android.view.MessageView;
import game.android.view.MonsterAlmanacView;
import game.android.view.PageListView;
import game.android.view.PlayerInfoView;
import game.android.view.WorldWarView;

/**
 * Dispatches responses by msg.what. Most cases ignore a null obj. Cases that update a screen first
 * check the type of topView, so a late response does not touch another screen.
 */
final class MainViewHandler extends Handler {
	
	final MainView mainView;
	
	MainViewHandler(MainView mainView) {
		super();
		this.mainView = mainView;
	}

	@Override
	public final void handleMessage(Message msg) {
		int action = msg.what;
		MMO2LayOut layOut = null;
		switch (action) {
		case 38:
			if (msg.obj != null) {
				Object obj38 = msg.obj;
				// obj is only checked for null, never read.
				MainView.refreshSocial();
			}
			break;
		case 40:
			if (msg.obj != null) {
				Vector list = (Vector) msg.obj;
				mainView.updateList(list);
			}
			break;

		case 45:
			if (mainView.mercenaryPanel != null) {
				MainView.playerInfoView.setCurrentView(mainView.mercenaryPanel);
			}
			break;

		case 46:
			if (msg.obj != null) {
				Vector mercenaryList2 = (Vector) msg.obj;
				layOut = mainView.topView();
				if (layOut != null
						&& layOut instanceof MercenaryRentView) {
					MercenaryRentView mercenaryRentView = (MercenaryRentView) layOut;
					mercenaryRentView.setRentData(mercenaryList2);
				}
			}
			break;

		case 53:
			//enable monster almanac view
			if(MonsterAlmanacView.inTransition) {
				// The flag is cleared first so the next 53 takes the open path below.
				MonsterAlmanacView.inTransition = false;
				// quantity goes into the high 16 bits and the low 16 bits stay zero. For example,
				// quantity 3 gives 0x00030000 = 196608.
				int num = 0x00000000 | (MonsterAlmanacView.quantity << 16);
				MainView.addControl(0, num, (short)MonsterAlmanacView.selectedAlmanac.getId());
				// return, not break: the open path below is skipped.
				return;
			}

			if (PlayerInfoView.monsterAlmanacView != null) {
				PlayerInfoView.instance.markSkillsLocked();
				World.sendRequest(World.buildRequest(0x00040000, null, false, false));
				MainView.showWaiting(13);
				// The almanac view opens only on the first 53. loaded stays true afterwards.
				if (!MonsterAlmanacView.loaded) {
					PlayerInfoView.monsterAlmanacView.refreshList();
					MonsterAlmanacView.loaded = true;
				}
			}
			break;
			
		case 56:
			if (MainView.socialView != null) {
				MainView.socialView.showMenu(World.stringTable, World.intTable);
			}
			break;

		case 73:
			if (msg.obj != null) {
				Vector list2 = (Vector) msg.obj;
				MainView.showSocialList(list2, MainView.battleSpeed,
						MainView.battleHealing);
			}
			break;
		case 83:
			if (msg.obj != null) {
				int i83 = msg.arg1;
				Country p = (Country) msg.obj;
				MainView.updateEmpireView(mainView, (byte) i83, p);
			}
			break;
		case 84:
			if (msg.obj != null) {
				Vector firstList = (Vector) msg.obj;

				// arg1 is wrapped in a one-element array for showSocialIds.
				int[] resultLists2 = new int[] { msg.arg1 };
				MainView.showSocialIds(firstList, resultLists2);
			}
			break;
		case 85:
			if (msg.obj != null) {
				Vector teamList = (Vector) msg.obj;
				mainView.setMemberList(teamList);
			}
			break;
		case 103:
			if (msg.obj != null) {
				Vector r103 = (Vector) msg.obj;
				mainView.showMission(r103, MainView.missionListType);
			}
			break;
		case 105:
			if (msg.obj != null) {
				int scenetype = msg.arg1;
				Vector response = (Vector) msg.obj;
				// A negative scene type clears the farm view with null and ends handling.
				if (scenetype < 0) {
					if (MainView.socialView != null) {
						MainView.socialView.showFarmInfo(scenetype, null);
					}
					return;
				}
				switch (scenetype) {
				case 1:// 牧场
					Farm farm = (Farm) response.elementAt(0);
					if (MainView.socialView != null) {
						MainView.socialView.showFarmInfo(scenetype, farm);
					}
					break;

				case 2:// 建筑
					// Buildings are stored statically even when no building panel exists.
					BuildingPanel.buildings = response;
					if (mainView.farmBuildingPanel != null) {
						mainView.farmBuildingPanel.updateBuildings(response);
					}
					break;
				case 3:// 详情
					// The detail view opens only when exactly one building is returned.
					if (response.size() == 1) {
						// The detail panel is created once with id 187 and reused afterwards.
						if (mainView.farmDetailPanel == null) {
							mainView.farmDetailPanel = new FarmProduceDetailView(
									MainView.appContext, (short) 187);
							mainView.farmDetailPanel.setListener(mainView);
						}

						mainView.replaceView(mainView.farmDetailPanel);

						final FarmBuilding farmBuilding = (FarmBuilding) response
								.elementAt(0);
						// Own farm / other farm: state 0 gives 1/4, state 1 gives 2/3, state 2
						// gives 2/4, any other state gives 1. The initial 2 is always overwritten.
						int buildingIndex = 2;
						switch (farmBuilding.state) {
							case 0:
								buildingIndex = World.isOwnFarm() ? 1 : 4;
								break;
							case 1:
								buildingIndex = World.isOwnFarm() ? 2 : 3;
								break;
							case 2:
								buildingIndex = World.isOwnFarm() ? 2 : 4;
								break;
							default:
								buildingIndex = 1;
								break;
						}
						mainView.farmDetailPanel.setBuilding(farmBuilding, buildingIndex);
					}
					break;
				}
			}
			break;
		case 118:
			if (msg.obj != null) {
				Vector response = (Vector) msg.obj;
				// Case 118 always passes false as the last argument, while 3456 passes
				// rewardClaimed.
				MainView.showSocialListOptions(response, MainView.bossFight,
						MainView.battleResult, false);
			}
			break;
		case 1259:
			if (msg.obj != null) {
				// contactType 1 means obj must be a MailContactGMView. Any other value expects a
				// MailContactPlayerView.
				if (MainView.contactType == 1) {
					MailContactGMView mailcontactgmview = (MailContactGMView) msg.obj;
					if (mailcontactgmview != null)
						mailcontactgmview.reset();
				} else {
					MailContactPlayerView mailcontactplayerview = (MailContactPlayerView) msg.obj;
					if (mailcontactplayerview != null)
						mailcontactplayerview.reset();
				}
			}
			break;
		case 3456:
			if (msg.obj != null) {
				Vector response = (Vector) msg.obj;
				MainView.showSocialListOptions(response, MainView.bossFight,
						MainView.battleResult, MainView.rewardClaimed);
			}
			break;
		case 3457:
			if (msg.obj != null) {
				Object response = msg.obj;
				if (MainView.battleLayout != null) {
					MainView.battleLayout.reload();
				}
			}
			break;
		case 1263:
			if (msg.obj != null) {
				Vector topList = (Vector) msg.obj;
				layOut = mainView.topView();
				if (layOut != null && layOut instanceof PageListView) {
					PageListView topListView = (PageListView) layOut;
					// cardIndex 0 passes true to setData, and any other value passes false.
					if (MainView.cardIndex == 0) {
						topListView.setRows(topList, true);
					} else {
						topListView.setRows(topList, false);
					}
				}
			}
			break;
		case 1257:
			if (MainView.socialView != null) {
				MainView.socialView.showFriend(mainView.targetModel);
			}
			break;
		case 1258:
			if (msg.obj != null) {
				if (msg.obj instanceof MailListView) {
					MailListView mv1 = (MailListView) msg.obj;
					if (mv1 != null)
						mv1.removeMail(mainView.currentMail);
				}
			}
			break;
		case 1260:
			if (mainView.mercenaryPanel != null)
				mainView.mercenaryPanel.refresh();
			break;
		case 20:
			if (msg.obj != null) {
				Vector mlist = (Vector) msg.obj;
				// Page type 5 shows only the first mail in a popup. mlist.get(0) throws on an
				// empty Vector.
				if (World.lastPageType == 5) {
					if (mlist != null) {
						Mail firstMail = (Mail) mlist.get(0);
						mainView.currentMail = firstMail;
						String msg_str = "";
						if (mainView.currentMail.item != null) {
							// The text is the attachment name, " X ", the count, a blank line,
							// then the content.
							msg_str = AndroidText.mailAttachment
									+ "："
									+ "\n"
									+ mainView.currentMail.item.name
									+ " X"
									+ " "
									+ mainView.currentMail.itemCount
									+ "\n \n"
									+ AndroidText.mailContent
									+ "："
									+ "\n"
									+ mainView.currentMail.content;
						} else {
							msg_str = AndroidText.mailContent + "："
									+ "\n" + mainView.currentMail.content;
						}
						String log_str = "mailMeg:" + msg_str;
						Common.debugLog();
						MessageView msgView = MessageView.newItemMessage(
								MainView.appContext, (short) 276,
								AndroidText.mailTitle,
								msg_str, null, 0);
						if (msgView != null) {
							msgView.setListener(MainActivity.mainView);
							// The popup is shown through messageHandler message 27, not pushed
							// directly.
							Message Msg = MainView.messageHandler.obtainMessage(
									27, msgView);
							MainView.messageHandler.sendMessage(Msg);
						}
					}
				} else {
					mainView.setMailList(mlist);
				}
			}
			break;

		case 1261:
			if (msg.obj != null) {
				Vector guildwarList = (Vector) msg.obj;
				layOut = mainView.topView();
				if (layOut != null && layOut instanceof PageListView) {
					PageListView guildwarListView = (PageListView) layOut;
					// chatScroll 0 passes true to setData, and any other value passes false.
					if (MainView.chatScroll == 0) {
						guildwarListView.setRows(guildwarList, true);
					} else {
						guildwarListView.setRows(guildwarList, false);
					}
				}
			}
			break;
		case 1262:
			if (msg.obj != null) {
				Vector heroanthemList = (Vector) msg.obj;
				layOut = mainView.topView();
				if (layOut != null && layOut instanceof PageListView) {
					PageListView heroanthemListView = (PageListView) layOut;
						heroanthemListView.setRows(heroanthemList, true);
				}
			}
			break;
		case 1264:
			if (msg.obj != null) {
				if (msg.obj instanceof MailListView) {
					MailListView mv1 = (MailListView) msg.obj;
					if (mv1 != null)
						mv1.markRead(mainView.currentMail);
				}
			}
			break;
		case 1265:
			if (msg.obj != null) {
				String worldWarInfo=(String)msg.obj;
				layOut = mainView.topView();
				if (layOut != null && layOut instanceof WorldWarView) {
					WorldWarView worldView = (WorldWarView) layOut;
					worldView.showDetail(worldWarInfo);
				}
			}
			break;
		case 26:
			// Both the panel and World.worldWars must be non-null.
			if (this.mainView.worldWarPanel!=null&&World.worldWars!=null) {
				this.mainView.worldWarPanel.setWorlds(World.worldWars);
			}
		}
	}
}
