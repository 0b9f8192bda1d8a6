/*
 * Builds a scrollable table screen: an optional title bar with a cancel button, an optional header
 * row and a stack of clickable rows whose cells are single-line marquee text views. The
 * constructor sets up the background and title, then calls buildLayout when rows are given.
 * buildLayout places the header strip and settles the column count and widths before addRows fills
 * an AbsoluteLayout that is wrapped in a ScrollView. Clicks go to ListViewSelectListener and
 * ListViewCancelListener, and getSelectedItem reads the public items array through selectedIndex.
 */
package game.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.SingleLineTransformationMethod;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ddle.qihoo.R;

import game.android.main.Common;
import game.android.main.ViewDraw;

public class ListView_MMO2
        extends MMO2LayOut {
    // Dimensions are scaled from a 320-pixel-wide base layout.
    public static final int marginLeft = ViewDraw.screenWidth * 6 / 320;
    public static final int marginTop = ViewDraw.screenWidth * 51 / 320;
    public static final int listWidth = ViewDraw.screenWidth * 312 / 320;
    public static final int textSize = Common.headerFontSize;
    public static final int rowHeight = ViewDraw.screenWidth * 36 / 320;
    public static final int cellPadding = ViewDraw.screenWidth * 2 / 320;
    /**
     * Holds an arbitrary caller object through setData/getData; the view itself never reads it.
     */
    Object tag;
    public Object[] items;
    int selectedIndex;
    String title;
    String[] headers;
    String[][] rows;
    ScrollView scrollView;
    int[] columnWidths;
    private ImageView icon = null;
    private AbsoluteLayout.LayoutParams layoutParams = null;
    private BorderTextView titleView = null;
    private ImageView button = null;
    private ImageView pressedIcon = null;
    int height = 0;
    int columnCount = 0;
    Context context = null;


    /**
     * A height of 0 means "fill the screen less 90 pixels". The boolean selects the titled layout
     * with a cancel button. Passing null rows skips buildLayout entirely, leaving only the
     * background and title.
     */
    public ListView_MMO2(Context paramContext, short paramShort, String paramString, int[] paramArrayOfInt, String[] paramArrayOfString, String[][] paramArrayOfString1, boolean paramBoolean, int paramInt) {
        super(paramContext, paramShort);
        this.context = paramContext;
        this.title = paramString;
        this.columnWidths = paramArrayOfInt;
        this.headers = paramArrayOfString;
        this.rows = paramArrayOfString1;
        this.height = paramInt;
        if (this.height == 0) {
            this.height = (ViewDraw.screenHeight - 90);
        }
        if (paramBoolean) {
            ViewDraw.addBackground(this.context, this);
            Paint localPaint = new Paint();
            localPaint.setTextSize(Common.titleFontSize);
            // Measures the title at the same font size the view uses, so that centerX - width/2
            // centres it horizontally.
            int i = ViewDraw.getTextWidth(this.title, localPaint);
            this.titleView = new BorderTextView(this.context, 4, 0, 16777215);
            this.titleView.setText(this.title);
            this.titleView.setTextSize(Common.titleFontSize);
            this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, ViewDraw.centerX - i / 2, ViewDraw.screenWidth * 13 / 320);
            addView(this.titleView, this.layoutParams);

            this.button = new ImageView(this.context);
            StateListDrawable localStateListDrawable1 = new StateListDrawable();
            localStateListDrawable1.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.but_8_2));
            localStateListDrawable1.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.but_8_1));
            this.button.setBackgroundDrawable(localStateListDrawable1);
            // The button is given pressed and enabled drawables, so it shows feedback while
            // touched.
            this.button.setOnClickListener(new ListViewCancelListener(this));
            this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 44 / 320, ViewDraw.screenWidth * 44 / 320, 0, ViewDraw.screenWidth * 3 / 320);
            addView(this.button, this.layoutParams);
        } else {
            ViewDraw.addBackground(this.context, this, false);
        }
        if (this.rows != null) {
            buildLayout();
        }
    }

    /**
     * The titled variant with headers, using the default height.
     */
    public static ListView_MMO2 create(Context paramContext, short paramShort, String paramString, int[] paramArrayOfInt, String[] paramArrayOfString, String[][] paramArrayOfString1) {
        return new ListView_MMO2(paramContext, paramShort, paramString, paramArrayOfInt, paramArrayOfString, paramArrayOfString1, true, 0);
    }

    /**
     * With no title and no headers, buildLayout takes the column count from the first row.
     */
    public static ListView_MMO2 createWithoutTitle(Context paramContext, short paramShort, int[] paramArrayOfInt, String[][] paramArrayOfString1, int paramInt) {
        return new ListView_MMO2(paramContext, paramShort, null, paramArrayOfInt, null, paramArrayOfString1, false, paramInt);
    }

    /**
     * Each row needs at least columnCount strings and columnWidths needs at least columnCount
     * entries. A shorter array throws ArrayIndexOutOfBoundsException.
     */
    private void addRows(AbsoluteLayout paramAbsoluteLayout) {
        int i = this.rows.length;
        for (int j = 0; j < i; j++) {
            ImageView localImageView = new ImageView(this.context);

            // The row background's id is its row index, so the shared click listener can tell rows
            // apart by the view it receives.
            localImageView.setId(j);
            StateListDrawable localStateListDrawable = new StateListDrawable();
            // Even and odd rows alternate between two normal backgrounds but share one pressed
            // background.
            if (j % 2 == 0) {
                localStateListDrawable.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.list_2_3));
                localStateListDrawable.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.list_2_1));
            } else {
                localStateListDrawable.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.list_2_3));
                localStateListDrawable.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.list_2_2));
            }
            localImageView.setBackgroundDrawable(localStateListDrawable);
            localImageView.setOnClickListener(new ListViewSelectListener(this));

            // The y offset is computed as j*36*width/320 rather than j*rowHeight, so truncation
            // does not accumulate. For a 360-pixel-wide screen, rowHeight is 40, but row 3 sits at
            // 3*36*360/320 = 121 rather than 120.
            this.layoutParams = new AbsoluteLayout.LayoutParams(listWidth - ViewDraw.screenWidth * 4 / 320, rowHeight, 0, j * 36 * ViewDraw.screenWidth / 320 + 0);
            paramAbsoluteLayout.addView(localImageView, this.layoutParams);

            // Cell x positions start at cellPadding and advance by each column's width, so the
            // cells sit side by side across the row.
            int k = cellPadding;
            for (int m = 0; m < this.columnCount; m++) {
                MarqueeTextView localTextView = new MarqueeTextView(this.context);

                localTextView.setText(Html.fromHtml(Common.toHtml(this.rows[j][m])));
                localTextView.setTextColor(-16777216);
                // The text width is scaled by screen width here, while the layout width and the x
                // advance below use the unscaled columnWidths value.
                localTextView.setWidth(this.columnWidths[m] * ViewDraw.screenWidth / 320);
                localTextView.setTextSize(0, Common.fontSize);
                localTextView.setTransformationMethod(SingleLineTransformationMethod.getInstance());
                localTextView.setSingleLine(true);
                localTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                localTextView.setMarqueeRepeatLimit(20);
                localTextView.setFocusable(true);
                // Gravity 19 is LEFT | CENTER_VERTICAL, which vertically centres the text in a
                // left-aligned cell.
                localTextView.setGravity(19);

                this.layoutParams = new AbsoluteLayout.LayoutParams(this.columnWidths[m], rowHeight - ViewDraw.screenWidth * 4 / 320, k, j * 36 * ViewDraw.screenWidth / 320 + 0);
                paramAbsoluteLayout.addView(localTextView, this.layoutParams);
                k += this.columnWidths[m];
            }
        }
    }

    private void buildLayout() {
        // i is the vertical gap between marginTop and the scroll area, and the header text's y
        // offset. It becomes rowHeight once a header strip is drawn.
        int i = ViewDraw.screenWidth * 2 / 320;

        if (this.headers != null) {
            ImageView localImageView = new ImageView(this.context);

            localImageView.setImageResource(R.drawable.list_2_top);
            this.layoutParams = new AbsoluteLayout.LayoutParams(listWidth - ViewDraw.screenWidth * 4 / 320, rowHeight, marginLeft, marginTop);
            addView(localImageView, this.layoutParams);

            this.columnCount = this.headers.length;
            // Without explicit widths, columns share the list width equally.
            if (this.columnWidths == null) {
                // Example: on a 320-pixel-wide screen listWidth is 312, so three columns get 104
                // each. An empty headers array leaves columnCount 0, and the loop never divides.
                this.columnWidths = new int[this.columnCount];
                for (int j = 0; j < this.columnCount; j++) {
                    this.columnWidths[j] = (listWidth / this.columnCount);
                }
            }

            // Header labels start 10 scaled pixels right of the list edge, which is further in
            // than the row cells at cellPadding.
            int j = marginLeft + ViewDraw.screenWidth * 10 / 320;
            for (int k = 0; k < this.columnCount; k++) {
                TextView localTextView1 = new TextView(this.context);
                localTextView1.setText(Html.fromHtml(Common.toHtml(this.headers[k])));
                localTextView1.setTextSize(0, textSize);
                localTextView1.setTextColor(-16777216);
                localTextView1.getPaint().setFakeBoldText(true);
                localTextView1.setGravity(19);

                this.layoutParams = new AbsoluteLayout.LayoutParams(this.columnWidths[k], rowHeight - ViewDraw.screenWidth * 4 / 320, j, marginTop + i);
                addView(localTextView1, this.layoutParams);
                j += this.columnWidths[k];
            }
            i = rowHeight;
        }

        // Without headers, the first row fixes the column count. If rows are empty, columnCount
        // stays 0 and addRows adds nothing.
        if ((this.rows != null) && (this.rows.length > 0) && (this.headers == null)) {
            this.columnCount = this.rows[0].length;
            if (this.columnWidths == null) {
                this.columnWidths = new int[this.columnCount];
                for (int m = 0; m < this.columnCount; m++) {
                    this.columnWidths[m] = (listWidth / this.columnCount);
                }
            }
        }
        this.scrollView = new ScrollView(this.context);
        AbsoluteLayout localAbsoluteLayout = new AbsoluteLayout(this.context);
        addRows(localAbsoluteLayout);

        // A ScrollView accepts a single child, so any previous content is removed before the row
        // layout is added.
        if (this.scrollView.getChildCount() > 0) {
            this.scrollView.removeAllViews();
        }
        this.scrollView.addView(localAbsoluteLayout);
        // The scroll area is listWidth wide and height tall, and begins just under the header
        // strip when one exists.
        this.layoutParams = new AbsoluteLayout.LayoutParams(listWidth, this.height, marginLeft, i + marginTop);
        addView(this.scrollView, this.layoutParams);
    }

    public final int getSelectedIndex() {
        return this.selectedIndex;
    }

    /**
     * The overrides below do nothing: the child views draw themselves and the list holds no state
     * to reload or release.
     */
    @Override
    public final void draw(Canvas paramCanvas, int paramInt1, int paramInt2, Paint paramPaint) {
    }

    public final void setData(Object paramObject) {
        this.tag = paramObject;
    }

    public final Object getData() {
        return this.tag;
    }

    /**
     * Returns null when items is unset or selectedIndex falls outside it. Otherwise it returns the
     * entry at selectedIndex, which is meant to line up with the row ids.
     */
    public final Object getSelectedItem() {
        Object localObject = null;
        if ((this.items != null) && (this.selectedIndex >= 0) && (this.selectedIndex < this.items.length))
            localObject = this.items[this.selectedIndex];
        return localObject;
    }

    @Override
    public final void reload() {
    }

    @Override
    public final void release() {
    }

    @Override
    public final void onUpdate() {
    }
}
