package game.android.main;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;
import com.ddle.qihoo.MainActivity;
import com.ddle.qihoo.R;
import com.lakoo.empire.utility.RClassReader;
import java.util.Vector;
import game.android.view.LayOutCallback;
import game.android.view.MainMenuView;
import game.android.view.MercenaryListView;
import game.android.view.MercenaryRentView;
import game.android.view.MessageTableMix;
import game.android.view.MessageView;
import game.android.view.PlayerInfoView;
import game.android.view.ShopView;
import game.android.view.TableView;
import game.android.view.WaitingView;

/**
 * Main game surface. Dialog results arrive through the per-dialog handlers below, and most of them
 * end by sending a request, setting nextScreen and calling beginWait.
 */
public class MainView extends SurfaceView implements SurfaceHolder.Callback, LayOutCallback
{
	public static Context appContext;
	public static MainActivity activity;
	public static MMO2Player player;
	static Uri downloadUri;
	public static Toast toast;
	public static boolean paused;
	public static String pendingCommand = "";
	public static int selectedIndex = 0;
	public static boolean paused2 = false;
	public static String dialogContent = "";
	public static String pendingText = "";
	public static boolean hasPending = false;
	public static boolean buttonPressed = false;
	public static int countryMoneyStep = 0;
	public static String lastCommand = "";
	public static int limitValue = 50;
	static String cachedCode = "";
	static String cachedName = "";

	public static Handler mainHandler = new ChatMessageHandler();
	public static Handler uiHandler = new ViewMessageHandler();
	public static Handler chatHandler = new BattleTextHandler();
	public static int activeKey = 0;
	public static Handler alertHandler = new AlertMessageHandler();
	public static Handler messageHandler = new AddViewHandler();
	public static Handler viewRemoveHandler = new RemoveViewHandler();
	public static Handler actionHandler = new MainViewActionHandler();
	public static long lastActionTime = 0l;
	public static int nextScreen = 0;
	public static Item dropItem = null;
	public static PlayerInfoView playerInfoView = null;
	public static int contactMode = 1;

	MainMenuView mainMenuView;
	WaitingView waitingView;
	public MainThread mainThread = null;
	public String userName = "";
	public String password = "";
	String errorText = null;
	long lastFrameTime = 0;
	public int pageIndex = 39;
	private Country selectedCountry = null;
	private String buildingNote = "";
	private Vector pendingViews = new Vector();

	private void showItemList(boolean b, short tableType)
	{
		PlayerBag playerBag = World.getPlayerBag();
		if (playerBag != null)
		{
			Vector itemVector = new Vector();
			Vector infoVector = new Vector();
			// Only bag slots 20 to 49 inclusive, 30 slots in all, are offered.
			for (int i = 20; i <= 49; i++)
			{
				Item item = playerBag.getItem((short) i);
				// When b is false, restricted items are left out. When b is true, every item in
				// those slots is listed.
				if (item != null && (b || (!b && !item.isRestricted())))
				{
					itemVector.addElement(item);
					String addInfo = item.name;
					/*** 如果物品可以附加,则信息后面加上附加信息 **/
					if (item.attachLevel > 0 && !item.isAttachHidden())
					{
						R.string strRes1 = RClassReader.stringRes;
						addInfo += " (" + Common.getString(R.string.ATTACH)	+ (int) item.attachLevel + ") ";
					}
					if (item.isStackable())
						addInfo += " x " + (int) item.count;
					infoVector.addElement(addInfo);
				}
			}
			int l = itemVector.size();
			// An empty list shows a "no item" message instead of an empty table.
			if (l == 0)
			{
				R.string strRes1 = RClassReader.stringRes;
				R.string strRes2 = RClassReader.stringRes;
				showMessageView(Common.getString(R.string.INFO), Common.getString(R.string.NO_ITEM));
			} else
			{
				String[] arrayOfInfo = null;
				Item[] arrayOfItem = null;
				String addText = "";
				switch (tableType)
				{
				// Here row i of the table is item i of the bag list.
				case 229:
					arrayOfInfo = new String[l];
					arrayOfItem = new Item[l];
					for (int i = 0; i < l; i++)
					{
						arrayOfInfo[i] = (String) infoVector.elementAt(i);
						arrayOfItem[i] = (Item) itemVector.elementAt(i);
					}
					addText = AndroidText.selectItemText;
					break;
				case 224:
					// 第一项为"无"
					arrayOfInfo = new String[l + 1];
					arrayOfItem = new Item[l + 1];
					R.string strRes3 = RClassReader.stringRes;
					arrayOfInfo[0] = Common.getString(R.string.WU);
					arrayOfItem[0] = null;
					for (int i = 0; i < l; i++)
					{
						arrayOfInfo[i + 1] = (String) infoVector.elementAt(i);
						arrayOfItem[i + 1] = (Item) itemVector.elementAt(i);
					}
					addText = AndroidText.selectItemWithNoneText;
					break;
				default:
					break;
				}
				TableView tableView = TableView.create(appContext, tableType,
						arrayOfInfo, true, addText, null);
				tableView.setCallback(this);
				tableView.items = arrayOfItem;
				// The table keeps the same array twice: once in items and once as its data.
				tableView.setData((Object) arrayOfItem);
				Message message = messageHandler.obtainMessage(50, tableView);
				messageHandler.sendMessage(message);
			}
		}
	}

	/** 绑定信息等弹窗 */
	private void showBindDialog(boolean isBind, String[] params)
	{
		String bindInfo = "", bindState = "", bindTile = "";
		R.string strRes3 = RClassReader.stringRes;
		/** 已绑定 **/
		bindState = bindTile = Common.getString(R.string.LAKOO_BINDED);
		Vector optsV = new Vector();
		// Only an unbound account gets an option, the bind-mobile entry, so optsV holds zero or
		// one entry here.
		if (isBind == false)
		{
			// 选项
			R.string strRes5 = RClassReader.stringRes;
			String bindText = Common.getString(R.string.LAKOO_BIND_MOBILE);
			optsV.addElement(bindText);
			// 绑定状态
			R.string strRes7 = RClassReader.stringRes;
			bindState = Common.getString(R.string.LAKOO_NOT_BINDED);
		}
		// 信息
		R.string strRes9 = RClassReader.stringRes;
		bindInfo = Common.getFormattedString(R.string.LAKOO_BIND_INFO, new Object[]
		{ bindState, bindTile });
		// 选项
		String[] opts = new String[optsV.size()];
		optsV.copyInto(opts);

		MessageTableMix mText = null;
		if (optsV.size() == 0)
			mText = MessageTableMix.create(appContext, (short) 253,
					AndroidText.bindDialogTitle, bindInfo, 0);
		else if (optsV.size() == 1)
			mText = MessageTableMix.createWithOption(appContext, (short) 253,
					AndroidText.bindDialogTitle, bindInfo, 0, opts[0]);
		else if (optsV.size() == 2)
			mText = MessageTableMix.createWithOptions(appContext, (short) 253,
					AndroidText.bindDialogTitle, bindInfo, 0, opts);
		if (mText != null)
		{
			Message message = messageHandler.obtainMessage(38,
					mText);
			mText.setCallback(this);
			// The caller's params travel with the dialog so its callback can read them back.
			mText.setParams(params);
			messageHandler.sendMessage(message);
		}
	}

	public static void dispatchItemOrder(int[] params)
	{
		/** 发送命令 **/
		World.sendRequest(World.buildItemOrderRequest(params));
		/** 等待消息 ***/
		nextScreen = 81;
		beginWait();
	}

	public static boolean handleNpcTouch(int x, int y)
	{
		NPC npc = World.npcList.findNpcAt(x, y);
		// The NPC found at the touch point is used without a null check, so callers should only
		// pass points that hit an NPC.
		if (npc.canTalk() == true)
		{
			/** 与npc对话 **/
			World.sendRequest(World.buildNpcTalkRequest(new short[]
			{ (short) npc.id }));
			/** 下个屏幕 **/
			nextScreen = 129;
			beginWait();
			// Queued dialog lines are dropped so only the reply to this talk request is shown.
			World.dialogQueue.removeAllElements();
			// Returns false once a talk request has gone out, and true when the NPC cannot talk.
			return false;
		}
		return true;
	}
	
	public static boolean canJumpToMission(Mission mission)
	{
		// Checks run in order: membership, selling state, country mission, then the transfer item.
		// Each failure except a missing bag or item shows its own tip and returns false.
		if (mission != null)
		{
			if(World.myPlayer.isMember())	//会员不能跳转
			{
				R.string strRes18 = RClassReader.stringRes;
				R.string strRes19 = RClassReader.stringRes;
				showMessageView(Common.getString(R.string.TIPS),Common.getString(R.string.MEMBER_CAN_NOT_JUMP));
				return false;
			}
			else
			{
				/** 出售中不能跳转 **/
				if (World.myPlayer.state == 3)
				{
					R.string strRes18 = RClassReader.stringRes;
					R.string strRes19 = RClassReader.stringRes;
					showMessageView(Common.getString(R.string.TIPS),
							Common.getString(R.string.YOU_ARE_SELLING));
					return false;
				}
			}
			short x;
			x = (mission.countryType);
			// countryType values from 1 to 100 mark country missions. Zero, negatives and values
			// above 100 may still jump.
			if(x > 0 && x <=100)	//国家任务 不能跳转
			{
				R.string strRes18 = RClassReader.stringRes;
				R.string strRes19 = RClassReader.stringRes;
				showMessageView(Common.getString(R.string.TIPS),	Common.getString(R.string.COUNTRY_MISSION_NOT_USE));
				return false;
			}
			if (mission.needsTransferItem)
			{
				PlayerBag playerBag = World.myPlayer.bag;
				// A missing bag blocks the jump without showing any message.
				if (playerBag == null)
					return false;
				/** 需要传送道具 **/
				if (playerBag.getItemCount(46578) <= 0)
				{
					R.string strRes18 = RClassReader.stringRes;
					R.string strRes19 = RClassReader.stringRes;
					showMessageView(Common.getString(R.string.TIPS),
							Common.getString(R.string.NO_TRAN_ITEM));
					return false;
				}
				Item item = playerBag.findItem(46578);
				if (item == null)
					return false;
			}
			return true;
		}
		return false;
	}
	
	private static boolean allSkillsReady(Skill[] skills)
	{
		// An empty array counts as all ready.
		int i = 0;
		while (i < skills.length)
		{
			if (!skills[i].ready)
				return false;
			i++;
		}
		return true;
	}

	/** 弹窗输入返回事件 **/
	private void onTextInputResult(MessageView msgView, int state)
	{
		// State 2 is cancel and state 1 is confirm. Both close the dialog and the soft keyboard.
		if (state == 2)
		{
			MainActivity.mainLayout.removeView(msgView);
			Common.closeInput();
		} 
		else if (state == 1) // 确定
		{
			MainActivity.mainLayout.removeView(msgView);
			Common.closeInput();
			// The title of the input view holds the text the user typed.
			buildingNote = msgView.getTitle();
			contactMode = 1;
			World.sendRequest(World.buildMessageRequest(1,5, 0, buildingNote));
			nextScreen = 84;
			beginWait();
		}
	}

	private void onCountryJoinResult(MessageView msgView, int state)
	{
		if (state == 2)
		{
			// The view is removed through the handler, so removal happens after this call returns.
			Message message = viewRemoveHandler.obtainMessage(27,
					msgView);
			viewRemoveHandler.sendMessage(message);
		} else if (state == 1)
		{
			Message message = viewRemoveHandler.obtainMessage(27,
					msgView);
			viewRemoveHandler.sendMessage(message);
			// With no country selected, the map opens on the player's own country and the money
			// check is skipped.
			if (selectedCountry == null)
			{
				resetToMain();
				this.addMapControl(World.myPlayer.countryId);
				return;
			}
			// All three currencies must meet their requirement. Equal amounts are enough.
			if (selectedCountry.requiredMoney1 <= World.myPlayer.money1
					&& selectedCountry.requiredMoney2 <= World.myPlayer.money2
					&& selectedCountry.requiredMoney3 <= World.myPlayer.money3)
			{
				resetToMain();
				this.addMapControl(selectedCountry.id);
				return;
			}
			R.string strRes18 = RClassReader.stringRes;
			String msgText = Common.getString(R.string.NOT_ENOUGH_MONEY);
			R.string strRes19 = RClassReader.stringRes;
			showMessageView(Common.getString(R.string.TIPS), msgText);
		}
	}

	private void onWarRequestResult(MessageView msgView, int state)
	{
		if (state == 2)
		{
			Message message = viewRemoveHandler.obtainMessage(27,
					msgView);
			viewRemoveHandler.sendMessage(message);
		} else if (state == 1)
		{
			Message message = viewRemoveHandler.obtainMessage(27,
					msgView);
			viewRemoveHandler.sendMessage(message);
			R.string strRes1 = RClassReader.stringRes;
			String msgTitle = Common.getString(R.string.WAR_REQ_MONEY);
			R.string strRes2 = RClassReader.stringRes;
			String msg = Common.getString(R.string.COUNTRY_HAS_MONEY1)
					+ "："
					+ World.countryMoney1;
			R.string strRes3 = RClassReader.stringRes;
			String okText = Common.getString(R.string.CMD_OK);
			R.string strRes4 = RClassReader.stringRes;
			String minText1 = Common.getString(R.string.MIN_REQ_WAR_MONEY1)
					+ World.minWarMoney1;
			R.string strRes5 = RClassReader.stringRes;
			String msg2 = Common.getString(R.string.COUNTRY_HAS_MOENY2)
					+ "："
					+ World.countryMoney2;
			R.string strRes6 = RClassReader.stringRes;
			MessageView msgView2 = MessageView.createWithTwoInputs(appContext, msgTitle, msg,
					okText, minText1, msg2,
					Common.getString(R.string.MIN_REQ_WAR_MONEY1) + World.minWarMoney2);
			if (msgView2 != null)
			{
				msgView2.firstInput.setInputType(InputType.TYPE_CLASS_NUMBER);
				msgView2.secondInput.setInputType(InputType.TYPE_CLASS_NUMBER);
				// Nine digits (at most 999,999,999) always fit in an int, so parseInt in
				// onWarMoneyInput cannot overflow on a digits-only entry.
				InputFilter[] inputFilters = { new InputFilter.LengthFilter(9) };
				msgView2.firstInput.setFilters(inputFilters);
				msgView2.secondInput.setFilters(inputFilters);
				msgView2.setCallback(this);
				MainActivity.mainLayout.addView(msgView2,
						MainActivity.mainLP);
			}
		}
	}

	private static void onWarMoneyInput(MessageView msgView, int state)
	{
		int num2 = 0;
		// The dialog closes whatever button was pressed. Only state 1 goes on to validate the bid.
		Common.closeInput();
		MainActivity.mainLayout.removeView(msgView);
		if (state == 1)
		{
			int num1 = 0;
			String number1 = msgView.getTitle();
			// An empty field counts as 0.
			if (!number1.equals(""))
			{
				num1 = Integer.parseInt(number1);
			}
			String number2 = msgView.getMessage();
			if (!number2.equals(""))
			{
				num2 = Integer.parseInt(number2);
			}
			// The bid cap is 9,999,999 per currency. The input filter alone allows values up to
			// 999,999,999.
			if (num1 > 9999999 || num2 > 9999999)
			{
				R.string strRes18 = RClassReader.stringRes;
				R.string strRes19 = RClassReader.stringRes;
				showMessageView(Common.getString(R.string.TIPS),
						Common.getString(R.string.WAR_REQ_MONEY_OUT_OF_LIMIT));
				return;
			}
			// Neither amount may exceed what the country holds.
			if (num1 <= World.countryMoney1 && num2 <= World.countryMoney2)
			{
				// A bid is refused only when both amounts are below their minimums. For example,
				// with minimums of 100 and 50, the bid (100, 0) passes and (99, 49) is refused.
				if (num1 < World.minWarMoney1 && num2 < World.minWarMoney2)
				{
					R.string strRes18 = RClassReader.stringRes;
					R.string strRes19 = RClassReader.stringRes;
					showMessageView(Common.getString(R.string.TIPS),
							Common.getString(R.string.WAR_REQ_MONEY_LESS));
					return;
				}
				World.sendRequest(World.buildWarBidRequest(World.warCountryId, num1, num2));
			} else
			{
				R.string strRes18 = RClassReader.stringRes;
				R.string strRes19 = RClassReader.stringRes;
				showMessageView(Common.getString(R.string.TIPS),
						Common.getString(R.string.COUNTRY_MONEY_NOT_ENOUGH));
			}
		}
	}

	private static void onRecruitResult(MessageView msgView, int state)
	{
		if (state == 2)
		{
			MainActivity.mainLayout.removeView(msgView);
		}
		else if (state == 1)
		{
			MainActivity.mainLayout.removeView(msgView);
			// The dialog's data must be an Integer, or this cast fails.
			World.sendRequest(World.buildRecruitRequest(((Integer) msgView.getData()).intValue(),
					Control.getTarget(true)));
			nextScreen = 35;
			beginWait();
		}
	}

	private static void onApplyMatchResult(MessageView msgView, int state)
	{
		if (state == 1)
		{
			Common.showProgress();
			MainActivity.mainLayout.removeView(msgView);
			Match match = (Match) msgView.getData();
			World.sendText("xapplymatch " + match.id);
			nextScreen = 15;
			beginWait();
		}
		else if (state == 2)
		{
			MainActivity.mainLayout.removeView(msgView);
		}
	}

	private static void onBuySoldierResult(MessageView msgView, int state)
	{
		if (state == 2)
		{
			MainActivity.mainLayout.removeView(msgView);
		}
		else if (state == 1)
		{
			Common.showProgress();
			MainActivity.mainLayout.removeView(msgView);
			Player player = (Player) msgView.getData();
			World.sendText("xbuysoldier " + player.soldierId);
			nextScreen = 15;
			beginWait();
		}
	}

	private static void onMercenaryNameResult(MessageView msgView, int state)
	{
		Common.closeInput();
		MainActivity.mainLayout.removeView(msgView);
		if (state == 1)
		{
			MercenaryRentView mercenaryRentView = (MercenaryRentView) msgView
					.getData();
			mercenaryRentView.mercenaryName = msgView.getTitle();
			mercenaryRentView.statusViews[3] = mercenaryRentView
					.createBuyView();
			mercenaryRentView.showStatus(3);
		}
	}

	private static void onMercenaryPriceResult(MessageView msgView, int state)
	{
		Common.closeInput();
		MainActivity.mainLayout.removeView(msgView);
		if (state == 1)
		{
			MercenaryRentView mercenaryRentView = (MercenaryRentView) msgView
					.getData();
			String repuText = msgView.getTitle();
			int integer = Common.parseInt(repuText, 0);
			/** 低于最低价时恢复为最低价 **/
			if (integer < mercenaryRentView.minPrices[mercenaryRentView.selectedIndex])
			{
				int[] arrayOfInt = mercenaryRentView.prices;
				int i = mercenaryRentView.selectedIndex;

				int[] arrayOfInt2 = mercenaryRentView.minPrices;
				int j = mercenaryRentView.selectedIndex;
				arrayOfInt[i] = arrayOfInt2[j];
				R.string strRes18 = RClassReader.stringRes;
				showMessageView(Common.getString(R.string.TIPS), AndroidText.priceTooLowText);
			}
			else
			{
				int[] arrayOfInt = mercenaryRentView.prices;
				int i = mercenaryRentView.selectedIndex;
				// An accepted price moves the rent view on to status 5.
				arrayOfInt[i] = integer;
				mercenaryRentView.statusViews[5] = mercenaryRentView
						.createEmployView();
				mercenaryRentView.showStatus(5);
			}
		}
	}

	private void onRentPlayerResult(MessageView msgView, int state)
	{
		if (state == 2)
		{
			MainActivity.mainLayout.removeView(msgView);
		} else if (state == 1)
		{
			Common.showProgress();
			resetToMain();
			String[] params = (String[]) msgView.getData();
			// At least nine parameters are required. Extra ones are ignored. With fewer than nine,
			// no request is sent, although the progress indicator is already shown.
			if (params != null && params.length >= 9)
			{
				World.sendText("xrentplayer " + params[0] + " " + params[1] + " "
						+ params[2] + " " + params[3] + " " + params[4] + " "
						+ params[5] + " " + params[6] + " " + params[7] + " "
						+ params[8]);
				nextScreen = 15;
				beginWait();
			}
		}
	}

	private static void onRemoveSoldierResult(MessageView msgView, int state)
	{
		MainActivity.mainLayout.removeView(msgView);
		if (state == 1)
		{
			// The dialog's id is used as an index into the mercenary list.
			int id = msgView.getId();
			MercenaryListView mercenaryListView = (MercenaryListView) msgView
					.getData();
			// The player is read before removeAt(id) so the request and World.removeSoldier get
			// the right soldier.
			Player player = (Player) mercenaryListView.getPlayers().get(id);
			Common.showProgress();
			World.sendText("xremovesoldier " + player.id);
			nextScreen = 15;
			beginWait();
			mercenaryListView.removeAt(id);
			World.removeSoldier(player);
		}
	}

	private void onWeddingApplyResult(MessageView msgView, int state)
	{
		if (state == 2)
		{
			MainActivity.mainLayout.removeView(msgView);
		} else if (state == 1)
		{
			Common.showProgress();
			resetToMain();
			PlayerWedding playerWedding = (PlayerWedding) msgView.getData();
			World.sendText("xwedding_apply " + playerWedding.targetId + " "
					+ (int) playerWedding.weddingType);
			nextScreen = 15;
			beginWait();
		}
	}

	private void onWeddingControlResult(MessageView msgView, int state)
	{
		if (state == 2)
		{
			MainActivity.mainLayout.removeView(msgView);
		} else if (state == 1)
		{
			// A null wedding leaves the dialog open and queues nothing.
			PlayerWedding playerWedding = (PlayerWedding) msgView.getData();
			if (playerWedding != null)
			{
				resetToMain();
				Control control = Control.create((byte) -1,
						playerWedding.weddingType, World.myPlayer.id,
						(short) playerWedding.targetId);
				// The control is queued, not sent. lastActionTime is cleared before the wait
				// starts.
				Control.pendingControls.addElement(control);
				lastActionTime = 0;
				nextScreen = 12;
				beginWait();
			}
		}
	}

	private void onHomeBlessResult(MessageView msgView, int state)
	{
		if (state == 2)
		{
			MainActivity.mainLayout.removeView(msgView);
		} else
		{
			if (state == 1)
			{
				PlayerHome home = (PlayerHome) msgView.getData();
				if (home != null)
				{
					Common.showProgress();
					resetToMain();
					World.sendText("xhome_bless " + home.homeId);
					nextScreen = 15;
					beginWait();
				}
			}
		}
	}

	private void onWeddingStartResult(MessageView msgView, int state)
	{
		if (state == 1)
		{
			resetToMain();
			World.sendText("xwedding_start");
			nextScreen = 15;
			beginWait();
		} else if (state == 2)
		{
			MainActivity.mainLayout.removeView(msgView);
		}
	}

	private void onWeddingVowsResult(MessageView v, int button)
	{
		/** 确定 **/
		if (button == 1)
		{
			resetToMain();
			World.sendText("xwedding_vows");
			nextScreen = 15;
			beginWait();
		} else if (button == 2)
		{
			/** 取消 **/
			MainActivity.mainLayout.removeView(v);
		}
	}

	private void onWeddingInviteResult(MessageView msgView, int state)
	{
		/**取消邀請**/
		if (state == 2)
		{
			MainActivity.mainLayout.removeView(msgView);
		}
		else
		{
			/**邀請**/
			if (state == 1)
			{
				Common.showProgress();
				resetToMain();
				Model model = (Model) msgView.getData();
				if (model != null )
				{
					World.sendText("xwedding_invite " + model.id);
					nextScreen = 15;
					beginWait();
				}
			}
		}
	}

	private static void onTradeResult(MessageView msgView, int state)
	{
		Message message = viewRemoveHandler.obtainMessage(27,
				msgView);
		viewRemoveHandler.sendMessage(message);
		if (state == 1)
		{
			// The pending drop item is used and then cleared so a later confirm cannot reuse it.
			MainActivity.mainView.useItem(dropItem, false);
			dropItem = null;
		}
	}

	private static void onRepairResult(MessageView msgView, int state)
	{
		Message message = viewRemoveHandler.obtainMessage(27,
				msgView);
		viewRemoveHandler.sendMessage(message);
		if (state == 1)
		{
			Control control = Control.createAction((byte) 7,
					(byte) 0, (byte) -1, World.myPlayer.id, -1);
			// The control is prepared before it is queued.
			control.prepare();
			Control.actionQueue.addElement(control);
			World.updateState(true, (byte) 4);
			R.string strRes18 = RClassReader.stringRes;
			showGameToast(Common.getString(R.string.REPIRE_FINISH), false);
			actionHandler.sendEmptyMessage(12);
		}
	}

	private void onPlayerInfoResult(MessageView msgView, int state)
	{
		Message message = viewRemoveHandler.obtainMessage(27,
				msgView);
		viewRemoveHandler.sendMessage(message);
		if (state == 1)
		{
			Object userLevel = msgView.getData();

			if (userLevel != null)
			{
				if (userLevel instanceof Integer)
				{
					// The data is an index into World.shortcutKeys. Setting that slot to 0 clears
					// it, and the change is saved at once.
					int level = (Integer) userLevel;
					World.shortcutKeys[level] = 0;
					saveShortcutKeys();
					// The info view is refreshed only when it is the top view.
					if (playerInfoView != null
					        && topView() instanceof PlayerInfoView)
					{
						playerInfoView.refresh();
					}
				}
			}
		}
	}
	
	private void onHomeUpgradeResult(MessageView msgView, int state)
	{
		MainActivity.mainLayout.removeView(msgView);
		if (state == 1)
		{
			Common.showProgress();
			resetToMain();
			HomeBuilding homeBuilding = (HomeBuilding) msgView.getData();
			if (homeBuilding != null)
			{
				String upgradeCommand;
				// buildingType 2 uses the second upgrade command. Every other type uses the first.
				if (homeBuilding.buildingType == 2)
				{
					upgradeCommand = "xhome_upgrade2";
				} 
				else
				{
					upgradeCommand = "xhome_upgrade1";
				}
				World.sendText(upgradeCommand);
				nextScreen = 15;
				beginWait();
			}
		}
	}
	
	private void onShopResult2(MessageView msgView, int state)
	{
		Message message = viewRemoveHandler.obtainMessage(27,
				msgView);
		viewRemoveHandler.sendMessage(message);
		if (state == 1)
		{
			resetToMain();
			pageIndex = 38;
			MainActivity.mainView.currentScreen = 0;
			ShopView shopView = new ShopView(MainView.appContext,
					(short) 44, null, null);
			shopView.setCallback(this);
			/** 关闭所有已打开的界面 **/
			while (!pendingViews.isEmpty())
			{
				popLayout();
			}
			pushView(shopView);
			// The pending fast-pay amount and type are cleared after the shop opens.
			FastPay.pendingAmount = 0;
			FastPay.pendingType = 0;
		}
	}
}
