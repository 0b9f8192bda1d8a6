/*
 * Shows a scrollable list of member records under a title, a close icon and two text links, and
 * each control reports back only by calling notifyListener with a mode constant. Callers feed
 * batches of Model objects through setMembers. That method appends to or replaces the shared
 * members list, turns a load-more footer on or off from the batch size, and rebuilds the adapter.
 * The inner adapter reads rows straight from that same list and styles each row by the record's
 * flag and its alternating position. It also stores the tapped record before notifying, so a
 * handler can fetch it through getSelectedModel.
 */
package game.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ddle.qihoo.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import game.android.main.AndroidText;
import game.android.main.Common;
import game.android.main.Model;
import game.android.main.ViewDraw;

/**
 * 成员列表
 */
public class EmpireMemberListView extends MMO2LayOut {
	/**
	 * Backing list for the rows; the adapter is built over it and getView indexes it directly, so
	 * any change here needs refreshAdapter before the screen matches it.
	 */
	private ArrayList<Model> members = new ArrayList<Model>();
	private MenberListAdapter adapter = null;
	private ListView listView = null;
	private Context context;
	/**
	 * Row index that refreshAdapter scrolls to after each adapter swap; it starts at 0.
	 */
	int selection = 0;
	/**
	 * Current load-more footer, or null before the first one; kept so updateFooter can remove it
	 * before adding another.
	 */
	private View footerView = null;
	/**
	 * True when the last batch given to setMembers held exactly 20 records; setMemberStatus reuses
	 * it when it rebuilds the footer.
	 */
	private boolean hasMore = false;
	/**
	 * Record of the row last tapped; null until a row is clicked.
	 */
	private Model selectedModel = null;

	public EmpireMemberListView(Context context, short layoutAttribute) {
		super(context, layoutAttribute);
		this.context = context;

		Paint p = new Paint();

		// 背景
		ViewDraw.addBackground(context, this, true);
		// 顶部
		final int SIZE_8 = Common.titleTextSize;
		// Positions scale from a 320-wide design: on a 480-pixel-wide screen the title sits 480 *
		// 15 / 320 = 22 pixels from the top.
		final int Y_8 = ViewDraw.screenWidth * 15 / 320;
		p.setTextSize(SIZE_8);
		int width_8 = ViewDraw.getTextWidth(AndroidText.memberListTitle, p);
		// Centres the title by measuring its text at the same size it is drawn at; a
		// 100-pixel-wide title with centerX 240 starts at x 190.
		final int PX_8 = ViewDraw.centerX - width_8 / 2;
		final BorderTextView title = new BorderTextView(context, 4, 0,
				0xffffff);
		title.setText(AndroidText.memberListTitle);
		title.setTextSize(SIZE_8);
		this.addView(title, new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.WRAP_CONTENT,
				AbsoluteLayout.LayoutParams.WRAP_CONTENT, PX_8, Y_8));

		// 关闭
		StateListDrawable settingBackground = new StateListDrawable();
		// The pressed state goes in before the plain enabled state because StateListDrawable uses
		// the first matching entry; in the other order the pressed image would never show.
		settingBackground.addState(View.PRESSED_ENABLED_STATE_SET, context
				.getResources().getDrawable(R.drawable.but_8_2));
		settingBackground.addState(View.ENABLED_STATE_SET, context
				.getResources().getDrawable(R.drawable.but_8_1));

		ImageView closeIcon = new ImageView(context);
		closeIcon.setImageDrawable(settingBackground);
		closeIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing only notifies the listener; this view removes nothing itself.
				EmpireMemberListView.this.notifyListener(Common.VIEW_MODE_CLEAR_END);
			}
		});
		// Square close button, 44/320 of the screen width on each side, anchored at the left edge.
		final int SIZE_10 = ViewDraw.screenWidth * 44 / 320;
		final int X_10 = 0;
		final int Y_10 = ViewDraw.screenWidth * 2 / 320;
		this.addView(closeIcon, new AbsoluteLayout.LayoutParams(SIZE_10, SIZE_10,
				X_10, Y_10));

		TextView warSet = new TextView(context);
		// Underlined link whose second part is shown in red.
		warSet.setText(Html.fromHtml("<u>" + AndroidText.headerLinkText
				+ "<font color='#ff0000'>" + AndroidText.headerLinkHighlight + "</font></u>"));
		warSet.setTextColor(Color.rgb(53, 30, 12));
		// Unit 0 is TypedValue.COMPLEX_UNIT_PX, so labelTextSize is taken as raw pixels.
		warSet.setTextSize(0, Common.labelTextSize);
		warSet.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				EmpireMemberListView.this.notifyListener(Common.VIEW_MODE_SAIYA_TEAM);
			}
		});
		final int X_11 = ViewDraw.screenWidth * 11 / 320;
		final int Y_11 = ViewDraw.screenWidth * 53 / 320;
		this.addView(warSet, new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.WRAP_CONTENT,
				AbsoluteLayout.LayoutParams.WRAP_CONTENT, X_11, Y_11));

		TextView warInfo = new TextView(context);
		warInfo.setText(AndroidText.sideLinkText);
		warInfo.setTextColor(Color.rgb(53, 30, 12));
		warInfo.setTextSize(0, Common.labelTextSize);
		warInfo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				EmpireMemberListView.this
						.notifyListener(Common.VIEW_MODE_SAIYA_BATTLE_REPORT);
			}
		});
		// Right-hand link at 276/320 of the width, level with the left link.
		final int X_12 = ViewDraw.screenWidth * 276 / 320;
		final int Y_12 = ViewDraw.screenWidth * 53 / 320;
		this.addView(warInfo, new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.WRAP_CONTENT,
				AbsoluteLayout.LayoutParams.WRAP_CONTENT, X_12, Y_12));

		adapter = new MenberListAdapter(context, members);
		listView = new ListView(context);
		listView.setDividerHeight(0);
		listView.setCacheColorHint(Color.GRAY);
		listView.setAdapter(adapter);
		// The list below is 306/320 of the width and runs from 80/320 of the width down to 5/320
		// above the bottom; on a 320 x 480 screen it is 306 x 395 at (7, 80).
		listView.setOnScrollListener(new MemberListScrollListener(this));
		/* 内容区域 */
		this.addView(listView, new AbsoluteLayout.LayoutParams(
				ViewDraw.screenWidth * 306 / 320, ViewDraw.screenHeight-ViewDraw.screenWidth * 85
						/ 320, ViewDraw.screenWidth * 7 / 320,
				ViewDraw.screenWidth * 80 / 320));
	}

	/**
	 * 更新页脚
	 * 
	 * @param hasMore
	 */
	private void updateFooter(boolean hasMore) {
		// Removing first keeps at most one footer attached; when hasMore is false the list ends
		// with no footer.
		listView.removeFooterView(footerView);
		if (hasMore) {
			StateListDrawable backGround = new StateListDrawable();
			// The footer sits at index members.size(), so it takes the background a row at that
			// index would get: with 20 members it lands on even index 20 and uses list_2_2 like
			// getView's even rows.
			if (members.size() % 2 == 0) {
				backGround.addState(PRESSED_ENABLED_STATE_SET, getResources()
						.getDrawable(R.drawable.list_2_3));
				backGround.addState(ENABLED_STATE_SET, getResources()
						.getDrawable(R.drawable.list_2_2));
			} else {
				backGround.addState(PRESSED_ENABLED_STATE_SET, getResources()
						.getDrawable(R.drawable.list_2_3));
				backGround.addState(ENABLED_STATE_SET, getResources()
						.getDrawable(R.drawable.list_2_1));
			}

			TextView textView = new TextView(context);
			textView.setBackgroundDrawable(backGround);
			textView.setText(AndroidText.loadMoreText + "...");
			textView.setTextColor(Color.BLACK);
			textView.setTextSize(0, Common.labelTextSize);
			textView.setPadding(ViewDraw.screenWidth * 3 / 320,
					ViewDraw.screenWidth * 3 / 320, ViewDraw.screenWidth * 3
							/ 320, ViewDraw.screenWidth * 3 / 320);
			textView.setGravity(Gravity.CENTER);
			// A tap on the footer goes to LoadMoreClickListener, which is given this view.
			textView.setOnClickListener(new LoadMoreClickListener(this));
			footerView = textView;
			listView.addFooterView(footerView);
		}
	}

	/**
	 * 用适配器刷新列表
	 */
	private void refreshAdapter() {

		// A fresh adapter over the same members list; setSelection then puts the list at row
		// selection after the swap.
		adapter = new MenberListAdapter(context, members);

		listView.setAdapter(adapter);
		listView.setSelection(selection);

	}

	/**
	 * Caches a row's child views on the row through setTag, so a recycled row is rebound without
	 * building them again.
	 */
	static final class ListItemHolder {
		AbsoluteLayout layout;
		ImageView icon;
		TextView nameView, titleView, classView, guildLabel, levelView,
				contributeLabel, contributionView, rankLabel, lastOnlineView,
				positionView;
	}

	/**
	 * Label tables are indexed by record fields; index 0 of each is empty, so a field value of 0
	 * shows a blank label.
	 */
	public class MenberListAdapter extends ArrayAdapter<Model> {
		public String[] titleNames = new String[] { "", AndroidText.titleName1,
				AndroidText.titleName2, AndroidText.titleName3, AndroidText.titleName4 };
		/**
		 * Indexed by variant in getView, so valid values are 0 to 6; anything else throws
		 * ArrayIndexOutOfBoundsException there.
		 */
		public String[] classNames = new String[] { "", AndroidText.className1,
				AndroidText.className2, AndroidText.className3, AndroidText.className4, AndroidText.className5,
				AndroidText.className6 };

		/**
		 * Indexed by rank in getView, so valid values are 0 to 7.
		 */
		public String[] positionNames = new String[] { "", AndroidText.positionName1,
				AndroidText.positionName2, AndroidText.positionName3, AndroidText.positionName4, AndroidText.positionName5,
				AndroidText.positionName6, AndroidText.positionName7 };

		private Context context;

		public MenberListAdapter(Context context, List<Model> objects) {
			// Resource id 0 because getView builds every row in code and never inflates a layout.
			super(context, 0, objects);
			this.context = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reads the outer members list rather than the adapter's own item, so the row reflects
			// that list at this position.
			final Model data = members.get(position);
			final int screenWidth = ViewDraw.screenWidth;
			ListItemHolder holder;
			View view = convertView;

			// With no recycled row, all eleven child views are built once and stored in a holder;
			// otherwise the holder is taken from the tag and only the data-dependent settings
			// below are applied.
			if (view == null) {
				holder = new ListItemHolder();
				AbsoluteLayout layout = new AbsoluteLayout(context);
				holder.layout = layout;
				view = layout;

				ImageView icon = new ImageView(context);
				// Child offsets use the same 320-wide scaling; for example, the icon starts 480 *
				// 6 / 320 = 9 pixels in on a 480-wide screen.
				layout.addView(icon,
						new AbsoluteLayout.LayoutParams(21 * screenWidth / 320,
								20 * screenWidth / 320, 6 * screenWidth / 320,
								8 * screenWidth / 320));
				holder.icon = icon;

				TextView nameView = new TextView(context);
				nameView.setTextSize(0, Common.itemTextSize);
				nameView.setSingleLine(true);
				layout.addView(nameView,
						new AbsoluteLayout.LayoutParams(
								AbsoluteLayout.LayoutParams.WRAP_CONTENT,
								AbsoluteLayout.LayoutParams.WRAP_CONTENT,
								34 * screenWidth / 320, 3 * screenWidth / 320));
				holder.nameView = nameView;

				TextView titleView = new TextView(context);
				titleView.setText(Html.fromHtml("<b>" + AndroidText.titleLabel + "</b>"));
				titleView.setTextSize(0, Common.detailTextSize);
				layout.addView(titleView,
						new AbsoluteLayout.LayoutParams(
								AbsoluteLayout.LayoutParams.WRAP_CONTENT,
								AbsoluteLayout.LayoutParams.WRAP_CONTENT,
								34 * screenWidth / 320, 19 * screenWidth / 320));
				holder.titleView = titleView;

				TextView classView = new TextView(context);
				classView.setTextSize(0, Common.detailTextSize);
				layout.addView(classView,
						new AbsoluteLayout.LayoutParams(
								AbsoluteLayout.LayoutParams.WRAP_CONTENT,
								AbsoluteLayout.LayoutParams.WRAP_CONTENT,
								65 * screenWidth / 320, 19 * screenWidth / 320));
				holder.classView = classView;

				// guildLabel, contributeLabel and rankLabel share one spot at 103/320 across; the
				// visibility block at the end shows guildLabel at most and keeps the other two
				// hidden.
				TextView guildLabel = new TextView(context);
				guildLabel.setText(Html.fromHtml("<b>" + AndroidText.levelLabel + ":</b>"));
				guildLabel.setTextSize(0, Common.detailTextSize);
				layout.addView(guildLabel,
						new AbsoluteLayout.LayoutParams(
								AbsoluteLayout.LayoutParams.WRAP_CONTENT,
								AbsoluteLayout.LayoutParams.WRAP_CONTENT,
								103 * screenWidth / 320,
								19 * screenWidth / 320));
				holder.guildLabel = guildLabel;

				TextView levelView = new TextView(context);
				levelView.setTextSize(0, Common.detailTextSize);
				layout.addView(levelView,
						new AbsoluteLayout.LayoutParams(
								AbsoluteLayout.LayoutParams.WRAP_CONTENT,
								AbsoluteLayout.LayoutParams.WRAP_CONTENT,
								134 * screenWidth / 320,
								19 * screenWidth / 320));
				holder.levelView = levelView;

				TextView contributeLabel = new TextView(context);
				String contributeLabelText = Common
						.getString(R.string.COUNTRY_CONTRIBUTE);
				contributeLabel.setText(Html.fromHtml("<b>"
						+ contributeLabelText + ":</b>"));
				contributeLabel.setTextSize(0, Common.detailTextSize);
				layout.addView(contributeLabel,
						new AbsoluteLayout.LayoutParams(
								AbsoluteLayout.LayoutParams.WRAP_CONTENT,
								AbsoluteLayout.LayoutParams.WRAP_CONTENT,
								103 * screenWidth / 320,
								19 * screenWidth / 320));
				holder.contributeLabel = contributeLabel;

				TextView contributionView = new TextView(context);
				contributionView.setTextSize(0, Common.detailTextSize);
				layout.addView(contributionView,
						new AbsoluteLayout.LayoutParams(
								AbsoluteLayout.LayoutParams.WRAP_CONTENT,
								AbsoluteLayout.LayoutParams.WRAP_CONTENT,
								170 * screenWidth / 320,
								19 * screenWidth / 320));
				holder.contributionView = contributionView;

				TextView rankLabel = new TextView(context);
				rankLabel.setText(Html.fromHtml("<b>"
						+ AndroidText.lastOnlineLabel + ":</b>"));
				rankLabel.setTextSize(0, Common.detailTextSize);
				layout.addView(rankLabel,
						new AbsoluteLayout.LayoutParams(
								AbsoluteLayout.LayoutParams.WRAP_CONTENT,
								AbsoluteLayout.LayoutParams.WRAP_CONTENT,
								103 * screenWidth / 320,
								19 * screenWidth / 320));
				holder.rankLabel = rankLabel;

				TextView lastOnlineView = new TextView(context);
				lastOnlineView.setTextSize(0, Common.detailTextSize);
				layout.addView(lastOnlineView,
						new AbsoluteLayout.LayoutParams(
								AbsoluteLayout.LayoutParams.WRAP_CONTENT,
								AbsoluteLayout.LayoutParams.WRAP_CONTENT,
								180 * screenWidth / 320,
								19 * screenWidth / 320));
				holder.lastOnlineView = lastOnlineView;

				TextView positionView = new TextView(context);
				positionView.setTextSize(0, Common.itemTextSize);
				positionView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				// Tapping the position text sends its own mode and leaves selectedModel alone, so
				// getSelectedModel still returns whichever row was tapped last.
				positionView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						notifyListener(Common.VIEW_MODE_SAIYA_TEAM_PROMOTION);
					}
				});
				layout.addView(positionView,
						new AbsoluteLayout.LayoutParams(
								60 * screenWidth / 320, 26 * screenWidth / 320,
								244 * screenWidth / 320, 5 * screenWidth / 320));
				holder.positionView = positionView;

				// Stored so the else branch can recover the holder when this row comes back as
				// convertView.
				view.setTag(holder);
			} else {
				holder = (ListItemHolder) view.getTag();
			}

			// The background is rebuilt on every bind because a recycled row can move between even
			// and odd positions: row 0 gets list_2_2, row 1 gets list_2_1, and both use list_2_3
			// when pressed.
			StateListDrawable backGround = new StateListDrawable();
			if (position % 2 == 0) {
				backGround.addState(EmpireMemberListView.pressedEnabledStates, EmpireMemberListView.this.getResources()
						.getDrawable(R.drawable.list_2_3));
				backGround.addState(EmpireMemberListView.enabledStates, EmpireMemberListView.this.getResources()
						.getDrawable(R.drawable.list_2_2));
			} else {
				backGround.addState(EmpireMemberListView.pressedEnabledStates, EmpireMemberListView.this.getResources()
						.getDrawable(R.drawable.list_2_3));
				backGround.addState(EmpireMemberListView.enabledStates, EmpireMemberListView.this.getResources()
						.getDrawable(R.drawable.list_2_1));
			}
			holder.layout.setBackgroundDrawable(backGround);

			int resourceId;
			// isFlagged drives the icon and every colour below: flagged records get face_3_1 and
			// red or dark text, the rest get face_3_2 and grey throughout.
			if (data.isFlagged()) {
				resourceId = R.drawable.face_3_1;
			} else {
				resourceId = R.drawable.face_3_2;
			}
			holder.icon.setImageResource(resourceId);

			holder.nameView.setText(data.name);
			if (data.isFlagged()) {
				holder.nameView.setTextColor(Color.rgb(15, 46, 92));
			} else {
				holder.nameView.setTextColor(Color.GRAY);
			}

			if (data.isFlagged()) {
				holder.titleView.setTextColor(Color.rgb(62, 33, 24));
			} else {
				holder.titleView.setTextColor(Color.GRAY);
			}

			holder.classView.setText(Html.fromHtml("<b>"
					+ classNames[data.variant] + "</b>"));
			if (data.isFlagged()) {
				holder.classView.setTextColor(Color.RED);
			} else {
				holder.classView.setTextColor(Color.GRAY);
			}

			if (data.isFlagged()) {
				holder.guildLabel.setTextColor(Color.rgb(62, 33, 24));
			} else {
				holder.guildLabel.setTextColor(Color.GRAY);
			}

			// kind is cast to int before it is printed.
			holder.levelView.setText(Html.fromHtml("<b>"
					+ (int) data.kind + "</b>"));
			if (data.isFlagged()) {
				holder.levelView.setTextColor(Color.RED);
			} else {
				holder.levelView.setTextColor(Color.GRAY);
			}

			if (data.isFlagged()) {
				holder.contributeLabel.setTextColor(Color.rgb(62, 33, 24));
			} else {
				holder.contributeLabel.setTextColor(Color.GRAY);
			}

			holder.contributionView.setText(Html.fromHtml("<b>"
					+ data.equipBitsA + "</b>"));
			if (data.isFlagged()) {
				holder.contributionView.setTextColor(Color.RED);
			} else {
				holder.contributionView.setTextColor(Color.GRAY);
			}

			if (data.isFlagged()) {
				holder.rankLabel.setTextColor(Color.rgb(62, 33, 24));
			} else {
				holder.rankLabel.setTextColor(Color.GRAY);
			}

			// Flagged records show the ON_LINE string. Others show equipBitsA formatted by
			// Common.formatDuration plus a fixed suffix when it is positive, or "--" when it is
			// zero or negative.
			String onlineDescription = Common.getString(R.string.ON_LINE);
			if (!data.isFlagged()) {
				if (data.equipBitsA > 0) {
					onlineDescription = Common.formatDuration(data.equipBitsA)
							+ "\u524d";
				} else {
					onlineDescription = "--";
				}

			}
			holder.lastOnlineView.setText(Html.fromHtml("<b>"
					+ onlineDescription + "</b>"));
			if (data.isFlagged()) {
				holder.lastOnlineView.setTextColor(Color.RED);
			} else {
				holder.lastOnlineView.setTextColor(Color.GRAY);
			}

			holder.positionView.setText(Html.fromHtml("<b>"
					+ positionNames[data.rank] + "</b>"));
			if (data.isFlagged()) {
				holder.positionView.setTextColor(Color.RED);
			} else {
				holder.positionView.setTextColor(Color.GRAY);
			}
			// All six detail views are hidden first, so a recycled row never keeps an earlier
			// bind's visibility. Modes 0 and 1 then show only the guild label and the level, and
			// any other mode leaves all six hidden.
			holder.guildLabel.setVisibility(View.INVISIBLE);
			holder.levelView.setVisibility(View.INVISIBLE);
			holder.contributeLabel.setVisibility(View.INVISIBLE);
			holder.contributionView.setVisibility(View.INVISIBLE);
			holder.rankLabel.setVisibility(View.INVISIBLE);
			holder.lastOnlineView.setVisibility(View.INVISIBLE);
			if (Common.infoViewMode == 0
					|| Common.infoViewMode == 1) {
				holder.guildLabel.setVisibility(View.VISIBLE);
				holder.levelView.setVisibility(View.VISIBLE);

			} else if (Common.infoViewMode == 3) {

			}
			// 设置选择行的监听
			holder.layout.setOnClickListener(new RowClickListener(position));
			return view;
		}

		/*
		 * 选择某一行的监听类
		 */
		final class RowClickListener implements OnClickListener {
			/**
			 * Captured at bind time; a new listener is attached on every bind, so a recycled row
			 * reports its current index, not the one it was built for.
			 */
			private int position;

			RowClickListener(int pos) {
				position = pos;
			}

			/*
			 * 每一个ITem的点击事件
			 */
			@Override
			public final void onClick(View v) {
				// The record is stored before notifying, so a handler of event 21 can fetch it
				// through getSelectedModel.
				selectedModel = members.get(position);
				EmpireMemberListView.this.notifyListener(21);
			}

		}
	}
	// /////////////////publicMethods/////////////////////

	@Override
	public final void draw(Canvas canvas, int x, int y, Paint paint) {

	}

	/**
	 * Returns the record of the last tapped row, or null if no row has been tapped.
	 */
	public final Model getSelectedModel() {
		return selectedModel;
	}

	/**
	 * refresh true replaces the list and false appends to it; with items null nothing changes, not
	 * even the footer or the adapter.
	 */
	public final void setMembers(Vector<Model> items, boolean refresh) {
		if (refresh) {
			members.clear();
		}
		if (items != null) {
			for (int i = 0, len = items.size(); i < len; i++) {
				Model item = items.get(i);
				members.add(item);
			}
			// Exactly 20 records turn the footer on; 19 or 21 turn it off.
			if(items.size()==20){
				hasMore = true;
			}else{
				hasMore = false;
			}
			
			updateFooter(hasMore);
			ArrayList<Model> temp = (ArrayList<Model>) members.clone();
			refreshAdapter();
		}
	}

	/**
	 * 更新队员状态
	 * 
	 */
	public final void setMemberStatus(Model member, byte memberStatus) {
		if (members == null) {
			return;
		}
		if (member == null) {
			return;
		}

		// Every entry with a matching modelId gets the new rank, so duplicates are all updated;
		// null entries are skipped.
		for (int i = 0, len = members.size(); i < len; i++) {
			Model temp = members.get(i);
			if (temp != null) {
				if (temp.modelId == member.modelId) {
					temp.rank = memberStatus;
				}
			}
		}
		// The footer is rebuilt from the stored hasMore, so its background parity still matches
		// the row count.
		updateFooter(hasMore);
		refreshAdapter();

	}

	/**
	 * Empties the adapter and drops the footer; hasMore and selectedModel keep their values.
	 */
	public final void clearMembers() {
		if (adapter != null) {
			adapter.clear();
		}
		if (listView != null && footerView != null) {
			listView.removeFooterView(footerView);
		}
	}

	/********************************* 基本方法 ***************************************/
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
