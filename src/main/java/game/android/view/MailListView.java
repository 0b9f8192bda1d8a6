/*
 * Builds the mailbox page: a title chosen from layoutId, a back button, a ListView of mails and a
 * bottom bar with attachment and delete controls, all placed at absolute positions. Callers feed
 * mails through addMails, markRead and removeMail. Each of these updates the shared mails list,
 * rebuilds the "more" footer and calls refreshList, which installs a fresh adapter and works out
 * again which bottom-bar controls are enabled. Row and delete-icon clicks first record
 * selectedMail, which getSelectedMail exposes, and then pass an action code to notifyListener.
 */
package game.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ddle.qihoo.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import game.android.main.AndroidText;
import game.android.main.Common;
import game.android.main.Mail;
import game.android.main.MainView;
import game.android.main.ViewDraw;
import game.android.main.World;

/**
 * Mailbox page. Every position and size is scaled by screenWidth/320, so the layout is drawn for a
 * 320-wide screen. The title is picked by layoutId, and the bottom-bar buttons report through
 * ButtonClickListener by view id.
 */
public class MailListView extends MMO2LayOut {

	/**
	 * Replaced by a new adapter on every refreshList call; the one built in the constructor only
	 * serves until the first refresh.
	 */
	MailListAdapter adapter = null;
	/**
	 * Single source of rows: getView reads mails by position whatever list the adapter was built
	 * on, so that list and mails must match in content and order.
	 */
	public ArrayList<Mail> mails = new ArrayList<Mail>();
	
	/**
	 * Current "more mails" footer; setFooterVisible replaces it with a new instance so its stripe
	 * colour follows the current row count.
	 */
	private View footerView = null;
	public ListView listView = null;
	
	/**
	 * Set by addMails from the size of the last batch, and reused by markRead and removeMail so
	 * the footer stays as addMails left it.
	 */
	private boolean hasMore = false;
	/**
	 * List position restored by refreshList after each adapter swap; this class only reads it.
	 */
	int scrollIndex = 0;
	int lastIndex = 0;
	
	private Context context = null;
	private ImageView deleteButton = null;
	private TextView deleteLabel = null;
	
	private ImageView attachButton = null;
	private TextView attachLabel = null;
	
	/**
	 * Set by row and delete-icon clicks just before notifyListener runs, so the listener can fetch
	 * it through getSelectedMail.
	 */
	private Mail selectedMail = null;
	
	/**
	 * Reset by refreshList and raised to 1 only when MainView.mailType is 2 or 6; any value above
	 * zero enables the attachment and delete controls.
	 */
	public int selectedCount = 0;
	public int checkedCount = 0;
	
	public boolean batchMode = false;
	/**
	 * One listener serves the back button, the footer and both bottom-bar controls, and tells them
	 * apart by view id.
	 */
	ButtonClickListener clickListener = new ButtonClickListener();

	public MailListView(Context context, short pageId) {
		super(context, pageId);
	
		this.context = context;

		String title = "";
		// Any other layoutId leaves the title empty, which measures zero wide and is placed at
		// centerX.
		if (this.layoutId == 124)
			title = AndroidText.mailBoxTitle;
		else if (this.layoutId == 125)
			title = AndroidText.payMailBoxTitle;
		else if (this.layoutId == 126)
			title = AndroidText.systemMailBoxTitle;
		else if (this.layoutId == 127)
			title = AndroidText.sentMailBoxTitle;
		else if (this.layoutId == 191)
			title = AndroidText.savedMailBoxTitle;
		else if (this.layoutId == 192)
			title = AndroidText.savedSystemBoxTitle;

		// Used only to measure the title so it can be centred; the title view itself is sized by
		// WRAP_CONTENT.
		Paint paint = new Paint();

		int pH;
		BorderTextView textView;
		AbsoluteLayout.LayoutParams layoutParams;
		
		pH = 3;
		ViewDraw.addBackground(context, this);
		StateListDrawable backBkg = new StateListDrawable();
		backBkg.addState(PRESSED_ENABLED_STATE_SET, context.getResources().getDrawable(R.drawable.but_8_2));
		backBkg.addState(ENABLED_STATE_SET, context.getResources().getDrawable(R.drawable.but_8_1));
		
		ImageView backButton = new ImageView(context);
		backButton.setImageDrawable(backBkg);
		backButton.setId(10);
		backButton.setOnClickListener(clickListener);
		// Integer division scales each value: on a 480-wide screen the button is 44*480/320 = 66
		// px square at y 3*480/320 = 4.
		layoutParams = new AbsoluteLayout.LayoutParams(44 * ViewDraw.screenWidth / 320, 44 * ViewDraw.screenWidth / 320, 0, pH * ViewDraw.screenWidth / 320);
		addView(backButton, layoutParams);
		
		paint.setTextSize(Common.titleTextSize);
		pH = 13;
		textView = new BorderTextView(context, 0x04, 0x00, 0xffffff);
		textView.setText(title);
		textView.setTextSize(Common.titleTextSize);

		int paintWidth = ViewDraw.getTextWidth(title, paint);
		layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, ViewDraw.centerX - paintWidth / 2, pH * ViewDraw.screenWidth / 320);
		addView(textView, layoutParams);
	
		adapter = new MailListAdapter(context, this.mails);
		// Built here but not attached; setFooterVisible adds it only when addMails finds more
		// mails may follow.
		footerView = createFooterView();
		
		// List
		listView = new ListView(context);
		listView.setDividerHeight(0);
		listView.setCacheColorHint(Color.GRAY);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new MailListScrollListener(this));
		
		// On a 480x800 screen this gives a 459 px wide list at x 10, y 78, with height 800-150 =
		// 650, ending just above the bottom bar, which starts at 800-67 = 733.
		layoutParams = new AbsoluteLayout.LayoutParams(
				306 * ViewDraw.screenWidth / 320,
				ViewDraw.screenHeight - 100 * ViewDraw.screenWidth / 320,
				7 * ViewDraw.screenWidth / 320,
				52 * ViewDraw.screenWidth / 320
				);
		addView(listView, layoutParams);
	
		// bottom bar, top part
		pH = ViewDraw.screenHeight - 45 * ViewDraw.screenWidth / 320;
		// The bottom bar is three stacked images: 21 units high starting 45 units above the screen
		// bottom, 6 high from 24 above, and 19 high from 19 above.
		ImageView headerView = new ImageView(context);
		headerView.setBackgroundResource(R.drawable.bg_17_2_top);
		layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, 21 * ViewDraw.screenWidth / 320, 0, pH);
		addView(headerView, layoutParams);

		// bottom bar, middle part
		pH = ViewDraw.screenHeight - 24 * ViewDraw.screenWidth / 320;
		ImageView contentView = new ImageView(context);
		contentView.setBackgroundResource(R.drawable.bg_17_2_butbg_content);
		layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, 6 * ViewDraw.screenWidth / 320, 0, pH);
		addView(contentView, layoutParams);
		
		// bottom bar, bottom part
		pH = ViewDraw.screenHeight - 19 * ViewDraw.screenWidth / 320;
		ImageView bottomView = new ImageView(context);
		bottomView.setBackgroundResource(R.drawable.bg_17_2_bottom);
		layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, 19 * ViewDraw.screenWidth / 320, 0, pH);
		addView(bottomView, layoutParams);
		
		// attach
		pH = ViewDraw.screenHeight - 34 * ViewDraw.screenWidth / 320;
		attachButton = new ImageView(context);
		
		backBkg = new StateListDrawable();
		// StateListDrawable uses the first state set that matches, and EMPTY_STATE_SET matches any
		// state, so it must come last and covers the disabled look.
		backBkg.addState(PRESSED_ENABLED_STATE_SET, context.getResources().getDrawable(R.drawable.icon_reciat2));
		backBkg.addState(ENABLED_STATE_SET, context.getResources().getDrawable(R.drawable.icon_reciat1));
		backBkg.addState(EMPTY_STATE_SET, context.getResources().getDrawable(R.drawable.icon_reciat0));
		attachButton.setBackgroundDrawable(backBkg);
		
		// Starts disabled; only refreshList turns it on, when selectedCount is above zero.
		attachButton.setEnabled(false);
		attachButton.setId(13);
		attachButton.setOnClickListener(clickListener);
		layoutParams = new AbsoluteLayout.LayoutParams(36 * ViewDraw.screenWidth / 320, 23 * ViewDraw.screenWidth / 320, 15 * ViewDraw.screenWidth / 320, pH);
		addView(attachButton, layoutParams);
		
		attachLabel = new TextView(context);
		attachLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.labelTextSize);
		attachLabel.setTextColor(Color.GRAY);
		attachLabel.getPaint().setFakeBoldText(true);
		// Label id 14 routes to the same action (14) as button id 13, so tapping the text works
		// like tapping the icon.
		attachLabel.setText(com.ddle.qihoo.MainActivity.mainActivity.getString(R.string.BATCH_ACC_ATTACHMENT));
		attachLabel.setId(14);
		attachLabel.setEnabled(false);
		attachLabel.setOnClickListener(clickListener);
		layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 46 * ViewDraw.screenWidth / 320, pH);
		addView(attachLabel, layoutParams);
		
		// delete
		pH = ViewDraw.screenHeight - 36 * ViewDraw.screenWidth / 320;
		deleteButton = new ImageView(context);
		
		backBkg = new StateListDrawable();
		backBkg.addState(PRESSED_ENABLED_STATE_SET, context.getResources().getDrawable(R.drawable.icon_delmail2));
		backBkg.addState(ENABLED_STATE_SET, context.getResources().getDrawable(R.drawable.icon_delmail1));
		backBkg.addState(EMPTY_STATE_SET, context.getResources().getDrawable(R.drawable.icon_delmail0));
		deleteButton.setBackgroundDrawable(backBkg);
		// Ids 15 and 16 both map to action 15 in ButtonClickListener.
		deleteButton.setId(15);
		deleteButton.setEnabled(false);
		deleteButton.setOnClickListener(clickListener);
		layoutParams = new AbsoluteLayout.LayoutParams(36 * ViewDraw.screenWidth / 320, 25 * ViewDraw.screenWidth / 320, 140 * ViewDraw.screenWidth / 320, pH);
		addView(deleteButton, layoutParams);
		
		deleteLabel = new TextView(context);
		deleteLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.labelTextSize);
		deleteLabel.setTextColor(Color.GRAY);
		deleteLabel.getPaint().setFakeBoldText(true);
		deleteLabel.setText(com.ddle.qihoo.MainActivity.mainActivity.getString(R.string.BATCH_ACC_ATTACHMENT_DELE));
		deleteLabel.setId(16);
		deleteLabel.setEnabled(false);
		deleteLabel.setOnClickListener(clickListener);
		layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 171 * ViewDraw.screenWidth / 320, ViewDraw.screenHeight - 34 * ViewDraw.screenWidth / 320);
		addView(deleteLabel, layoutParams);
	}

	/**
	 * Always removes the current footer first, so repeated calls never stack footers; a fresh view
	 * is built because its stripe depends on mails.size() at call time.
	 */
	private void setFooterVisible(boolean v) {
		listView.removeFooterView(footerView);
		if (v) {
			footerView = createFooterView();
			listView.addFooterView(footerView);
		}
	}

	private View createFooterView() {
		
		StateListDrawable backBkg = new StateListDrawable();
		// The footer sits at position mails.size(), so this parity matches getView's row striping:
		// with 10 mails it is even and uses list_2_1, like row 0.
		if ((mails.size() % 2) == 0) {
			backBkg.addState(PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.list_2_3));
			backBkg.addState(ENABLED_STATE_SET, getResources().getDrawable(R.drawable.list_2_1));
		} else {
			backBkg.addState(PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.list_2_3));
			backBkg.addState(ENABLED_STATE_SET, getResources().getDrawable(R.drawable.list_2_2));
		}
		
		TextView textView = new TextView(context);
		textView.setBackgroundDrawable(backBkg);
		textView.setText(AndroidText.moreMailsText);
		textView.setTextColor(Color.BLACK);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.normalTextSize);
		textView.setPadding(4 * ViewDraw.screenWidth / 320, 4 * ViewDraw.screenWidth / 320, 4 * ViewDraw.screenWidth / 320, 4 * ViewDraw.screenWidth / 320);
		textView.setGravity(Gravity.CENTER);
		
		// Id 11 makes ButtonClickListener report action 12 when the footer is tapped.
		textView.setId(11);
		textView.setOnClickListener(clickListener);
		
		return textView;
	}

	/**
	 * All content is child views added in the constructor, so this override paints nothing itself.
	 */
	@Override
	public final void draw(Canvas g, int mw, int mh, Paint p) {
	}

	@Override
	public final void reload() {
		
	}
	
	@Override
	public final void onUpdate() {
		
	}
	
	@Override
	public final void release() {
		
	}
	
	public final Mail getSelectedMail() {
		return selectedMail;
	}
	
	/**
	 * Resets selection counts and batch mode, swaps in a new adapter over itemList, restores
	 * scrollIndex and re-enables or greys out both bottom-bar control pairs from selectedCount.
	 */
	public final void refreshList(List<Mail> itemList) {
		
		selectedCount = 0;
		checkedCount = 0;
		batchMode = false;
		if (MainView.mailType == 2 || MainView.mailType == 6)	selectedCount++;
		
		adapter = new MailListAdapter(context, itemList);
		// Setting a new adapter resets the list position, which is why setSelection follows it.
		listView.setAdapter(adapter);
		listView.setSelection(scrollIndex);
		
		if (this.attachButton != null && this.attachLabel != null) {
			if (this.selectedCount > 0) {
				this.attachButton.setEnabled(true);
				this.attachLabel.setTextColor(Color.WHITE);
				this.attachLabel.setEnabled(true);
			} else {
				this.attachButton.setEnabled(false);
				this.attachLabel.setTextColor(Color.GRAY);
				this.attachLabel.setEnabled(false);
			}	
		}
		
		if (this.deleteButton != null && this.deleteLabel != null) {
			// Same rule as the attachment pair: enabled with white text when selectedCount is
			// above zero, disabled with grey text otherwise.
			if (this.selectedCount > 0) {
				this.deleteButton.setEnabled(true);
				this.deleteLabel.setTextColor(Color.WHITE);
				this.deleteLabel.setEnabled(true);
			} else {
				this.deleteButton.setEnabled(false);
				this.deleteLabel.setTextColor(Color.GRAY);
				this.deleteLabel.setEnabled(false);
			}
		}
	}
	
	/**
	 * Appends one server batch, optionally replacing the current mails, then derives hasMore from
	 * the batch size.
	 */
	public final void addMails(Vector<Mail> vectorItems, boolean clear) {
		
		if (clear) mails.clear();
		
		int size = vectorItems.size();
		for (int i = 0; i < size; i++) {
			mails.add(vectorItems.get(i));
		}
		
		// a full page of 10 means more mails may follow
		if (size == 10) {
			// Only a batch of exactly 10 sets hasMore; 9 or 11 both clear it.
			hasMore = true;
		} else {
			hasMore = false;
		}
		
		// The footer is updated before the refresh; refreshList then gets a shallow ArrayList
		// copy, so the adapter holds its own list over the same Mail objects.
		setFooterVisible(hasMore);
		
		// refresh the list with a copy of the mails
		refreshList((List<Mail>) mails.clone());
	}

	/**
	 * Matches by id rather than identity, so each listed mail with that id gets status 2 and
	 * updateStatus; a mail not in the list changes nothing but the list still refreshes.
	 */
	public final void markRead(Mail mail) {
		if (mails != null && mail != null) {
			for (int i = 0; i < mails.size(); i++) {
				Mail tempMail = mails.get(i);
				if(tempMail != null && mail.id == tempMail.id) {
					tempMail.status = 2;
					tempMail.updateStatus();
				}
			}
			setFooterVisible(hasMore);
			// Unlike addMails, this passes the live mails list itself to the new adapter.
			refreshList(mails);
		}
	}
	
	/**
	 * ArrayList.remove(Object) uses equals and drops only the first match; the footer and list are
	 * rebuilt so stripes and footer colour realign.
	 */
	public final void removeMail(Mail mail) {
		if (mails != null && mail != null) {
			mails.remove(mail);
			
			setFooterVisible(hasMore);
			refreshList(mails);
		}
	}
	
	/**
	 * Caches a row's child views in the row's tag so recycled rows are rebound without searching
	 * their children.
	 */
	static final class ItemHolder {

		AbsoluteLayout rowLayout;

		ImageView readIcon;
		TextView titleView;

		ImageView attachIcon;

		ImageView chargeIcon;
		TextView payLabel;

		ImageView giftIcon;
		TextView giveLabel;

		TextView priceView;
		ImageView deleteIcon;
	}
	
	public class MailListAdapter extends ArrayAdapter<Mail> {

		public MailListAdapter(Context context, List<Mail> items) {
			super(context, 0, items);
		}

		/**
		 * Builds a row layout only when no recycled view is given, then rebinds every per-mail
		 * property each call, because a recycled row still shows its last mail.
		 */
		@Override
		public View getView(int position, View reusedView, ViewGroup parent) {

			Mail mail = mails.get(position);
			ItemHolder holder = null;
			StateListDrawable backBkg = null;
			AbsoluteLayout.LayoutParams layoutParams;
			if (reusedView == null) {
				
				holder = new ItemHolder();
				reusedView = new AbsoluteLayout(context);
				holder.rowLayout = (AbsoluteLayout)reusedView;
				
				ImageView readIcon = new ImageView(context);
				layoutParams = new AbsoluteLayout.LayoutParams(26 * ViewDraw.screenWidth / 320, 22 * ViewDraw.screenWidth / 320, 4 * ViewDraw.screenWidth / 320, 7 * ViewDraw.screenWidth / 320);
				holder.rowLayout.addView(readIcon, layoutParams);
				holder.readIcon = readIcon;
				
				TextView titleView = new TextView(context);
				titleView.setTextColor(Color.rgb(47, 85, 118));
				titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.labelTextSize);
				titleView.setSingleLine(true);
				layoutParams = new AbsoluteLayout.LayoutParams(
						120 * ViewDraw.screenWidth / 320,
						AbsoluteLayout.LayoutParams.WRAP_CONTENT,
						38 * ViewDraw.screenWidth / 320,
						2 * ViewDraw.screenWidth / 320
						);
				holder.rowLayout.addView(titleView, layoutParams);
				holder.titleView = titleView;
				
				ImageView attachIcon = new ImageView(context);
				attachIcon.setImageResource(R.drawable.mail_3);
				layoutParams = new AbsoluteLayout.LayoutParams(15 * ViewDraw.screenWidth / 320, 16 * ViewDraw.screenWidth / 320, 158 * ViewDraw.screenWidth / 320, 3 * ViewDraw.screenWidth / 320);
				holder.rowLayout.addView(attachIcon, layoutParams);
				holder.attachIcon = attachIcon;
				
				ImageView chargeIcon = new ImageView(context);
				chargeIcon.setImageResource(R.drawable.icon_mail_charge);
				layoutParams = new AbsoluteLayout.LayoutParams(17 * ViewDraw.screenWidth / 320, 17 * ViewDraw.screenWidth / 320, 176 * ViewDraw.screenWidth / 320, 3 * ViewDraw.screenWidth / 320);
				holder.rowLayout.addView(chargeIcon, layoutParams);
				holder.chargeIcon = chargeIcon;
				
				TextView payLabel = new TextView(context);
				payLabel.setTextColor(Color.rgb(62, 33, 25));
				payLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.smallTextSize);
				payLabel.setText("(" + Common.getString(R.string.MAIL_PAY) + ")");
				layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 195 * ViewDraw.screenWidth / 320, 3 * ViewDraw.screenWidth / 320);
				holder.rowLayout.addView(payLabel, layoutParams);
				holder.payLabel = payLabel;
				
				ImageView giftIcon = new ImageView(context);
				giftIcon.setImageResource(R.drawable.icon_mail_gift);
				layoutParams = new AbsoluteLayout.LayoutParams(17 * ViewDraw.screenWidth / 320, 17 * ViewDraw.screenWidth / 320, 230 * ViewDraw.screenWidth / 320, 3 * ViewDraw.screenWidth / 320);
				holder.rowLayout.addView(giftIcon, layoutParams);
				holder.giftIcon = giftIcon;
				
				TextView giveLabel = new TextView(context);
				giveLabel.setTextColor(Color.rgb(62, 33, 25));
				giveLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.smallTextSize);
				giveLabel.setText("(" + Common.getString(R.string.GIVE) + ")");
				layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 248 * ViewDraw.screenWidth / 320, 3 * ViewDraw.screenWidth / 320);
				holder.rowLayout.addView(giveLabel, layoutParams);
				holder.giveLabel = giveLabel;
				
				TextView priceView = new TextView(context);
				priceView.setTextColor(Color.rgb(111, 14, 12));
				priceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.smallTextSize);
				layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 38 * ViewDraw.screenWidth / 320, 20 * ViewDraw.screenWidth / 320);
				holder.rowLayout.addView(priceView, layoutParams);
				holder.priceView = priceView;
				
				ImageView deleteIcon = new ImageView(context);
				
				layoutParams = new AbsoluteLayout.LayoutParams(36 * ViewDraw.screenWidth / 320, 25 * ViewDraw.screenWidth / 320, 275 * ViewDraw.screenWidth / 320, 4 * ViewDraw.screenWidth / 320);
				holder.rowLayout.addView(deleteIcon, layoutParams);
				holder.deleteIcon = deleteIcon;
				
				// Stored so later calls with this recycled view can fetch its children directly.
				reusedView.setTag(holder);
				
			} else {
				holder = (ItemHolder)reusedView.getTag();
			}
			
			// mails with pending attachments cannot be deleted on pages 124, 191 and 192
			if (mail.hasAttachment() != true || (MailListView.this.layoutId != 124 && MailListView.this.layoutId != 192 && MailListView.this.layoutId != 191) || mail.status == 2 || mail.status == 3) {
				// Example: a mail with an attachment and status 0 on page 124 takes the else
				// branch; the same mail on page 125, or with status 2 or 3, gets the active icon.
				backBkg = new StateListDrawable();
				backBkg.addState(MMO2LayOut.pressedEnabledStates, getResources().getDrawable(R.drawable.icon_delmail2));
				backBkg.addState(MMO2LayOut.enabledStates, getResources().getDrawable(R.drawable.icon_delmail1));
				// Clears the disabled background a recycled row may carry from the other branch.
				holder.deleteIcon.setBackgroundDrawable(null);
				holder.deleteIcon.setImageDrawable(backBkg);
				holder.deleteIcon.setOnClickListener(new SelectMailListener(position));
			} else {
				holder.deleteIcon.setImageDrawable(null);
				holder.deleteIcon.setOnClickListener(null);
				// setOnClickListener marks a view clickable even for a null listener, so
				// clickability is cleared explicitly afterwards.
				holder.deleteIcon.setClickable(false);
				holder.deleteIcon.setBackgroundResource(R.drawable.icon_delmail0);
			}
			
			backBkg = new StateListDrawable();
			// Even rows use list_2_1 and odd rows list_2_2, with list_2_3 when pressed, giving
			// alternating stripes.
			if ((position % 2) == 0) {
				backBkg.addState(pressedEnabledStates, getResources().getDrawable(R.drawable.list_2_3));
				backBkg.addState(enabledStates, getResources().getDrawable(R.drawable.list_2_1));
			} else {
				backBkg.addState(pressedEnabledStates, getResources().getDrawable(R.drawable.list_2_3));
				backBkg.addState(enabledStates, getResources().getDrawable(R.drawable.list_2_2));
			}
			holder.rowLayout.setBackgroundDrawable(backBkg);
			
			// Status 0 gets its own icon; every other status shares icon_mailread_1.
			if (mail.status == 0) {
				holder.readIcon.setImageResource(R.drawable.icon_mailread_2);
			} else {
				holder.readIcon.setImageResource(R.drawable.icon_mailread_1);
			}

			holder.titleView.setText(mail.title);

			if (mail.hasAttachment() == true) {
				// INVISIBLE rather than GONE keeps the slot, though with absolute positions the
				// other children would not move either way.
				holder.attachIcon.setVisibility(View.VISIBLE);
			} else {
				holder.attachIcon.setVisibility(View.INVISIBLE);
			}
			
			if (mail.isChargeMail() == true) {
				holder.chargeIcon.setVisibility(View.VISIBLE);
				holder.payLabel.setVisibility(View.VISIBLE);
			} else {
				holder.chargeIcon.setVisibility(View.INVISIBLE);
				holder.payLabel.setVisibility(View.INVISIBLE);
			}
			
			if (mail.isGift() == true) {
				holder.giftIcon.setVisibility(View.VISIBLE);
				holder.giveLabel.setVisibility(View.VISIBLE);
			} else {
				holder.giftIcon.setVisibility(View.INVISIBLE);
				holder.giveLabel.setVisibility(View.INVISIBLE);
			}

			// Shows the mail's time as month, day, hour and minute in priceView.
			SimpleDateFormat formatter = new SimpleDateFormat ("MM月dd日 HH:mm");
			String ctime = formatter.format(mail.time);
			holder.priceView.setText(ctime);
			
			// Row ids start at 100, so row 0 gets id 100.
			reusedView.setId(position + 100);
			// A new listener per bind ties the click to this call's position rather than the one
			// the recycled row was built for.
			holder.rowLayout.setOnClickListener(new RowClickListener(position));

			return reusedView;
		}

		/**
		 * Delete-icon handler: remembers the row's mail and reports action 13.
		 */
		final class SelectMailListener implements View.OnClickListener {

			private int position = -1;

			SelectMailListener(int position) {
				this.position = position;
			}

			public final void onClick(View view) {
				// Acts only when World.handleTouch accepts the touch.
				if (World.handleTouch(view, null) == true) {
					selectedMail = mails.get(position);
					notifyListener(13);	
				}
			}
		}

		/**
		 * Row-tap handler: selects the mail, reports action 11 and, for a status-0 mail, sends a
		 * type-1 mail action to the server.
		 */
		final class RowClickListener implements View.OnClickListener {

			private int position = -1;

			RowClickListener(int position) {
				this.position = position;
			}

			public final void onClick(View view) {
				
				if (World.handleTouch(view, null) != true) return;
				if (position <= mails.size()) {
					selectedMail = mails.get(position);
					notifyListener(11);
					// an unread mail is reported to the server when opened
					if (selectedMail.status == 0) {
						
						byte type = 1;
						
						String ssCode = World.buildMailActionUrl(type, selectedMail.id);
						// Shows waiting screen 22 before sending the request built from the mail
						// id.
						MainView.showWaiting(22);
						World.sendRequest(ssCode);
					}
					// Set after the request check, so later taps on the same mail skip the request
					// unless its status is set back to 0; the refresh redraws its read icon.
					selectedMail.status = 1;
					refreshList(mails);
				}
			}
		}
	}
	
	/**
	 * Maps view ids to actions: 10 to 2, 11 to 12, 13 and 14 to 14, 15 and 16 to 15; other ids do
	 * nothing.
	 */
	final class ButtonClickListener implements View.OnClickListener {

		public final void onClick(View view) {
			// A null view is ignored, and touches rejected by World.handleTouch report nothing.
			if (view != null) {
				int buttonId = view.getId();
				if (World.handleTouch(view, null) == true) {
					if (buttonId == 10) {
						notifyListener(2);
					} else if (buttonId == 11) {
						notifyListener(12);
					} else if (buttonId == 13 || buttonId == 14) {
						notifyListener(14);
					} else if (buttonId == 15 || buttonId == 16) {
						notifyListener(15);	
					}
				}
			}
		}
	}
}
