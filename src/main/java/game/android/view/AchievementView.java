/*
 * Shows the player's achievements as a striped, scrollable list under a two-column header of name
 * and completion rate. loadAchievements appends each page of results, or first clears the list
 * when asked to or when the static pendingReload flag is set. It then rebuilds the ListView,
 * adding a load-more footer when the page looks full. Tapping a row records that achievement for
 * getSelectedAchievement and notifies the listener with code 1.
 */
package game.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lakoo.empire.utility.RClassReader;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import game.android.main.Achievement;
import game.android.main.AndroidText;
import game.android.main.Common;
import game.android.main.ViewDraw;

public class AchievementView extends MMO2LayOut
{
  /**
   * Holds every page loaded so far, and row positions index into it.
   */
  private ArrayList<Achievement> achievements = new ArrayList<Achievement>();
  private boolean hasMore = false;
  private AchListAdapter adapter = null;
  private ListView listView = null;
  private View footerView = null;
  private AbsoluteLayout.LayoutParams rowParams = null;
  private AbsoluteLayout listLayout = null;
  private Achievement selectedAchievement = null;
  private Context context;
  /**
   * Restored with setSelection each time the list is rebuilt.
   */
  int scrollPosition = 0;
  public static final String[] labels;
  /**
   * Forces the next loadAchievements call to start a fresh list; that call clears the flag.
   */
  public static boolean pendingReload = false;

  static {
    String[] localObject;
    (localObject = new String[2])[0] = Common.getString(RClassReader.string.ACHIEVEMENT);
    localObject[1] = Common.getString(RClassReader.string.COMPLETE_RATE);
    labels = localObject;
  }
  
  public AchievementView(Context paramContext, short paramShort) {
	  super(paramContext, paramShort);
	  this.context = paramContext;
      ViewDraw.addBackground(paramContext, this, false);
      ImageView localImageView = new ImageView(paramContext);
      localImageView.setImageResource(RClassReader.drawable.list_2_top);
      // Every size scales a 320-pixel-wide design by screenWidth / 320; on a 640-pixel screen, 4
      // units become 8 pixels. rowParams is reused for each child, and its arguments are width,
      // height, x and y.
      this.rowParams = new AbsoluteLayout.LayoutParams(ListView_MMO2.listWidth - 4 * ViewDraw.screenWidth / 320, ListView_MMO2.rowHeight, ListView_MMO2.marginLeft, ListView_MMO2.marginTop);
      addView(localImageView, this.rowParams);
      TextView localTextView1 = new TextView(paramContext);
      localTextView1.setText(Html.fromHtml(Common.toHtml(labels[0])));
      localTextView1.setTextSize(0, ListView_MMO2.textSize);
      localTextView1.setTextColor(-16777216);
      localTextView1.getPaint().setFakeBoldText(true);
      localTextView1.setGravity(17);
      this.rowParams = new AbsoluteLayout.LayoutParams(160 * ViewDraw.screenWidth / 320, ListView_MMO2.rowHeight - 4 * ViewDraw.screenWidth / 320, ListView_MMO2.marginLeft, ListView_MMO2.marginTop + 2 * ViewDraw.screenWidth / 320);
      addView(localTextView1, this.rowParams);
      TextView localTextView2 = new TextView(paramContext);
      localTextView2.setText(Html.fromHtml(Common.toHtml(labels[1])));
      localTextView2.setTextSize(0, ListView_MMO2.textSize);
      localTextView2.setTextColor(-16777216);
      localTextView2.getPaint().setFakeBoldText(true);
      localTextView2.setGravity(17);
      this.rowParams = new AbsoluteLayout.LayoutParams(160 * ViewDraw.screenWidth / 320, ListView_MMO2.rowHeight - 4 * ViewDraw.screenWidth / 320, 170 * ViewDraw.screenWidth / 320 + ListView_MMO2.marginLeft, ListView_MMO2.marginTop + 2 * ViewDraw.screenWidth / 320);
      addView(localTextView2, this.rowParams);

      this.listLayout = new AbsoluteLayout(paramContext);
      // The list area starts 80 units down and fills the screen height minus 90 units.
      this.rowParams = new AbsoluteLayout.LayoutParams(308 * ViewDraw.screenWidth / 320, -90 * ViewDraw.screenWidth / 320
        + ViewDraw.screenHeight, 6 * ViewDraw.screenWidth / 320, 80 * ViewDraw.screenWidth / 320);
      addView(this.listLayout, this.rowParams);
  }
  
  public final Achievement getSelectedAchievement()
  {
    return this.selectedAchievement;
  }

  @Override
  public final void draw(Canvas paramCanvas, int paramInt1, int paramInt2, Paint paramPaint)
  {
  }

  public final void loadAchievements(Vector<Achievement> paramVector, boolean paramBoolean)
  {
    if (paramBoolean) {
      this.achievements.clear();
    }
    if (pendingReload) {
      this.achievements.clear();
    }
    int i = paramVector.size();
    for (int j = 0; j < i; j++)
    {
      Achievement localAchievement = (Achievement)paramVector.get(j);
      this.achievements.add(localAchievement);
    }
    // A full page of 10 entries means more can be loaded
    if (i == 10) {
      this.hasMore = true;
    } else {
      this.hasMore = false;
    }
    if (pendingReload)
    {
      // On a reload, the entries are split across 1 + pageOffset pages; e.g. 30 entries with
      // pageOffset 2 give 10, so more may exist.
      int k = i / (1 + PlayerInfoView.pageOffset);
      if (k == 10) {
        this.hasMore = true;
      } else {
        this.hasMore = false;
      }
    }
    // The adapter counts rows from this copy, while getView reads the outer list by position, so
    // that list must not shrink while this adapter is shown.
    ArrayList localArrayList = (ArrayList)this.achievements.clone();
    this.adapter = new AchListAdapter(this.context, localArrayList);
    this.listView = new ListView(this.context);
    this.listView.setDividerHeight(0);
    this.listView.setCacheColorHint(-7829368);
    if (this.hasMore)
    {
      StateListDrawable localStateListDrawable = new StateListDrawable();
      // The footer sits at index achievements.size(), so it takes the same stripe that getView
      // gives a row at that position, which keeps the alternation going.
      if (this.achievements.size() % 2 == 0) {
        localStateListDrawable.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(RClassReader.drawable.list_2_3));
        localStateListDrawable.addState(View.ENABLED_STATE_SET, getResources().getDrawable(RClassReader.drawable.list_2_2));
      } else {
        localStateListDrawable.addState(View.PRESSED_ENABLED_STATE_SET, getResources()
          .getDrawable(RClassReader.drawable.list_2_3));
        localStateListDrawable.addState(View.ENABLED_STATE_SET, getResources().getDrawable(
          RClassReader.drawable.list_2_1));
      }
      TextView localTextView = new TextView(this.context);
      localTextView.setBackgroundDrawable(localStateListDrawable);
      localTextView.setText(AndroidText.loadMore + "...");
      localTextView.setTextColor(-16777216);
      localTextView.setTextSize(0, Common.textSize);
      localTextView.setPadding(4 * ViewDraw.screenWidth / 320, 4 * ViewDraw.screenWidth / 320, 4 * ViewDraw.screenWidth / 320, 4 * ViewDraw.screenWidth / 320);
      localTextView.setGravity(17);
      localTextView.setOnClickListener(new MessageClickListener(this));
      this.footerView = localTextView;
      this.listView.addFooterView(this.footerView);
    }
    this.listView.setAdapter(this.adapter);
    this.listView.setSelection(this.scrollPosition);
    this.listView.setOnScrollListener(new AchievementScrollListener(this));
    // Each load builds a new ListView and replaces the previous one in the list area.
    this.listLayout.removeAllViews();
    AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(308 * ViewDraw.screenWidth / 320, -90 * ViewDraw.screenWidth / 320
      + ViewDraw.screenHeight, 0, 0);
    this.listLayout.addView(this.listView, params);
    pendingReload = false;
  }
  
  @Override
  public final void reload(){}

  @Override
  public final void onUpdate(){}

  @Override
  public final void release(){}
  
  public class AchListAdapter extends ArrayAdapter<Achievement>{
    public AchListAdapter(Context context, List<Achievement> objects) {
      super(context, 0, objects);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      RowHolder rowHolder;
      Achievement achievement = (Achievement) achievements.get(position);
      // Recycled rows keep their child views in a RowHolder tag, so the views are only created the
      // first time.
      if (convertView == null) {
        rowHolder = new RowHolder();
        convertView = new AbsoluteLayout(context);
        rowHolder.rowLayout = (AbsoluteLayout) convertView;
        TextView nameView = new TextView(context);
        nameView.setTextSize(0, Common.listTextSize);
        nameView.setTextColor(-16777216);
        // Gravity 19 is LEFT | CENTER_VERTICAL.
        nameView.setGravity(19);
        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(160 * ViewDraw.screenWidth / 320, 36 * ViewDraw.screenWidth / 320, 3 * ViewDraw.screenWidth / 320, 0);
        rowHolder.rowLayout.addView(nameView, params);
        rowHolder.nameView = nameView;
        ScrollForeverTextView descView = new ScrollForeverTextView(context);
        descView.setTextSize(0, Common.listTextSize);
        descView.setTextColor(-16777216);
        descView.setGravity(19);
        descView.setSingleLine();
        descView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        descView.setMarqueeRepeatLimit(-1);
        params = new AbsoluteLayout.LayoutParams(120 * ViewDraw.screenWidth / 320, 36 * ViewDraw.screenWidth / 320, 180 * ViewDraw.screenWidth / 320, 0);
        rowHolder.rowLayout.addView(descView, params);
        rowHolder.descView = descView;
        convertView.setTag(rowHolder);
      } else {
        rowHolder = (RowHolder) convertView.getTag();
      }
      StateListDrawable drawable = new StateListDrawable();
      // Even rows use list_2_2 and odd rows list_2_1, with list_2_3 while a row is pressed.
      if (position % 2 == 0) {
        drawable.addState(AchievementView.pressedEnabledStates, getResources().getDrawable(RClassReader.drawable.list_2_3));
        drawable.addState(AchievementView.enabledStates, getResources().getDrawable(RClassReader.drawable.list_2_2));
      } else {
        drawable.addState(AchievementView.pressedEnabledStates, getResources().getDrawable(RClassReader.drawable.list_2_3));
        drawable.addState(AchievementView.enabledStates, getResources().getDrawable(RClassReader.drawable.list_2_1));
      }
      rowHolder.rowLayout.setBackgroundDrawable(drawable);
      TextView nameView = rowHolder.nameView;
      String str = achievement.name;
      int level = achievement.category;
      // Shows the name followed by the category and the level label in parentheses, e.g. "(3" +
      // level text + ")".
      nameView.setText(Html.fromHtml(str + "(" + level + Common.getString(RClassReader.string.LEVEL) + ")"));
      rowHolder.descView.setText(Html.fromHtml(achievement.getProgressText()));
      // A new listener per bind captures this position, because a recycled row view may have shown
      // another index before.
      rowHolder.rowLayout.setOnClickListener(new RowClickListener(position));
      return convertView;
    }
    
    final class RowClickListener implements View.OnClickListener{
      private int position;

      RowClickListener(int position) {
          this.position = position;
      }

      @Override
      public final void onClick(View arg0) {
          // The selection is stored before notifying, so the listener can read it through
          // getSelectedAchievement.
          selectedAchievement = achievements.get(position);
          AchievementView.this.notifyListener(1);
      }
    }
  }

  /**
   * Caches a row's layout and its two text views in the row's tag.
   */
  static final class RowHolder
  {
    AbsoluteLayout rowLayout;
    TextView nameView;
    TextView descView;
  }
};
