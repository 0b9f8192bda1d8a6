package game.android.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ddle.qihoo.R;

import java.util.ArrayList;
import java.util.List;
import game.android.main.ActivityData;
import game.android.main.Common;
import game.android.main.Item;
import game.android.main.Mail;
import game.android.main.MainView;
import game.android.main.ViewDraw;
import game.android.main.World;

public class MessageView extends MMO2LayOut {

	public static int STATE_NONE = 0;
	
	/**
	 * Static finals are computed once at class initialisation, so ViewDraw.screenWidth must
	 * already be set when MessageView is first loaded. At 480 px wide this gives 480*42/320 = 63.
	 * At 720 px ICON_SIZE is 720*22/320 = 49.5, truncated to 49.
	 */
	public static final int BUTTON_SIZE=ViewDraw.screenWidth*42/320;
	public static final int ICON_SIZE=ViewDraw.screenWidth*22/320;

	private static final int MESSAGE_LIST = 5001;
	private static final int LOGIN_REWARD = 5002;

	LinearLayout contentLayout;

	ViewGroup.LayoutParams contentParams;

	ActivityData[] activities;
	
	private List<BorderTextView> borderTextViews;
	
	private RelativeLayout titleLayout;
	private ImageView titleIcon;
	
	private LinearLayout itemOneLayout,itemOneQuantityLayout,
						 itemTwoLayout,itemTwoQuantityLayout,
						 itemThreeLayout,itemThreeQuantityLayout,
						 itemFourLayout,itemFourQuantityLayout;
	private ImageView itemOneImage,itemTwoImage,itemThreeImage,itemFourImage;

	/**
	 * Static, so it is shared by every MessageView. It holds today's rewardState (0, 1 or 2), not
	 * a list position, and stays -1 until a login-reward list has been built.
	 */
	public static int selectedIndex = -1;


	public Button_MMO2 confirmButton, cancelButton;

	Button_MMO2 extraButton;

	TextView messageText;


	boolean dismissed2 = false;

	LinearLayout contentLayout2 = null;

	String title2 = null;


	/**
	 * Integer arithmetic truncates. A width of 480 gives 320, and a screen height of 800 gives
	 * marginY 533.
	 */
	int bannerHeight = ViewDraw.screenWidth * 2 / 3;

	int marginY = ViewDraw.screenHeight * 2 / 3;

	StateListDrawable backgroundPressed, background, actionBackground,

			achievementBackground;

	ButtonClickListener clickListener;

	ImageView backgroundImage;
	
	MessageView parentView;

	public String secondText;

	public boolean checked;

	/**
	 * Only views tagged with an Item open item info; any other tag is ignored.
	 */
	final class ItemClickListener implements View.OnClickListener {

		@Override
		public final void onClick(View view) {
			System.out.println("\u70b9\u51fb\u67e5\u770b\u6bcf\u4e2aitem\u4fe1\u606f");
			if (view != null) {
				Object tag = view.getTag();
				if (tag != null && tag instanceof Item) {
					showItemInfo((Item) tag);
				}
			}
		}

	}

	/**
	 * Tag for a login-reward icon, holding the 1-based day and its rewardState.
	 */
	class DayStatus {

		public int day;

		public int status;

		public DayStatus(int day, int status) {
			this.day = day;
			this.status = status;
		}

	}

	/**
	 * Shows the scroll hint until the list is within 5 px of its end.
	 */
	private final class ScrollTouchListener implements View.OnTouchListener {

		private ScrollTouchListener() {
		}

		@Override
		public final boolean onTouch(View arg0, MotionEvent arg1) {

			// Visibility is updated only on ACTION_MOVE; other events leave it unchanged.
			switch (arg1.getAction()) {

			case MotionEvent.ACTION_MOVE:

				// 滚动到底部时隐藏提示图标
				if (arg0.getScrollY() + arg0.getHeight() >= scrollView
						.getChildAt(0).getMeasuredHeight() - 5)
					scrollHint.setVisibility(View.INVISIBLE);
				else
					scrollHint.setVisibility(View.VISIBLE);

				break;

			default:
				break;

			}

			// Returning false lets the ScrollView still handle the touch and scroll.
			return false;

		}

	}

	/**
	 * 按类型填充列表：登录奖励日志或活动公告
	 */
	private void populateList(Context context, ScrollView scrollView,
			int id) {
		// A ScrollView accepts a single child, so scrollView must be empty before this call.
		LinearLayout linearLayout = new LinearLayout(context);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		params.setMargins(ViewDraw.screenWidth * 18 / 320, ViewDraw.screenHeight * 8 / 320, ViewDraw.screenWidth*18/320, ViewDraw.screenHeight * 8 / 320);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(linearLayout);
		// An unknown id leaves an empty list in scrollView.
		switch(id){
		case LOGIN_REWARD:
			if (World.mailArray.length > 0) {
				borderTextViews = new ArrayList<BorderTextView>();
				for (int i = 0; i < World.mailArray.length; i++) {
					Item item = World.mailArray[i].firstItem;
					// Mails without a first item get no row at all. Day numbers still come from
					// the array index, so the visible day labels can skip a number.
					if(item != null){
						// World.day is 1-based, so today's mail is at index World.day-1. If that
						// entry has a null firstItem, selectedIndex keeps whatever value it held
						// before, because the field is static and never reset here.
						if(i == (World.day-1)){
							selectedIndex = World.mailArray[i].rewardState;
						}
						Mail mail = World.mailArray[i];
						String itemName = item.name;
						short itemAmount = item.amount;
						byte slotDay = World.mailArray[i].rewardState;
					
						int day = i+1;
					
						LayoutInflater inflater = LayoutInflater.from(context);
					
						View itemView = inflater.inflate(
								R.layout.login_reward_list_item, null);//登陆奖励日志列表
						contentLayout = (LinearLayout) itemView
								.findViewById(R.id.log_centerLayout);
						contentParams = contentLayout.getLayoutParams();
						contentLayout.setPadding(ViewDraw.screenWidth * 20 / 320,
								ViewDraw.screenHeight * 20 / 480,
								ViewDraw.screenWidth * 20 / 320,
								ViewDraw.screenHeight * 0 / 480);
						
						titleLayout = (RelativeLayout)itemView.findViewById(R.id.log_titel);
						// Edits the inflated view's own params in place before the row is
						// attached, so the new size applies at the first layout.
						contentParams = titleLayout.getLayoutParams();
						contentParams.width=ViewDraw.screenWidth*240/320;
						contentParams.height=ViewDraw.screenHeight*25/480;
						
						titleIcon =(ImageView)itemView.findViewById(R.id.log_top_btn);
						contentParams = titleIcon.getLayoutParams();
						contentParams.width=ViewDraw.screenWidth*70/320;
						contentParams.height=ViewDraw.screenHeight*25/480;
						
						BorderTextView dateName = new BorderTextView(context,
								3, 0, 0xFFFFFF);
						dateName.setBorderText(Common.formatString(R.string.WITCH_DAY, new Object[]{Integer.valueOf(day)}));
						dateName.setBorderTextSize(Common.labelTextSize);
						RelativeLayout.LayoutParams ps  = new RelativeLayout.LayoutParams(ViewDraw.screenWidth*105/320,ViewDraw.screenHeight*18/480);
						ps.leftMargin = ViewDraw.screenWidth*30/320;
						ps.topMargin = ViewDraw.screenHeight*3/480;
						titleLayout.addView(dateName,ps);
						String status = "";
						// day is 1-based and status is the raw rewardState byte.
						DayStatus dayStatus = new DayStatus(day,slotDay);
						switch (slotDay) {//根据时间变化显示日志奖励状态
						case 0://已领取
							
							titleIcon.setBackgroundResource(R.drawable.but_25_1);
							// All three states share this id, so a handler can tell one day from
							// another only through the DayStatus tag.
							titleIcon.setId(5111);
							titleIcon.setTag(dayStatus);
							titleIcon.setOnClickListener(clickListener);
							status = Common.getString(R.string.DAILY_MISSION_READ_REWARD_ALREADY_GET);
							break;
						case 1://可领取
							titleIcon.setBackgroundResource(R.drawable.but_26_1);
							titleIcon.setId(5111);
							titleIcon.setTag(dayStatus);
							titleIcon.setOnClickListener(clickListener);
							status = Common.getString(R.string.DAILY_MISSION_REWARD_GET);
							break;
							
						case 2://尚未可领取
							titleIcon.setBackgroundResource(R.drawable.but_27_1);
							titleIcon.setId(5111);
							titleIcon.setTag(dayStatus);
							titleIcon.setOnClickListener(clickListener);
							status = Common.getString(R.string.DAILY_MISSION_READ_REWARD_WILL_GET);
							break;
							
						// Any other rewardState leaves the icon with its layout background, no
						// click listener and an empty status label.
						default:
							break;
						}
					
						BorderTextView stateName = new BorderTextView(context,
								3, 0, 0xFFFFFF);
						stateName.setBorderText(status);
						stateName.setBorderTextSize(Common.labelTextSize);
						RelativeLayout.LayoutParams ppa = new RelativeLayout.LayoutParams(ViewDraw.screenWidth*40/320,ViewDraw.screenHeight*11/320);
						ppa.rightMargin = ViewDraw.screenWidth*15/320;
						ppa.topMargin = ViewDraw.screenWidth*3/320;
						ppa.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,-1);
						titleLayout.addView(stateName,ppa);
						
						// Holds the state labels in row order, one per shown mail. It is replaced
						// only when mailArray is non-empty; an empty array keeps the previous
						// list, or null.
						borderTextViews.add(stateName);
						
						itemOneLayout=(LinearLayout)itemView.findViewById(R.id.log_itemOne);
						itemOneImage=(ImageView)itemView.findViewById(R.id.log_itemOne_img);
						contentParams = itemOneImage.getLayoutParams();
						contentParams.width=ViewDraw.screenWidth*35/320;
						contentParams.height=ViewDraw.screenHeight*30/480;
						
						itemTwoLayout=(LinearLayout)itemView.findViewById(R.id.log_itemTwo);
						itemThreeLayout=(LinearLayout)itemView.findViewById(R.id.log_itemThree);
						itemFourLayout=(LinearLayout)itemView.findViewById(R.id.log_itemFour);
						
						// INVISIBLE keeps the slot's space so rows line up; a slot becomes visible
						// only when it gets an item.
						itemTwoLayout.setVisibility(View.INVISIBLE);
						itemThreeLayout.setVisibility(View.INVISIBLE);
						itemFourLayout.setVisibility(View.INVISIBLE);
						
						ItemClickListener newitemClickListener = new ItemClickListener();
						
						// One params object is reused for every count label in the row. At 320x480
						// it is 20x12 px with an 18 px left margin.
						LinearLayout.LayoutParams sp = new LinearLayout.LayoutParams(ViewDraw.screenWidth*20/320,ViewDraw.screenHeight*12/480);
						sp.setMargins(ViewDraw.screenWidth*18/320, ViewDraw.screenHeight*1/480, 0, 0);
						
						// Only one currency is shown, with gold first, then silver, then copper.
						// For example, gold 5 with silver 20 shows only the gold amount. When
						// money is present it takes slot one and the items move to slots two to
						// four.
						if(mail.gold > 0 || mail.silver > 0||mail.copper>0)
						{
							String content;
							int imgId;
							if(mail.gold > 0){
								content = mail.gold+Common.getString(R.string.DAILY_MISSION_M1);
								imgId = R.drawable.icon_gold_kr;
							}else if(mail.silver  > 0){
								content = mail.silver+Common.getString(R.string.DAILY_MISSION_M2);
								imgId = R.drawable.icon_silver_kr;
							}else{
								content =mail.copper+Common.getString(R.string.DAILY_MISSION_M3);
								imgId = R.drawable.icon_copper_kr;
							}
							addLabel(context, content, itemOneLayout);
							itemOneImage.setBackgroundResource(imgId);
							
							
							// Always true here, because rows with a null firstItem were skipped
							// above.
							if(mail.firstItem != null){
								itemTwoLayout.setVisibility(View.VISIBLE);
								itemTwoLayout.setTag(mail.firstItem);
								itemTwoLayout.setOnClickListener(newitemClickListener);
								itemTwoImage = (ImageView)itemView.findViewById(R.id.log_itemTwo_img);
								contentParams = itemTwoImage.getLayoutParams();
								contentParams.width=ViewDraw.screenWidth*35/320;
								contentParams.height=ViewDraw.screenHeight*30/480;
								itemTwoQuantityLayout = (LinearLayout)itemView
										.findViewById(R.id.log_itemTwo_quantity);
								BorderTextView itemCountL = new BorderTextView(context,
										3, -1, Color.RED);
								itemCountL.setBorderTextSize(Common.countTextSize);
								// The shown count comes from the mail's per-item count, cast to
								// int, not from Item.amount.
								itemCountL.setBorderText("X" + (int) mail.firstItemCount);
								itemTwoQuantityLayout.addView(itemCountL,sp);
									
				
								int itemIcon = Common.getItemIconId(mail.firstItem.extraG,mail.firstItem.grade);
								
								itemTwoImage.setBackgroundResource(itemIcon);
								addLabel(context, mail.firstItem.name, itemTwoLayout);
							}
							if(mail.secondItem != null){
								itemThreeLayout.setVisibility(View.VISIBLE);
								itemThreeLayout.setTag(mail.secondItem);
								itemThreeLayout.setOnClickListener(newitemClickListener);
								itemThreeImage = (ImageView)itemView.findViewById(R.id.log_itemThree_img);
								contentParams = itemThreeImage.getLayoutParams();
								contentParams.width=ViewDraw.screenWidth*35/320;
								contentParams.height=ViewDraw.screenHeight*30/480;
								itemThreeQuantityLayout = (LinearLayout)itemView
										.findViewById(R.id.log_itemThree_quantity);
								BorderTextView itemCountL = new BorderTextView(context,
										3, -1, Color.RED);
								itemCountL.setBorderTextSize(Common.countTextSize);
								String title = "" + (int) mail.secondItem.amount;
								Common.refreshState();
								itemCountL.setBorderText("X" + (int) mail.secondItemCount);
								itemThreeQuantityLayout.addView(itemCountL,sp);
							
								
								int itemIcon = Common.getItemIconId(mail.secondItem.extraG,mail.secondItem.grade);
									
									
								itemThreeImage.setBackgroundResource(itemIcon);
								addLabel(context, mail.secondItem.name, itemThreeLayout);
							}
							if(mail.thirdItem != null){
								itemFourLayout.setVisibility(View.VISIBLE);
								itemFourLayout.setTag(mail.thirdItem);
								itemFourLayout.setOnClickListener(newitemClickListener);
								itemFourImage = (ImageView)itemView.findViewById(R.id.log_itemFour_img);
								contentParams = itemFourImage.getLayoutParams();
								contentParams.width=ViewDraw.screenWidth*35/320;
								contentParams.height=ViewDraw.screenHeight*30/480;
								itemFourQuantityLayout = (LinearLayout)itemView
										.findViewById(R.id.log_itemFour_quantity);
								
								BorderTextView itemCountL = new BorderTextView(context,
										3, -1, Color.RED);
								itemCountL.setBorderTextSize(Common.countTextSize);
								itemCountL.setBorderText("X" + (int) mail.thirdItemCount);
								itemFourQuantityLayout.addView(itemCountL,sp);
									
		
								int itemIcon = Common.getItemIconId(mail.thirdItem.extraG,mail.thirdItem.grade);
							
								itemFourImage.setBackgroundResource(itemIcon);
								addLabel(context, mail.thirdItem.name, itemFourLayout);
							}
							
						}else {//没有金钱奖励时只显示物品
							// Without money, slot four is never filled and stays invisible.
							if(mail.firstItem != null)
							{
								itemOneLayout.setOnClickListener(newitemClickListener);
								itemOneLayout.setTag(mail.firstItem);
								itemOneQuantityLayout = (LinearLayout)itemView
										.findViewById(R.id.log_itemOne_quantity);
								BorderTextView itemCountL = new BorderTextView(context,
										3, -1, Color.RED);
								itemCountL.setBorderTextSize(Common.countTextSize);
								itemCountL.setBorderText("X" + (int) mail.firstItemCount);
								itemOneQuantityLayout.addView(itemCountL,sp);
								
								int itemIcon = Common.getItemIconId(mail.firstItem.extraG, mail.firstItem.grade);
								itemOneImage.setBackgroundResource(itemIcon);
								addLabel(context, mail.firstItem.name, itemOneLayout);
							}
							
							if(mail.secondItem != null){
								itemTwoLayout.setVisibility(View.VISIBLE);
								itemTwoLayout.setTag(mail.secondItem);
								itemTwoLayout.setOnClickListener(newitemClickListener);
								itemTwoImage = (ImageView)itemView.findViewById(R.id.log_itemTwo_img);
								contentParams = itemTwoImage.getLayoutParams();
								contentParams.width=ViewDraw.screenWidth*35/320;
								contentParams.height=ViewDraw.screenHeight*30/480;
								itemTwoQuantityLayout = (LinearLayout)itemView
										.findViewById(R.id.log_itemTwo_quantity);
								BorderTextView itemCountL = new BorderTextView(context,
										3, -1, Color.RED);
								itemCountL.setBorderTextSize(Common.countTextSize);
								itemCountL.setBorderText("X" + (int) mail.secondItemCount);
								itemTwoQuantityLayout.addView(itemCountL,sp);
									
				
								int itemIcon = Common.getItemIconId(mail.secondItem.extraG,mail.secondItem.grade);
								
								itemTwoImage.setBackgroundResource(itemIcon);
								addLabel(context, mail.secondItem.name, itemTwoLayout);
							}
							if(mail.thirdItem != null)
							{
								itemThreeLayout.setVisibility(View.VISIBLE);
								itemThreeLayout.setTag(mail.thirdItem);
								itemThreeLayout.setOnClickListener(newitemClickListener);
								
								itemThreeImage = (ImageView)itemView.findViewById(R.id.log_itemThree_img);
								contentParams = itemThreeImage.getLayoutParams();
								contentParams.width=ViewDraw.screenWidth*35/320;
								contentParams.height=ViewDraw.screenHeight*30/480;
								itemThreeQuantityLayout = (LinearLayout)itemView
										.findViewById(R.id.log_itemThree_quantity);
								BorderTextView itemCountL = new BorderTextView(context,
										3, -1, Color.RED);
								itemCountL.setBorderTextSize(Common.countTextSize);
								itemCountL.setBorderText("X" + (int) mail.thirdItemCount);
								itemThreeQuantityLayout.addView(itemCountL,sp);
							
								
								int itemIcon = Common.getItemIconId(mail.thirdItem.extraG,mail.thirdItem.grade);
								
								
								itemThreeImage.setBackgroundResource(itemIcon);
								addLabel(context, mail.thirdItem.name, itemThreeLayout);
							}
						}

						Resources res=this.getResources();
						Bitmap bg = BitmapFactory.decodeResource(res,R.drawable.window_2_2);
				    	BitmapDrawable newBitmapDrawable=new BitmapDrawable( tileBitmap(ViewDraw.baseWidth*88/320, bg)  );
						contentLayout.setBackgroundDrawable(newBitmapDrawable);
						
						// After the loop, contentLayout, titleLayout, titleIcon and the item
						// fields point at the views of the last row built.
						linearLayout.addView(itemView);
					}
					
				}
			}
			break;
			
		case MESSAGE_LIST:
			ActivityData[] activityList = MainView.activityDataList;
			// 等待活动数据加载完成
			while (activityList == null) {
				activityList = MainView.activityDataList;
			}
			// Kept so row ids set below can index into it.
			this.activities = activityList;
			if (activityList != null && activityList.length > 0) {
				for (int i = 0; i < activityList.length; i++) {
				
					ActivityData aData = activityList[i];
				
					LayoutInflater inflater = LayoutInflater.from(context);
					View itemView = inflater.inflate(
							R.layout.message_notice_list_item, null);
					// The row id equals its index in activities, which is stored on this view, so
					// a click can be mapped back to its ActivityData.
					itemView.setId(i);
					LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					LinearLayout.LayoutParams bParams = new LinearLayout.LayoutParams(
							ViewDraw.screenWidth*100/320, ViewDraw.screenWidth*35/320);
					contentLayout = (LinearLayout) itemView
							.findViewById(R.id.centerLayout);
					contentLayout.setPadding(ViewDraw.screenWidth * 20 / 320,
							ViewDraw.screenHeight * 0 / 480,
							ViewDraw.screenWidth * 20 / 320,
							ViewDraw.screenHeight * 0 / 480);
					
					Resources res=this.getResources();
				    Bitmap bg = BitmapFactory.decodeResource(res,R.drawable.window_2_2);
				    BitmapDrawable newBitmapDrawable=new BitmapDrawable( tileBitmap(44, bg)  );
					contentLayout.setBackgroundDrawable(newBitmapDrawable);
					if (aData.name != null) {
						// At 480 px wide this is 480*210/320 = 315 px, with a 45 px left margin.
						RelativeLayout.LayoutParams ps = new RelativeLayout.LayoutParams(
								ViewDraw.screenWidth*210/320, ViewDraw.screenHeight * 18 / 480);
						ps.leftMargin = ViewDraw.screenWidth*30/320;
						// Names longer than 25 characters scroll in a single line; shorter ones
						// are centred and static. Subtitles use a limit of 16.
						if (aData.name.length() > 25) {
							
							AutoScrollTextView autoScrollTextView=new AutoScrollTextView(context);
							autoScrollTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,Common.titleTextSize);
							autoScrollTextView.setTextColor(Color.BLACK);
							autoScrollTextView.setSingleLine();
							autoScrollTextView.setClickable(false);
							autoScrollTextView.setText(aData.name);
							autoScrollTextView.setScrollSpeed(0.8f);

							autoScrollTextView.setScrollStart(ViewDraw.screenWidth*20/320);
							autoScrollTextView.startScroll();

							
							contentLayout.addView(autoScrollTextView, ps);
							
						} else {
							TextView name = new TextView(context);
							name.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.titleTextSize);
							name.setTextColor(Color.BLACK);
							name.setText(aData.name);
							name.setGravity(Gravity.CENTER);
							contentLayout.addView(name, ps);
						}
					}

					if (aData.subtitle != null) {
						RelativeLayout.LayoutParams ps = new RelativeLayout.LayoutParams(
								ViewDraw.screenWidth*210/320, ViewDraw.screenHeight * 18 / 480);
						ps.leftMargin = ViewDraw.screenWidth*30/320;
						if (aData.subtitle.length() > 16) {
							AutoScrollTextView autoScrollTextView=new AutoScrollTextView(context);
							autoScrollTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,Common.subtitleTextSize);
							autoScrollTextView.setTextColor(Color.RED);
							autoScrollTextView.setSingleLine();
							autoScrollTextView.setClickable(false);
							autoScrollTextView.setText(aData.subtitle);
							autoScrollTextView.setScrollSpeed(0.8f);

							autoScrollTextView.setScrollStart(ViewDraw.screenWidth*20/320);
							autoScrollTextView.startScroll();
							contentLayout.addView(autoScrollTextView, ps);
						} else {
							TextView subtitle = new TextView(context);
							subtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.subtitleTextSize);
							subtitle.setTextColor(Color.RED);
							subtitle.setText(aData.subtitle);
							subtitle.setGravity(Gravity.CENTER);
							contentLayout.addView(subtitle, ps);
						}
					}
					
					itemView.setOnClickListener(new MessageSlotSelectClick(this));
					
					linearLayout.addView(itemView);
				}
			}
		
			break;
		default:
			break;
		
		}
		
	}

}
