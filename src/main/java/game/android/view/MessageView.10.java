package game.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ddle.qihoo.R;
import com.ddle.qihoo.MainActivity;
import java.util.HashMap;
import game.android.main.Common;
import game.android.main.Item;
import game.android.main.MainView;
import game.android.main.ViewDraw;

public class MessageView extends MMO2LayOut {
	public static int messageState = 0;
	public static boolean messageFlag = false;

	private int animationState = 0;

	private boolean dismissed;
	private Object[] extras;
	ButtonClickListener clickListener;
	ImageView backgroundImage;
	public byte mode = 0;
	public boolean ready;
	public static int selectedIndex = -1;
	Object itemTag;
	ScrollView contentScroll;

	TextView_MMO2 messageText2;

	boolean dismissed2 = false;
	Paint paint;
	int rowHeight;
	public String title;

	public String getTitle() {
		return title;
	}

	public String secondText;

	public String getSecondText() {
		return secondText;
	}

	public boolean isDismissed() {
		return dismissed;
	}

	ImageView headerImage;

	// 点击带有物品标签的视图时显示该物品的详细信息
	final class ItemClickListener implements View.OnClickListener {
		@Override
		public final void onClick(View view) {
			System.out.println("\u70b9\u51fb\u67e5\u770b\u6bcf\u4e2aitem\u4fe1\u606f");
			if (view != null) {
				Object tag = view.getTag();
				// Only views tagged with an Item open a detail panel; any other tag is ignored.
				if (tag != null && tag instanceof Item) {
					MessageView.this.showItemDetail((Item) tag);
				}
			}
		}
	}

	// 滚动到底部时隐藏向下提示箭头
	private final class ScrollHintTouchListener implements View.OnTouchListener {
		private ScrollHintTouchListener() {
		}

		@Override
		public final boolean onTouch(View view, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				// Anything within 5 px of the child's full height counts as the bottom. Returning
				// false leaves the ScrollView to handle the drag itself.
				if (view.getScrollY() + view.getHeight() >= MessageView.this.detailScroll
						.getChildAt(0).getMeasuredHeight() - 5) {
					MessageView.this.scrollDownArrow.setVisibility(View.INVISIBLE);
					break;
				}
				MessageView.this.scrollDownArrow.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
			return false;
		}
	}

	private static void addLabel(Context context, String text, LinearLayout layout) {
		if (text != null) {
			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
					ViewDraw.screenWidth * 50 / 320, ViewDraw.screenHeight * 22 / 480);
			// Text longer than 8 characters scrolls as a marquee in the fixed 50/320 by 22/480
			// label. Null text adds no label.
			if (text.length() > 8) {
				AutoScrollTextView label = new AutoScrollTextView(context);
				label.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.textSizeLabel);
				label.setTextColor(Color.BLACK);
				label.setSingleLine();
				label.setFocusable(true);
				label.setText(text);
				label.setScrollSpeed(.8f);
				label.setStartOffset(ViewDraw.screenWidth * 2 / 320);
				label.startScrolling();
				layout.addView(label, rlp);
			} else {
				TextView label = new TextView(context);
				label.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.textSizeLabel);
				label.setTextColor(Color.BLACK);
				label.setText(text);
				layout.addView(label, rlp);
			}
		}
	}

	private void buildMessageBox(Context context, String text, boolean clickable, int x, int y,
			int textWidth, int maxHeight) {
		// Null or empty text adds nothing, and contentScroll and messageText2 keep their earlier
		// values.
		if (text != null && !"".equals(text)) {
			LinearLayout boxLayout = new LinearLayout(context);
			boxLayout.setBackgroundResource(R.drawable.ui_001_9);
			boxLayout.setOrientation(LinearLayout.VERTICAL);
			contentScroll = new ScrollView(context);
			contentScroll.setHorizontalScrollBarEnabled(false);
			contentScroll.setVerticalScrollBarEnabled(false);
			contentScroll.setFillViewport(true);
			LinearLayout.LayoutParams slp = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			boxLayout.addView(contentScroll, slp);
			LinearLayout textLayout = new LinearLayout(context);
			textLayout.setOrientation(LinearLayout.VERTICAL);
			contentScroll.addView(textLayout);
			messageText2 = new TextView_MMO2(context);
			String formatted = TextView_MMO2.formatText(text);
			messageText2.setRichText(formatted);
			messageText2.setTextSize(Common.textSizeNormal);
			if (clickable) {
				messageText2.setOnClickListener(clickListener);
				messageText2.setId(9999);
			}
			messageText2.setTextColor(Color.BLACK);
			LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			textParams.setMargins(4, 2, 4, 2);
			textLayout.addView(messageText2, textParams);
			// 根据文字宽度和行高计算消息框的大小
			int textPixels = ViewDraw.getStringWidth(messageText2.getText().toString(),
					messageText2.getPaint());
			int lineHeight = messageText2.getLineHeight();
			// Size the box from one unwrapped pixel width: 500 px of text at textWidth 200 gives 2
			// lines, and the 100 px remainder raises it to 4. A zero textWidth or line height
			// throws ArithmeticException.
			int lines = textPixels / textWidth;
			// A partial last line adds two lines, not one. Empty text still gets one line because
			// of the max(1, ...).
			lines = Math.max(1, textPixels % textWidth != 0 ? lines + 2 : lines);
			int maxLines = maxHeight / lineHeight;
			maxLines = Math.max(1, maxHeight % lineHeight != 0 ? maxLines + 1 : maxLines);
			// Example: maxHeight 100 and lineHeight 30 give maxLines 4, so 4 wrapped lines use the
			// full 100 px, while 2 lines use 60 px.
			int textHeight = lines < maxLines ? lines * lineHeight : maxHeight;
			// The 24 px and 20 px cover the background's padding around the text area.
			int boxWidth = textWidth + 24;
			int boxHeight = textHeight + 20;
			// -1 centres the box on that axis, and -2 puts it on the bottom edge. Example: screen
			// width 320 and box width 224 give x = 48.
			if (x == -1) {
				x = (ViewDraw.screenWidth - boxWidth) / 2;
			}
			if (y == -1) {
				y = (ViewDraw.screenHeight - boxHeight) / 2;
			} else if (y == -2) {
				y = ViewDraw.screenHeight - boxHeight;
			}
			// Any box that reaches or passes the right or bottom edge is pulled back to leave a 4
			// px gap. A box exactly touching the edge is moved too, because the test is >=.
			if (y + boxHeight >= ViewDraw.screenHeight) {
				y = ViewDraw.screenHeight - boxHeight - 4;
			}
			if (x + boxWidth >= ViewDraw.screenWidth) {
				x = ViewDraw.screenWidth - boxWidth - 4;
			}
			layoutParams = new AbsoluteLayout.LayoutParams(boxWidth, boxHeight, x, y);
			addView(boxLayout, layoutParams);
			if (clickable) {
				// The 64x52 button is offset by half its size so that it sits centred on the box's
				// bottom-right corner.
				addCornerButton(context, x + boxWidth - 32, y + boxHeight - 26, 64, 52);
			}
		}
	}

	// 显示半透明遮罩，可在指定区域留出可点击的位置
	private void showMask(Context context, boolean withHole, int x, int y, int width, int height) {
		ViewDraw.prepareMask(x, y, x + width, y + height);
		backgroundImage = new ImageView(context);
		backgroundImage.setBackgroundDrawable(new BitmapDrawable(ViewDraw.maskBitmap));
		layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth,
				ViewDraw.screenHeight, 0, 0);
		addView(backgroundImage, layoutParams);
		// Fades the mask from transparent to half opacity over 300 ms. fillAfter keeps it at 0.5
		// once the fade ends.
		Animation animation = new AlphaAnimation(0.0F, 0.5F);
		animation.setDuration(300L);
		animation.setFillAfter(true);
		backgroundImage.setAnimation(animation);
		backgroundImage.getViewTreeObserver().addOnGlobalLayoutListener(
				new MaskLayoutListener(this, animation));
		// The mask itself only gets the click listener (id 4005) when no guide view or pointer is
		// set, so guided steps cannot be dismissed by tapping outside.
		if (guideView == null && pointer == null) {
			backgroundImage.setId(4005);
			backgroundImage.setOnClickListener(clickListener);
		}
		// The transparent hole view is added after the mask, so it lies on top and takes taps in
		// the rectangle. It is only added for a non-negative origin and a positive size.
		if (withHole && x >= 0 && y >= 0 && width > 0 && height > 0) {
			ImageView holeView = new ImageView(context);
			holeView.setBackgroundColor(Color.TRANSPARENT);
			holeView.setOnClickListener(clickListener);
			holeView.setId(9999);
			// The new hole is tagged with the previous guide view before guideView is replaced.
			// Swapping these two steps would make it tag itself or lose the old reference.
			if (guideView != null) {
				holeView.setTag(guideView);
			}
			layoutParams = new AbsoluteLayout.LayoutParams(width, height, x, y);
			addView(holeView, layoutParams);
			guideView = holeView;
		}
	}

	public static MessageView createSimpleMessage(Context context, String text,
			String text2, String text3, String text4) {
		// Builds a message with the fixed id 251 and no Common.prepareMessage call, unlike
		// createMessage.
		MessageView mv = new MessageView(context, (short) 251, text, text2,
				text3, text4, null, null, true, true, 1, 1, null);
		return mv;
	}

	public static MessageView createMessage(Context context, short id,
			String text, String text2, String text3, String text4) {
		// Common.prepareMessage runs before the view is built.
		Common.prepareMessage();
		MessageView mv = new MessageView(context, id, text, text2, text3,
				text4, null, null, true, true, 1, 1, null);
		return mv;
	}

	// 移除物品详情弹出框
	static void closeItemDetail(MessageView view) {
		if (view.parentView != null && view.contentLayout2 != null
				&& view.parentView instanceof ViewGroup) {
			view.parentView.removeView(view.contentLayout2);
			view.contentLayout2 = null;
			view.parentView.removeView(view.headerImage);
			view.headerImage = null;
			view.parentView.removeView(view.iconView);
			view.iconView = null;
		}
	}

	/**
	 * selectedIndex is static, so this changes the selection for every MessageView.
	 */
	public void setSlotAndMode(int slot, byte btn) {
		this.animationState = slot;
		MessageView.selectedIndex = btn;
	}

	@Override
	public void clear() {
		layoutParams = null;
		paint = null;
	}

	public void setArrayData(Object data[]) {
		this.extras = data;
	}

	public void showItemDetail(Item item) {
		if (item == null) {
			return;
		}
		Context cont = MainView.appContext;
		headerImage = new ImageView(cont);
		headerImage.setImageResource(R.drawable.bg);
		headerImage.setAlpha(160);
		// Every size here is scaled from a 320-wide layout by screen width, heights included, so
		// the panel keeps its shape. Example: at width 640 the panel is 538x548 at (54, 168).
		int width1 = ViewDraw.screenWidth * 380 / 320;
		int height1 = ViewDraw.screenWidth * 570 / 320;
		layoutParams = new AbsoluteLayout.LayoutParams(width1, height1, 0,
				ViewDraw.screenWidth * 0 / 320);
		// Giving the full-screen backdrop its own click listener makes it take taps, so they do
		// not reach the views beneath it.
		headerImage.setOnClickListener(new MessageNoopClick(this));
		this.addView(headerImage, layoutParams);

		contentLayout2 = new LinearLayout(MainView.appContext);
		contentLayout2.setOrientation(LinearLayout.VERTICAL);
		width1 = ViewDraw.screenWidth * 269 / 320;
		height1 = ViewDraw.screenWidth * 274 / 320;
		contentLayout2.setBackgroundResource(R.drawable.ipad_bg_38);
		layoutParams = new AbsoluteLayout.LayoutParams(width1, height1,
				ViewDraw.screenWidth - ViewDraw.screenWidth * 293
						/ 320, ViewDraw.screenWidth * 84
						/ 320);
		contentLayout2.setOnClickListener(clickListener);
		contentLayout2.setId(5005);
		this.addView(contentLayout2, layoutParams);

		iconView = new ImageView(MainActivity.mainContext);

		StateListDrawable sld = new StateListDrawable();
		sld.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(
				R.drawable.icon_bg_30_2));
		sld.addState(View.ENABLED_STATE_SET, getResources().getDrawable(
				R.drawable.icon_bg_30_1));
		iconView.setBackgroundDrawable(sld);

		iconView.setOnClickListener(new MessageRefreshClick(this));
		width1 = ViewDraw.screenWidth * 28 / 320;
		height1 = ViewDraw.screenWidth * 28 / 320;
		int x1 = ViewDraw.screenWidth - ViewDraw.screenWidth * 54
				/ 320;
		// The icon's top follows rowHeight, so it moves with that offset.
		int y = rowHeight + ViewDraw.screenWidth * 40 / 320;
		layoutParams = new AbsoluteLayout.LayoutParams(width1, height1, x1, y);
		this.addView(iconView, layoutParams);

		LinearLayout itemLayout = new LinearLayout(MainView.appContext);
		itemLayout.setOrientation(LinearLayout.HORIZONTAL);

		// Plain items get an icon and name row. Equipment and pets need their picture in
		// bitmapCache, which must be non-null. A cache miss adds no header row, only the separator
		// and the description.
		if (!item.isEquipment() && !item.isPet()) {
			LinearLayout descriptionLayout = new LinearLayout(
					MainView.appContext);
			descriptionLayout.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams slp = new LinearLayout.LayoutParams(
					ViewDraw.screenWidth * 250 / 320,
					ViewDraw.screenWidth * 96 / 320);
			slp.setMargins(0, ViewDraw.screenWidth * 0 / 320, 0, 0);
			itemLayout.addView(descriptionLayout, slp);
			IconImageView_MMO2 itemIcon = new IconImageView_MMO2(
					MainActivity.mainContext, item.slotPos, false, false);

			itemIcon.setBackgroundResource(Common.getGradeBackground(
					item.extraG, item.grade));
			slp = new LinearLayout.LayoutParams(ViewDraw.screenWidth * 32
					/ 320, ViewDraw.screenWidth * 32 / 320);
			slp.setMargins(ViewDraw.screenWidth * 20 / 320,
					ViewDraw.screenWidth * 10 / 320, 0, 0);
			descriptionLayout.addView(itemIcon, slp);
			AutoScrollTextView itemName = new AutoScrollTextView(
					MainActivity.mainContext);
			itemName.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.textSizeNormal);
			itemName.setTextColor(Color.RED);
			itemName.setSingleLine();
			itemName.setFocusable(true);
			// The name is followed by "x" and the slot position.
			itemName.setText(item.name + "x" + item.slotPos);
			itemName.setScrollSpeed(.8f);
			itemName.setStartOffset(ViewDraw.screenWidth * 60 / 320);
			itemName.startScrolling();
			slp = new LinearLayout.LayoutParams(
					ViewDraw.screenWidth * 160 / 320,
					ViewDraw.screenWidth * 35 / 320);
			slp.setMargins(ViewDraw.screenWidth * 10 / 320,
					ViewDraw.screenWidth * 12 / 320,
					ViewDraw.screenWidth * 0 / 320, 0);
			descriptionLayout.addView(itemName, slp);
			slp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
					ViewDraw.screenWidth * 50 / 320);
			slp.setMargins(ViewDraw.screenWidth * 20 / 320,
					ViewDraw.screenWidth * 15 / 320,
					ViewDraw.screenWidth * 20 / 320, 0);
			contentLayout2.addView(itemLayout, slp);
		} else {
			if (!bitmapCache.isEmpty()
					&& bitmapCache.containsKey(item.itemId)) {
				bitmap = bitmapCache.get(item.itemId);
				if (bitmap != null) {
					// 显示图片信息
					ImageView petIcon = new ImageView(MainActivity.mainContext);
					petIcon.setImageDrawable(new BitmapDrawable(
							MessageView.this.bitmap));
					int width = ViewDraw.screenWidth
							* MessageView.this.bitmap.getWidth()
							/ 320;
					int hegiht = ViewDraw.screenWidth
							* MessageView.this.bitmap.getHeight()
							/ 320;
					LinearLayout.LayoutParams slp = new LinearLayout.LayoutParams(
							ViewDraw.screenWidth * 125 / 320,
							ViewDraw.screenWidth * 125 / 320);
					slp.setMargins(ViewDraw.screenWidth * -20 / 320,
							ViewDraw.screenWidth * 0 / 320, 0, 0);
					itemLayout.addView(petIcon, slp);
				}
				LinearLayout descriptionLayout = new LinearLayout(
						MainView.appContext);
				descriptionLayout.setOrientation(LinearLayout.VERTICAL);
				descriptionLayout.setBackgroundResource(R.drawable.bg_31);
				LinearLayout.LayoutParams slp = new LinearLayout.LayoutParams(
						ViewDraw.screenWidth * 125 / 320,
						ViewDraw.screenWidth * 96 / 320);
				slp.setMargins(ViewDraw.screenWidth * -40 / 320,
						ViewDraw.screenWidth * 0 / 320, 0, 0);
				itemLayout.addView(descriptionLayout, slp);
				IconImageView_MMO2 itemIcon = new IconImageView_MMO2(
						MainActivity.mainContext, item.slotPos, false, false);

				itemIcon.setBackgroundResource(Common.getGradeBackground(
						item.extraG, item.grade));
				slp = new LinearLayout.LayoutParams(ViewDraw.screenWidth * 32
						/ 320, ViewDraw.screenWidth * 32 / 320);
				slp.setMargins(ViewDraw.screenWidth * 65 / 320,
						ViewDraw.screenWidth * 10 / 320, 0, 0);
				descriptionLayout.addView(itemIcon, slp);
				AutoScrollTextView itemName = new AutoScrollTextView(
						MainActivity.mainContext);
				itemName.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.textSizeNormal);
				itemName.setTextColor(Color.RED);
				itemName.setSingleLine();
				itemName.setFocusable(true);
				itemName.setText(item.name + "x" + item.slotPos);
				itemName.setScrollSpeed(.8f);
				itemName.setStartOffset(ViewDraw.screenWidth * 20
						/ 320);
				itemName.startScrolling();
				slp = new LinearLayout.LayoutParams(
						ViewDraw.screenWidth * 100 / 320,
						ViewDraw.screenWidth * 35 / 320);
				slp.setMargins(ViewDraw.screenWidth * 40 / 320,
						ViewDraw.screenWidth * 10 / 320,
						ViewDraw.screenWidth * 0 / 320, 0);
				descriptionLayout.addView(itemName, slp);
				slp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
						ViewDraw.screenWidth * 100 / 320);
				slp.setMargins(ViewDraw.screenWidth * 20 / 320,
						ViewDraw.screenWidth * 15 / 320,
						ViewDraw.screenWidth * 20 / 320, 0);
				contentLayout2.addView(itemLayout, slp);
			}
		}

		ImageView splitLine = new ImageView(MainActivity.mainContext);
		splitLine.setBackgroundResource(R.drawable.nine_separator_2);
		LinearLayout.LayoutParams slp = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, ViewDraw.screenWidth * 5
						/ 320);
		slp.setMargins(ViewDraw.screenWidth * 20 / 320,
				ViewDraw.screenWidth * 1 / 320,
				ViewDraw.screenWidth * 20 / 320, 0);
		contentLayout2.addView(splitLine, slp);
		ScrollView sv = new ScrollView(MainActivity.mainContext);
		sv.setVerticalScrollBarEnabled(false);
		sv.setHorizontalScrollBarEnabled(false);

		slp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		slp.setMargins(ViewDraw.screenWidth * 20 / 320, 0,
				ViewDraw.screenWidth * 20 / 320,
				ViewDraw.screenWidth * 20 / 320);
		contentLayout2.addView(sv, slp);
		TextView contentMessage = new TextView(MainActivity.mainContext);
		// This sets a flag on EventMissionView every time a detail panel is built.
		EventMissionView.itemInfoShown = true;
		contentMessage.setText(Html.fromHtml(Common.toHtml(item
				.describe())));
		contentMessage.setTextColor(Color.BLACK);
		contentMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.textSizeSmall);
		sv.addView(contentMessage);
	}

	public Object[] getArrayData() {
		return this.extras;
	}

	public void setUserData(Object data) {
		this.itemTag = data;
	}

	public Object getUserData() {
		return this.itemTag;
	}

	MessageView parentView;
	LinearLayout contentLayout2 = null;
	private AbsoluteLayout.LayoutParams layoutParams = null;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction();

		if (contentLayout2 != null && action == MotionEvent.ACTION_DOWN) {
			int location[] = { 0, 0 };
			int location2[] = { 0, 0 };
			contentLayout2.getLocationOnScreen(location2);
			location[0] = contentLayout2.getWidth();
			location[1] = contentLayout2.getHeight();
			int x = (int) ev.getRawX();
			int y = (int) ev.getRawY();
		}
		return super.onInterceptTouchEvent(ev);
	}

	ImageView iconView;

	@Override
	public void draw(Canvas canvas, int x, int y, Paint paint) {

	}

	Bitmap bitmap;
	// 图片缓存，以物品编号为键
	public HashMap<Integer, Bitmap> bitmapCache;
	public View guideView;
	public PointerData pointer;

	@Override
	public void onPause() {

	}

	@Override
	public void onResume() {

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

}
