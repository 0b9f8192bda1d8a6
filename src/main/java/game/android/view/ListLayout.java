/*
 * Builds a scrolling list from parallel name and value arrays, with an optional icon per row; rows
 * whose index appears in breakpoints become section header bars instead of pressable items. Both
 * constructors add an optional title, compute per-section pixel heights into rowOffsets, create
 * the ScrollView and call buildRows. draw paints a fixed bar above the scroll view naming the
 * section at the current scroll position, which indexForScroll works out. A separate items array,
 * set through setItems, is searched as Skill objects by code to find a row's button or a skill
 * name.
 */
package game.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ddle.qihoo.R;
import com.ddle.qihoo.MainActivity;

import game.android.main.Common;
import game.android.main.Skill;
import game.android.main.ViewDraw;

public class ListLayout extends MMO2LayOut {
  /**
   * Fixed when the class first loads, so ViewDraw.screenWidth must already be set by then; later
   * changes to it are not reflected here.
   */
  public static final int contentWidth;
  /**
   * Static, so every instance shares these view ids, and each constructor overwrites them with its
   * own names.length and names.length + 1. Both lie above any row index, so they never clash with
   * the row button ids.
   */
  public static int titleViewId;
  public static int valueViewId;
  int[] breakpoints = null;
  int barBackground = R.drawable.bg_i_bar308;
  Bitmap barBitmap;
  Context context;
  int hasBreakpoints;
  public Object[] items;
  int itemBgEven = R.drawable.list_2_1;
  int itemBgOdd = R.drawable.list_2_2;
  int itemBgPressed = R.drawable.list_2_3;
  /**
   * Heights are design units scaled by screenWidth/320; for example, 36 units give 72 pixels on a
   * 640-pixel-wide screen.
   */
  int itemHeight = 36 * ViewDraw.screenWidth / 320;
  AbsoluteLayout[] rows;
  int[] rowOffsets;
  int rowHeight = 28 * ViewDraw.screenWidth / 320;
  /**
   * Starts at -1, so getSelectedItem returns null until a selection is stored.
   */
  int selection = -1;
  ScrollView scrollView;
  int scrollTarget = 0;
  int titleHeight = 40 * ViewDraw.screenWidth / 320;
  String title = null;
  int offsetY;
  String[] names = null;
  String[] values = null;
  String[] iconNames = null;
  private AbsoluteLayout.LayoutParams params = null;
  
  static{
    contentWidth = 308 * ViewDraw.screenWidth / 320;
  }

  public ListLayout(Context context, short id, String title, int[] breakpoints, String[] names, String[] values, int offsetY)
  {
    super(context, id);
    this.items = null;
    this.context = context;
    this.offsetY = offsetY;
    if (title != null)
    {
      this.title = title;
      TextView titleView = new TextView(this.context);
      titleView.setTextSize(16.0F);
      titleView.setTextColor(ViewDraw.toColor(12993336));
      this.title = ("<b>" + this.title + "</b>");
      titleView.getPaint().setFakeBoldText(true);
      titleView.setText(Html.fromHtml(this.title));
      titleView.setGravity(17);
      this.params = new AbsoluteLayout.LayoutParams(contentWidth, 30, 3, 10 + this.offsetY);
      addView(titleView, this.params);
      this.offsetY += this.titleHeight;
    }
    // Unless both arrays are present with equal length, no scroll view or rows are created, and
    // getScrollOffset and scrollToIndex must not be used on such a layout.
    if ((names != null) && (values != null) && (names.length == values.length))
    {
      this.names = names;
      titleViewId = names.length;
      this.values = values;
      valueViewId = 1 + names.length;
      if (breakpoints != null)
      {
        this.barBitmap = BitmapFactory.decodeResource(MainActivity.res, this.barBackground);
        this.breakpoints = breakpoints;
        // One entry per gap between consecutive breakpoints, so breakpoints must not be empty.
        // With breakpoints {0, 5, 9}, rowHeight 28 and itemHeight 36, this gives {144, 136}.
        this.rowOffsets = new int[-1 + this.breakpoints.length];
        // A value of 1 makes buildRows start at row 1, leaving rows[0] null. The first section's
        // header is the fixed bar rather than a list row, matching rowOffsets[0], which adds no
        // rowHeight.
        this.hasBreakpoints = 1;
        // Reserves room for the fixed section bar, which draw paints at offsetY - rowHeight,
        // directly above the scroll view.
        this.offsetY += this.rowHeight;
        int i = 0;
        while (i < this.rowOffsets.length)
        {
          this.rowOffsets[i] = (((i == 0) ? 0 : this.rowHeight) + (this.breakpoints[(i + 1)] - this.breakpoints[i] - 1) * this.itemHeight);
          i += 1;
        }
      }
      else
      {
    	  this.hasBreakpoints = 0;
      }
      this.scrollView = new ScrollView(this.context);
      this.scrollView.setHorizontalScrollBarEnabled(false);
      this.scrollView.setVerticalScrollBarEnabled(false);
      // The scroll view fills the screen below offsetY, less a 4-unit bottom margin, and is inset
      // 6 units from the left.
      this.params = new AbsoluteLayout.LayoutParams(contentWidth, 
    		  ViewDraw.screenHeight - this.offsetY - 4 * ViewDraw.screenWidth / 320, 6 * ViewDraw.screenWidth / 320, this.offsetY);
      addView(this.scrollView, this.params);
      this.rows = new AbsoluteLayout[this.names.length];
      buildRows();
    }
  }

  public ListLayout(Context context, short id, String title, int[] breakpoints, String[] iconNames, String[] names, String[] values, int offsetY, int titleX)
  {
    super(context, id);
    this.items = null;
    this.context = context;
    this.offsetY = offsetY;
    if (title != null)
    {
      this.title = title;
      TextView titleView = new TextView(this.context);
      // Unit 0 means pixels, so Common.titleTextSize is used as-is, whereas the first constructor
      // uses 16 sp.
      titleView.setTextSize(0, Common.titleTextSize);
      titleView.setTextColor(ViewDraw.toColor(12993336));
      this.title = ("<b>" + this.title + "</b>");
      titleView.getPaint().setFakeBoldText(true);
      titleView.setText(Html.fromHtml(this.title));
      titleView.setGravity(17);
      // Placed at titleX design units across and 10 units above offsetY.
      this.params = new AbsoluteLayout.LayoutParams(contentWidth, 45 * ViewDraw.screenWidth / 320, titleX * ViewDraw.screenWidth / 320, -10 * ViewDraw.screenWidth / 320 + this.offsetY);
      addView(titleView, this.params);
      this.offsetY += this.titleHeight;
    }
    if ((names != null) && (values != null) && (names.length == values.length))
    {
      this.iconNames = iconNames;
      this.names = names;
      titleViewId = names.length;
      this.values = values;
      valueViewId = 1 + names.length;
      if (breakpoints != null)
      {
        this.barBitmap = 
        		BitmapFactory.decodeResource(MainActivity.res, this.barBackground);
        this.breakpoints = breakpoints;
        this.rowOffsets = new int[-1 + this.breakpoints.length];
        this.hasBreakpoints = 1;
        this.offsetY += this.rowHeight;
        int i = 0;
        while (i < this.rowOffsets.length)
        {
          this.rowOffsets[i] = (((i == 0) ? 0 : this.rowHeight) + (this.breakpoints[(i + 1)] - this.breakpoints[i] - 1) * this.itemHeight);
          i += 1;
        }
      }
      else
      {
    	  this.hasBreakpoints = 0;
      }
      this.scrollView = new ScrollView(this.context);
      this.scrollView.setHorizontalScrollBarEnabled(false);
      this.scrollView.setVerticalScrollBarEnabled(false);
      this.scrollView.setVisibility(4);
      this.scrollView.setVisibility(0);
      this.scrollView.requestFocus();
      // Only this constructor hides and re-shows the scroll view, requests focus for it and
      // attaches a touch listener.
      this.scrollView.setOnTouchListener(new ListLayoutTouchListener(this));
      this.params = new AbsoluteLayout.LayoutParams(contentWidth, ViewDraw.screenHeight - this.offsetY - 4 * ViewDraw.screenWidth / 320, 6 * ViewDraw.screenWidth / 320, this.offsetY);
      addView(this.scrollView, this.params);
      this.rows = new AbsoluteLayout[this.names.length];
      buildRows();
    }
  }

  private void buildRows()
  {
    // Clears earlier content so a rebuild does not add a second container, since a ScrollView
    // hosts only one direct child.
    if (this.scrollView.getChildCount() > 0)
    {
      this.scrollView.removeAllViews();
    }
    AbsoluteLayout container = new AbsoluteLayout(this.context);
    int row = this.hasBreakpoints;
    int y = 0;
    while (row < this.names.length)
    {
      this.rows[row] = new AbsoluteLayout(this.context);
      int height;
      String text;
      // Header rows are rowHeight tall and hold one button with the section name, while item rows
      // are itemHeight tall; y accumulates these heights to stack the rows in the container.
      if (isBreakpoint(row))
      {
        height = this.rowHeight;
        if (this.rows[row].getChildCount() > 0)
          this.rows[row].removeAllViews();
        Button_MMO2 sectionButton = new Button_MMO2(this.context);
        sectionButton.setBackgroundResource(this.barBackground);
        text = this.names[row];
        int textY = 20 * ViewDraw.screenWidth / 320;
        sectionButton.addButton(135 * ViewDraw.screenWidth / 320, textY, text, 3, 0, 16777215, 14 * ViewDraw.screenWidth / 320, true);
        this.params = new AbsoluteLayout.LayoutParams(contentWidth, this.rowHeight, 0, 0);
        this.rows[row].addView(sectionButton, this.params);
      }
      else
      {
        if (this.rows[row].getChildCount() > 0)
          this.rows[row].removeAllViews();
        int background;
        // Backgrounds alternate by the parity of the row index, not by position within a section.
        if (row % 2 == 0)
        {
          background = this.itemBgEven;
        }
        else
        { 
          background = this.itemBgOdd;
        }
        int pressedBackground = this.itemBgPressed;
        Button_MMO2 rowButton = new Button_MMO2(this.context);
        // The button's id is its row index, which getItemView relies on when it calls findViewById
        // with the same index.
        rowButton.setId(row);
        StateListDrawable rowDrawable = new StateListDrawable();
        int[] pressedState = View.PRESSED_ENABLED_STATE_SET;
        // The pressed state goes first because a StateListDrawable takes the first matching state.
        rowDrawable.addState(pressedState, getResources().getDrawable(pressedBackground));
        int[] enabledState = View.ENABLED_STATE_SET;
        rowDrawable.addState(enabledState, getResources().getDrawable(background));
        rowButton.setBackgroundDrawable(rowDrawable);
        rowButton.setOnClickListener(new ListLayoutClickListener(this));
        this.params = new AbsoluteLayout.LayoutParams(contentWidth, this.itemHeight, 0, 0);
        this.rows[row].addView(rowButton, this.params);
        // Text starts 10 design units in, or 35 when an icon occupies the left of the row;
        // iconNames must then have an entry for every row.
        int textX = 10;
        if (this.iconNames != null)
        {
          textX = 35;
          int iconId = Common.getDrawableId(this.iconNames[row]);
          ImageView iconView = new ImageView(this.context);
          if (iconId < 0)
            iconView.setBackgroundResource(R.drawable.battle_icon_12_2);
          else
            iconView.setBackgroundResource(iconId);
          this.params = new AbsoluteLayout.LayoutParams(28 * ViewDraw.screenWidth / 320, 28 * ViewDraw.screenWidth / 320, 4 * ViewDraw.screenWidth / 320, 4 * ViewDraw.screenWidth / 320);
          this.rows[row].addView(iconView, this.params);
        }
        // Each item row's children come in this order: button, optional icon, name, value, then
        // any views added through addRowView. setValueText depends on this order.
        text = this.names[row];
        TextView nameView = new TextView(this.context);
        nameView.setTextSize(0, Common.rowTextSize);
        nameView.setTextColor(Color.rgb(87, 41, 23));
        text = "<b>" + text + "</b>";
        nameView.getPaint().setFakeBoldText(true);
        nameView.setText(Html.fromHtml(text));
        nameView.setGravity(3);
        nameView.setId(titleViewId);
        nameView.setSingleLine();
        this.params = new AbsoluteLayout.LayoutParams(-2, this.itemHeight - 10 * ViewDraw.screenWidth / 320, textX * ViewDraw.screenWidth / 320, 10 * ViewDraw.screenWidth / 320);
        this.rows[row].addView(nameView, this.params);
        text = this.values[row];
        TextView valueView = new TextView(this.context);
        valueView.setTextSize(0, Common.rowTextSize);
        valueView.setTextColor(Color.rgb(161, 0, 0));
        text = "<b>" + text + "</b>";
        valueView.getPaint().setFakeBoldText(true);
        valueView.setText(Html.fromHtml(text));
        valueView.setGravity(5);
        valueView.setId(valueViewId);
        valueView.setSingleLine();
        Paint measurePaint = new Paint();
        measurePaint.setTextSize(Common.measureTextSize);
        // Right-aligns the value by measuring it with Common.measureTextSize and placing its left
        // edge that width plus 9 units in from contentWidth.
        int textWidth = ViewDraw.getTextWidth(text, measurePaint);
        this.params = new AbsoluteLayout.LayoutParams(textWidth, this.itemHeight - 10 * ViewDraw.screenWidth / 320, contentWidth - 9 * ViewDraw.screenWidth / 320 - textWidth, 10 * ViewDraw.screenWidth / 320);
        this.rows[row].addView(valueView, this.params);
        height = this.itemHeight;
      }
      this.params = new AbsoluteLayout.LayoutParams(contentWidth, height, 0, y);
      container.addView(this.rows[row], this.params);
      y += height;
      row += 1;
    }
    this.scrollView.addView(container);
  }

  // Index of the section containing the given scroll position.
  private int indexForScroll(int scrollY)
  {
    // Walks the cumulative section heights until they pass scrollY, then steps back one. With
    // rowOffsets {144, 136}, scrollY 0 gives 0 and 150 gives 1, while 300 runs past the last sum
    // of 280 and gives 2, the last section. Without rowOffsets the result is 0.
    int index = 0;
    if (this.rowOffsets != null)
    {
      int offset = 0;
      while ((index < this.rowOffsets.length) && (scrollY >= offset))
      {
        offset += this.rowOffsets[index];
        index += 1;
      }
      if (scrollY >= offset)
        index += 1;
      index -= 1;
    }
    return index;
    }
  
  private boolean isBreakpoint(int row)
  {
    // Linear search that returns false when no breakpoints were given.
    boolean found = false;
    if (this.breakpoints != null)
    {
      found = false;
      int i = 0;
      while (i < this.breakpoints.length)
      {
        if (row == this.breakpoints[i])
        {
          found = true;
          break;
        }
        i += 1;
      }
    }
    return found;
    }
  
  
  public final int getScrollOffset()
  {
    return this.scrollView.getScrollY();
    }
  
  public final void scrollToIndex(int index)
  {
    // Stored for the posted runnable, which is built with this layout; post places it on the
    // view's message queue, so the scroll happens after this call returns.
    this.scrollTarget = index;
    this.scrollView.post(new ListLayoutScrollRunnable(this));
    }
  
  public final void addRowView(int x, int y, int row, int width, int height, View view)
  {
    if ((!isBreakpoint(row)) && (row >= 0) && (row < this.names.length))
    {
      // Ids start at names.length + 2 (row + valueViewId + 1), above the row, name and value ids;
      // with 5 names, for example, row 3 gets id 10.
      view.setId(row + 0 + (1 + valueViewId));
      this.params = new AbsoluteLayout.LayoutParams(width, height, x, y);
      this.rows[row].addView(view, this.params);
    }
    }
  
  public final void setValueText(int row, String text)
  {
    if ((this.rows != null) && (row >= 0) && (row < this.rows.length))
    {
      // Child 1, or 2 when an icon sits at 1, is the name TextView, whose id is names.length, so
      // the text set here replaces the left-hand name. The row must be a built item row, because a
      // header row or the unbuilt rows[0] has no such child.
      int childIndex = 1;
      if (this.iconNames != null)
        childIndex = 2;
      TextView textView = (TextView)this.rows[row].getChildAt(childIndex);
      if (textView.getId() == this.names.length)
        textView.setText(text);
    }
  }
  
  @Override
  public final void draw(Canvas canvas, int x, int y, Paint paint)
  {
    ViewDraw.drawBackground(canvas, paint);
    int barTop = this.offsetY - this.rowHeight;
    if ((this.breakpoints != null) && (this.barBitmap != null))
    {
      Rect barRect = new Rect(6 * ViewDraw.screenWidth / 320, barTop, ViewDraw.screenWidth - 6 * ViewDraw.screenWidth / 320, barTop + this.rowHeight);
      canvas.drawBitmap(this.barBitmap, null, barRect, null);
      // The section index picks a breakpoint, and that row's name is drawn on the bar. The
      // setTextSize call changes the caller's paint, which stays changed afterwards.
      int section = indexForScroll(this.scrollView.getScrollY());
      int nameIndex = this.breakpoints[section];
      paint.setTextSize(Common.measureTextSize);
      ViewDraw.drawBorderText(canvas, 0, 16777215, this.names[nameIndex], 141 * ViewDraw.screenWidth / 320, 20 * ViewDraw.screenWidth / 320 + barTop, paint, 3);
    }
    }
  
  public final void setItems(Object[] items)
  {
    this.items = items;
    }
  
  public final View getItemView(int code)
  {
    // instanceof checks the array's runtime type, so an Object[] that merely holds Skill objects
    // is not searched.
    if ((this.items != null) && ((this.items instanceof Skill[])))
    {
      int count = this.items.length;
      int index = 0;
      while ((index < count) && ((this.items[index] == null) || (((Skill)this.items[index]).code != code)))
        index += 1;
      // no matching skill falls back to the first row
      if (index >= count)
        index = 0;
      if ((this.rows == null) || (index < 0) || (index >= this.rows.length))
        return null;
      // The item index serves directly as both the row index and the button id; rows[0] is null
      // when breakpoints exist, so that case returns null.
      return this.rows[index] == null ? null : this.rows[index].findViewById(index);
    }
    return null;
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
  
  public final Object getSelectedItem()
  {
    Object selected;
    if ((this.items != null) && (this.selection >= 0) && (this.selection < this.items.length))
      selected = this.items[this.selection];
    else
      selected = null;
    return selected;
    }
  
  public final String findNameById(int code)
  {
    // Returns the name of the first non-null Skill whose code matches, or null when none matches
    // or items is not a Skill array.
    String name = null;
    int i = 0;
    if ((this.items != null) && ((this.items instanceof Skill[])))
    {
      int count = this.items.length;
      while (i < count)
      {
        if ((this.items[i] != null) && (((Skill)this.items[i]).code == code))
        {
          name = ((Skill)this.items[i]).name;
          break;
        }
        i += 1;
      }
    }
    return name;
    }
  }
