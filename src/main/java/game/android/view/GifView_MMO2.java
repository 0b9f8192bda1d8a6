/*
 * Displays a frame animation as a View's background. Each constructor builds an AnimationDrawable,
 * either from drawable resource ids or from Drawable objects, with optional per-frame millisecond
 * durations. It then calls startAnimation, which installs the animation as the background, sets
 * the view's minimum size from it and queues a GifRefreshTask for this view on a timer shared by
 * all instances. createAnimation and createBitmapAnimation are public and static, so other code
 * can build the same drawables without the view.
 */
package game.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.Timer;

public class GifView_MMO2 extends View
{
  AnimationDrawable animation;

  /**
   * Timer(true) is a daemon timer, so its single background thread, shared by every instance, does
   * not keep the process alive.
   */
  private static final Timer REFRESH_TIMER = new Timer(true);

  public GifView_MMO2(Context paramContext, int[] paramArrayOfInt)
  {
    super(paramContext);
    // Constructors without a boolean pass true and so loop; the boolean overloads pass their
    // argument through as the loop flag.
    this.animation = createAnimation(paramContext, paramArrayOfInt, null, true);
    AnimationDrawable localAnimationDrawable = this.animation;
    startAnimation();
  }

  public GifView_MMO2(Context context, int[] imageIds, boolean paramBoolean)
  {
    super(context);
    this.animation = createAnimation(context, imageIds, null, paramBoolean);
    AnimationDrawable localAnimationDrawable = this.animation;
    startAnimation();
  }

  public GifView_MMO2(Context context, int[] imageIds, int[] paramArrayOfInt)
  {
    super(context);
    this.animation = createAnimation(context, imageIds, paramArrayOfInt, true);
    AnimationDrawable localAnimationDrawable = this.animation;
    startAnimation();
  }

  public GifView_MMO2(Context context, int[] imageIds, int[] paramArrayOfInt, boolean paramBoolean)
  {
    super(context);
    this.animation = createAnimation(context, imageIds, paramArrayOfInt, paramBoolean);
    AnimationDrawable localAnimationDrawable = this.animation;
    startAnimation();
  }

  public GifView_MMO2(Context paramContext, Drawable[] paramArrayOfDrawable, int[] paramArrayOfInt)
  {
    super(paramContext);
    this.animation = createDrawableAnimation(paramArrayOfDrawable, paramArrayOfInt, true);
    AnimationDrawable localAnimationDrawable = this.animation;
    startAnimation();
  }

  public GifView_MMO2(Context paramContext, Drawable[] paramArrayOfDrawable, int[] paramArrayOfInt, boolean paramBoolean)
  {
    super(paramContext);
    this.animation = createDrawableAnimation(paramArrayOfDrawable, paramArrayOfInt, paramBoolean);
    AnimationDrawable localAnimationDrawable = this.animation;
    startAnimation();
  }

  // Frames without a given duration last 20 ms
  public static AnimationDrawable createAnimation(Context paramContext, int[] paramArrayOfInt1, int[] paramArrayOfInt2, boolean paramBoolean)
  {
    AnimationDrawable localAnimationDrawable = new AnimationDrawable();
    // setOneShot takes the inverse of the flag: true loops forever, and false plays once.
    localAnimationDrawable.setOneShot(!paramBoolean);
    // A null or empty id array yields an animation with no frames.
    if ((paramArrayOfInt1 != null) && (paramArrayOfInt1.length > 0))
    {
      for (int i = 0; i < paramArrayOfInt1.length; i++)
      {
        int j = 20;
        // Durations are matched to frames by index; e.g. three ids with durations {100} give 100,
        // 20 and 20 ms, and any extra durations are ignored.
        if ((paramArrayOfInt2 != null) && (i < paramArrayOfInt2.length))
          j = paramArrayOfInt2[i];
        localAnimationDrawable.addFrame(paramContext.getResources().getDrawable(paramArrayOfInt1[i]), j);
      }
    }
    return localAnimationDrawable;
  }

  /**
   * Always loops and wraps each bitmap in a BitmapDrawable. Unlike the other builders it needs no
   * Context, and no constructor here uses it.
   */
  public static AnimationDrawable createBitmapAnimation(Bitmap[] bitmaps, int[] paramArrayOfInt)
  {
    AnimationDrawable localAnimationDrawable = new AnimationDrawable();
    localAnimationDrawable.setOneShot(false);
    if ((bitmaps != null) && (bitmaps.length > 0))
    {
      for (int i = 0; i < bitmaps.length; i++)
      {
        int j = 20;
        if ((paramArrayOfInt != null) && (i < paramArrayOfInt.length))
          j = paramArrayOfInt[i];
        localAnimationDrawable.addFrame(new BitmapDrawable(bitmaps[i]), j);
      }
    }
    return localAnimationDrawable;
  }

  private static AnimationDrawable createDrawableAnimation(Drawable[] paramArrayOfDrawable, int[] paramArrayOfInt, boolean paramBoolean)
  {
    AnimationDrawable localAnimationDrawable = new AnimationDrawable();
    localAnimationDrawable.setOneShot(!paramBoolean);
    if ((paramArrayOfDrawable != null) && (paramArrayOfDrawable.length > 0))
    {
      for (int i = 0; i < paramArrayOfDrawable.length; i++)
      {
        int j = 20;
        if ((paramArrayOfInt != null) && (i < paramArrayOfInt.length))
          j = paramArrayOfInt[i];
        localAnimationDrawable.addFrame(paramArrayOfDrawable[i], j);
      }
    }
    return localAnimationDrawable;
  }

  private void startAnimation()
  {
    setBackgroundDrawable(this.animation);
    // The minimum size comes from the animation's intrinsic size, so wrap-content layouts leave
    // room for the frames.
    setMinimumWidth(this.animation.getIntrinsicWidth());
    setMinimumHeight(this.animation.getIntrinsicHeight());
    // The animation is not started here. All views share one Timer, which runs
    // GifRefreshTask once after 1000 ms on the timer's thread.
    REFRESH_TIMER.schedule(new GifRefreshTask(this), 1000L);
  }
}
