/*
 * Shows one picture, passed as a drawable resource id and scaled with FIT_CENTER into a fixed box,
 * then has HelpLayout.buildLayout add the rest; the overrides only forward to HelpLayout.
 */
package game.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

public class GameHelpImageView extends HelpLayout
{
  private ImageView imageView = null;

  public GameHelpImageView(Context paramContext, short paramShort, int paramInt)
  {
    super(paramContext, paramShort);
    this.imageView = new ImageView(paramContext);
    this.imageView.setImageResource(paramInt);
    this.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    // These sizes are raw pixels, not scaled by screen width. buildLayout runs after the image is
    // added, so anything it adds is stacked on top.
    this.layoutParams = new AbsoluteLayout.LayoutParams(306, 393, 7, 60);
    addView(this.imageView, this.layoutParams);
    buildLayout(paramContext);
  }

  @Override
  public final void draw(Canvas paramCanvas, int paramInt, int paramInt2, Paint paramPaint)
  {
    super.draw(paramCanvas, paramInt, paramInt2, paramPaint);
  }

  @Override
  public final void reload()
  {
    super.reload();
  }

  @Override
  public final void onUpdate()
  {
  }

  @Override
  public final void release()
  {
    super.release();
  }
}
