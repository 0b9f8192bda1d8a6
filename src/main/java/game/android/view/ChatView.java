/*
 * Builds a full-screen chat panel from absolutely placed child views: a home button, channel tabs,
 * a send button, a shared input box, channel and toggle icons, and a scroll view of message
 * bubbles. Every position and size is a value from a 320-pixel-wide design, scaled by
 * ViewDraw.screenWidth. The constructor places the fixed controls and then calls refreshMessages.
 * That method has layoutMessages point MainView.chatMessages at either the market list or the chat
 * history, then lay out one bubble per visible message. The selection getters and getMessageCount
 * read whichever list the last refresh chose.
 */
package game.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lakoo.empire.utility.RClassReader;
import com.ddle.qihoo.MainActivity;

import game.android.main.AndroidText;
import game.android.main.ChatMsg;
import game.android.main.Common;
import game.android.main.MainView;
import game.android.main.ViewDraw;
import game.android.main.World;

public class ChatView extends MMO2LayOut
{
	/**
	 * Created once and shared by every ChatView; each new instance moves this same widget into
	 * itself, so typed text stays with it.
	 */
	public static EditText_MMO2 chatBox = null;
	Tab_MMO2 chatTab1;
	public static ImageView chatIcon;
	public static ImageView closeIcon;
	public static ImageView btnIcon = null;
	ImageView home;
	ScrollView sv;
	// Channel key codes in tab order
	public static final short[] keycode = { 'a', 'q', 'g', 'm', 'd', 't', 'x', 'z' };
	public static AbsoluteLayout.LayoutParams sharedLayoutParams = null;

	public static ImageView hConnect, hPrivate, hFollow;

	/**
	 * keyDownCode goes only to the superclass; the selected tab here comes from
	 * MainView.keyDownCode instead.
	 */
	public ChatView(Context context, short keyDownCode)
	{
		super(context, keyDownCode);

		this.initialContext = context;

		self = this;

		this.setBackgroundColor(Color.TRANSPARENT);

		this.ctx = context;

		ViewDraw.addBackground(this.ctx, this);

		home = new ImageView(this.ctx);
		StateListDrawable bg = new StateListDrawable();
		bg.addState(View.PRESSED_ENABLED_STATE_SET, this.getResources().getDrawable(RClassReader.drawable.but_8_2));
		bg.addState(View.ENABLED_STATE_SET, this.getResources().getDrawable(RClassReader.drawable.but_8_1));
		home.setBackgroundDrawable(bg);
		home.setOnClickListener(new closeClickListener(this));
		// Scaling example: on a 640-pixel-wide screen this home button is 88 by 88 at x 0, y 6
		// (44*640/320 and 3*640/320).
		layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 44 / 320, ViewDraw.screenWidth * 44 / 320, 0,
				ViewDraw.screenWidth * 3 / 320);
		this.addView(home, layoutParams);

		chatTab1 = new Tab_MMO2(this.ctx);
		chatTab1.setTabs(Common.chatTabNames, -1);
		// indexOfCode gives -1 for a code outside keycode, so currentTab is read back from the tab
		// strip afterwards to hold the index the strip actually settled on.
		currentTab = indexOfCode(MainView.keyDownCode);
		chatTab1.setCurrentTab(currentTab);
		currentTab = chatTab1.getCurrentTab();
		layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 184 / 320, ViewDraw.screenWidth * 37 / 320,
				ViewDraw.screenWidth * 44 / 320, ViewDraw.screenWidth * 8 / 320);
		this.addView(chatTab1, layoutParams);

		chatTab1.setOnTabChangedListener(new tabChangeListener(this));

		sendButton = new ImageView(this.ctx);
		btn = new StateListDrawable();
		// cache holds a left-arrow pressed and normal pair; only btn, the right-arrow pair, is put
		// on the send button here.
		cache = new StateListDrawable();
		btn.addState(View.PRESSED_ENABLED_STATE_SET, this.getResources().getDrawable(RClassReader.drawable.but_right_4));
		btn.addState(View.ENABLED_STATE_SET, this.getResources().getDrawable(RClassReader.drawable.but_right_3));
		cache.addState(View.PRESSED_ENABLED_STATE_SET, this.getResources().getDrawable(RClassReader.drawable.but_left_4));
		cache.addState(View.ENABLED_STATE_SET, this.getResources().getDrawable(RClassReader.drawable.but_left_3));
		sendButton.setBackgroundDrawable(btn);
		sendButton.setOnClickListener(new sendClickListener(this));
		layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 38 / 320, ViewDraw.screenWidth * 33 / 320,
				ViewDraw.screenWidth * 235 / 320, ViewDraw.screenWidth * 6 / 320);
		this.addView(sendButton, layoutParams);

		// The box and its key listener are set up only on the first ChatView; later instances
		// reuse them and only refresh the hint below.
		if (game.android.view.ChatView.chatBox == null)
		{
			game.android.view.ChatView.chatBox = new EditText_MMO2(this.ctx);
			chatBox.setSingleLine();
			chatBox.setBackgroundResource(RClassReader.drawable.chat_bar_1_1);
			// The wide left and right padding keep typed text clear of the channel icon drawn over
			// the box's left end and the small icon at design x 281 on its right.
			chatBox.setPadding(ViewDraw.screenWidth * 48 / 320, ViewDraw.screenWidth * 5 / 320, ViewDraw.screenWidth * 42 / 320,
					ViewDraw.screenWidth * 5 / 320);
			chatBox.setTextSize(0, Common.fontSize);
			chatBox.setHint("<" + getChannelName(MainView.chatChannel) + Common.getString(RClassReader.string.CHAT)
					+ ">");
			chatBox.setImeOptions(EditorInfo.IME_ACTION_SEND);
			chatBox.setOnKeyListener(new inputKeyListener(this));
		}

		// An Android view can have only one parent, and addView throws if the child still has one,
		// so the shared box is detached from the previous ChatView first; the cast requires that
		// parent to be a ChatView.
		if (chatBox.getParent() != null)
			((ChatView) chatBox.getParent()).removeView(chatBox);

		// For the private channel 'm' the hint shows MainView.pendingText after the channel name
		// instead of the chat label.
		if (MainView.chatChannel == 'm')
			chatBox.setHint("<" + getChannelName(MainView.chatChannel) + ">" + MainView.pendingText);
		else
			chatBox.setHint("<" + getChannelName(MainView.chatChannel)
					+ Common.getString(RClassReader.string.CHAT) + ">");

		layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 320 / 320, ViewDraw.screenWidth * 44 / 320, 0,
				ViewDraw.screenWidth * 45 / 320);
		this.addView(chatBox, layoutParams);

		btnIcon = new ImageView(this.ctx);
		StateListDrawable sl = new StateListDrawable();
		sl.addState(MMO2LayOut.selectedStates, ctx.getResources().getDrawable(RClassReader.drawable.max_hom_selct));
		sl.addState(MMO2LayOut.enabledStates, ctx.getResources().getDrawable(RClassReader.drawable.max_hom_normal));

		btnIcon.setBackgroundDrawable(sl);
		btnIcon.setOnClickListener(new worldToggleListener(this));

		if (btnIcon.getParent() != null)
			((ChatView) btnIcon.getParent()).removeView(btnIcon);

		layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 40 / 320, ViewDraw.screenWidth * 42 / 320,
				ViewDraw.screenWidth * 233 / 320, ViewDraw.screenWidth * 46 / 320);
		this.addView(btnIcon, layoutParams);

		if (chatIcon == null)
		{
			chatIcon = new ImageView(this.ctx);
			setChannelIcon(MainView.chatChannel, chatIcon);
			chatIcon.setOnClickListener(new channelIconClickListener(this));
		}

		if (chatIcon.getParent() != null)
			((ChatView) chatIcon.getParent()).removeView(chatIcon);

		// Runs on every construction so a reused icon shows the current channel; for a channel
		// setChannelIcon does not know, the icon keeps its previous image.
		setChannelIcon(MainView.chatChannel, chatIcon);

		// The btnIcon toggle is shown only for the world channel 'q', and its selected state
		// copies World.localPlayer.homeSelected, so the local player must be set whenever that
		// channel is active.
		if (MainView.chatChannel == 'q')
		{
			btnIcon.setVisibility(VISIBLE);
			btnIcon.setSelected(World.localPlayer.homeSelected);
		}
		else
			btnIcon.setVisibility(INVISIBLE);

		layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 29 / 320, ViewDraw.screenWidth * 35 / 320,
				ViewDraw.screenWidth * 8 / 320, ViewDraw.screenWidth * 49 / 320);
		this.addView(chatIcon, layoutParams);

		if (closeIcon == null)
		{
			closeIcon = new ImageView(this.ctx);
			closeIcon.setImageResource(RClassReader.drawable.icon_sys_07_1);
			closeIcon.setOnClickListener(new emoticonClickListener(this));
		}

		if (closeIcon.getParent() != null)
			((ChatView) closeIcon.getParent()).removeView(closeIcon);

		layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 22 / 320, ViewDraw.screenWidth * 22 / 320,
				ViewDraw.screenWidth * 281 / 320, ViewDraw.screenWidth * 57 / 320);
		this.addView(closeIcon, layoutParams);
		// sv must exist before refreshMessages, which replaces its children.
		sv = new ScrollView(this.ctx);
		refreshMessages();
		sv.setOnTouchListener(new scrollTouchListener(this));
		layoutParams = new AbsoluteLayout.LayoutParams(scrollWidth, scrollHeight, 0, scrollTop);
		this.addView(sv, layoutParams);
	}

	/**
	 * Maps a channel character to its display name; 'x' and 'r' share the mail name, and any other
	 * value, such as 'a' or 'z', gives an empty string.
	 */
	public static String getChannelName(int channelSymbol)
	{
		String name = "";

		switch (channelSymbol)
		{
		case 'm':
			name = AndroidText.TEXT_CHANNEL_PRIVATE;
			break;
		case 'd':
			name = AndroidText.TEXT_CHANNEL_TEAM;
			break;
		case 't':
			name = AndroidText.TEXT_CHANNEL_MAP;
			break;
		case 'x':
		case 'r':
			name = AndroidText.TEXT_CHANNEL_MAIL;
			break;
		case 'g':
			name = AndroidText.TEXT_CHANNEL_COUNTRY;
			break;
		case 'q':
			name = AndroidText.TEXT_CHANNEL_WORLD;
			break;
		case 'k':
			name = AndroidText.TEXT_CHANNEL_K;
			break;
		}

		return name;
	}

	/**
	 * Linear search for a channel code's tab position in keycode: 'g' gives 2, a code not in the
	 * array gives -1.
	 */
	private static short indexOfCode(short keyCode)
	{
		for (short i = 0; i < keycode.length; i++)
		{
			if (keyCode == keycode[i])
				return i;
		}
		return -1;
	}

	/**
	 * Hides the soft keyboard only when the activity has a focused view with a window token;
	 * otherwise it does nothing.
	 */
	public static void hideKeyboard()
	{
		InputMethodManager imm = (InputMethodManager) MainActivity.mainActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (MainActivity.mainActivity.getCurrentFocus() != null
				&& MainActivity.mainActivity.getCurrentFocus().getWindowToken() != null)
			imm.hideSoftInputFromWindow(MainActivity.mainActivity.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * r is the running vertical offset below top. Each visible message adds an avatar, top, middle
	 * and bottom bubble pieces and a TextView at top + r, then r grows by that bubble's height.
	 */
	private void layoutMessages(AbsoluteLayout rl)
	{
		Paint p;
		int r = 0;

		Html.ImageGetter imgGetter = new messageImageGetter(this);

		// The market tab shows the market requests instead of the chat history
		if (MainView.keyDownCode == 'z')
		{
			// While it is shown, MainView.chatMessages refers to the market list for every
			// reader, including getSelectedMessage and getMessageCount.
			MainView.chatMessages = MainView.marketRequests;
		}
		else
			MainView.chatMessages = MainView.chatHistory;

		// Counts only market entries, so their two bubble styles alternate by market position
		// rather than by list index.
		int marketRecordCount = 0;

		for (int i = 0; i < MainView.chatMessages.size(); i++)
		{
			ChatMsg msg = (ChatMsg) MainView.chatMessages.elementAt(i);
			int msgType = msg.getFlagBit();
			String sender = msg.senderName;
			String content = msg.text;
			int channel = msg.getFirstChar();
			boolean isLocalPlayer = false;

			if (World.localPlayer != null)
			{
				// A message counts as the local player's when its type field equals the player's
				// modelId.
				if (msg.type == World.localPlayer.modelId)
					isLocalPlayer = true;
			}

			String symbol = ChatMsg.getSymbol(channel, false);

			// A message is shown when the 'a' tab is active or its channel matches the active tab;
			// the inner test then keeps market ('z') entries off the 'a' tab.
			if (MainView.keyDownCode == 'a' || MainView.keyDownCode == channel)
			{
				if (MainView.keyDownCode != 'a' || channel != 'z')
				{
					// Drops the first character of the text, so content must be non-empty:
					// substring(1) on an empty string throws.
					content = content.substring(1);

					// Messages from the local player and mail ('x') are drawn right-aligned in the
					// mine style.
					boolean isMine = isLocalPlayer == true || channel == 'x';
					ImageView imageView = new ImageView(this.ctx);
					// Each piece of the bubble gets the message's index in MainView.chatMessages
					// as its id, so a click on any piece can be mapped back to its message.
					imageView.setId(i);
					if (msgType == 1)
						imageView.setImageResource(RClassReader.drawable.face_2_1);
					else
						imageView.setImageResource(RClassReader.drawable.face_1_1);
					// Mail always shows the mail head, whatever face msgType chose above.
					if (channel == 'x')
						imageView.setImageResource(RClassReader.drawable.mailhead);
					imageView.setOnClickListener(new faceClickListener(this));

					ImageView topview = new ImageView(this.ctx);
					ImageView middleview = new ImageView(this.ctx);
					ImageView botview = new ImageView(this.ctx);
					topview.setId(i);
					topview.setOnClickListener(new avatarClickListener(this));
					middleview.setId(i);
					middleview.setOnClickListener(new messageClickListener(this));
					botview.setId(i);
					botview.setOnClickListener(new replyClickListener(this));

					if (channel == 'z')
					{
						// Even market entries use style 3 and odd ones style 4: the first, third
						// and fifth get chat_3 pieces.
						if (marketRecordCount % 2 == 0)
						{
							topview.setImageResource(RClassReader.drawable.chat_3_1_2);
							middleview.setBackgroundResource(RClassReader.drawable.chat_3_2);
							botview.setImageResource(RClassReader.drawable.chat_3_3);
						}
						else
						{
							topview.setImageResource(RClassReader.drawable.chat_4_1_2);
							middleview.setBackgroundResource(RClassReader.drawable.chat_4_2);
							botview.setImageResource(RClassReader.drawable.chat_4_3);
						}
						marketRecordCount++;
					}
					else
					{

						if (isMine)
						{
							topview.setImageResource(msgType == 0 ? RClassReader.drawable.chat_31_1 : RClassReader.drawable.chat_4_1);
							middleview.setBackgroundResource(msgType == 0 ? RClassReader.drawable.chat_31_2
									: RClassReader.drawable.chat_41_2);
							botview.setImageResource(msgType == 0 ? RClassReader.drawable.chat_31_3 : RClassReader.drawable.chat_41_3);
						}
						else
						{
							topview.setImageResource(msgType == 0 ? RClassReader.drawable.chat_3_1_2 : RClassReader.drawable.chat_4_1_2);
							middleview.setBackgroundResource(msgType == 0 ? RClassReader.drawable.chat_3_2 : RClassReader.drawable.chat_4_2);
							botview.setImageResource(msgType == 0 ? RClassReader.drawable.chat_3_3 : RClassReader.drawable.chat_4_3);
						}
					}

					p = new Paint();
					p.setTextSize(Common.measureFontSize);

					// Estimated wrapped lines: on a 320-wide screen textWidth is 254, so a
					// 600-pixel text gives 600/254 = 2, plus 2 makes 4 before any newlines are
					// counted.
					int lines = ViewDraw.getTextWidth(Common.removeMarkers(content, "/a", "/b"), p);
					lines /= textWidth;
					lines += 2;

					// '<' is escaped before the faces and markers become HTML, so message text cannot
					// add tags. Market text reaches Html.fromHtml unescaped.
					if (channel != 'z')
						content = content.replace("<", "&lt;");

					for (int j = 0; j < Common.emoteCodes.length; j++)
					{
						String value = Common.normalize(Common.emoteCodes[j]);
						if (Common.normalize(content).contains(value))
							content = content.replace(Common.emoteCodes[j], Common.emoteTexts[j]);
					}

					String[] c = content.split("\n");
					if (c != null)
					{
						// Each explicit newline adds a row: one "\n" splits into 2 parts and adds
						// 1, so the example above reaches 5 lines.
						lines += c.length - 1;
					}
					// With rowHeight 20 on a 320-wide screen, 5 lines give a height of 100.
					int height = lines * rowHeight;

					if (channel != 'z')
					{
						sender = sender.replace("<", "&lt;");
						content = Common.toHtml(Common.replaceMarkers(content, "/a", "/b"));
					}

					TextView textView = new TextView(this.ctx);
					textView.setTextSize(0, Common.fontSize);
					// Non-market entries put the sender on its own line above the content; channel
					// 'l' is additionally wrapped in a yellow font tag.
					String fullContent = channel == 'z' ? "[" + symbol + "]" + sender + ":" + content :
										((channel == 'l' ? "<font color='#d7d719'>[" + symbol + "]" + sender + ":" + "<br>" + content + "</font>" : "[" + symbol + "]" + sender + ":" + "<br>" + content));

					textView.setTextColor(Color.BLACK);
					textView.setText(Html.fromHtml(fullContent, imgGetter, null));

					// Market entries are measured again from the rendered plain text, counting one
					// extra row plus one per newline-separated part, and scaled by textSize
					// instead of rowHeight.
					if (channel == 'z')
					{
						content = textView.getText().toString();
						lines = ViewDraw.getTextWidth(content, p);
						lines /= textWidth;
						lines += 1;
						c = content.split("\n");
						if (c != null)
							lines += c.length;
						height = textSize * lines;
					}

					// A right-aligned avatar ends verticalPadding from the right edge; other
					// avatars start verticalPadding from the left.
					if (isMine)
					{
						layoutParams = new AbsoluteLayout.LayoutParams(avatarSize, bubbleHeight,
								ViewDraw.screenWidth - verticalPadding - avatarSize, top + r);
					}
					else
					{

						layoutParams = new AbsoluteLayout.LayoutParams(avatarSize, bubbleHeight, verticalPadding, top + r);
					}

					rl.addView(imageView, layoutParams);

					if (isMine)
					{
						layoutParams = new AbsoluteLayout.LayoutParams(contentWidth, avatarWidth, verticalPadding, top + r);
					}
					else
					{
						layoutParams = new AbsoluteLayout.LayoutParams(contentWidth, avatarWidth, horizontalPadding, top + r);
					}

					rl.addView(topview, layoutParams);

					if (isMine)
					{
						// The middle piece fills the bubble's height less one piece height (22
						// design units), so for height 100 it is 78 tall and sits under the top
						// piece.
						layoutParams = new AbsoluteLayout.LayoutParams(contentWidth, height - ViewDraw.screenWidth * 22 / 320,
								verticalPadding, avatarWidth + top + r);
					}
					else
					{

						layoutParams = new AbsoluteLayout.LayoutParams(contentWidth, height - ViewDraw.screenWidth * 22 / 320,
								horizontalPadding, avatarWidth + top + r);
					}

					if (lines > 1)
						rl.addView(middleview, layoutParams);

					if (isMine)
					{
						layoutParams = new AbsoluteLayout.LayoutParams(contentWidth, avatarWidth, verticalPadding, top + r + height);
					}
					else
					{
						layoutParams = new AbsoluteLayout.LayoutParams(contentWidth, avatarWidth, horizontalPadding, top + r + height);
					}

					rl.addView(botview, layoutParams);

					if (isMine)
					{
						layoutParams = new AbsoluteLayout.LayoutParams(textWidth, -2, verticalPadding + ViewDraw.screenWidth * 10 / 320,
								top + ViewDraw.screenWidth * 6 / 320 + r);
					}
					else
					{
						layoutParams = new AbsoluteLayout.LayoutParams(textWidth, -2,
								horizontalPadding + ViewDraw.screenWidth * 20 / 320, top + ViewDraw.screenWidth * 6 / 320 + r);
					}

					rl.addView(textView, layoutParams);
					// Example: with height 100 on a 320-wide screen, a chat bubble moves r down by
					// 22 + 100 + 10 = 132; market entries use a 3-unit gap instead of 10.
					if (channel == 'z')
						r += avatarWidth + height + ViewDraw.screenWidth * 3 / 320;
					else
						r += avatarWidth + height + ViewDraw.screenWidth * 10 / 320;
				}
			}
		}
	}

	/**
	 * The new layout is built completely before sv's old children are removed, and sv ends up
	 * holding exactly one child.
	 */
	public final void refreshMessages()
	{
		AbsoluteLayout rl = new AbsoluteLayout(this.ctx);

		layoutMessages(rl);

		if (sv.getChildCount() > 0)
			sv.removeAllViews();

		sv.addView(rl);
	}

	/**
	 * Sets the icon only for 'd', 't', 'g', 'q' and 'm'; any other channel leaves img unchanged.
	 */
	public static void setChannelIcon(short channelSymbol, ImageView img)
	{
		switch (channelSymbol)
		{
		case 'd':
			img.setImageResource(RClassReader.drawable.icon_sys_chat_team);
			break;
		case 't':
			img.setImageResource(RClassReader.drawable.icon_sys_chat_map);
			break;
		case 'g':
			img.setImageResource(RClassReader.drawable.icon_sys_chat_country);
			break;
		case 'q':
			img.setImageResource(RClassReader.drawable.icon_sys_chat_world);
			break;
		case 'm':
			img.setImageResource(RClassReader.drawable.icon_sys_chat_private);
			break;
		}
	}

	/**
	 * Counts whichever list the last layoutMessages call chose.
	 */
	public static int getMessageCount()
	{
		return MainView.chatMessages.size();
	}

	@Override
	public final void draw(Canvas canvas, int top, int left, Paint paint)
	{

	}

	public static final int marketIconSize = ViewDraw.screenWidth * 35 / 320;
	public static final int marketIconMarginLeft = ViewDraw.screenWidth * 6 / 320;

	/**
	 * Parallel to tabChannels: entry i is the icon for channel tabChannels[i].
	 */
	public static final int[] tabIds = { RClassReader.drawable.icon_sys_chat_world, RClassReader.drawable.icon_sys_chat_country,
			RClassReader.drawable.icon_sys_chat_team, RClassReader.drawable.icon_sys_chat_map,

	};

	public static final short[] tabChannels = { 'q', 'g', 'd', 't', };

	public static final int textSize = Common.fontSize;
	public static final int rowHeight = ViewDraw.screenWidth * 20 / 320;
	/**
	 * Wrap width used to turn a text's pixel width into a line count.
	 */
	public static final int textWidth = ViewDraw.screenWidth * 254 / 320;
	public static final int contentWidth = ViewDraw.screenWidth * 276 / 320;
	public static final int avatarWidth = ViewDraw.screenWidth * 22 / 320;
	public static final int top = ViewDraw.screenWidth * 25 / 320;
	public static final int horizontalPadding = ViewDraw.screenWidth * 35 / 320;
	public static final int verticalPadding = ViewDraw.screenWidth * 7 / 320;
	public static final int avatarSize = ViewDraw.screenWidth * 23 / 320;
	public static final int bubbleHeight = ViewDraw.screenWidth * 32 / 320;
	/**
	 * Fills the screen below the controls: on a 480 by 800 screen the scroll view starts at y 132
	 * and is 800 - 138 = 662 tall.
	 */
	public static final int scrollHeight = ViewDraw.screenHeight - ViewDraw.screenWidth * 92 / 320;
	public static final int scrollWidth = ViewDraw.screenWidth * 320 / 320;
	public static final int scrollTop = ViewDraw.screenWidth * 88 / 320;

	public static String encodedText = "SDK\u9357\u56e9\u9a87\u951f?.5\u6d60\u30e5\u6097\u951b\u5c7d\u7d8b\u93c2\u56e8\u6e70\u6748\u64b3\u53c6\u5997\u55ed\u7d19EditText\u9359\u5a42\u53fe\u701b\u612e\u88ab\u951b\u590e\u5e4f\u5bf0\u6943\u528d\u9410\u7470\u6097\u951b\u5c7c\u7d30\u5bee\u7470\u56ad\u7eef\u8364\u7cba\u9477\ue044\u752b\u9428\u52ee\u848b\u95bf\ue1be\u6d0f \u6d93\u8f70\u7c21\u7039\u70b5\u5e47\u951f?\u951f\u65a4\u62f7\u9477\ue044\u757e\u6d94\u590c\u6b91\u9354\u71bb\u5158\u951b\u5c7d\u6c28\u7ecb\u5d85\u4e95\u942e\u65c2\u2512\u6d5c\u55d5\u7b05";

	/**
	 * Gives the sender name of the selected message, or an empty string when selectedIndex is out
	 * of range or the message or its sender name is null.
	 */
	public final String getSelectedText()
	{
		String text = "";
		if (selectedIndex >= 0 && selectedIndex < MainView.chatMessages.size())
		{
			ChatMsg msg = (ChatMsg) MainView.chatMessages.elementAt(selectedIndex);
			if (msg == null)
			{
				text = "";
			}
			else
			{
				if (msg.senderName == null)
				{
					text = "";
				}
				else
				{
					text = msg.senderName;
				}
			}
		}
		return text;
	}

	/**
	 * Returns null when selectedIndex is outside MainView.chatMessages.
	 */
	public final ChatMsg getSelectedMessage()
	{
		ChatMsg chatMsg = null;
		if (selectedIndex >= 0 && selectedIndex < MainView.chatMessages.size())
		{
			chatMsg = (ChatMsg) MainView.chatMessages.elementAt(selectedIndex);
		}
		return chatMsg;
	}

	@Override
	public final void onUpdate()
	{
	}

	@Override
	public final void reload()
	{
	}

	@Override
	public final void release()
	{
	}

	int currentTab = 0;
	AbsoluteLayout.LayoutParams layoutParams = null;

	/**
	 * Index into MainView.chatMessages read by getSelectedText and getSelectedMessage.
	 */
	int selectedIndex;
	private ImageView sendButton = null;
	StateListDrawable btn, cache;
	boolean pending = false;
	Context initialContext;
	ChatView self;
	Context ctx;
}
