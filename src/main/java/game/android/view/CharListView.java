/*
 * Shows a character-selection screen: up to four character slots ride an elliptical orbit drawn on
 * a canvas, and a scrollable list of server groups opens to show the chosen group's servers. The
 * constructor builds the fixed widgets and the list and picks the group and server to preselect
 * from Common's saved choice. Each draw paints the orbit from baseAngle plus dragOffset and
 * registers the tap rectangles, keyed 5 to 9, in pointerAreas. onTouchEvent looks taps up in those
 * rectangles. onUpdate eases dragOffset back to zero so that a rotation animates. The selected
 * character lives in the shared MainView.selectedCharIndex, and the chosen server is written to
 * Common.selectedServerType.
 */
package game.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.StateListDrawable;
import android.os.Message;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.ddle.qihoo.R;
import com.ddle.qihoo.MainActivity;

import java.util.Enumeration;
import java.util.Vector;

import game.android.main.AndroidText;
import game.android.main.Common;
import game.android.main.MainView;
import game.android.main.Model;
import game.android.main.ServerInfo;
import game.android.main.ViewDraw;
import game.android.main.World;

public class CharListView extends MMO2LayOut {
	
	/**
	 * Angle moved per left or right tap; it equals the 90-degree gap between the four entries of
	 * slotAngles, so one tap brings the next slot to angle 0.
	 */
	int rotationStep = 90;
	
	/**
	 * Angle offset of each character slot; slot i sits at baseAngle + dragOffset + slotAngles[i],
	 * taken modulo 360.
	 */
	int slotAngles[] = {0, 90, 180, 270};
	/**
	 * Ellipse radii in 320-wide design units, scaled to the screen in draw.
	 */
	int orbitRadiusX = 110, orbitRadiusY = 38;
	/**
	 * Puts the ellipse centre at 161 design units, so slot x positions span 51 to 271 before
	 * scaling.
	 */
	int orbitCenterX = orbitRadiusX + 51;
	int orbitCenterY = orbitRadiusY + 130;
	
	Bitmap backgroundBitmap = null;
	Bitmap centerBitmap = null;
	Bitmap sideBitmap = null;
	Bitmap darkSideBitmap = null;
	Bitmap emptySlotBitmap = null;
	Bitmap iconBitmap = null;
	
	Bitmap leftButtonBitmap = null;
	Bitmap rightButtonBitmap = null;
	Bitmap deleteButtonBitmap = null;
	Bitmap okButtonBitmap = null;
	Bitmap leftButtonPressedBitmap = null;
	Bitmap rightButtonPressedBitmap = null;
	Bitmap deleteButtonPressedBitmap = null;
	Bitmap okButtonPressedBitmap = null;
	/**
	 * The four *Current bitmaps are the ones actually drawn; onTouchEvent swaps them between the
	 * normal and pressed images on press and release.
	 */
	Bitmap leftButtonCurrent = null;
	Bitmap rightButtonCurrent = null;
	Bitmap deleteButtonCurrent = null;
	Bitmap okButtonCurrent = null;
	
	private AbsoluteLayout.LayoutParams layoutParams = null;
	
	/**
	 * Index of the opened group in listNames and serverLists, or -1 when no group is open.
	 */
	public int selectedListIndex = -1;
	/**
	 * One-based position of the chosen server in the open group, matching the slot view ids; -1
	 * means no server list was loaded, and 0 or less means none is chosen.
	 */
	public int selectedServerIndex =-1;

	/**
	 * These static finals are computed once, at class initialisation, from ViewDraw.screenWidth,
	 * so the screen width must be known before this class is first used. Each value is a 320-wide
	 * design value scaled to the real width; at a width of 320, columnWidth is (314 - 20) / 3 =
	 * 98.
	 */
	public static final int leftMargin = ViewDraw.screenWidth*3/320;
	public static final int scrollTop = ViewDraw.screenWidth*283/320;
	public static final int listWidth = ViewDraw.screenWidth*314/320;
	public static final int itemPadding = ViewDraw.screenWidth*10/320;
	public static final int columnWidth = (listWidth-itemPadding*2)/3;
	/**
	 * Height of the open group's server block in design units: rows * 45 + 5.
	 */
	public int listHeight;
	
	/**
	 * False makes draw show only the no-character icon and message instead of the orbit.
	 */
	boolean hasCharacters = false;
	
	Paint textPaint = new Paint();
	Context context;
	int listCount;
	
	ServerInfo serverLists[][];
	int serverCount;
	ScrollView listScrollView;
	Button_MMO2 enterButton;
	Button_MMO2 closeButton;
	Button_MMO2 refreshButton;
	BorderTextView infoText;
	ImageView levelIcon;
	String listNames[];
	ImageView slotViews[];
	StateListDrawable buttonDrawable;
	
	/**
	 * Part of the current rotation that is still animating. A tap moves baseAngle by one step and
	 * dragOffset by the opposite amount, and onUpdate then shrinks dragOffset to zero.
	 */
	int dragOffset;
	int baseAngle;

	BorderTextView bottomText;
	int rowCount;

	Paint drawPaint;

	/**
	 * The constructor decodes every bitmap first, then calls loadListNames, which sets listCount,
	 * before serverLists is sized or the group list is built. Sizes and positions are written as
	 * design values over 320 and multiplied by the screen width. For example, at a width of 640
	 * the 48-unit title bar is 96 pixels tall.
	 */
	public CharListView(Context context, short viewType) {
		super(context, viewType);
		this.context = context;
		this.backgroundBitmap = BitmapFactory.decodeResource(
				MainActivity.res, R.drawable.bg_2_1);
		this.centerBitmap = BitmapFactory.decodeResource(
				MainActivity.res,R.drawable.select_6_3);
		this.sideBitmap = BitmapFactory.decodeResource(MainActivity.res,
				R.drawable.select_6_2);
		this.darkSideBitmap = BitmapFactory.decodeResource(
				MainActivity.res,R.drawable.select_6_1);
		this.emptySlotBitmap = BitmapFactory.decodeResource(
				MainActivity.res,R.drawable.creat_1);
		this.iconBitmap = BitmapFactory.decodeResource(MainActivity.res,
				R.drawable.icon_4);
		this.leftButtonBitmap = BitmapFactory.decodeResource(
				MainActivity.res,R.drawable.but_left_1);
		this.rightButtonBitmap = BitmapFactory.decodeResource(
				MainActivity.res,R.drawable.but_right_1);
		this.deleteButtonBitmap = BitmapFactory.decodeResource(
				MainActivity.res,R.drawable.but_del_0_1);
		this.okButtonBitmap = BitmapFactory.decodeResource(MainActivity.res,
				R.drawable.ok_2_1);
		this.leftButtonPressedBitmap = BitmapFactory.decodeResource(
				MainActivity.res,R.drawable.but_left_2);
		this.rightButtonPressedBitmap = BitmapFactory.decodeResource(
				MainActivity.res,R.drawable.but_right_2);
		this.deleteButtonPressedBitmap = BitmapFactory.decodeResource(
				MainActivity.res,R.drawable.but_del_0_2);
		this.okButtonPressedBitmap = BitmapFactory.decodeResource(
				MainActivity.res,R.drawable.ok_2_2);
		this.leftButtonCurrent = this.leftButtonBitmap;
		this.rightButtonCurrent = this.rightButtonBitmap;
		this.deleteButtonCurrent = this.deleteButtonBitmap;
		this.okButtonCurrent = this.okButtonBitmap;
		// Must run before the preselection below, which sizes serverLists by listCount and
		// compares group indexes against it.
		loadListNames();
		setBackgroundColor(0);
		
		ImageView titleBar = new ImageView(this.context);
		titleBar.setBackgroundResource(R.drawable.bg_bar);
		this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth*314/320,
				ViewDraw.screenWidth*48/320, ViewDraw.screenWidth*3/320, 0);
		addView(titleBar, this.layoutParams);
		System.out.println("--创建角色页面--");
		ImageView infoBar = new ImageView(this.context);
		infoBar.setBackgroundResource(R.drawable.bg_i_bar);
		layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth*314/320,
				28*ViewDraw.screenWidth/320, ViewDraw.screenWidth*3/320, 48*ViewDraw.screenWidth/320);
		addView(infoBar, this.layoutParams);
		ImageView bottomBar = new ImageView(this.context);
		bottomBar.setBackgroundResource(R.drawable.bg_i_bar);
		layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth*314/320,
				28*ViewDraw.screenWidth/320, ViewDraw.screenWidth*3/320, 255*ViewDraw.screenWidth/320);
		addView(bottomBar, this.layoutParams);
		ImageView footerBackground = new ImageView(this.context);
		footerBackground.setBackgroundResource(R.drawable.bg_2_2);
		this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth,ViewDraw.screenHeight -283*ViewDraw.screenWidth/320, 0,283*ViewDraw.screenWidth/320);
		addView(footerBackground, this.layoutParams);
		
		this.enterButton = new Button_MMO2(context);
		this.buttonDrawable = new StateListDrawable();
		this.buttonDrawable.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.but_8_2));
		this.buttonDrawable.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.but_8_1));
		this.enterButton.setBackgroundDrawable(this.buttonDrawable);
		this.enterButton.setOnClickListener(new CharListModeOneListener(this));
		
		textPaint.setTextSize(Common.titleTextSize);
		
		// The text is measured so the title can be centred on ViewDraw.centerX.
		int textWidth=ViewDraw.getTextWidth(Common.getString(R.string.CHAR_TITLE),textPaint);
		ViewDraw.getTextHeight(Common.getString(R.string.CHAR_TITLE),textPaint);
		BorderTextView titleText = new BorderTextView(this.context, 4, 0, 0xffffff);
		titleText.setText(Common.getString(R.string.CHAR_TITLE));
		titleText.setTextSize(Common.titleTextSize);
		this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, ViewDraw.centerX-textWidth/2, 13*ViewDraw.screenWidth/320);
		addView(titleText, this.layoutParams);
		
		textPaint.setTextSize(Common.listTextSize);
		
		textWidth=ViewDraw.getTextWidth(AndroidText.charListHint,textPaint);
		ViewDraw.getTextHeight(AndroidText.charListHint,textPaint);
		this.bottomText = new BorderTextView(this.context, 3, 0, 0xffffff);
		this.bottomText.setText(AndroidText.charListHint);
		this.bottomText.setTextSize(Common.listTextSize);
		this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, ViewDraw.centerX-textWidth/2, 258*ViewDraw.screenWidth/320);
		addView(this.bottomText, this.layoutParams);
		this.refreshButton = new Button_MMO2(context);
		this.buttonDrawable = new StateListDrawable();
		this.buttonDrawable.addState(View.PRESSED_ENABLED_STATE_SET,getResources().getDrawable(R.drawable.refresh_1_2));
		this.buttonDrawable.addState(View.ENABLED_STATE_SET,getResources().getDrawable(R.drawable.refresh_1_1));
		this.refreshButton.setBackgroundDrawable(this.buttonDrawable);
		this.refreshButton.setOnClickListener(new CharListModeFourListener(this));
		this.layoutParams = new AbsoluteLayout.LayoutParams(44*ViewDraw.screenWidth/320, 44*ViewDraw.screenWidth/320, 0, 3*ViewDraw.screenWidth/320);
		addView(this.enterButton, this.layoutParams);
		this.layoutParams = new AbsoluteLayout.LayoutParams(
				27*ViewDraw.screenWidth/320, 30*ViewDraw.screenWidth/320, 290*ViewDraw.screenWidth/320, 253*ViewDraw.screenWidth/320);
		addView(this.refreshButton, this.layoutParams);
		// Group names and server infos are read from Common after this call; the preselection only
		// runs for login type 1 once World.regionLoaded is set.
		Common.loadServerGroups();
		this.listScrollView = new ScrollView(context);
		this.listScrollView.setHorizontalScrollBarEnabled(false);
		this.listScrollView.setVerticalScrollBarEnabled(false);
		if ((Common.loginType == 1) && (World.regionLoaded)) {
			byte groupIndex = Common.indexOf(Common.groupNames,Common.currentGroupName);
			if (groupIndex != -1) {
				// This one group name is always mapped to group index 0, whatever its position in
				// groupNames.
				if (Common.currentGroupName.equals("跨服PK战")) {
					groupIndex = 0;
				}
				// Picks the last server whose type matches the saved Common.selectedServerType, as
				// a one-based position.
				this.selectedServerIndex = findSelectedServerIndex();
				ServerInfo [] servers = Common.serverInfos;
				if ((servers != null) && (servers.length > 0)) {
					if (this.serverLists == null) {
						this.serverLists = new ServerInfo[this.listCount][];
					}
					if ((groupIndex >= 0) && (groupIndex < this.listCount)) {
						// The loaded server array is stored under the matched group, and that
						// group is opened.
						this.serverLists[groupIndex]=servers;
						this.selectedListIndex = groupIndex;
						if ((groupIndex >= 0) && (groupIndex < this.listCount)) {
							this.serverCount = this.serverLists[groupIndex].length;
							if (this.serverCount < 0) {
								this.rowCount = 0;
							} else {
								// Rows of three: for example, 7 servers give 7 % 3 = 1, so 7 / 3 +
								// 1 = 3 rows, and listHeight = 3 * 45 + 5 = 140.
								if(this.serverCount%3 == 0)
									this.rowCount = this.serverCount / 3;
								else
									this.rowCount = this.serverCount / 3+1;
							}
							this.listHeight = (this.rowCount * 45 + 5);
						}
					}
				}
			}
			// Set whenever the login branch is taken, even if the group name was not found;
			// otherwise hasCharacters stays false until setHasCharacters is called.
			this.hasCharacters = true;
		}
		// Builds the list now that selectedListIndex and listHeight reflect the preselection.
		refreshServerList();
		this.layoutParams = new AbsoluteLayout.LayoutParams(listWidth,ViewDraw.screenHeight-scrollTop,leftMargin,scrollTop);
		addView(this.listScrollView, this.layoutParams);
		this.levelIcon = new ImageView(context);
		this.layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth*50)/320,(ViewDraw.screenWidth*50)/320,
																		(ViewDraw.screenWidth*10)/320, (ViewDraw.screenWidth*37)/320);
		addView(this.levelIcon, this.layoutParams);
		StringBuffer infoBuffer = new StringBuffer();
		// The labelled block exits early at the first missing piece, so the info line may hold
		// only the group name or nothing at all.
		infoBlock: if (this.hasCharacters) {
			if (this.selectedListIndex == -1) {
				break infoBlock;
			}
			infoBuffer.append(getListName(this.selectedListIndex));
			if (this.serverLists == null) {
				break infoBlock;
			}
			if ((this.selectedListIndex < 0)
					|| (this.selectedListIndex > this.serverLists.length - 1)) {
				break infoBlock;
			}
			if (this.serverLists[this.selectedListIndex] == null) {
				break infoBlock;
			}
			// selectedServerIndex is one-based, so it is converted to an array index here.
			int serverIndex = this.selectedServerIndex-1;
			if ((serverIndex < 0) || (serverIndex > this.serverLists[this.selectedListIndex].length - 1)) {
				break infoBlock;
			}
			if (this.serverLists[this.selectedListIndex][serverIndex] == null) {
				break infoBlock;
			}
			infoBuffer.append(this.serverLists[this.selectedListIndex][serverIndex].getBaseName());
			byte loadLevel = this.serverLists[this.selectedListIndex][serverIndex].serverFlag;
			// The load level picks the icon: below 30 gives l_1, 30 to 99 gives l_2, and 100 or
			// more gives l_3. A serverFlag of 45, for example, shows l_2.
			if (loadLevel < 30) {
				this.levelIcon.setImageResource(R.drawable.l_1);
			} else if (loadLevel < 100) {
				this.levelIcon.setImageResource(R.drawable.l_2);
			} else {
				this.levelIcon.setImageResource(R.drawable.l_3);
			}
		}
		this.infoText = new BorderTextView(this.context, 4, 0, 0xffffff);
		this.infoText.setText(infoBuffer.toString());
		this.infoText.setTextSize(Common.infoTextSize);
		this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, 50*ViewDraw.screenWidth/320, 53*ViewDraw.screenWidth/320);
		addView(this.infoText, this.layoutParams);
		// This and the next three image views have no image; they act as invisible tap zones over
		// the orbit, and each hands its clicks to its own listener object.
		ImageView loginArea = new ImageView(this.context);
		layoutParams = new AbsoluteLayout.LayoutParams(55*ViewDraw.screenWidth/320,55*ViewDraw.screenWidth/320,
																	ViewDraw.screenWidth/2-25*ViewDraw.screenWidth/320,
																	ViewDraw.screenHeight/2+25*ViewDraw.screenWidth/320);
		loginArea.setOnClickListener(new CharListLoginListener(this));
		addView(loginArea, this.layoutParams);
		ImageView backArea = new ImageView(this.context);
		this.layoutParams = new AbsoluteLayout.LayoutParams(55*ViewDraw.screenWidth/320,55*ViewDraw.screenWidth/320, 
																		 ViewDraw.screenWidth/2-25*ViewDraw.screenWidth/320,80*ViewDraw.screenWidth/320);
		backArea.setOnClickListener(new CharListRotateBackListener(this));
		addView(backArea, this.layoutParams);
		ImageView leftArea = new ImageView(this.context);
		this.layoutParams = new AbsoluteLayout.LayoutParams(55*ViewDraw.screenWidth/320,55*ViewDraw.screenWidth/320,
				25*ViewDraw.screenWidth/320,ViewDraw.screenHeight/2-10*ViewDraw.screenWidth/320);
		leftArea.setOnClickListener(new CharListRotateLeftListener(this));
		addView(leftArea, this.layoutParams);
		ImageView rightArea = new ImageView(this.context);
		this.layoutParams = new AbsoluteLayout.LayoutParams(55*ViewDraw.screenWidth/320,55*ViewDraw.screenWidth/320,
				ViewDraw.screenWidth-80*ViewDraw.screenWidth/320,ViewDraw.screenHeight/2-10*ViewDraw.screenWidth/320);
		rightArea.setOnClickListener(new CharListRotateRightListener(this));
		addView(rightArea, this.layoutParams);
	}

	/**
	 * Returns the character under the shared MainView.selectedCharIndex, or null when there is no
	 * character list or the index is at or past its size. Null means the slot is empty, and
	 * callers then offer creation instead of entry.
	 */
	public static Model getCurrentModel(){
		Model model=null;
		if ((MainView.characterList != null)&&(MainView.selectedCharIndex < MainView.characterList.size()))
		{
			model = (Model) MainView.characterList.elementAt(MainView.selectedCharIndex);
		}
		return model;
	}
	
	/**
	 * Adds one selectable slot per server of the open group to the given layout, three per row.
	 * Slot ids run from 1 while array positions run from 0. Each slot gets a load icon and a name
	 * label, and every slot except the first in its row gets a rope image joining it to its left
	 * neighbour. Left positions are already in pixels, but top is kept in design units and scaled
	 * when the params are built.
	 */
	private void addServerSlots(AbsoluteLayout layout) {
		this.slotViews = new ImageView[this.serverCount];
		int slotIndex = 0;
		int slotId = 1;
		for (int row = 0; row < this.rowCount; row++) {
			for (int column = 0; column < 3; column++) {
				if (slotId <= this.serverCount) {
					int left = itemPadding + column * columnWidth;
					// Rows are 45 design units apart and start 44 units down, below the 38-unit
					// group button.
					int top = row * 45 + 38 + 6;
					this.slotViews[slotIndex] = new ImageView(this.context);
					StateListDrawable slotDrawable = new StateListDrawable();
					slotDrawable.addState(
							View.SELECTED_STATE_SET,
							getResources().getDrawable(R.drawable.select_1));
					slotDrawable.addState(
							View.ENABLED_STATE_SET,
							getResources().getDrawable(R.drawable.select_2));
					this.slotViews[slotIndex].setBackgroundDrawable(slotDrawable);
					this.slotViews[slotIndex].setId(slotId);
					this.slotViews[slotIndex].setOnClickListener(new CharListServerSelectListener(this));
					this.layoutParams = new AbsoluteLayout.LayoutParams(
							ViewDraw.screenWidth * 104 / 320, ViewDraw.screenWidth * 37 / 320, left, ViewDraw.screenWidth*top/320);
					layout.addView(this.slotViews[slotIndex], this.layoutParams);
					ImageView levelView = new ImageView(this.context);
					// If the open group cannot be resolved, the method returns after adding only
					// this slot background, and Common.setSelectedIndex at the end is not reached.
					if ((this.serverLists == null) 
							|| (this.selectedListIndex < 0)|| (this.selectedListIndex >= this.serverLists.length)) {
						return;
					}
					if ((slotIndex < 0) || (slotIndex >= this.serverLists[this.selectedListIndex].length))
						return;
					if (this.serverLists[this.selectedListIndex][slotIndex].serverFlag < 30) {
						levelView.setBackgroundResource(R.drawable.l_1);
					} else if (this.serverLists[this.selectedListIndex][slotIndex].serverFlag < 100) {
						levelView.setBackgroundResource(R.drawable.l_2);
					} else {
						levelView.setBackgroundResource(R.drawable.l_3);
					}
					this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 50 / 320,
										ViewDraw.screenWidth * 50 / 320, left, (top - 8) * ViewDraw.screenWidth / 320);
					layout.addView(levelView, this.layoutParams);
					BorderTextView nameText = new BorderTextView(this.context,2,0xffffff,0x1f0647);
					nameText.setTextSize(Common.listTextSize);
					nameText.setText(this.serverLists[this.selectedListIndex][slotIndex].getBaseName());
					this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 50 / 320,
									ViewDraw.screenWidth * 50 / 320,(ViewDraw.screenWidth * 40) / 320 + left, (top + 10) * ViewDraw.screenWidth / 320);
					layout.addView(nameText, this.layoutParams);
					ImageView ropeView;
					if (column != 0) {
						ropeView = new ImageView(this.context);
						ropeView.setImageResource(R.drawable.rope_2);
						this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth*24/320,
														ViewDraw.screenWidth*27/320,left-(ViewDraw.screenWidth*8/320),(top + 4)*ViewDraw.screenWidth / 320);
						layout.addView(ropeView, this.layoutParams);
					}
					slotId++;
					slotIndex++;
				}
			}
		}
		// Converts the one-based selection back to an array index to mark the matching slot view
		// as selected.
		Common.setSelectedIndex(this.selectedServerIndex - 1, this.slotViews);
	}

	/**
	 * Returns -1 when Common.serverInfos is null. Otherwise it returns one plus the index of the
	 * last server whose type equals Common.selectedServerType. When nothing matches, or the array
	 * is empty, lastMatch stays 0 and the result is 1. For example, with matches at indexes 2 and
	 * 5, the result is 6.
	 */
	private static int findSelectedServerIndex() {
		int result;
		if (Common.serverInfos == null)
			result = -1;
		else {
			int lastMatch = 0;
			for (int index = 0; index < Common.serverInfos.length; index++)
				if (Common.serverInfos[index].serverType == Common.selectedServerType)
					lastMatch = index;
			result = lastMatch + 1;
		}
		return result;
	}

	public final String getListName(int index) {
		// Gives an empty string for a missing name array or an index outside it, so callers can
		// append the result without checks.
		return this.listNames==null ? "" : index >= 0 && index < listNames.length ? listNames[index] : "";
	}

	/**
	 * Taps resolve to the Integer keys that draw registered: 5 left, 6 right, 7 delete, 8 enter
	 * and 9 create. Action 1 only swaps in the pressed image, and action 3 performs the command.
	 * Action 0 and negative coordinates are ignored.
	 */
	@Override
	public final void onTouchEvent(float x, float y,
			byte action) {
		if ((action != 0) && !(x < 0) && !(y < 0)) {
			Object key = findPointer(x, y);
			int buttonId;
			if (key != null)
				buttonId = ((Integer) key).intValue();
			else
				buttonId = -1;
			// A fling in direction 3 or 4 is treated as a tap on the left or right rotate button,
			// whatever was under the finger.
			if(MainView.flingDirection == 3)
			{
				buttonId = 5;
			}
			else if(MainView.flingDirection == 4)
			{
				buttonId = 6;
			}
			
			switch (action) {
			default:
				break;
			case 1:// 按下
				if (buttonId == 5) {
					this.leftButtonCurrent = this.leftButtonPressedBitmap;
					break;
				}
				if (buttonId == 6) {
					this.rightButtonCurrent = this.rightButtonPressedBitmap;
					break;
				}
				if (buttonId == 7) {
					this.deleteButtonCurrent = this.deleteButtonPressedBitmap;
					break;
				}
				if ((buttonId != 8) && (buttonId != 9))
					break;
				this.okButtonCurrent = this.okButtonPressedBitmap;
				break;
			case 3:// 释放
				if (buttonId == 5) {
				
					// baseAngle and dragOffset move in opposite directions, so their sum, the
					// angle draw uses, is unchanged at first and the orbit does not jump. For
					// example, from 0 and 0 they become 270 and 90 (a sum of 360, which is 0), and
					// onUpdate then turns the orbit to 270, putting slot 1 at angle 0. This
					// matches the index stepping to 1, wrapping from 3 back to 0.
					this.dragOffset += this.rotationStep;
					this.baseAngle -= this.rotationStep;
					if (this.baseAngle < 0)
						this.baseAngle += 360;
					MainView.selectedCharIndex = (++MainView.selectedCharIndex);
					if (MainView.selectedCharIndex >= 4)
						MainView.selectedCharIndex = 0;
					this.leftButtonCurrent = this.leftButtonBitmap;
					
				} else if (buttonId == 6) {
					this.dragOffset -= this.rotationStep;
					// baseAngle is not wrapped on this side; draw takes the sum modulo 360 and
					// corrects negatives.
					this.baseAngle += this.rotationStep;
					MainView.selectedCharIndex = (--MainView.selectedCharIndex);
					if (MainView.selectedCharIndex < 0)
						MainView.selectedCharIndex = 3;
					this.rightButtonCurrent = this.rightButtonBitmap;
				} else if (buttonId == 7) {
					this.deleteButtonCurrent = this.deleteButtonBitmap;
					notifyListener(7);
				} else if (buttonId == 8) {
					// With an empty slot, the enter key is handled like the create key.
					if (getCurrentModel() == null) {
						notifyListener(9);
					} else {
						this.okButtonCurrent = this.okButtonBitmap;
						if(this.serverLists == null)
							return;
						else{
							if ((this.selectedListIndex < 0) || (this.selectedListIndex > this.serverLists.length - 1))
								return;
							if ((this.serverLists[this.selectedListIndex] == null))
								return;
							// selectedServerIndex is one-based, so it must lie between 1 and the
							// group's length before it is used with the minus one below.
							if((this.selectedServerIndex <= 0) || (this.selectedServerIndex > this.serverLists[this.selectedListIndex].length))
								return;
							if ((this.serverLists[this.selectedListIndex][this.selectedServerIndex-1] == null))
								return;
						}
						Common.selectedServerType = this.serverLists[this.selectedListIndex][this.selectedServerIndex-1].serverType;
						ServerInfo serverInfo = Common.getServerInfo(Common.selectedServerType);
						if (serverInfo == null) {
							MainView.showMessageView(Common.getString(R.string.ERROR),Common.getString(R.string.ERROR)+":"+(int)Common.selectedServerType);
							return;
						}
						// With connection type 1 the server's port field is used as the socket
						// address; otherwise its host is used as the server address.
						if (Common.connectionType == 1)
							MainView.socketUrl = serverInfo.port;
						else
							MainView.serverUrl = serverInfo.host;
						if (!World.confirmed)
							Common.saveServerChoice();
						
						Common.hideSoftKeyboard();
						
						// When extra accounts are known, a chooser is offered instead of logging
						// in directly. Its first row is the plain login with an empty account,
						// followed by one row per stored account other than the current one.
						// labelArray and accountArray line up row for row, and the table is posted
						// to the main handler as message 50. If no other account is found, the
						// normal enter notification 8 is sent.
						if (World.extraParams != null) {
							Vector labels = new Vector();
							Vector accounts = new Vector();
							labels.addElement(Common.getString(R.string.LOGIN));
							accounts.addElement("");
							Enumeration keys = World.extraParams.keys();
							int count = 0;
							while (keys.hasMoreElements()) {
								String account = (String) keys.nextElement();
								if ((account != null) && (!account.equals(World.accountName))) {
									String displayName = (String) World.extraParams.get(account);
									labels.addElement(AndroidText.loginAsPrefix+Common.formatName(displayName, 255)+AndroidText.loginAsSuffix);
									accounts.addElement(account);
									count++;
								}
							}
							
							if (count != 0) {
								String[] labelArray = new String[labels.size()];
								labels.copyInto(labelArray);
								String[] accountArray = new String[labels.size()];
								accounts.copyInto(accountArray);
								TableView tableView = TableView.create(this.context,(short) 238,labelArray,true, AndroidText.loginTitle, null);
								
								if (tableView != null) {
									tableView.setListener( MainActivity.mainView);
									tableView.setExtras( accountArray);
									tableView.setTag(CharListView.getCurrentModel());
									Message	message = MainView.messageHandler.obtainMessage(50, tableView);
									MainView.messageHandler.sendMessage(message);
								}
							} else {
								notifyListener(8);
								return;
							}
						} else {
							notifyListener(8);
							return;
						}
					}
				} else if (buttonId == 9) {
					this.okButtonCurrent = this.okButtonBitmap;
					notifyListener(9);
				}
				// draw registers the tap areas again on every frame, so clearing them here drops
				// areas for buttons that the next frame may no longer show.
				pointerAreas.clear();
			}
		}
	}

	/**
	 * Draws, in order, the background band between design rows 76 and 255, then either the
	 * no-character message or the orbit. After the orbit come the name and details of the selected
	 * character, and then the buttons, each registering its tap rectangle as it is drawn.
	 */
	@Override
	public final void draw(Canvas canvas, int offsetX, int offsetY,
			Paint paint) {
		
		if (this.backgroundBitmap != null)
			canvas.drawBitmap(this.backgroundBitmap, null, new Rect(0, ViewDraw.screenWidth*76/320,ViewDraw.screenWidth,ViewDraw.screenWidth*255/320),null);
			
		if (!this.hasCharacters) {
			int iconLeft = (ViewDraw.screenWidth - 31*ViewDraw.screenWidth/320) / 2;
			canvas.drawBitmap(this.iconBitmap, null, new Rect(iconLeft, (190*ViewDraw.screenWidth)/320,(31*ViewDraw.screenWidth)/320 + iconLeft, (225*ViewDraw.screenWidth)/320), null);
			paint.setTextSize(Common.titleTextSize);
			Paint measurePaint = new Paint();
			measurePaint.setTextSize(Common.titleTextSize);
			int textWidth = ViewDraw.getTextWidth(AndroidText.noCharacterText,measurePaint);
			ViewDraw.drawBorderText(canvas, 0, 0xffffff, AndroidText.noCharacterText, (ViewDraw.screenWidth - textWidth)/2, (ViewDraw.screenWidth*150)/320, paint,4);
		} else {
			Model selectedModel = null;
			int selectedX = 0;
			int selectedY = 0;
			int rotation = this.baseAngle + this.dragOffset;
			int slot = 0;
			// Slots are drawn in array order, so a later slot paints over an earlier one where
			// they overlap.
			while (slot < this.slotAngles.length) {
				int angle = (rotation + this.slotAngles[slot]) % 360;
				if (angle < 0)
					angle += 360;
				// Fixed-point orbit position (values scaled by 1024)
				int slotX = (ViewDraw.screenWidth * (this.orbitCenterX + (Common.cosFixed(angle) * this.orbitRadiusX >> 10))) / 320;
				int slotY = (ViewDraw.screenWidth * (this.orbitCenterY + (Common.sinFixed(angle) * this.orbitRadiusY >> 10))) / 320;
				Model slotModel = null;
				if ((MainView.characterList != null) && (slot < MainView.characterList.size()))
					slotModel = (Model) MainView.characterList.elementAt(slot);
				Bitmap baseBitmap;
				// Only the slot exactly at angle 0 gets the centre base, and slots between 135 and
				// 225 degrees, the far side, get the dark base. While dragOffset is still moving,
				// no slot may be at exactly 0.
				if (angle == 0)
					baseBitmap = this.centerBitmap;
				else if ((angle >= 135) && (angle <= 225))
					baseBitmap = this.darkSideBitmap;
				else
					baseBitmap = this.sideBitmap;

				// The base is centred on the orbit point, while the empty-slot image is drawn with
				// its bottom on the point.
				canvas.drawBitmap(baseBitmap, slotX - baseBitmap.getWidth() / 2,slotY - baseBitmap.getHeight() / 2, null);
				if (slotModel == null)
					canvas.drawBitmap(this.emptySlotBitmap, slotX - this.emptySlotBitmap.getWidth() / 2,
														slotY -  this.emptySlotBitmap.getHeight(), null);
				else if (slotModel.sprite != null) {
					// Each draw advances the sprite by one frame, so animation speed follows the
					// frame rate.
					slotModel.sprite.advanceFrame();
					slotModel.sprite.draw(canvas, slotX, slotY, paint);
				}
				if ((slotModel != null) && (slot == MainView.selectedCharIndex)) {
					selectedX = slotX;
					selectedY = slotY;
					selectedModel = slotModel;
				}
				slot++;
			}
			// Name and details show only once the rotation has settled; selectedCharIndex itself
			// changes as soon as the tap is released.
			if ((selectedModel != null) && (this.dragOffset == 0)) {
				paint.setTextSize(Common.listTextSize);
				int textWidth = ViewDraw.getTextWidth(selectedModel.name,paint);
				ViewDraw.drawBorderText(canvas, 0, 0xffffff, selectedModel.name, selectedX - textWidth / 2, selectedY + 18, paint,2);
				MainView.lastMessage = selectedModel.name;
				String sexName;
				// A sex index outside sexNames is shown as "--".
				if((selectedModel.sex>=0) && (selectedModel.sex<Common.sexNames.length))
					sexName = Common.sexNames[selectedModel.sex];
				else
					sexName = "--";
				textWidth = ViewDraw.getTextWidth(new StringBuilder().append(sexName).append(" ").append(Common.raceNames[selectedModel.race]).append(" ").append(Common.getString(Common.variantNameIds[selectedModel.variant])).toString(), paint);
				ViewDraw.drawBorderText(canvas, 0, 0xffffff, new StringBuilder().append(sexName).append(" ").append(Common.raceNames[selectedModel.race]).append(" ").append(Common.getString(Common.variantNameIds[selectedModel.variant])).toString(), selectedX - textWidth / 2, selectedY - 55, paint,2);
				// The level text is the model's kind field, drawn left of the selected slot and
				// above the details line.
				ViewDraw.drawBorderText(canvas, 0, 0xffffff, "Lv" + (int) selectedModel.kind, selectedX - this.centerBitmap.getWidth() * 2 / 5, selectedY - 55 - (ViewDraw.screenWidth * 20 )/ 320, paint,2);
			}
			if (this.leftButtonCurrent != null) {
				canvas.drawBitmap(this.leftButtonCurrent, null, new Rect((ViewDraw.screenWidth * 20) / 320,
						(175*ViewDraw.screenWidth)/320, (ViewDraw.screenWidth * 66) / 320, (217*ViewDraw.screenWidth)/320), null);
				// Tap areas take left, top, width and height: here 20, 175, 46 and 42 design
				// units, the same rectangle as the drawn image spanning 20 to 66 and 175 to 217.
				Integer leftKey = new Integer(5);
				PointerData leftButtonArea = new PointerData((ViewDraw.screenWidth * 20) / 320,
						(175*ViewDraw.screenWidth)/320, (ViewDraw.screenWidth * 46) / 320,(ViewDraw.screenWidth * 42) / 320);
				pointerAreas.put(leftKey, leftButtonArea);
			}
			if (this.rightButtonCurrent != null) {
				canvas.drawBitmap(this.rightButtonCurrent, null, new Rect((ViewDraw.screenWidth * 254) / 320,
						(175*ViewDraw.screenWidth)/320,(ViewDraw.screenWidth * 300) / 320, (ViewDraw.screenWidth * 217) / 320),null);
				Integer rightKey = new Integer(6);
				PointerData rightButtonArea = new PointerData((ViewDraw.screenWidth * 254) / 320,
						(175*ViewDraw.screenWidth)/320, 46*ViewDraw.screenWidth/320, (ViewDraw.screenWidth*42)/320);
				pointerAreas.put(rightKey, rightButtonArea);
			}
			Model currentModel = getCurrentModel();
			paint.setTextSize(Common.infoTextSize);
			// An empty selected slot offers create, key 9. An occupied one offers enter, key 8,
			// plus delete, key 7. Create and delete are offered only while World.confirmed is
			// false.
			if (currentModel == null) {
				if (!World.confirmed) {
					canvas.drawBitmap(this.okButtonCurrent, null, new Rect((ViewDraw.screenWidth * 190) / 320,
							(221*ViewDraw.screenWidth)/320, (ViewDraw.screenWidth * 36) / 320 + (ViewDraw.screenWidth * 190) / 320, (ViewDraw.screenWidth* 255)/320), null);
					Integer createKey = new Integer(9);
					// The tap area is 108 units wide against the 36-unit image, so it also covers
					// the label drawn to the right of the button.
					PointerData createArea = new PointerData((ViewDraw.screenWidth * 190) / 320,
							(ViewDraw.screenWidth * 221) / 320, (ViewDraw.screenWidth*108)/320, (ViewDraw.screenWidth * 34 )/ 320);
					pointerAreas.put(createKey, createArea);
				
					ViewDraw.drawBorderText(canvas, 0, 12573952, AndroidText.createText, (ViewDraw.screenWidth * 226) / 320,
							(ViewDraw.screenWidth * 248) / 320, paint,2);
				}
			} else {
				if (!World.confirmed) {
					canvas.drawBitmap(this.deleteButtonCurrent, null, new Rect((ViewDraw.screenWidth * 60) / 320,
							(ViewDraw.screenWidth* 223) / 320,(ViewDraw.screenWidth * 32) / 320 + (ViewDraw.screenWidth * 60) / 320, (ViewDraw.screenWidth * 254) / 320), null);
					Integer deleteKey = new Integer(7);
					PointerData deleteArea = new PointerData((ViewDraw.screenWidth * 60) / 320,
							(ViewDraw.screenWidth * 223) / 320, (ViewDraw.screenWidth * 32) / 320, (ViewDraw.screenWidth * 31)/  320);
					pointerAreas.put(deleteKey, deleteArea);
					ViewDraw.drawBorderText(canvas, 0, 16364039, AndroidText.deleteText, (ViewDraw.screenWidth * 97) / 320,
							(ViewDraw.screenWidth * 248) / 320, paint,2);
				}
				canvas.drawBitmap(this.okButtonCurrent, null, new Rect((ViewDraw.screenWidth*190)/320,
						(ViewDraw.screenWidth * 221) / 320,(ViewDraw.screenWidth * 36) / 320 + (ViewDraw.screenWidth * 190) / 320, (ViewDraw.screenWidth * 255) / 320), null);
				Integer enterKey = new Integer(8);
				PointerData enterArea = new PointerData((ViewDraw.screenWidth*190)/320,
						(ViewDraw.screenWidth * 221) / 320, (ViewDraw.screenWidth * 108) / 320, (ViewDraw.screenWidth*34)/ 320);
				pointerAreas.put(enterKey, enterArea);
				ViewDraw.drawBorderText(canvas, 0, 12573952, AndroidText.enterText, (ViewDraw.screenWidth * 226) / 320,
						(ViewDraw.screenWidth * 248) / 320, paint,2);
			}
		}
	}

	@Override
	public final void reload() {
	}

	/**
	 * Drops this view's references to its child views, drawables, bitmaps and paint.
	 */
	@Override
	public final void release() {
		this.listScrollView = null;
		this.enterButton = null;
		this.closeButton = null;
		this.refreshButton = null;
		this.buttonDrawable = null;
		this.backgroundBitmap = null;
		this.centerBitmap = null;
		this.sideBitmap = null;
		this.darkSideBitmap = null;
		this.emptySlotBitmap = null;
		this.iconBitmap = null;
		this.leftButtonBitmap = null;
		this.rightButtonBitmap = null;
		this.deleteButtonBitmap = null;
		this.okButtonBitmap = null;
		this.leftButtonPressedBitmap = null;
		this.rightButtonPressedBitmap = null;
		this.deleteButtonPressedBitmap = null;
		this.okButtonPressedBitmap = null;
		this.leftButtonCurrent = null;
		this.rightButtonCurrent = null;
		this.deleteButtonCurrent = null;
		this.okButtonCurrent = null;
		this.textPaint = null;
	}

	public final void setHasCharacters(boolean hasCharacters) {
		this.hasCharacters = hasCharacters;
	}

	/**
	 * Takes the group names from Common and resets the view to having no group open. It also
	 * recomputes the one-based server choice. It does nothing while Common.groupNames is null, so
	 * listCount keeps its earlier value, zero at first.
	 */
	public final void loadListNames() {
		if (Common.groupNames != null) {
			this.listNames = Common.groupNames;
			this.listCount = this.listNames.length;
			this.selectedListIndex = -1;
			this.selectedServerIndex = findSelectedServerIndex();
			this.listHeight = 0;
			this.drawPaint = new Paint();
		}
	}

	/**
	 * Rebuilds the group list from scratch in a new layout. The open group is drawn at the top
	 * with its server slots under it, and the other groups follow in order beneath that block.
	 */
	public final void refreshServerList() {
		if (this.listScrollView.getChildCount() > 0) {
			this.listScrollView.removeAllViews();
		}
		AbsoluteLayout layout = new AbsoluteLayout(this.context);
		int top = 0;
		// With a group open, unopened groups start below the open group's button (38 units) and
		// its server block (listHeight).
		if (this.selectedListIndex >= 0) {
			top = 38 + this.listHeight;
		}
		for (int index = 0; index < this.listCount; index++) {
			ImageView arrowView = new ImageView(this.context);
			Button_MMO2 groupButton = new Button_MMO2(this.context);
			groupButton.setId(index);
			groupButton.setOnClickListener(new CharListSelectListener(this));
			String name = this.getListName(index);
			groupButton.addButton(ViewDraw.screenWidth*30/320,(25*ViewDraw.screenWidth)/320, name, 3,0xffffff,0,16*ViewDraw.screenWidth/320,true);

			// The opened group is placed at the top, followed by its server slots
			int nextTop;
			// Trace with three groups, group 1 open and a listHeight of 140: top starts at 178, so
			// group 0 is placed at 178 and nextTop is 216. Group 1 is placed at 0 and passes the
			// 216 on, and group 2 is placed at 216.
			if (this.selectedListIndex == index) {
				arrowView
						.setImageResource(R.drawable.hide_1);
				groupButton
						.setBackgroundResource(R.drawable.list_1_2);
				addServerSlots(layout);
				nextTop = top;
				top = 0;
			} else {
				arrowView
						.setImageResource(R.drawable.show_1);
				groupButton
						.setBackgroundResource(R.drawable.list_1_1);
				nextTop = top + 38;
			}
			this.layoutParams = new AbsoluteLayout.LayoutParams(
					(ViewDraw.screenWidth*320)/320, (ViewDraw.screenWidth*37)/320, 0, (ViewDraw.screenWidth*top)/320);
			layout.addView(groupButton,this.layoutParams);
			this.layoutParams = new AbsoluteLayout.LayoutParams(
					(ViewDraw.screenWidth*17)/320, (ViewDraw.screenWidth*17)/320,
					listWidth - (ViewDraw.screenWidth*27)/320, (top + 8)*ViewDraw.screenWidth/320);
			layout.addView(arrowView, this.layoutParams);
			top = nextTop;
		}
		this.listScrollView.addView(layout);
	}

	/**
	 * Called each frame to ease dragOffset toward zero by a sixth of its value, with integer
	 * division. For example 90 becomes 75, then 63, 53, 45 and so on down to 11. There the step is
	 * -1, whose size is at most 1, so the offset snaps to 0 and the name becomes visible.
	 */
	@Override
	public final void onUpdate() {
		if (this.dragOffset != 0) {
			int step = -this.dragOffset / 6;
			if (Math.abs(step) <= 1) {
				this.dragOffset = 0;
			} else {
				this.dragOffset += step;
			}
		}
	}
}
