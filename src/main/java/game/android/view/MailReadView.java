/*
 * Builds a full-screen read view for one mail. It shows a back button, a title chosen from the
 * mail type, the sender, the attached item or a no-attachment note, two rows of three money
 * amounts, the scrollable body and a bar of action buttons. Every child is placed absolutely, and
 * each size and coordinate is scaled from a 320-unit-wide design by multiplying by
 * ViewDraw.screenWidth and dividing by 320; the lower elements are measured up from
 * ViewDraw.screenHeight. Most clickable children share one handler, which maps the view id to an
 * action method. Those methods check the mail type and state, may show a tip or a not-enough-money
 * dialog, and otherwise pass a numeric code to notifyListener, while the two attachment actions
 * also leave a composed prompt in the text field for getText.
 */
package game.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.SingleLineTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ddle.qihoo.R;
import com.ddle.qihoo.MainActivity;

import game.android.main.AndroidText;
import game.android.main.Common;
import game.android.main.Mail;
import game.android.main.MainView;
import game.android.main.ViewDraw;
import game.android.main.World;

public class MailReadView extends MMO2LayOut {
	/**
	 * The mail being shown, possibly null. With null, the constructor leaves sender, amounts and
	 * body empty. acceptAttachment, refuse and receiveAttachment then stop before notifying, while
	 * the other actions still notify.
	 */
	public Mail mail = null;

	/**
	 * Copy of the constructor's sType. The values 0x83, 0xC1 and 0xC2 block reply and refuse and
	 * turn the sender red, 0x83 also disables the sender-icon action, and six values pick a title.
	 */
	public int mailType = -1;

	/**
	 * Prompt composed by acceptAttachment or receiveAttachment for a charge mail. It keeps the
	 * last one built, even when the player then lacks the money, and stays empty until such a
	 * call.
	 */
	String text = "";

	/**
	 * View ids for the clickable children, which are also the cases of MailClickHandler's switch.
	 * Each BTN/TXT pair leads to the same action, so an icon and its label behave alike. The ids
	 * must stay distinct, because only the id tells the handler which child was touched.
	 */
	private static final int BTN_BACK = 0;
	private static final int TXT_TITLE = 1;
	private static final int ATTACHMENT_IMG = 2;
	private static final int BTN_IN = 3;
	private static final int BTN_RECEIVE = 4;
	private static final int TXT_RECEIVE = 5;
	private static final int BTN_FORWARD = 6;
	private static final int TXT_FORWARD = 7;
	private static final int BTN_DELETE = 8;
	private static final int TXT_DELETE = 9;
	private static final int BTN_FRIEND = 10;
	private static final int TXT_FRIEND = 11;
	private static final int BTN_MENU = 12;
	private static final int TXT_MENU = 13;
	private static final int BTN_REFUSE = 14;
	private static final int TXT_REFUSE = 15;
	private static final int BTN_REPLY = 16;
	private static final int TXT_REPLY = 17;

	/**
	 * One listener instance shared by every clickable child except the forward icon, which gets
	 * its own MailReadClickListener.
	 */
	MailClickHandler clickHandler = new MailClickHandler();

	final class MailClickHandler implements OnClickListener {
		public final void onClick(View view) {
			if (view != null) {
				int id = view.getId();
				// Nothing happens unless World.handleTouch accepts the touch; only then is the id
				// dispatched.
				if (World.handleTouch(view, null)) {
					switch (id) {
					case BTN_BACK:
						notifyListener(2);
						break;

					case TXT_TITLE:
						// The sender icon carries the TXT_TITLE id. For mail type 0x83 touching it
						// does nothing, and for every other type it notifies code 11.
						if (MailReadView.this.mailType != 0x83) {
							notifyListener(11);
						}
						break;

					case ATTACHMENT_IMG:
						notifyListener(21);
						break;

					case BTN_IN:
						acceptAttachment();
						break;

					case BTN_RECEIVE:
					case TXT_RECEIVE:
						receiveAttachment();
						break;

					case BTN_FORWARD:
					case TXT_FORWARD:
						forward();
						break;

					case BTN_DELETE:
					case TXT_DELETE:
						deleteMail();
						break;

					case BTN_FRIEND:
					case TXT_FRIEND:
						addFriend();
						break;

					case BTN_MENU:
					case TXT_MENU:
						openMenu();
						break;

					case BTN_REFUSE:
					case TXT_REFUSE:
						refuse();
						break;

					// Reply runs into the default case, which only breaks, so nothing else runs
					// after reply().
					case BTN_REPLY:
					case TXT_REPLY:
						reply();

					default:
						break;
					}
				}
			}
		}
	}

	/**
	 * sType is used twice: it goes to the parent constructor and becomes mailType, which picks the
	 * title below. A type outside the six listed leaves sTitle empty, so the title is blank and is
	 * centered with zero width.
	 */
	public MailReadView(Context context, short sType, Mail mail) {
		super(context, sType);
		this.mail = mail;
		this.mailType = sType;
		String sTitle = "";
		// Types 0x83 to 0x86 and 0xC1, 0xC2 each pick a title; the title constants are named with
		// the decimal value of their type, 131 to 134 and 193, 194.
		switch (this.mailType) {
		case 0x83:
			sTitle = AndroidText.mailTitle131;
			break;

		case 0x84:
			sTitle = AndroidText.mailTitle132;
			break;

		case 0x85:
			sTitle = AndroidText.mailTitle133;
			break;

		case 0x86:
			sTitle = AndroidText.mailTitle134;
			break;

		case 0xC1:
			sTitle = AndroidText.mailTitle193;
			break;

		case 0xC2:
			sTitle = AndroidText.mailTitle194;
			break;

		default:
			break;
		}

		String sender = "";
		String gold = "";
		String silver = "";
		String copper = "";
		String money1 = "";
		String money2 = "";
		String money3 = "";
		String mailContent = "";

		// Charge and attached amounts become strings by concatenation. With a null mail all of
		// them stay empty, so the money fields show nothing rather than zero.
		if (mail != null) {
			sender = mail.senderName;
			gold = mail.chargeMoney1 + "";
			silver = mail.chargeMoney2 + "";
			copper = mail.chargeMoney3 + "";
			money1 = mail.money1 + "";
			money2 = mail.money2 + "";
			money3 = mail.money3 + "";
			mailContent = mail.content;
		}

		// This Paint only measures the title width at the title text size; it is never drawn with.
		Paint paint = new Paint();

		/****************************** MAIN BG **************************/
		ViewDraw.addBackground(context, this);

		/**************************** BACK BTN ***********************/
		StateListDrawable backDrawable = new StateListDrawable();
		backDrawable.addState(View.PRESSED_ENABLED_STATE_SET, context
				.getResources().getDrawable(R.drawable.but_8_2));
		backDrawable.addState(View.ENABLED_STATE_SET, context
				.getResources().getDrawable(R.drawable.but_8_1));
		ImageView backView = new ImageView(context);
		backView.setImageDrawable(backDrawable);
		backView.setId(BTN_BACK);
		backView.setOnClickListener(clickHandler);
		// Sizes follow the 320-unit design. On a 480-pixel-wide screen the back button is
		// 44*480/320 = 66 pixels square at y 3*480/320 = 4, with integer division dropping the
		// half pixel.
		addView(backView, new AbsoluteLayout.LayoutParams(
				ViewDraw.screenWidth * 44 / 320, ViewDraw.screenWidth * 44 / 320, 0,
				ViewDraw.screenWidth * 3 / 320));

		paint.setTextSize(Common.titleTextSize);
		int sTitleLength = ViewDraw.getTextWidth(sTitle, paint);
		// Centers the title on ViewDraw.centerX by starting it half its measured width to the
		// left; for centerX 240 and a 100-pixel title, xt0 = 240 - 50 = 190.
		int xt0 = ViewDraw.centerX - sTitleLength / 2;

		/************************** TITLE TXT *****************************/
		BorderTextView title = new BorderTextView(context, 4, 0,
				0xFFFFFF);
		title.setText(sTitle);
		title.setTextSize(Common.titleTextSize);
		addView(title, new AbsoluteLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, xt0,
				ViewDraw.screenWidth * 13 / 320));

		/******************* sender mail icon *********************/
		ImageView senderMailIcon = new ImageView(context);
		senderMailIcon.setImageResource(R.drawable.mailhead);
		// The sender icon reuses the TXT_TITLE id, which is what routes its clicks to the code-11
		// case.
		senderMailIcon.setId(TXT_TITLE);
		senderMailIcon.setOnClickListener(clickHandler);
		addView(senderMailIcon, new AbsoluteLayout.LayoutParams(
				ViewDraw.screenWidth * 31 / 320, ViewDraw.screenWidth * 31 / 320,
				ViewDraw.screenWidth * 12 / 320, ViewDraw.screenWidth * 55 / 320));

		/********************* SENDER TXT *******************/
		TextView senderTxt = new TextView(context);
		senderTxt.setTextColor(Color.rgb(62, 33, 25));
		senderTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.labelTextSize);
		senderTxt.getPaint().setFakeBoldText(true);
		senderTxt.setText(Common.getString(R.string.MAIL_SENDER));
		addView(senderTxt, new AbsoluteLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				ViewDraw.screenWidth * 48 / 320, ViewDraw.screenWidth * 62 / 320));

		/********************** SENDER *******************/
		TextView senderView = new TextView(context);
		senderView.setText(sender);
		senderView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.nameTextSize);
		senderView.setSingleLine(true);
		senderView.setTextColor(Color.rgb(49, 37, 28));
		// these mail types show their sender in red
		if (mailType == 0x83 || mailType == 0xc1 || mailType == 0xc2) {
			senderView.setTextColor(Color.RED);
		}

		addView(senderView, new AbsoluteLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				ViewDraw.screenWidth * 107 / 320, ViewDraw.screenWidth * 62 / 320));

		/*************************** ATTACHMENT ******************/

		/*
		 * ------------------- BG -------------------------------
		 */
		ImageView attachmentBgImg = new ImageView(context);
		attachmentBgImg
				.setBackgroundResource(R.drawable.windowbg_mail_charge);

		// The framed area starts at 90 units and is 102 tall, reaching 192. It holds the item row,
		// the take button and the charge row, whose amounts end at 166 + 17 = 183.
		addView(attachmentBgImg, new AbsoluteLayout.LayoutParams(
				ViewDraw.screenWidth * 307 / 320, ViewDraw.screenWidth * 102 / 320, ViewDraw.screenWidth * 6
						/ 320, ViewDraw.screenWidth * 90 / 320));
		
		
		/*
		 * -------------------- ATTACHMENT - -----------------
		 */
		
		if (mail == null || !mail.hasAttachment() || mail.status == 2 || mail.status == 3) {
			// Shown when there is no mail, no attachment, or mail.status is 2 or 3. The underlined
			// text scrolls as a marquee without limit (repeat limit -1) only while it has focus,
			// which is why it is made focusable.
			TextView noAttachmentView = new TextView(context);
			noAttachmentView.setText(Html.fromHtml("<u>"
					+ AndroidText.noAttachmentText + "</u>"));
			noAttachmentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.detailTextSize);
			noAttachmentView.setTextColor(Color.rgb(49, 37, 28));
			noAttachmentView.setSingleLine();
			noAttachmentView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			noAttachmentView.setMarqueeRepeatLimit(-1);
			noAttachmentView.setFocusable(true);
			
			addView(noAttachmentView, new AbsoluteLayout.LayoutParams(
					ViewDraw.screenWidth * 190 / 320, LayoutParams.WRAP_CONTENT,
					ViewDraw.screenWidth * 50 / 320, ViewDraw.screenWidth * 103 / 320));
		
		} else {
			// With no item, srcId stays 0 and that is what the icon receives. The icon stays
			// clickable and notifies code 21 either way.
			int srcId = 0;
			if (mail.item != null) {
				srcId = Common.getItemIconId(mail.item.iconGroup, mail.item.iconIndex);
			}

			ImageView attachmentImg = new ImageView(context);
			attachmentImg.setImageResource(srcId);
			attachmentImg.setId(ATTACHMENT_IMG);
			attachmentImg.setOnClickListener(clickHandler);
			addView(attachmentImg, new AbsoluteLayout.LayoutParams(
					ViewDraw.screenWidth * 32 / 320, ViewDraw.screenWidth * 32 / 320,
					ViewDraw.screenWidth * 13 / 320, ViewDraw.screenWidth * 97 / 320));

			// Money sent without an item leaves the name empty, as it leaves the icon.
			String equipmentName = mail.item != null ? mail.item.name : "";

			// With item name Herb and itemCount 3 the label reads "<NORMAL_ITEM>:Herb x3"; without
			// an item it becomes "<NORMAL_ITEM>: x" followed by the count.
			String detailText = Common.getString(R.string.NORMAL_ITEM) + ":"
					+ equipmentName + " x" + mail.itemCount;
			MarqueeTextView miniDescriptionView = new MarqueeTextView(context);
			miniDescriptionView.setText(Html.fromHtml("<u>" + detailText
					+ "</u>"));
			miniDescriptionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.detailTextSize);
			miniDescriptionView.setTextColor(Color.rgb(49, 37, 28));
			miniDescriptionView.setSingleLine();
			miniDescriptionView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			miniDescriptionView.setMarqueeRepeatLimit(-1);
			miniDescriptionView.setFocusable(true);
			// SingleLineTransformationMethod shows any line breaks in the name as spaces, so a
			// multi-line name still fits the one marquee line.
			miniDescriptionView
					.setTransformationMethod(SingleLineTransformationMethod
							.getInstance());
			addView(miniDescriptionView, new AbsoluteLayout.LayoutParams(
					ViewDraw.screenWidth * 190 / 320, LayoutParams.WRAP_CONTENT,
					ViewDraw.screenWidth * 50 / 320, ViewDraw.screenWidth * 103 / 320));
		}

		/************************* MONEY AND BUTTON IN *******************/
		StateListDrawable butDrawable = new StateListDrawable();
		butDrawable.addState(View.PRESSED_ENABLED_STATE_SET, context
				.getResources().getDrawable(R.drawable.but_2w_2));
		butDrawable.addState(View.ENABLED_STATE_SET, context
				.getResources().getDrawable(R.drawable.but_2w_1));
		Button inButton = new Button(context);
		inButton.setBackgroundDrawable(butDrawable);
		inButton.setTextColor(Color.rgb(62, 33, 25));
		inButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.labelTextSize);
		inButton.setPadding(0, 0, 0, 0);
		inButton.setGravity(Gravity.CENTER);
		inButton.setText(AndroidText.takeAttachmentText);
		// The take-attachment button goes to acceptAttachment, which checks the mail before
		// anything is notified.
		inButton.setId(BTN_IN);
		inButton.setOnClickListener(clickHandler);
		addView(inButton, new AbsoluteLayout.LayoutParams(
				ViewDraw.screenWidth * 60 / 320, ViewDraw.screenWidth * 34 / 320,
				ViewDraw.screenWidth * 243 / 320, ViewDraw.screenWidth * 99 / 320));

		/*************************** MONEY [1] ******************/

		ImageView larger = new ImageView(context);
		// A one-unit-tall, 298-unit-wide line separates the item row from the charge row; on a
		// 640-wide screen it is 640*1/320 = 2 pixels tall.
		larger.setBackgroundColor(Color.rgb(181, 166, 147));
		addView(larger, new AbsoluteLayout.LayoutParams(
				ViewDraw.screenWidth * 298 / 320, ViewDraw.screenWidth * 1 / 320,
				ViewDraw.screenWidth * 11 / 320, ViewDraw.screenWidth * 138 / 320));

		TextView moneyInLine = new TextView(context);
		moneyInLine.setTextColor(Color.rgb(62, 33, 25));
		moneyInLine.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.labelTextSize);
		moneyInLine.getPaint().setFakeBoldText(true);
		moneyInLine.setText(AndroidText.chargeMoneyLabel);
		addView(moneyInLine, new AbsoluteLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				ViewDraw.screenWidth * 14 / 320, ViewDraw.screenWidth * 141 / 320));

		ImageView moneyImg1 = new ImageView(context);
		moneyImg1.setImageResource(R.drawable.money_mail_1);
		addView(moneyImg1, new AbsoluteLayout.LayoutParams(
				ViewDraw.screenWidth * 287 / 320, ViewDraw.screenWidth * 23 / 320,
				ViewDraw.screenWidth * 14 / 320, ViewDraw.screenWidth * 162 / 320));

		// The charge row puts amounts right-aligned in three 60-unit boxes at x 40, 134 and 236
		// over the money_mail_1 strip. From left to right these hold chargeMoney3, chargeMoney2
		// and chargeMoney1.
		TextView copperTxt = new TextView(context);
		copperTxt.setText(copper);
		copperTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.numberTextSize);
		copperTxt.setTextColor(Color.WHITE);
		copperTxt.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		addView(copperTxt, new AbsoluteLayout.LayoutParams(
				ViewDraw.screenWidth * 60 / 320, ViewDraw.screenWidth * 17 / 320,
				ViewDraw.screenWidth * 40 / 320, ViewDraw.screenWidth * 166 / 320));

		TextView silverTxt = new TextView(context);
		silverTxt.setText(silver);
		silverTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.numberTextSize);
		silverTxt.setTextColor(Color.WHITE);
		silverTxt.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		addView(silverTxt, new AbsoluteLayout.LayoutParams(
				ViewDraw.screenWidth * 60 / 320, ViewDraw.screenWidth * 17 / 320,
				ViewDraw.screenWidth * 134 / 320, ViewDraw.screenWidth * 166 / 320));

		TextView goldTxt = new TextView(context);
		goldTxt.setText(gold);
		goldTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.numberTextSize);
		goldTxt.setTextColor(Color.WHITE);
		goldTxt.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		addView(goldTxt, new AbsoluteLayout.LayoutParams(
				ViewDraw.screenWidth * 60 / 320, ViewDraw.screenWidth * 17 / 320,
				ViewDraw.screenWidth * 236 / 320, ViewDraw.screenWidth * 166 / 320));

		/******************************** MONEY [2] *****************/
		/* MONEY BG 2 */
		ImageView moneyBgImg2 = new ImageView(context);
		moneyBgImg2.setBackgroundResource(R.drawable.windowbg_mail_gift);
		addView(moneyBgImg2, new AbsoluteLayout.LayoutParams(
				ViewDraw.screenWidth * 307 / 320, ViewDraw.screenWidth * 54 / 320,
				ViewDraw.screenWidth * 6 / 320, ViewDraw.screenWidth * 193 / 320));

		/* MONEY IN LINE 2 */
		TextView moneyInLine2 = new TextView(context);
		moneyInLine2.setTextColor(Color.rgb(62, 33, 25));
		moneyInLine2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.labelTextSize);
		moneyInLine2.getPaint().setFakeBoldText(true);
		moneyInLine2.setText(AndroidText.attachedMoneyLabel);
		addView(moneyInLine2, new AbsoluteLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				ViewDraw.screenWidth * 14 / 320, ViewDraw.screenWidth * 200 / 320));

		ImageView moneyImg2 = new ImageView(context);
		moneyImg2.setImageResource(R.drawable.money_mail_1);
		addView(moneyImg2, new AbsoluteLayout.LayoutParams(
				ViewDraw.screenWidth * 287 / 320, ViewDraw.screenWidth * 23 / 320,
				ViewDraw.screenWidth * 14 / 320, ViewDraw.screenWidth * 221 / 320));

		// The attached-money row repeats the charge row's boxes 59 units lower, with money3,
		// money2 and money1 from left to right.
		TextView _3Zn = new TextView(context);
		_3Zn.setText(money3);
		_3Zn.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.numberTextSize);
		_3Zn.setTextColor(Color.WHITE);
		_3Zn.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		addView(_3Zn, new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 60 / 320,
				ViewDraw.screenWidth * 17 / 320, ViewDraw.screenWidth * 40 / 320, ViewDraw.screenWidth * 225
						/ 320));

		TextView _2Zn = new TextView(context);
		_2Zn.setText(money2);
		_2Zn.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.numberTextSize);
		_2Zn.setTextColor(Color.WHITE);
		_2Zn.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		addView(_2Zn, new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 60 / 320,
				ViewDraw.screenWidth * 17 / 320, ViewDraw.screenWidth * 134 / 320, ViewDraw.screenWidth * 225
						/ 320));

		TextView _1Zn = new TextView(context);
		_1Zn.setText(money1);
		_1Zn.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.numberTextSize);
		_1Zn.setTextColor(Color.WHITE);
		_1Zn.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		addView(_1Zn, new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 60 / 320,
				ViewDraw.screenWidth * 17 / 320, ViewDraw.screenWidth * 236 / 320, ViewDraw.screenWidth * 225
						/ 320));

		/******************* MAIL CONTENT *****************************/
		ImageView contentImg1 = new ImageView(context);
		contentImg1.setBackgroundResource(R.drawable.window_mailcontent_1);
		addView(contentImg1, new AbsoluteLayout.LayoutParams(
				ViewDraw.screenWidth * 306 / 320, ViewDraw.screenWidth * 2 / 320, ViewDraw.screenWidth * 7
						/ 320, ViewDraw.screenWidth * 249 / 320));

		// Three thin strips form the edges of the body frame. The third is placed from the bottom
		// of the screen, so the frame grows with screen height.
		ImageView contentImg2 = new ImageView(context);
		contentImg2.setBackgroundResource(R.drawable.window_mailcontent_2);
		addView(contentImg2, new AbsoluteLayout.LayoutParams(
				ViewDraw.screenWidth * 306 / 320, ViewDraw.screenWidth * 1 / 320, ViewDraw.screenWidth * 7
						/ 320, ViewDraw.screenWidth * 251 / 320));

		ImageView contentImg3 = new ImageView(context);
		contentImg3.setBackgroundResource(R.drawable.window_mailcontent_3);
		addView(contentImg3, new AbsoluteLayout.LayoutParams(
				ViewDraw.screenWidth * 306 / 320, ViewDraw.screenWidth * 2 / 320, ViewDraw.screenWidth * 7
						/ 320, ViewDraw.screenHeight - ViewDraw.screenWidth * 117 / 320));

		ScrollView sv = new ScrollView(context);
		// The scroll area starts at 254 units and is screenHeight minus 375 units tall, so it ends
		// 121 units above the bottom. On a 320x480 screen it spans y 254 to 359, just above the
		// lower strip at 363 and the button bar at 367.
		addView(sv, new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 295 / 320,
				ViewDraw.screenHeight - ViewDraw.screenWidth * 375 / 320, ViewDraw.screenWidth * 12 / 320,
				ViewDraw.screenWidth * 254 / 320));

		TextView mailContentTxt = new TextView(context);
		mailContentTxt.setHint(AndroidText.mailContentHint);
		mailContentTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.labelTextSize);
		mailContentTxt.setTextColor(Color.rgb(49, 37, 28));
		mailContentTxt.setGravity(Gravity.TOP | Gravity.LEFT);
		// The hint shows only when mailContent is empty, which includes the null-mail case.
		mailContentTxt.setText(mailContent);
		sv.addView(mailContentTxt);

		/************************** BOTTOM BUTTONS ***********************/
		ImageView barButsImg = new ImageView(context);
		barButsImg.setImageResource(R.drawable.bar_mail_but);
		// The bar is 113 units tall and placed 113 units above the bottom, so it ends at the
		// screen edge. The icons below sit inside it at 98, 68 and 37 units from the bottom.
		addView(barButsImg, new AbsoluteLayout.LayoutParams(
				ViewDraw.screenWidth * 320 / 320, ViewDraw.screenWidth * 113 / 320, 0, ViewDraw.screenHeight
						- ViewDraw.screenWidth * 113 / 320));

		StateListDrawable receiveBtnDrawable = new StateListDrawable();
		receiveBtnDrawable.addState(View.PRESSED_ENABLED_STATE_SET,
				context.getResources().getDrawable(R.drawable.icon_reciat2));
		receiveBtnDrawable.addState(View.ENABLED_STATE_SET, context
				.getResources().getDrawable(R.drawable.icon_reciat1));
		ImageView receiveBtn = new ImageView(context);
		receiveBtn.setImageDrawable(receiveBtnDrawable);
		receiveBtn.setId(BTN_RECEIVE);
		receiveBtn.setOnClickListener(clickHandler);
		addView(receiveBtn, new AbsoluteLayout.LayoutParams(
				ViewDraw.screenWidth * 36 / 320, ViewDraw.screenWidth * 23 / 320,
				ViewDraw.screenWidth * 20 / 320, ViewDraw.screenHeight - ViewDraw.screenWidth * 98 / 320));

		TextView receiveTxt = new TextView(context);
		receiveTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.labelTextSize);
		receiveTxt.setTextColor(Color.WHITE);
		receiveTxt.getPaint().setFakeBoldText(true);
		receiveTxt.setText(AndroidText.receiveText);
		receiveTxt.setId(TXT_RECEIVE);
		receiveTxt.setOnClickListener(clickHandler);
		addView(receiveTxt, new AbsoluteLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				ViewDraw.screenWidth * 52 / 320, ViewDraw.screenHeight - ViewDraw.screenWidth * 96 / 320));

		/******************************** FORWARD BUTTONS ***********************/
		StateListDrawable forwardBtnDrawable = new StateListDrawable();
		forwardBtnDrawable.addState(View.PRESSED_ENABLED_STATE_SET,
				context.getResources().getDrawable(R.drawable.icon_forward2));
		forwardBtnDrawable.addState(View.ENABLED_STATE_SET, context
				.getResources().getDrawable(R.drawable.icon_forward1));
		ImageView forwardBtn = new ImageView(context);
		forwardBtn.setImageDrawable(forwardBtnDrawable);
		// The forward icon has no id and uses a separate MailReadClickListener built with this
		// view, so its touches do not pass through MailClickHandler; only the label below reaches
		// forward() through the shared handler.
		forwardBtn.setOnClickListener(new MailReadClickListener(this));
		addView(forwardBtn, new AbsoluteLayout.LayoutParams(
				ViewDraw.screenWidth * 36 / 320, ViewDraw.screenWidth * 23 / 320,
				ViewDraw.screenWidth * 20 / 320, ViewDraw.screenHeight - ViewDraw.screenWidth * 68 / 320));

		TextView forwardTxt = new TextView(context);
		forwardTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.labelTextSize);
		forwardTxt.setTextColor(Color.WHITE);
		forwardTxt.getPaint().setFakeBoldText(true);
		forwardTxt.setText(Common.getString(R.string.FW));
		forwardTxt.setId(TXT_FORWARD);
		forwardTxt.setOnClickListener(clickHandler);
		addView(forwardTxt, new AbsoluteLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				ViewDraw.screenWidth * 52 / 320, ViewDraw.screenHeight - ViewDraw.screenWidth * 66 / 320));

		/******************************** DELETE ******************************/
		StateListDrawable deleteBtnDrawable = new StateListDrawable();
		deleteBtnDrawable.addState(View.PRESSED_ENABLED_STATE_SET,
				context.getResources().getDrawable(R.drawable.icon_delmail2));
		deleteBtnDrawable.addState(View.ENABLED_STATE_SET, context
				.getResources().getDrawable(R.drawable.icon_delmail1));
		ImageView deleteBtn = new ImageView(context);
		deleteBtn.setImageDrawable(deleteBtnDrawable);
		deleteBtn.setId(BTN_DELETE);
		deleteBtn.setOnClickListener(clickHandler);
		addView(deleteBtn, new AbsoluteLayout.LayoutParams(
				ViewDraw.screenWidth * 36 / 320, ViewDraw.screenWidth * 25 / 320,
				ViewDraw.screenWidth * 20 / 320, ViewDraw.screenHeight - ViewDraw.screenWidth * 37 / 320));

		TextView deleteTxt = new TextView(context);
		deleteTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.labelTextSize);
		deleteTxt.setTextColor(Color.WHITE);
		deleteTxt.getPaint().setFakeBoldText(true);
		deleteTxt.setText(Common.getString(R.string.DELETE));
		deleteTxt.setId(TXT_DELETE);
		deleteTxt.setOnClickListener(clickHandler);
		addView(deleteTxt, new AbsoluteLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				ViewDraw.screenWidth * 52 / 320, ViewDraw.screenHeight - ViewDraw.screenWidth * 35 / 320));

		/******************************** ADD TO FRIEND ************************/
		StateListDrawable friendBtnDrawable = new StateListDrawable();
		friendBtnDrawable.addState(View.PRESSED_ENABLED_STATE_SET,
				context.getResources().getDrawable(R.drawable.battle_icon_21_2));
		friendBtnDrawable.addState(View.ENABLED_STATE_SET, context
				.getResources().getDrawable(R.drawable.battle_icon_21_1));
		ImageView friendBtn = new ImageView(context);
		friendBtn.setImageDrawable(friendBtnDrawable);
		friendBtn.setId(BTN_FRIEND);
		friendBtn.setOnClickListener(clickHandler);
		addView(friendBtn, new AbsoluteLayout.LayoutParams(
				ViewDraw.screenWidth * 40 / 320, ViewDraw.screenWidth * 36 / 320, ViewDraw.screenWidth * 113
						/ 320, ViewDraw.screenHeight - ViewDraw.screenWidth * 72 / 320));

		TextView friendTxt = new TextView(context);
		friendTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.labelTextSize);
		friendTxt.setTextColor(Color.WHITE);
		friendTxt.getPaint().setFakeBoldText(true);
		friendTxt.setText(Common.getString(R.string.ADD_TO_FRIEND_LIST));
		friendTxt.setId(TXT_FRIEND);
		friendTxt.setOnClickListener(clickHandler);
		addView(friendTxt, new AbsoluteLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				ViewDraw.screenWidth * 147 / 320, ViewDraw.screenHeight - ViewDraw.screenWidth * 66 / 320));

		/********************************* REJECT MAIL ******************/
		StateListDrawable refuseBtnDrawable = new StateListDrawable();
		refuseBtnDrawable.addState(View.PRESSED_ENABLED_STATE_SET,
				context.getResources()
						.getDrawable(R.drawable.icon_refuseatt2));
		refuseBtnDrawable.addState(View.ENABLED_STATE_SET, context
				.getResources().getDrawable(R.drawable.icon_refuseatt1));
		ImageView refuseBtn = new ImageView(context);
		refuseBtn.setImageDrawable(refuseBtnDrawable);
		refuseBtn.setId(BTN_REFUSE);
		refuseBtn.setOnClickListener(clickHandler);
		addView(refuseBtn, new AbsoluteLayout.LayoutParams(
				ViewDraw.screenWidth * 36 / 320, ViewDraw.screenWidth * 23 / 320,
				ViewDraw.screenWidth * 212 / 320, ViewDraw.screenHeight - ViewDraw.screenWidth * 68 / 320));

		TextView refuseTxt = new TextView(context);
		refuseTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.labelTextSize);
		refuseTxt.setTextColor(Color.WHITE);
		refuseTxt.getPaint().setFakeBoldText(true);
		refuseTxt.setText(Common.getString(R.string.REJECT_MAIL));
		refuseTxt.setId(TXT_REFUSE);
		refuseTxt.setOnClickListener(clickHandler);
		addView(refuseTxt, new AbsoluteLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				ViewDraw.screenWidth * 243 / 320, ViewDraw.screenHeight - ViewDraw.screenWidth * 66 / 320));

		/************************* REPLY **********************************/
		StateListDrawable replyBtnDrawable = new StateListDrawable();
		replyBtnDrawable.addState(View.PRESSED_ENABLED_STATE_SET,
				context.getResources().getDrawable(R.drawable.icon_sendmail2));
		replyBtnDrawable.addState(View.ENABLED_STATE_SET, context
				.getResources().getDrawable(R.drawable.icon_sendmail1));
		ImageView replyBtn = new ImageView(context);
		replyBtn.setImageDrawable(replyBtnDrawable);
		replyBtn.setId(BTN_REPLY);
		replyBtn.setOnClickListener(clickHandler);
		addView(replyBtn, new AbsoluteLayout.LayoutParams(
				ViewDraw.screenWidth * 36 / 320, ViewDraw.screenWidth * 23 / 320,
				ViewDraw.screenWidth * 212 / 320, ViewDraw.screenHeight - ViewDraw.screenWidth * 37 / 320));

		TextView replyTxt = new TextView(context);
		replyTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.labelTextSize);
		replyTxt.setTextColor(Color.WHITE);
		replyTxt.getPaint().setFakeBoldText(true);
		replyTxt.setText(Common.getString(R.string.REPLY));
		replyTxt.setId(TXT_REPLY);
		replyTxt.setOnClickListener(clickHandler);
		addView(replyTxt, new AbsoluteLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				ViewDraw.screenWidth * 243 / 320, ViewDraw.screenHeight - ViewDraw.screenWidth * 35 / 320));
	}

	/**
	 * Entry point for the take-attachment button. A null mail returns with no message, and a mail
	 * that is not operable shows the not-operable tip. A charge mail gets a prompt in text and
	 * then either code 22, when the player covers all three charges, or the not-enough-money
	 * dialog; any other mail notifies code 13 at once.
	 */
	public final void acceptAttachment() {
		if (this.mail == null) {
			return;
		}

		if (!this.mail.isOperable()) {
			MainView.showMessageView(
					Common.getString(R.string.TIPS),
					AndroidText.notOperableTips);
			return;
		}

		if (this.mail.isChargeMail()) {
			// The prompt is rebuilt from scratch here, so an earlier prompt is replaced, not
			// appended to.
			text = Common.getString(R.string.PAY_MAIL_INFO) + "\n";
			String prince = Common.formatMoney(mail.chargeMoney1, mail.chargeMoney2, mail.chargeMoney3, ":",
					"\n", false);

			text += Common.colorText(prince, 0xFF0000);

			// Without an item the description is the colored no-attachment string. With one it
			// becomes name, " X ", count and, for a pet, the pet label in parentheses; a pet with
			// count 1 reads "<name> X 1(<PET>)".
			String miniDescription = Common.colorText(
					Common.getString(R.string.NO_ATTACHMENT), 0xFF);
			if (mail.item != null) {
				miniDescription = mail.item.name + " X "
						+ mail.itemCount;
				if (mail.item.isPet()) {
					miniDescription += "("
							+ Common.getString(R.string.PET)
							+ ")";
				}
				miniDescription = Common.colorText(miniDescription, 0xFF);
			}

			text += "\n" + Common.getString(R.string.MAIL_ATTACH_IS)
					+ "\n" + miniDescription + "\n";

			text += Common.getString(R.string.ATTACHMENT)
					+ Common.getString(R.string.MONEY) + ":\n";

			// Only positive attached amounts are listed, each as label, colon and value. Every
			// line after the first possible one starts with a newline, so money1 0, money2 5 and
			// money3 7 give "\n<MONEY2>:5\n<MONEY3>:7", with a leading line break.
			String allCoins1 = "" + ((mail.money1 > 0) ? Common.getString(R.string.MONEY1)
					+ ":" + mail.money1 : "");
			allCoins1 += ((mail.money2 > 0) ? "\n" + Common.getString(R.string.MONEY2)
					+ ":" + mail.money2 : "");
			allCoins1 += ((mail.money3 > 0) ? "\n" + Common.getString(R.string.MONEY3)
					+ ":" + mail.money3 : "");

			// When no amount is positive the string is empty and no colored money block is added,
			// leaving the money heading as the prompt's last line.
			if (allCoins1 != null && !allCoins1.equals("")) {
				text += Common.colorText(allCoins1, 0xDC3CDC);
			}

			// hasEnoughMoney becomes -1 only when the local player's resistFire, resistWater and
			// resistEarth each reach chargeMoney1, chargeMoney2 and chargeMoney3 in turn; a
			// shortfall in any one keeps it at 1. For charges 0, 5, 10 and values 3, 5, 9 the
			// third test fails and the dialog is shown.
			int hasEnoughMoney = 1;
			if (World.localPlayer.resistFire >= this.mail.chargeMoney1) {
				if (World.localPlayer.resistWater >= this.mail.chargeMoney2
						&& World.localPlayer.resistEarth >= this.mail.chargeMoney3) {
					hasEnoughMoney = -1;
				}
			}

			if (hasEnoughMoney == -1) {
				notifyListener(22);
			} else {
				MainActivity.mainView.showNotEnoughMoneyDialog();
			}
		} else {
			// A mail without a charge skips both the prompt and the funds check.
			notifyListener(13);
		}
	}

	/**
	 * The friend, delete, forward and menu actions pass fixed codes 19, 14, 18 and 20 without
	 * looking at the mail or its type, so they notify even when mail is null.
	 */
	protected final void addFriend() {
		notifyListener(19);
	}

	protected final void deleteMail() {
		notifyListener(14);
	}

	protected final void forward() {
		notifyListener(18);
	}

	/**
	 * The type is tested before the mail. Types 0x83, 0xC1 and 0xC2 always get the cannot-reject
	 * tip, even with a null mail. Otherwise a null or non-operable mail gets the not-operable tip,
	 * and only an operable mail notifies code 15.
	 */
	protected final void refuse() {
		if (this.mailType == 0x83 || mailType == 0xC1
				|| mailType == 0xC2) {
			MainView.showMessageView(
					Common.getString(R.string.TIPS), AndroidText.cannotRejectTips);
			return;
		}

		if (this.mail == null || !this.mail.isOperable()) {
			MainView.showMessageView(
					Common.getString(R.string.TIPS),
					AndroidText.notOperableTips);
			return;
		}

		notifyListener(15);
	}

	/**
	 * Same flow as acceptAttachment but with codes 23 and 17 instead of 22 and 13. The one
	 * difference is that a null mail shows the not-operable tip instead of returning silently. A
	 * change to the prompt or the funds test has to be made in both methods to keep them alike.
	 */
	protected final void receiveAttachment() {
		if (this.mail == null || !this.mail.isOperable()) {
			MainView.showMessageView(
					Common.getString(R.string.TIPS),
					AndroidText.notOperableTips);
			return;
		}

		if (this.mail.isChargeMail()) {
			text = Common.getString(R.string.PAY_MAIL_INFO) + "\n";
			String prince = Common.formatMoney(mail.chargeMoney1, mail.chargeMoney2, mail.chargeMoney3, ":",
					"\n", false);
			text += Common.colorText(prince, 0xFF0000);

			String miniDescription = Common.colorText(
					Common.getString(R.string.NO_ATTACHMENT), 0xFF);
			if (mail.item != null) {
				miniDescription = mail.item.name + " X "
						+ mail.itemCount;
				if (mail.item.isPet()) {
					miniDescription += "("
							+ Common.getString(R.string.PET)
							+ ")";
				}

				miniDescription = Common.colorText(miniDescription, 0xFF);
			}

			text += "\n" + Common.getString(R.string.MAIL_ATTACH_IS)
					+ "\n" + miniDescription + "\n";

			text += Common.getString(R.string.ATTACHMENT)
					+ Common.getString(R.string.MONEY) + ":\n";

			String allCoins1 = "" + ((mail.money1 > 0) ? Common.getString(R.string.MONEY1)
					+ ":" + mail.money1 : "");
			allCoins1 += ((mail.money2 > 0) ? "\n" + Common.getString(R.string.MONEY2)
					+ ":" + mail.money2 : "");
			allCoins1 += ((mail.money3 > 0) ? "\n" + Common.getString(R.string.MONEY3)
					+ ":" + mail.money3 : "");

			if (allCoins1 != null && !allCoins1.equals("")) {
				text += Common.colorText(allCoins1, 0xDC3CDC);
			}

			// Same three-way comparison as in acceptAttachment: all three values must reach their
			// charges for code 23.
			int hasEnoughMoney = 1;
			if (World.localPlayer.resistFire >= this.mail.chargeMoney1) {
				if (World.localPlayer.resistWater >= this.mail.chargeMoney2
						&& World.localPlayer.resistEarth >= this.mail.chargeMoney3) {
					hasEnoughMoney = -1;
				}
			}

			if (hasEnoughMoney == -1) {
				notifyListener(23);
			} else {
				MainActivity.mainView.showNotEnoughMoneyDialog();
			}
		} else {
			notifyListener(17);
		}
	}

	/**
	 * Blocks the same three mail types as refuse but checks nothing about the mail itself, so
	 * other types notify code 16 even with a null mail.
	 */
	protected final void reply() {
		if (this.mailType == 0x83 || mailType == 0xC1
				|| mailType == 0xC2) {
			MainView.showMessageView(
					Common.getString(R.string.TIPS), AndroidText.cannotReplyTips);
			return;
		}

		notifyListener(16);
	}

	/**
	 * Returns the prompt from the last charge-mail attachment action, or an empty string if none
	 * has run; nothing here ever clears it.
	 */
	public final String getText() {
		return text;
	}

	protected final void openMenu() {
		notifyListener(20);
	}

	/**
	 * Nothing is painted here, because the screen is made entirely of child views added in the
	 * constructor.
	 */
	@Override
	public final void draw(Canvas canvas, int index, int playerId, Paint paint) {
	}

	/**
	 * The view keeps no per-frame or loaded state, so update, reload and release have nothing to
	 * do.
	 */
	@Override
	public final void onUpdate() {

	}

	@Override
	public final void reload() {

	}

	@Override
	public final void release() {

	}
}
