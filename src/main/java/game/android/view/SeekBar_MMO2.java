/*
 * A SeekBar whose internal progress always runs 0 to 100 and is mapped onto a caller value in one
 * of two modes: mode 0 maps it linearly onto 0..maxValue, while mode 1 treats progress 50 as zero
 * and maps the left half onto -leftRange..0 and the right half onto 0..rightRange. setValue
 * converts a progress into the stored value, and updateFromTouch converts a value back into
 * progress. After each change placeThumb positions one of three thumb drawables, chosen by the
 * sign of the value, at the progress fraction of the progress drawable's width.
 */
package game.android.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.SeekBar;

public class SeekBar_MMO2 extends SeekBar {	
	
	/**
	 * 0 is the single-range mode from the first constructor, 1 the two-sided mode from the second;
	 * no other value is set here.
	 */
	public int mode = 0;//single mode
	
	private Drawable trackDrawable = null;
	private Drawable centerThumb = null;
	private Drawable leftThumb = null;
	private Drawable rightThumb = null;

	private float maxValue = 100;
	private float rightRange = 50;
	private float leftRange = 50;
	/**
	 * Stored in caller units, not progress units; getValue rounds it.
	 */
	private float value = 50;
	
	/**
	 * Progress stays on a 0..100 scale whatever maxValue is; only value is scaled.
	 */
	public SeekBar_MMO2(Context context, int maxValue){
		super(context);
		this.mode = 0;
		this.maxValue = maxValue;
		this.value = 0;
		setMax(100);
		setProgress(0);
		setPadding(10,0,10,0);
	}
	
	/**
	 * Progress 50 is the zero point of the two-sided range.
	 */
	public SeekBar_MMO2(Context context, int rangeRight, int rangeLeft){
		super(context);
		this.mode = 1;
		this.rightRange = rangeRight;
		this.leftRange = rangeLeft;
		this.value = 0;
		setMax(100);
		setProgress(50);
		setPadding(10,0,10,0);
	}

	/**
	 * Does nothing for a null thumb, so a thumb that was never set is simply not moved.
	 */
	private void placeThumb(Drawable thumb) {
		if(thumb != null){
			Rect progress = getProgressDrawable().getBounds();
			int pw = progress.width();
			int ph = progress.height();
			int tw = thumb.getIntrinsicWidth();
			int th = thumb.getIntrinsicHeight();
			// Example: a 200-pixel-wide progress drawable at progress 25 gives x = 200 * 25 / 100
			// = 50, using integer division.
			int x = (int) (pw * getProgress() / 100);
			int y = (int) ((ph - th) / 2);
			Rect d = new Rect(x, y, x + tw, y + th);
			thumb.setBounds(d);
			setThumb(thumb);
		}
	}
		
	public final int getValue(){
		// Math.rint rounds halves to the even neighbour, so 2.5 gives 2 and 3.5 gives 4.
		return (int) Math.rint(value);
	}
	
	public final void setValue(int value){	
		if(this.mode == 0){		
			// Example: with maxValue 200, progress 30 stores 30 * 200 / 100 = 60.
			this.value = value * maxValue / 100;
			placeThumb(this.centerThumb);
		}
		else if(this.mode == 1){
			if(value == 50){
				this.value = 0;
			}
			else if(value < 50){
				// Arithmetic is in float because leftRange is a float; with leftRange 40, progress
				// 25 stores 40 * (25 - 50) / 50 = -20.
				this.value = leftRange * (value - 50) / 50;
			}
			else if(value > 50){
				this.value = rightRange * (value - 50) / 50;
			}
			
			// The left and right thumbs are drawn only while the value is nonzero, on the matching
			// side of zero.
			if(this.value == 0){
				placeThumb(this.centerThumb);
			}
			else if(this.value < 0){
				placeThumb(this.leftThumb);
			}
			else if(this.value > 0){
				placeThumb(this.rightThumb);
			}
		}
	}
	
	public final void setTrackDrawable(Drawable drawable){
		if(drawable != null){
			this.trackDrawable = drawable;
			Rect progress = getProgressDrawable().getBounds();
			int pw = this.trackDrawable.getIntrinsicWidth();
			int ph = this.trackDrawable.getIntrinsicHeight();
			// Centres the new track on the bounds of the current progress drawable.
			int x = (progress.left + progress.right - pw) / 2;
			int y = (progress.top + progress.bottom - ph) / 2;
			Rect d = new Rect(x, y, x + pw, y + ph);
			this.trackDrawable.setBounds(d);
			
			this.setProgressDrawable(this.trackDrawable);
			
			// Sizes the view to the track's intrinsic size plus the current padding, so any
			// padding change must come before this call.
			ViewGroup.LayoutParams layout = new ViewGroup.LayoutParams(pw + getPaddingLeft() + getPaddingRight(),
					ph + getPaddingTop() + getPaddingBottom());
			setLayoutParams(layout);
		}
	}
	
	public final void updateFromTouch(int progress){
		float p = progress;
		
		if(this.mode == 0){
			// A value above maxValue is ignored and leaves progress and value unchanged.
			if(p > this.maxValue){
				return;
			}
			this.value = p;
			p = this.value * 100  /this.maxValue;
			setProgress((int) Math.rint(p));
			placeThumb(this.centerThumb);			
		}
		
		if(this.mode == 1){
			if(p < -leftRange || p > rightRange){
				return;
			}
			this.value = p;			
			if(this.value == 0){
				p = 50;
			}
			else if(this.value < 0){
				// Example: leftRange 40 and value -20 give progress 50 * (40 - 20) / 40 = 25.
				p = 50 * (leftRange + this.value) / leftRange;
			}
			else if(this.value > 0){
				// Example: rightRange 50 and value 10 give progress 50 + 10 * 50 / 50 = 60.
				p = 50 + this.value * 50 / rightRange;
			}
			setProgress((int) Math.rint(p));
			
			if(this.value == 0){
				placeThumb(this.centerThumb);
			}
			else if(this.value < 0){
				placeThumb(this.leftThumb);
			}
			else if(this.value > 0){
				placeThumb(this.rightThumb);
			}
		}
	}
	
	public final void setCenterThumb(Drawable drawable){
		// Only the centre thumb is placed right away; the left and right thumbs wait until the
		// next setValue or updateFromTouch.
		this.centerThumb = drawable;		
		this.placeThumb(this.centerThumb);
	}
	
	public final void setLeftThumb(Drawable drawable){
		this.leftThumb = drawable;
	}
	
	public final void setRightThumb(Drawable drawable){
		this.rightThumb = drawable;
	}
}
