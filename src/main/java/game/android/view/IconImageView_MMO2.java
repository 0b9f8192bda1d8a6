/*
 * Image view that can draw up to three overlays on top of its normal content: a count badge in the
 * bottom-right corner, a selection bitmap while checked, and, in animated mode, a coloured segment
 * running clockwise around the border. setBadge decides the badge text and setChecked toggles the
 * bitmap. The constructor taking a colour and mode also installs a two-frame animation as the
 * background. Each onDraw call advances the border segment by one step, so its speed follows how
 * often the view is redrawn.
 */
package game.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.ddle.qihoo.R;

import game.android.main.ViewDraw;

public class IconImageView_MMO2 extends ImageView {
  public static byte MODE_ANIMATED;
  public static byte MODE_STATIC;
  public static int barWidth;
  private static int[] frameDurations;
  private static int[] frameIds;
  private AnimationDrawable animation = null;
  private int animWidth = 32;
  private String badgeText = null;
  private boolean checked;
  private int color = 0;
  int frameIndex = 0;
  private Bitmap iconBitmap = null;
  private byte mode = 0;
  final int margin = 10;
  final int step = 4;
  /**
   * Computed once from the initial animWidth of 32, so stepSize stays 8 and cycle stays 32 even
   * after onDraw replaces animWidth with the measured width.
   */
  final int stepSize = this.animWidth / 4;
  final int cycle = this.stepSize * 4;

  /**
   * Two 50 ms frames feed the background animation. The mode values 0 and 1 line up with the field
   * default of 0, so a view built without a mode is static.
   */
  static
  {
    int[] ids = new int[2];
    ids[0] = R.drawable.i_0_1;
    ids[1] = R.drawable.i_0_2;
    frameIds = ids;
    frameDurations = new int[] { 50, 50 };
    MODE_STATIC = 0;
    MODE_ANIMATED = 1;
    barWidth = 1;
  }

  public IconImageView_MMO2(Context context)
  {
    super(context);
    this.iconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_xuanzhong);
  }

  public IconImageView_MMO2(Context context, int color, byte mode)
  {
    super(context);
    this.iconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_xuanzhong);    
    this.color = color;
    this.mode = mode;
    this.animation = 
    		GifView_MMO2.createAnimation(context, frameIds, frameDurations, true);
    setBackgroundDrawable(this.animation);
  }
  
  public IconImageView_MMO2(Context context, int count, boolean showSingle, boolean loadIcon)
  {
    super(context);
    if (loadIcon)
      this.iconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_xuanzhong);    
    setBadge(count, showSingle, false);
  }
  
  /**
   * A count of 1 shows only with showSingle, and counts above 1 always show. Otherwise showZero
   * yields "0", even for count 1 without showSingle. Any other case clears the badge, and onDraw
   * then skips it.
   */
  public final void setBadge(int count, boolean showSingle, boolean showZero)
  {
    if ((showSingle) && (count > 0))
    {
      this.badgeText = (count + "");
      return;
    }
    if (count > 1)
    {
      this.badgeText = (count + "");
      return;
    }
    if (showZero)
    {
      this.badgeText = "0";
      return;
    }
    this.badgeText = null;
   }
   
  public final void setChecked(boolean checked)
  {
    this.checked = checked;
  }
  
  public final boolean isChecked()
  {
    return this.checked;
  }
  
  @Override
  public void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);
    if (this.badgeText != null)
    {
      Paint badgePaint = new Paint();
      badgePaint.setTextSize(12 * ViewDraw.screenWidth / 320);
      int x = getWidth();
      int height = getHeight();
      // Right-aligns the badge: its left edge sits the text width plus 2 scaled pixels in from the
      // right side, with the baseline 2 scaled pixels above the bottom.
      x -= ViewDraw.getTextWidth(this.badgeText, badgePaint) + 2 * ViewDraw.screenWidth / 320;
      ViewDraw.drawBorderText(canvas, -16777216, -1, this.badgeText, x, height - 2 * ViewDraw.screenWidth / 320, badgePaint, 2);
    }
    if ((this.iconBitmap != null) && (this.checked))
    {
      Rect iconRect = new Rect(-5, -5, 35 * ViewDraw.screenWidth / 320, 35 * ViewDraw.screenWidth / 320);
      canvas.drawBitmap(this.iconBitmap, null, iconRect, null);
    }
    if ((this.animation != null) && (this.mode == MODE_ANIMATED))
    {
      // The animation starts on the first draw. animWidth is read from getWidth at that moment and
      // used for horizontal and vertical edges alike, so the border assumes a square view.
      if (!this.animation.isRunning())
      {
        this.animation.start();
        this.animWidth = getWidth();
      }
      int barColor = this.color;
      int unit = barWidth;
      int thickness = unit + unit;
      Paint barPaint = new Paint();
      this.frameIndex += 1;
      if (this.frameIndex >= this.cycle)
        this.frameIndex = 0;
      // The offset steps through 0, 4, ..., 28 as frameIndex cycles through 32 draws; for example,
      // frameIndex 13 gives 13 % 8 * 4 = 20.
      int offset = this.frameIndex % this.stepSize * 4;
      // The segment is at most 10 pixels long. With animWidth 32 and offset 28 it is 4 long,
      // leaving rest 6; once animWidth is 38 or more, rest is never positive.
      int length = this.animWidth - offset;
      if (length >= 10)
        length = 10;
      // part of the segment that runs past a corner onto the next edge
      int rest = 10 - length;
      barPaint.setColor(barColor);
      Rect barRect = new Rect();
      // One segment is drawn per edge, each moved by the same offset in clockwise order: top from
      // the left, right from the top, bottom from the right, left from the bottom. Each wrapped
      // piece, when present, follows its edge's segment.
      barRect.left = (offset + 0);
      barRect.top = 0;
      barRect.right = (barRect.left + length);
      barRect.bottom = (barRect.top + thickness);
      canvas.drawRect(barRect, barPaint);
      if (rest > 0)
      {
        barRect.left = (this.animWidth + 0 - thickness);
        barRect.top = 0;
        barRect.right = (barRect.left + thickness);
        barRect.bottom = (barRect.top + rest + unit);
        canvas.drawRect(barRect, barPaint);
      }
      barRect.left = (this.animWidth + 0 - thickness);
      barRect.top = (offset + 0);
      barRect.right = (barRect.left + thickness);
      barRect.bottom = (barRect.top + length);
      canvas.drawRect(barRect, barPaint);
      if (rest > 0)
      {
        barRect.left = (this.animWidth + 0 - rest);
        barRect.top = (this.animWidth + 0 - thickness + unit);
        barRect.right = (barRect.left + rest);
        barRect.bottom = (barRect.top + thickness);
        canvas.drawRect(barRect, barPaint);
      }
      barRect.left = (this.animWidth + 0 - offset - length);
      barRect.top = (this.animWidth + 0 - thickness + unit);
      barRect.right = (barRect.left + length);
      barRect.bottom = (barRect.top + thickness);
      canvas.drawRect(barRect, barPaint);
      if (rest > 0)
      {
        barRect.left = 0;
        barRect.top = (this.animWidth + 0 - rest);
        barRect.right = (barRect.left + thickness);
        barRect.bottom = (barRect.top + rest);
        canvas.drawRect(barRect, barPaint);
      }
      barRect.left = 0;
      barRect.top = (this.animWidth + 0 - offset - length);
      barRect.right = (barRect.left + thickness);
      barRect.bottom = (length + barRect.top);
      canvas.drawRect(barRect, barPaint);
      if (rest > 0)
      {
        barRect.left = 0;
        barRect.top = 0;
        barRect.right = (barRect.left + rest + unit);
        barRect.bottom = (barRect.top + thickness);
        canvas.drawRect(barRect, barPaint);
      }
    }
  }
}
