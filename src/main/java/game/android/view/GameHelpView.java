/*
 * Renders one page inside PlayerInfoView.contentLayout, whose children act as a stack of pages: a
 * header with the given title (or the GAME_HELP string), a container that setHelpList fills with a
 * ListView of GameHelp entries, and a footer with back controls. Tapping a row whose flag is 0
 * pushes a new GameHelpView titled with that entry's text; each accepted tap then passes the
 * entry's helpId and flag to MainView.useItem. refreshBackButton has to run after a page joins the
 * stack, because it recounts the pages and goBack relies on that stored count to pop the top page
 * or close the whole view.
 */
package game.android.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ddle.qihoo.R;
import com.lakoo.empire.utility.RClassReader;
import com.ddle.qihoo.MainActivity;

import java.util.ArrayList;
import java.util.List;

import game.android.main.Common;
import game.android.main.GameHelp;
import game.android.main.MainView;
import game.android.main.ViewDraw;
import game.android.main.World;

public class GameHelpView extends MMO2LayOut
{
  private ArrayList<GameHelp> helpList = new ArrayList<>();
  private GameHelpListAdapter listAdapter = null;
  public ListView listView = null;
  public AbsoluteLayout.LayoutParams layoutParams = null;
  /**
   * The number of pages in playerInfoView.contentLayout when last read. goBack trusts this stored
   * value rather than recounting.
   */
  int childCount;
  private AbsoluteLayout listContainer = null;
  PlayerInfoView playerInfoView = null;
  /**
   * Shared scratch field: getView and refreshBackButton each store their newest drawable here, so
   * it holds only the last one built.
   */
  private StateListDrawable stateDrawable = null;
  private TextView backText = null;
  private ImageView backButton = null;
  private GameHelp selectedHelp = null;
  private Context context;

  public GameHelpView(Context paramContext, PlayerInfoView paramPlayerInfoView, short paramShort, String paramString)
  {
    super(paramContext, paramShort);
    this.context = paramContext;
    this.playerInfoView = paramPlayerInfoView;
    // Read before this page is added to the stack, so it counts only the pages beneath;
    // refreshBackButton recounts once the page is in place.
    this.childCount = this.playerInfoView.contentLayout.getChildCount();
    ViewDraw.addBackground(paramContext, this, false);
    ImageView localImageView1 = new ImageView(paramContext);
    R.drawable localDrawable1 = RClassReader.drawable;
    localImageView1.setImageResource(R.drawable.list_2_top);
    // The header strip sits at the list's margins and is 4 scaled units narrower than
    // ListView_MMO2.listWidth.
    this.layoutParams = new AbsoluteLayout.LayoutParams(ListView_MMO2.listWidth - 4 * ViewDraw.screenWidth / 320, ListView_MMO2.rowHeight, ListView_MMO2.marginLeft, ListView_MMO2.marginTop);
    addView(localImageView1, this.layoutParams);
    TextView localTextView1 = new TextView(paramContext);
    // A null or empty title falls back to the GAME_HELP string; both paths go through
    // Common.toHtml and Html.fromHtml, so markup in the title is rendered.
    if ((paramString != null) && (!"".equals(paramString)))
    {
      localTextView1.setText(Html.fromHtml(Common.toHtml(paramString)));
    }
    else
    {
      R.string localString1 = RClassReader.string;
      localTextView1.setText(Html.fromHtml(Common.toHtml(Common.getString(R.string.GAME_HELP))));
    }
    localTextView1.setTextSize(0, ListView_MMO2.textSize);
    localTextView1.setTextColor(-16777216);
    localTextView1.getPaint().setFakeBoldText(true);
    localTextView1.setGravity(17);
    // The title is inset 2 units from the header top and is 4 units shorter, keeping it inside the
    // strip. Its colour -16777216 is opaque black, and gravity 17 centres it.
    this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, ListView_MMO2.rowHeight - 4 * ViewDraw.screenWidth / 320, ListView_MMO2.marginLeft, 2 * ViewDraw.screenWidth / 320 + ListView_MMO2.marginTop);
    addView(localTextView1, this.layoutParams);
    this.listContainer = new AbsoluteLayout(paramContext);
    // The list area runs from 80 units down to about 55 units above the screen bottom; e.g. a
    // 480x800 screen gives top 120 and height 800 - 202 = 598 (135*480/320 truncates to 202).
    this.layoutParams = new AbsoluteLayout.LayoutParams(308 * ViewDraw.screenWidth / 320, ViewDraw.screenHeight - 135 * ViewDraw.screenWidth / 320, 6 * ViewDraw.screenWidth / 320, 80 * ViewDraw.screenWidth / 320);
    addView(this.listContainer, this.layoutParams);
    ImageView localImageView2 = new ImageView(paramContext);
    R.drawable localDrawable2 = RClassReader.drawable;
    localImageView2.setBackgroundResource(R.drawable.bg_17_2_top);
    // Three footer strips are anchored to the bottom edge and cover from screenHeight minus 45
    // units down to the screen bottom, behind the back controls.
    this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, ViewDraw.screenWidth * 21 / 320, 0, ViewDraw.screenHeight - 45 * ViewDraw.screenWidth / 320);
    addView(localImageView2, this.layoutParams);
    ImageView localImageView3 = new ImageView(paramContext);
    R.drawable localDrawable3 = RClassReader.drawable;
    localImageView3.setBackgroundResource(R.drawable.bg_17_2_butbg_content);
    this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, 6 * ViewDraw.screenWidth / 320, 0, ViewDraw.screenHeight - 24 * ViewDraw.screenWidth / 320);
    addView(localImageView3, this.layoutParams);
    ImageView localImageView4 = new ImageView(paramContext);
    R.drawable localDrawable4 = RClassReader.drawable;
    localImageView4.setBackgroundResource(R.drawable.bg_17_2_bottom);
    this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, 19 * ViewDraw.screenWidth / 320, 0, ViewDraw.screenHeight - 19 * ViewDraw.screenWidth / 320);
    addView(localImageView4, this.layoutParams);
    this.backButton = new ImageView(paramContext);
    ImageView localImageView5 = this.backButton;
    R.drawable localDrawable5 = RClassReader.drawable;
    localImageView5.setBackgroundResource(R.drawable.icon_back0);
    // The back controls start disabled, with the icon_back0 image and gray text (-7829368);
    // refreshBackButton enables them once there is a page to return to.
    this.backButton.setEnabled(false);
    this.backButton.setOnClickListener(new GameHelpCloseListener(this));
    this.layoutParams = new AbsoluteLayout.LayoutParams(33 * ViewDraw.screenWidth / 320, 28 * ViewDraw.screenWidth / 320, 15 * ViewDraw.screenWidth / 320, ViewDraw.screenHeight - 37 * ViewDraw.screenWidth / 320);
    addView(this.backButton, this.layoutParams);
    this.backText = new TextView(paramContext);
    this.backText.setTextColor(-7829368);
    this.backText.setEnabled(false);
    this.backText.setTextSize(0, Common.normalTextSize);
    this.backText.getPaint().setFakeBoldText(true);
    MainActivity localMainActivity = MainActivity.mainActivity;
    R.string localString2 = RClassReader.string;
    this.backText.setText(localMainActivity.getString(R.string.TO_BACK_HELP));
    // The icon and the text get different listeners, GameHelpCloseListener and
    // GameHelpDismissListener, each given this page.
    this.backText.setOnClickListener(new GameHelpDismissListener(this));
    this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, 46 * ViewDraw.screenWidth / 320, ViewDraw.screenHeight - 34 * ViewDraw.screenWidth / 320);
    addView(this.backText, this.layoutParams);
  }

  // Pops this page off the player info stack, or closes the player info view when it is the only page
  static void goBack(GameHelpView view)
  {
    // Example: with a stored childCount of 3, index 2 is removed and the page at index 1 becomes
    // currentView. With one page, the whole player info layout is closed instead.
    if (view.childCount > 1)
    {
      view.playerInfoView.contentLayout.removeViewAt(view.childCount - 1);
      view.playerInfoView.currentView = (MMO2LayOut)view.playerInfoView.contentLayout.getChildAt(view.childCount - 2);
    }
    else
    {
      MainActivity.mainView.closeLayout(view.playerInfoView);
    }
  }

  /** Fills the page's list with the help index's entries (answer 96, type 0). */
  public final void setHelpList(java.util.Vector<GameHelp> helps)
  {
    // Entries are appended to helpList, the same list the adapter and ItemClickListener index by
    // position. Each call builds a new adapter and adds another full-size ListView to the
    // container.
    this.helpList.addAll(helps);
    this.listAdapter = new GameHelpListAdapter(this.context, this.helpList);
    this.listView = new ListView(this.context);
    // A divider height of 0 lets the alternating row backgrounds sit directly against each other.
    this.listView.setDividerHeight(0);
    this.listView.setAdapter(this.listAdapter);
    this.listContainer.addView(this.listView, new AbsoluteLayout.LayoutParams(-1, -1, 0, 0));
  }

  @Override
  public final void draw(Canvas paramCanvas, int paramInt, int n, Paint paramPaint)
  {
  }

  @Override
  public final void reload()
  {
  }

  @Override
  public final void onUpdate()
  {
  }

  @Override
  public final void release()
  {
  }

  public final void refreshBackButton(PlayerInfoView paramPlayerInfoView)
  {
    this.playerInfoView = paramPlayerInfoView;
    this.childCount = this.playerInfoView.contentLayout.getChildCount();
    // More than one page means there is a page to go back to. In that case the icon gets pressed
    // and normal images, with pressed added first so it can match, and the text turns white (-1)
    // and clickable. Otherwise both return to the disabled look.
    if (this.childCount > 1)
    {
      this.stateDrawable = new StateListDrawable();
      StateListDrawable localStateListDrawable1 = this.stateDrawable;
      int[] arrayOfInt1 = View.PRESSED_ENABLED_STATE_SET;
      Resources localResources1 = this.context.getResources();
      R.drawable localDrawable1 = RClassReader.drawable;
      localStateListDrawable1.addState(arrayOfInt1, localResources1.getDrawable(R.drawable.icon_back2));
      StateListDrawable localStateListDrawable2 = this.stateDrawable;
      int[] arrayOfInt2 = View.ENABLED_STATE_SET;
      Resources localResources2 = this.context.getResources();
      R.drawable localDrawable2 = RClassReader.drawable;
      localStateListDrawable2.addState(arrayOfInt2, localResources2.getDrawable(R.drawable.icon_back));
      this.backButton.setBackgroundDrawable(this.stateDrawable);
      this.backButton.setEnabled(true);
      this.backText.setTextColor(-1);
      this.backText.setEnabled(true);
    }
    else
    {
      ImageView localImageView = this.backButton;
      R.drawable localDrawable3 = RClassReader.drawable;
      localImageView.setBackgroundResource(R.drawable.icon_back0);
      this.backButton.setEnabled(false);
      this.backText.setTextColor(-7829368);
      this.backText.setEnabled(false);
    }
  }

  /**
   * Cached on each row view through setTag, so recycled rows skip rebuilding the layout and text
   * view.
   */
  static final class ItemHolder
  {
    AbsoluteLayout layout;
    TextView textView;
  }

  final class ItemClickListener
    implements View.OnClickListener
  {
    /**
     * The index into helpList, captured when the row was bound.
     */
    private int position;

    ItemClickListener(int position)
    {
      this.position = position;
    }

    @Override
    public final void onClick(View paramView)
    {
      // Nothing happens unless World.handleTouch accepts the touch.
      if (World.handleTouch(paramView, null))
      {
        GameHelpView.this.selectedHelp = GameHelpView.this.helpList.get(this.position);
        // A flag of 0 opens a sub-page. A new GameHelpView with id 93, titled by the entry's text,
        // is pushed on the stack and becomes currentView. Its back button is refreshed afterwards,
        // so its stored childCount includes itself.
        if (GameHelpView.this.selectedHelp.flag == 0)
        {
          GameHelpView.this.playerInfoView.currentView = new GameHelpView(GameHelpView.this.context, GameHelpView.this.playerInfoView, (short)93, GameHelpView.this.selectedHelp.text);
          GameHelpView.this.playerInfoView.currentView.setListener(MainActivity.mainView);
          GameHelpView.this.playerInfoView.contentLayout.addView(GameHelpView.this.playerInfoView.currentView);
          ((GameHelpView)GameHelpView.this.playerInfoView.currentView).refreshBackButton(GameHelpView.this.playerInfoView);
        }
        // This runs for every accepted tap, whatever the flag, after any sub-page has been pushed.
        MainView.useItem(GameHelpView.this.selectedHelp.helpId, GameHelpView.this.selectedHelp.flag);
      }
    }
  }

public class GameHelpListAdapter extends ArrayAdapter<GameHelp>
  {
	public GameHelpListAdapter(Context context, List<GameHelp> list)
    {
      // Resource id 0 is never inflated, because getView builds each row itself.
      super(context, 0, list);
    }

	@Override
	public View getView(int position, View paramView, ViewGroup paramViewGroup)
    {
      // Reads the outer helpList directly. It is the list handed to this adapter in setHelpList,
      // so positions agree.
      GameHelp localGameHelp = GameHelpView.this.helpList.get(position);
      ItemHolder localItemHolder;
      // A null convertView means a new row: an AbsoluteLayout holding one single-line text view,
      // 36 units tall, left-aligned and vertically centred (gravity 19). Otherwise the holder is
      // fetched from the recycled row's tag.
      if (paramView == null)
      {
        localItemHolder = new ItemHolder();
        AbsoluteLayout localAbsoluteLayout = new AbsoluteLayout(GameHelpView.this.context);
        paramView = localAbsoluteLayout;
        localItemHolder.layout = localAbsoluteLayout;
        TextView localTextView = new TextView(GameHelpView.this.context);
        localTextView.setSingleLine();
        localTextView.setTextSize(0, Common.normalTextSize);
        localTextView.setTextColor(-16777216);
        localTextView.setGravity(19);
        GameHelpView.this.layoutParams = new AbsoluteLayout.LayoutParams(-2, 36 * ViewDraw.screenWidth / 320, 3 * ViewDraw.screenWidth / 320, 0);
        localAbsoluteLayout.addView(localTextView, GameHelpView.this.layoutParams);
        localItemHolder.textView = localTextView;
        paramView.setTag(localItemHolder);
      }
      else
      {
        localItemHolder = (ItemHolder)paramView.getTag();
      }
      // Pressed rows use list_2_3 in both branches; only the normal image differs, list_2_2 on
      // even positions and list_2_1 on odd ones. Pressed is added first so it wins over the
      // enabled entry.
      GameHelpView.this.stateDrawable = new StateListDrawable();
      // Rows alternate between two background styles
      if (position % 2 == 0)
      {
        StateListDrawable localStateListDrawable1 = GameHelpView.this.stateDrawable;
        int[] arrayOfInt1 = pressedEnabledStates;
        Resources localResources1 = GameHelpView.this.getResources();
        R.drawable localDrawable1 = RClassReader.drawable;
        localStateListDrawable1.addState(arrayOfInt1, localResources1.getDrawable(R.drawable.list_2_3));
        StateListDrawable localStateListDrawable2 = GameHelpView.this.stateDrawable;
        int[] arrayOfInt2 = enabledStates;
        Resources localResources2 = GameHelpView.this.getResources();
        R.drawable localDrawable2 = RClassReader.drawable;
        localStateListDrawable2.addState(arrayOfInt2, localResources2.getDrawable(R.drawable.list_2_2));
      }
      else
      {
        StateListDrawable localStateListDrawable4 = GameHelpView.this.stateDrawable;
        int[] arrayOfInt3 = pressedEnabledStates;
        Resources localResources3 = GameHelpView.this.getResources();
        R.drawable localDrawable3 = RClassReader.drawable;
        localStateListDrawable4.addState(arrayOfInt3, localResources3.getDrawable(R.drawable.list_2_3));
        StateListDrawable localStateListDrawable5 = GameHelpView.this.stateDrawable;
        int[] arrayOfInt4 = enabledStates;
        Resources localResources4 = GameHelpView.this.getResources();
        R.drawable localDrawable4 = RClassReader.drawable;
        localStateListDrawable5.addState(arrayOfInt4, localResources4.getDrawable(R.drawable.list_2_1));
      }
      localItemHolder.layout.setBackgroundDrawable(GameHelpView.this.stateDrawable);
      localItemHolder.layout.setId(localGameHelp.helpId);
      // A new listener is attached on every bind, because a recycled row would otherwise keep the
      // position it was first built for.
      localItemHolder.layout.setOnClickListener(new ItemClickListener(position));
      // Entry text goes straight to Html.fromHtml, without the Common.toHtml step the page title
      // uses.
      localItemHolder.textView.setText(Html.fromHtml(localGameHelp.text));
      return paramView;
    }
  }
}
