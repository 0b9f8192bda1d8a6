/*
 * Builds the player mail form once, in the constructor, as fixed positions in an AbsoluteLayout.
 * Each size and offset is screenWidth times a design value over 320. The input widgets are kept in
 * package-level fields, and this class only writes them, through setReceiver, setContent, setItem
 * and reset. The click and key listeners wired in the constructor take over from there. mail,
 * attachedItem and confirmText hold the state of one mail, and reset replaces all three. The
 * MMO2LayOut drawing and update hooks are left empty here.
 */
package game.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.StateListDrawable;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ddle.qihoo.R;

import game.android.main.AndroidText;
import game.android.main.Common;
import game.android.main.Item;
import game.android.main.Mail;
import game.android.main.ViewDraw;

/**
 * Mail form for writing to a player: receiver, text, one bag item with its count, the money given
 * and the money asked in return. The text is typed in editorLayout, which covers contentLayout
 * while open. Its actions reach the listener: 2 close, 12 choose receiver, 13 choose item, 14 send
 * without attachment, 15 confirm an attachment (getPreviewText). Sizes are scaled from a
 * 320-unit design.
 */
public class MailContactPlayerView extends MMO2LayOut {
	/**
	 * reset assigns a new Mail instead of clearing this one, so a reference taken from getMail
	 * before a reset still points to the old mail.
	 */
	public Mail mail = new Mail();
	/**
	 * Stays null until setItem, and reset sets it back to null.
	 */
	public Item attachedItem = null;
	/**
	 * Only reset writes this inside the class, setting it back to the empty string.
	 */
	public String confirmText = "";

	/**
	 * Shows either a typed receiver or one set by setReceiver.
	 */
	EditText receiverText;
	/**
	 * contentLayout and editorLayout get identical bounds. Which of them shows is switched by
	 * visibility, never by moving either one.
	 */
	AbsoluteLayout contentLayout;
	ScrollView contentScroll;
	TextView contentText;
	AbsoluteLayout editorLayout;
	ScrollView editorScroll;
	EditText editorText;
	ImageView itemIcon;
	/**
	 * The count and the four money inputs come from newInput with TYPE_CLASS_NUMBER, so the
	 * keyboard offers digits.
	 */
	EditText itemCountText;
	EditText moneyText;
	EditText jfText;
	EditText payMoneyText;
	EditText payJfText;

	/**
	 * Sizes use integer math. On a 480-pixel-wide screen the 44-unit home button is 480*44/320 =
	 * 66 pixels, placed 480*3/320 = 4 pixels down.
	 */
	public MailContactPlayerView(Context context, short id) {
		super(context, id);
		int w = ViewDraw.screenWidth;
		// Used only to measure the title width for centring, so its text size is set before
		// measuring.
		Paint paint = new Paint();

		// Added first, so taps that miss every other view close the editor.
		ImageView bg = new ImageView(context);
		bg.setImageResource(R.drawable.bg);
		bg.setOnClickListener(new MailPlayerBackListener(this));
		addView(bg, new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, ViewDraw.screenHeight, 0, 0));

		ViewDraw.addBackground(context, this);

		// StateListDrawable takes the first state set that matches. ENABLED also matches while
		// pressed, so the pressed set must come first or the pressed image never shows.
		StateListDrawable states = new StateListDrawable();
		states.addState(PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.but_8_2));
		states.addState(ENABLED_STATE_SET, getResources().getDrawable(R.drawable.but_8_1));
		ImageView homeButton = new ImageView(context);
		homeButton.setImageDrawable(states);
		homeButton.setOnClickListener(new MailPlayerHomeListener(this));
		addView(homeButton, new AbsoluteLayout.LayoutParams(w * 44 / 320, w * 44 / 320, 0, w * 3 / 320));

		String title = AndroidText.sendMailTitle;
		paint.setTextSize(Common.titleTextSize);
		BorderTextView titleView = new BorderTextView(context, 4, 0, 0xFFFFFF);
		titleView.setText(title);
		titleView.setTextSize(Common.titleTextSize);
		// x is centerX minus half the measured title width. Measuring with titleTextSize keeps the
		// title centred on centerX.
		addView(titleView, new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				ViewDraw.centerX - ViewDraw.getTextWidth(title, paint) / 2, w * 13 / 320));

		// Receiver row; the "+" area at the right picks a receiver from the player list.
		ImageView img = new ImageView(context);
		img.setImageResource(R.drawable.mailhead);
		// The next three images frame the receiver field as left cap, middle and right cap. The
		// left cap runs from x 50 to 52, the middle from 52 to 52+259 = 311, and the right cap
		// from 311 to 313.
		addView(img, new AbsoluteLayout.LayoutParams(w * 31 / 320, w * 31 / 320, w * 11 / 320, w * 54 / 320));
		img = new ImageView(context);
		img.setBackgroundResource(R.drawable.window_contents_1);
		addView(img, new AbsoluteLayout.LayoutParams(w * 2 / 320, w * 31 / 320, w * 50 / 320, w * 55 / 320));
		img = new ImageView(context);
		img.setBackgroundResource(R.drawable.window_contents_2);
		addView(img, new AbsoluteLayout.LayoutParams(w * 259 / 320, w * 31 / 320, w * 52 / 320, w * 55 / 320));
		img = new ImageView(context);
		img.setBackgroundResource(R.drawable.window_contents_3);
		addView(img, new AbsoluteLayout.LayoutParams(w * 2 / 320, w * 31 / 320, w * 311 / 320, w * 55 / 320));
		receiverText = newInput(context, InputType.TYPE_CLASS_TEXT);
		// A clear background lets the framed box show behind the text. The field spans x 55 to
		// 285, which leaves room for the picker at x 290.
		receiverText.setBackgroundColor(0);
		receiverText.setHint("<" + Common.getString(R.string.RECEIVER) + ">");
		addView(receiverText, new AbsoluteLayout.LayoutParams(w * 230 / 320, w * 29 / 320, w * 55 / 320, w * 56 / 320));
		img = new ImageView(context);
		img.setBackgroundResource(R.drawable.wp3);
		img.setOnClickListener(new MailPlayerNewListener(this));
		addView(img, new AbsoluteLayout.LayoutParams(w * 20 / 320, w * 17 / 320, w * 290 / 320, w * 62 / 320));

		// Mail text: shown in contentText, typed in editorText over the same area.
		img = new ImageView(context);
		// The three strips frame the mail text. They run from y 91 to 93, then 93 to 201, then 201
		// to 203. The text area at y 94 with height 106 fits inside, ending at 200.
		img.setBackgroundResource(R.drawable.window_mailcontent_1);
		addView(img, new AbsoluteLayout.LayoutParams(w * 306 / 320, w * 2 / 320, w * 7 / 320, w * 91 / 320));
		img = new ImageView(context);
		img.setBackgroundResource(R.drawable.window_mailcontent_2);
		addView(img, new AbsoluteLayout.LayoutParams(w * 306 / 320, w * 108 / 320, w * 7 / 320, w * 93 / 320));
		img = new ImageView(context);
		img.setBackgroundResource(R.drawable.window_mailcontent_3);
		addView(img, new AbsoluteLayout.LayoutParams(w * 306 / 320, w * 2 / 320, w * 7 / 320, w * 201 / 320));

		contentLayout = new AbsoluteLayout(context);
		contentScroll = new ScrollView(context);
		contentText = new TextView(context);
		// COMPLEX_UNIT_PX takes labelTextSize as raw pixels, so no density scaling is added on top
		// of it.
		contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.labelTextSize);
		contentText.setTextColor(0xFF000000);
		// The minimum height matches the scroll area, so the text view fills the area to be tapped
		// even when it holds no content.
		contentText.setMinHeight(w * 106 / 320);
		contentText.setGravity(Gravity.LEFT | Gravity.TOP);
		contentText.setHint(Common.getString(R.string.CONTENT));
		contentText.setOnClickListener(new MailComposeOpenListener(this));
		contentScroll.addView(contentText);
		contentLayout.addView(contentScroll, new AbsoluteLayout.LayoutParams(w * 300 / 320, w * 106 / 320, 0, 0));
		addView(contentLayout, new AbsoluteLayout.LayoutParams(w * 300 / 320, w * 106 / 320, w * 10 / 320, w * 94 / 320));

		editorLayout = new AbsoluteLayout(context);
		editorScroll = new ScrollView(context);
		editorText = new EditText(context);
		editorText.setBackgroundColor(0);
		editorText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.labelTextSize);
		editorText.setMinHeight(w * 106 / 320);
		editorText.setGravity(Gravity.LEFT | Gravity.TOP);
		editorText.setOnKeyListener(new MailComposeBackKeyListener(this));
		editorScroll.addView(editorText);
		editorLayout.addView(editorScroll, new AbsoluteLayout.LayoutParams(w * 300 / 320, w * 106 / 320, 0, 0));
		// Starts hidden. Being added after contentLayout with the same bounds, it draws over the
		// content while visible.
		editorLayout.setVisibility(INVISIBLE);
		addView(editorLayout, new AbsoluteLayout.LayoutParams(w * 300 / 320, w * 106 / 320, w * 10 / 320, w * 94 / 320));

		// Attachment: the label or the item box picks an item from the bag.
		TextView label = newLabel(context, Common.getString(R.string.ATTACHMENT));
		label.setOnClickListener(new MailPlayerSendListener(this));
		addView(label, new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, w * 12 / 320, w * 215 / 320));
		itemIcon = new ImageView(context);
		itemIcon.setBackgroundResource(R.drawable.face_bg);
		itemIcon.setOnClickListener(new MailPlayerConfirmListener(this));
		addView(itemIcon, new AbsoluteLayout.LayoutParams(w * 32 / 320, w * 32 / 320, w * 80 / 320, w * 208 / 320));
		itemCountText = newInput(context, InputType.TYPE_CLASS_NUMBER);
		addView(itemCountText, new AbsoluteLayout.LayoutParams(w * 60 / 320, w * 28 / 320, w * 120 / 320, w * 210 / 320));

		// Money given with the mail, then money asked for it.
		addView(newLabel(context, Common.getString(R.string.GIVE)), new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, w * 12 / 320, w * 251 / 320));
		addView(newLabel(context, Common.getString(R.string.MONEY1)), new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, w * 60 / 320, w * 251 / 320));
		// Each money input sits at y 246 or 282. Its labels sit 5 units lower, at 251 or 287, so
		// label text lines up inside the 28-unit-high input.
		moneyText = newInput(context, InputType.TYPE_CLASS_NUMBER);
		addView(moneyText, new AbsoluteLayout.LayoutParams(w * 70 / 320, w * 28 / 320, w * 100 / 320, w * 246 / 320));
		addView(newLabel(context, Common.getString(R.string.MONEY3)), new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, w * 180 / 320, w * 251 / 320));
		jfText = newInput(context, InputType.TYPE_CLASS_NUMBER);
		addView(jfText, new AbsoluteLayout.LayoutParams(w * 70 / 320, w * 28 / 320, w * 220 / 320, w * 246 / 320));

		addView(newLabel(context, Common.getString(R.string.REQUIREMENT)), new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, w * 12 / 320, w * 287 / 320));
		addView(newLabel(context, Common.getString(R.string.MONEY1)), new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, w * 60 / 320, w * 287 / 320));
		payMoneyText = newInput(context, InputType.TYPE_CLASS_NUMBER);
		addView(payMoneyText, new AbsoluteLayout.LayoutParams(w * 70 / 320, w * 28 / 320, w * 100 / 320, w * 282 / 320));
		addView(newLabel(context, Common.getString(R.string.MONEY3)), new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, w * 180 / 320, w * 287 / 320));
		payJfText = newInput(context, InputType.TYPE_CLASS_NUMBER);
		addView(payJfText, new AbsoluteLayout.LayoutParams(w * 70 / 320, w * 28 / 320, w * 220 / 320, w * 282 / 320));

		states = new StateListDrawable();
		states.addState(PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.ok_4_2));
		states.addState(ENABLED_STATE_SET, getResources().getDrawable(R.drawable.ok_4_1));
		ImageView okButton = new ImageView(context);
		okButton.setImageDrawable(states);
		okButton.setOnClickListener(new MailSendListener(this));
		// The OK button is placed from the bottom edge, so it follows the screen height. On a
		// 480x800 screen, w*57/320 = 27360/320 = 85, so y = 800 - 85 = 715.
		addView(okButton, new AbsoluteLayout.LayoutParams(w * 45 / 320, w * 39 / 320, w * 268 / 320,
				ViewDraw.screenHeight - w * 57 / 320));
	}

	/**
	 * Opens the form with the receiver already filled in.
	 */
	public MailContactPlayerView(Context context, short id, String receiver) {
		// Must run first: setReceiver needs receiverText, which only the main constructor creates.
		this(context, id);
		setReceiver(receiver);
	}

	/**
	 * Every input gets the same boxed, single-line look, padded 4 design units on the left and
	 * right.
	 */
	private EditText newInput(Context context, int inputType) {
		EditText input = new EditText(context);
		input.setBackgroundResource(R.drawable.but_bg_17);
		input.setSingleLine();
		input.setInputType(inputType);
		input.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.inputTextSize);
		input.setPadding(ViewDraw.screenWidth * 4 / 320, 0, ViewDraw.screenWidth * 4 / 320, 0);
		return input;
	}

	/**
	 * Labels use black text in raw pixels, matching contentText.
	 */
	private TextView newLabel(Context context, String text) {
		TextView label = new TextView(context);
		label.setText(text);
		label.setTextColor(0xFF000000);
		label.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.labelTextSize);
		return label;
	}

	/**
	 * Nothing is stored here; the state value goes straight to notifyListener.
	 */
	public final void setState(int state) {
		notifyListener(state);
	}

	public final Mail getMail() {
		return mail;
	}

	/**
	 * The confirmation text MailSendListener built for a mail with an attachment.
	 */
	public final String getPreviewText() {
		return confirmText;
	}

	public final void setReceiver(String receiver) {
		receiverText.setText(receiver);
	}

	/**
	 * Both views get the text, so the shown content and the editor start equal whichever one is
	 * visible.
	 */
	public final void setContent(String content) {
		contentText.setText(content);
		editorText.setText(content);
	}

	/**
	 * item must be non-null, because its icon fields are read at once. The count input is left as
	 * it was.
	 */
	public final void setItem(Item item) {
		attachedItem = item;
		itemIcon.setImageResource(Common.getItemIconId(item.iconGroup, item.iconIndex));
	}

	/**
	 * Empties the form for the next mail.
	 */
	public final void reset() {
		mail = new Mail();
		attachedItem = null;
		confirmText = "";
		receiverText.setText("");
		contentText.setText("");
		editorText.setText("");
		// Clearing the image leaves the face_bg background, so the empty item box still shows.
		itemIcon.setImageDrawable(null);
		itemCountText.setText("");
		moneyText.setText("");
		jfText.setText("");
		payMoneyText.setText("");
		payJfText.setText("");
		// Returns the form to showing content, with the editor hidden, as the constructor left it.
		editorLayout.setVisibility(INVISIBLE);
		contentLayout.setVisibility(VISIBLE);
	}

	/**
	 * All four MMO2LayOut hooks below are empty, so this form does no per-frame drawing, update,
	 * reload or release work of its own.
	 */
	@Override
	public final void draw(Canvas canvas, int offsetX, int offsetY, Paint paint) {
	}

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
