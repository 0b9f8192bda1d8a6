/*
 * Builds a scrollable list of the player's mercenaries, one 120-pixel band per entry with avatar,
 * name, level, category, type, listing status, remaining time and HP/MP bars. The constructor
 * stores the players Vector and calls rebuildLayout, which creates a fresh AbsoluteLayout, fills
 * it through buildEntries and places it as the ScrollView's only child. refresh and removeEntry go
 * through that same path after the Vector changes. updateEntryStatus rewrites one entry's status
 * line in place through entryStatusViews, so it relies on the last rebuild matching the current
 * Vector indices. getSelectedPlayer maps selectedIndex back into the same Vector that getPlayers
 * returns.
 */
package game.android.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ddle.qihoo.R;
import com.lakoo.empire.utility.RClassReader;

import java.util.Vector;

import game.android.main.AndroidText;
import game.android.main.Common;
import game.android.main.Model;
import game.android.main.Player;
import game.android.main.ViewDraw;
import game.android.main.World;

public class MercenaryListView extends MMO2LayOut {
	/**
	 * 头像
	 */
	private ImageView avatarView = null;

	/**
	 * 布局
	 */
	private AbsoluteLayout.LayoutParams layoutParams = null;

	/**
	 * 标题
	 */
	private BorderTextView titleView = null;

	/**
	 * 分隔符
	 */
	private ImageView dividerImage = null;

	/**
	 * 列表項背景
	 */
	private ImageView[] entryBackgrounds = null;

	/**
	 * 分隔條
	 */
	private ImageView noticeBar = null;

	/**
	 * 滚动条
	 */
	private ScrollView scrollView = null;

	/**
	 * 内容容器
	 */
	private AbsoluteLayout contentLayout = null;

	/**
	 * 状态文字
	 */
	private TextView[] entryStatusViews = null;

	/**
	 * 上下文
	 */
	private Context context = null;

	/**
	 * 画笔
	 */
	private Paint paint = null;

	/**
	 * 使用者列表
	 */
	private Vector players = null;

	/**
	 * 選擇的項目
	 */
	int selectedIndex = 0;

	/**
	 * The background is added before the ScrollView, and later children draw over earlier ones.
	 * The list content is built before the ScrollView is attached at x 6, y 47, with width 308 and
	 * height screenHeight minus 57.
	 */
	public MercenaryListView(Context context, short width, Vector players) {
		super(context, width);
		this.context = context;
		paint = new Paint();
		this.players = players;
		ViewDraw.addBackground(context, this, false);
		scrollView = new ScrollView(this.context);
		rebuildLayout();
		layoutParams = new AbsoluteLayout.LayoutParams(308, ViewDraw.screenHeight - 57, 6, 47);
		addView(scrollView, layoutParams);
	}

	/**
	 * 判斷傭兵是否上架
	 * 
	 * @param player
	 *            Player 使用者
	 * @return boolean 是否上架
	 */
	private static boolean isPlayerListed(Player player) {
		// A player counts as listed when any non-null Model in the local player's arenaWon Vector
		// has the same modelId. Matching uses modelId only. A null arenaWon, an empty one or no
		// match all give false.
		if (World.localPlayer.arenaWon != null) {
			int size = World.localPlayer.arenaWon.size();
			for (int index = 0; index < size; index++) {
				Model model = (Model)World.localPlayer.arenaWon.elementAt(index);
				if (model != null && model.modelId == player.modelId) {
					return true;
				}
			}
		} else {
			return false;
		}
		return false;
	}

	/**
	 * 重建布局
	 */
	private void rebuildLayout() {
		// A new container is made on every rebuild, so the previous entry views are dropped with
		// the old layout rather than updated.
		contentLayout = new AbsoluteLayout(context);
		buildEntries();
		// A ScrollView takes a single direct child, so earlier content must be removed before the
		// new layout goes in. On the first call from the constructor there is nothing to remove.
		if (scrollView.getChildCount() > 0) {
			scrollView.removeAllViews();
		}
		scrollView.addView(contentLayout);
	}

	/**
	 * 建立列表
	 */
	private void buildEntries() {
		// The arrays are sized to the whole Vector and positions come from the Vector index i, not
		// from a count of drawn entries. A null Player therefore leaves null slots in
		// entryBackgrounds and entryStatusViews and a blank 120-pixel gap.
		if (contentLayout != null) {
			int size = players.size();
			entryBackgrounds = new ImageView[size];
			entryStatusViews = new TextView[size];
			for (int i = 0; i < size; i++) {
				Player player = (Player)players.get(i);
				if (player != null) {
					entryBackgrounds[i] = new ImageView(context);
					entryBackgrounds[i].setId(i);
					StateListDrawable backgroundDrawable = new StateListDrawable();
					// Even and odd rows share the pressed image list_w but alternate their normal
					// image between list_y and list_g. The pressed set is added first because
					// StateListDrawable uses the first matching state set, and ENABLED alone would
					// also match a pressed view.
					if (i % 2 == 0) {
						int[] selectedState = View.PRESSED_ENABLED_STATE_SET;
						Resources selectedResources = getResources();
						R.drawable drawableIds = RClassReader.drawables;
						backgroundDrawable.addState(selectedState, selectedResources.getDrawable(R.drawable.list_w));
						int[] selectedState1 = View.ENABLED_STATE_SET;
						Resources selectedResources1 = getResources();
						R.drawable drawableIds1 = RClassReader.drawables;
						backgroundDrawable.addState(selectedState1, selectedResources1.getDrawable(R.drawable.list_y));
					} else {
						int[] selectedState = View.PRESSED_ENABLED_STATE_SET;
						Resources selectedResources = getResources();
						R.drawable drawableIds = RClassReader.drawables;
						backgroundDrawable.addState(selectedState, selectedResources.getDrawable(R.drawable.list_w));
						int[] selectedState1 = View.ENABLED_STATE_SET;
						Resources selectedResources1 = getResources();
						R.drawable drawableIds1 = RClassReader.drawables;
						backgroundDrawable.addState(selectedState1, selectedResources1.getDrawable(R.drawable.list_g));
					}
					entryBackgrounds[i].setBackgroundDrawable(backgroundDrawable);
					entryBackgrounds[i].setOnClickListener(new MercenaryListSelectListener(this));
					// Each entry occupies a 120-pixel band; -1 makes the background fill the
					// width. It is 116 high and starts 4 pixels in. For example, entry 2 spans y
					// 244 to 360, and its notice bar covers y 360 to 364 at (i+1)*120.
					layoutParams = new AbsoluteLayout.LayoutParams(-1, 116, 0, (4 + (i * 120)));
					contentLayout.addView(entryBackgrounds[i], layoutParams);
					// The avatar sprite is built once and cached on the Player, so later rebuilds
					// reuse it. If building gives null or no bitmap comes back, the entry is drawn
					// without an avatar.
					if (player.avatarData == null) {
						player.avatarData = player.buildAvatarSprite(false);
					}
					if (player.avatarData != null) {
						Bitmap playerBitmap = ViewDraw.getSpriteBitmap(player.avatarData);
						if (playerBitmap != null) {
							ImageView avatarImage = new ImageView(context);
							avatarImage.setImageBitmap(playerBitmap);
							layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, 0, 0 + (i * 120));
							contentLayout.addView(avatarImage, layoutParams);
						}
					}
					TextView statusView = new TextView(context);
					statusView.setTextSize(15.0f);
					statusView.getPaint().setFakeBoldText(true);
					statusView.setTextColor(ViewDraw.toColor(4664850));
					String name = player.name;
					statusView.setText(name);
					layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, 110, 0 + (i * 120) + 10);
					contentLayout.addView(statusView, layoutParams);
					// Only the listed label goes through Common.colorText. The full line is later
					// parsed with Html.fromHtml, so markup in it is rendered instead of shown as
					// text.
					String availableText = isPlayerListed(player) ? "  " + Common.colorText(AndroidText.statusListed, 16711680) : "  " + AndroidText.statusUnlisted;
					// The line is "LV." plus kind, then the category name and type text looked up
					// through categoryIndex and typeIndex. Both indices must be in range for
					// Common's arrays.
					String infoText = "LV." + (int)player.kind + "  " + Common.categoryNames[player.categoryIndex] + "  " + Common.getString(Common.typeTextIds[player.typeIndex]) + "  " + availableText;
					entryStatusViews[i] = new TextView(context);
					entryStatusViews[i].setTextSize(15.0f);
					entryStatusViews[i].getPaint().setFakeBoldText(true);
					entryStatusViews[i].setTextColor(ViewDraw.toColor(4664850));
					entryStatusViews[i].setSingleLine(true);
					Spanned infoSpan = Html.fromHtml(infoText);
					entryStatusViews[i].setText(infoSpan);
					layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, 110, 0 + (i * 120) + 35);
					contentLayout.addView(entryStatusViews[i], layoutParams);
					String label = Common.colorText(AndroidText.remainingTimeLabel + ":  ", 16711680);
					long time = player.buffAExpire;
					R.string stringIds = RClassReader.strings;
					int time2 = R.string.MIN;
					// The raw buffAExpire value is placed straight between the colored label and
					// the R.string.MIN text, with no conversion here.
					String infoText2 = label + time + Common.getString(time2);
					TextView statusView2 = new TextView(context);
					statusView2.setTextSize(15.0f);
					statusView2.getPaint().setFakeBoldText(true);
					statusView2.setTextColor(ViewDraw.toColor(4664850));
					statusView2.setText(Html.fromHtml(infoText2));
					statusView2.setSingleLine(true);
					layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, 110, 0 + (i * 120) + 50);
					contentLayout.addView(statusView2, layoutParams);
					// Percentages use integer division: stat 0 over stat 2 for HP and stat 1 over
					// stat 3 for MP, then they are scaled to a 90-pixel bar. For example, 37 of
					// 120 HP gives 3700/120 = 30 percent and a 27-pixel bar (30*90/100).
					int hpPercent = (player.getStat((byte)0) * 100) / player.getStat((byte)2);
					int mpPercent = (player.getStat((byte)1) * 100) / player.getStat((byte)3);
					int hpBarWidth = (hpPercent * 90) / 100;
					int mpBarWidth = (mpPercent * 90) / 100;
					statusView = new TextView(context);
					statusView.setTextSize(14.0f);
					statusView.getPaint().setFakeBoldText(true);
					statusView.setTextColor(ViewDraw.toColor(4664850));
					statusView.setText("HP");
					layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, 110, 0 + (i * 120) + 70);
					contentLayout.addView(statusView, layoutParams);
					ImageView hpFrame = new ImageView(context);
					R.drawable drawableIds = RClassReader.drawables;
					hpFrame.setImageResource(R.drawable.bar_hp_1);
					layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, 135, 0 + (i * 120) + 77);
					contentLayout.addView(hpFrame, layoutParams);
					ImageView hpBar = new ImageView(context);
					drawableIds = RClassReader.drawables;
					hpBar.setImageResource(R.drawable.hp_1);
					hpBar.setScaleType(ImageView.ScaleType.FIT_XY);
					// Each fill bar sits one pixel right and one pixel down from its frame
					// (136,+78 inside 135,+77; 141,+93 inside 140,+92). FIT_XY stretches it to the
					// computed width at height 6.
					layoutParams = new AbsoluteLayout.LayoutParams(hpBarWidth, 6, 136, 0 + (i * 120) + 78);
					contentLayout.addView(hpBar, layoutParams);
					String hpText = player.getStat((byte)0) + "/" + player.getStat((byte)2);
					statusView = new TextView(context);
					statusView.setTextSize(10.0f);
					statusView.getPaint().setFakeBoldText(true);
					statusView.setTextColor(ViewDraw.toColor(4664850));
					statusView.setText(hpText);
					layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, 240, 0 + (i * 120) + 74);
					contentLayout.addView(statusView, layoutParams);
					statusView = new TextView(context);
					statusView.setTextSize(14.0f);
					statusView.getPaint().setFakeBoldText(true);
					statusView.setTextColor(ViewDraw.toColor(4664850));
					statusView.setText("MP");
					// The MP label, frame and bar are each shifted 5 pixels right of their HP
					// counterparts, while the value text stays at x 240.
					layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, 115, (0 + (i * 120) + 85));
					contentLayout.addView(statusView, layoutParams);
					ImageView mpFrame = new ImageView(context);
					drawableIds = RClassReader.drawables;
					mpFrame.setImageResource(R.drawable.bar_mp_1);
					layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, 140, (0 + (i * 120) + 92));
					contentLayout.addView(mpFrame, layoutParams);
					ImageView mpBar = new ImageView(context);
					drawableIds = RClassReader.drawables;
					mpBar.setImageResource(R.drawable.mp_1);
					mpBar.setScaleType(ImageView.ScaleType.FIT_XY);
					layoutParams = new AbsoluteLayout.LayoutParams(mpBarWidth, 6, 141, (0 + (i * 120) + 93));
					contentLayout.addView(mpBar, layoutParams);
					String mpText = player.getStat((byte)1) + "/" + player.getStat((byte)3);
					statusView = new TextView(context);
					statusView.setTextSize(10.0f);
					statusView.getPaint().setFakeBoldText(true);
					statusView.setTextColor(ViewDraw.toColor(4664850));
					statusView.setText(mpText);
					layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, 240, (0 + (i * 120) + 89));
					contentLayout.addView(statusView, layoutParams);
					// noticeBar is reassigned for every entry, so after the loop the field refers
					// only to the last drawn entry's divider.
					noticeBar = new ImageView(context);
					ImageView imageView = noticeBar;
					drawableIds = RClassReader.drawables;
					imageView.setBackgroundResource(R.drawable.bar_notice_0);
					layoutParams = new AbsoluteLayout.LayoutParams(-1, 4, 0, (i + 1) * 120);
					contentLayout.addView(noticeBar, layoutParams);
				}
			}
		}
	}

	/**
	 * 重新整理顯示
	 */
	public final void refresh() {
		// Rebuilds every entry from the current contents of the players Vector and discards the
		// previous views.
		rebuildLayout();
	}

	/**
	 * 移除指定的傭兵
	 * 
	 * @param index
	 *            int 移除指定的傭兵
	 */
	public final void removeEntry(int index) {
		// Removal shifts later players down one index, so the rebuild realigns entry positions,
		// view ids and entryStatusViews with the Vector. selectedIndex is not adjusted here, and
		// an index out of range makes Vector.remove throw.
		players.remove(index);
		rebuildLayout();
	}

	/**
	 * 更新使用者狀態
	 * 
	 * @param index
	 *            int 索引
	 * @param isListed
	 *            boolean 是否上架
	 */
	public final void updateEntryStatus(int index, boolean isListed) {
		// Uses the given isListed flag instead of checking arenaWon again. The index must refer to
		// a non-null Player drawn in the last rebuild, because skipped entries leave null in
		// entryStatusViews.
		Player player = (Player)players.get(index);
		String availableText = isListed ? "  " + Common.colorText(AndroidText.statusListed, 16711680) : "  " + AndroidText.statusUnlisted;
		String infoText = "LV." + (int)player.kind + "  " + Common.categoryNames[player.categoryIndex] + "  " + Common.getString(Common.typeTextIds[player.typeIndex]) + "  " + availableText;
		entryStatusViews[index].setTextSize(15.0f);
		entryStatusViews[index].getPaint().setFakeBoldText(true);
		entryStatusViews[index].setTextColor(ViewDraw.toColor(4664850));
		entryStatusViews[index].setText(Html.fromHtml(infoText));
	}

	/**
	 * Intentionally empty: all visible content comes from the child views added in rebuildLayout.
	 */
	@Override
	public final void draw(Canvas canvas, int x, int y, Paint paint) {
	}

	public final Vector getPlayers() {
		return players;
	}

	/**
	 * Returns the package-visible field, which nothing in this class writes after its initial 0.
	 */
	public final int getSelectedIndex() {
		return selectedIndex;
	}

	/**
	 * 取得選擇的項目
	 * 
	 * @return Player
	 */
	public final Player getSelectedPlayer() {
		// An index outside the Vector, for example after removeEntry shortens it, gives null
		// instead of throwing.
		int selectedIndex = getSelectedIndex();
		Player player = null;
		if (selectedIndex >= 0 && selectedIndex < players.size()) {
			player = (Player)players.elementAt(selectedIndex);
		}
		return player;
	}

	/**
	 * These hooks are empty; this view does no update, reload or release work of its own.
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
