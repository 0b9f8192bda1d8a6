/*
 * Replaces TextView's rendering with a single line of its text, drawn by hand and scrolled
 * leftward in a loop. setStartOffset must run after the text and size are set and before the first
 * draw, because it snapshots the text, takes the paint and computes the loop bounds that onDraw
 * uses. Once startScrolling is called, each onDraw advances the position by scrollSpeed and
 * invalidates itself, so frames keep coming while scrolling is true. The scroll position and
 * running flag are carried through state saving by SavedState.
 */
package game.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class AutoScrollTextView extends TextView implements View.OnClickListener{
	
	public static final String TAG = AutoScrollTextView.class.getSimpleName();

	private float textWidth = 0;
	private float offsetX = 0;
	private float scrollX = 0;
	private float baselineY = 0;
	private float startPosition = 0;
	private float loopEnd = 0;
	private float scrollSpeed  = 0.5f;
	public boolean scrolling = false;
	private int textColor = Color.BLACK;
	
	private Paint paint = null;
	private CharSequence text = "";
	
	public AutoScrollTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnClickListener(this);
	}

	public AutoScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	public AutoScrollTextView(Context context) {
		super(context);
		setOnClickListener(this);
	}
	
	public final void startScrolling() {
		scrolling = true;
		invalidate();
	}
	
	public final void setScrollSpeed(float speed) {
		scrollSpeed = speed;
	}
	
	public final void setStartOffset(float offset) {
		text = super.getText();
		paint = super.getPaint();

        // The text is copied here as a String, so later setText calls do not show until this
        // method runs again.
        text = getText().toString();
        
        textWidth = paint.measureText(text.toString());
        
        offsetX = offset;
        
        scrollX = textWidth;
        
        // The drawn x is startPosition - scrollX, which equals offset at scrollX = textWidth and
        // reaches -textWidth (text fully off the left) at loopEnd. For offset 100 and width 50, x
        // runs from 100 down to -50 while scrollX goes from 50 to 200, which takes 300 frames at
        // speed 0.5.
        startPosition = offsetX + textWidth;
        loopEnd = offsetX + textWidth * 2;
        
        // The baseline is approximated as the text size below the top padding.
        baselineY = getTextSize() + getPaddingTop();
        
        // textColor is applied only here, so setTextColor must come before this call to take
        // effect.
        paint.setColor(textColor);
	}
	
	@Override
	public void onClick(View v) {
	}

	@Override
	public void onDraw(Canvas canvas) {
        // super.onDraw is not called, so only this drawText appears.
        canvas.drawText(text, 0, text.length(), startPosition - scrollX, baselineY, paint);
        if (scrolling) {
        	scrollX += scrollSpeed;
        	// Past loopEnd the position jumps back, restarting the pass at x = offset.
        	if (scrollX > loopEnd) {
        		scrollX = textWidth;
        	}
        	
        	invalidate();
        }
	}
	

    public static class SavedState extends BaseSavedState {
        public boolean scrolling = false;
        public float scrollPosition = 0.0f;
        
        SavedState(Parcelable superState) {
            super(superState);
        }

        SavedState(Parcel in) {
            super(in);
            // The flag travels as a one-element boolean array and is read back in the same order
            // that writeToParcel writes it.
            boolean[] values = new boolean[1];
            in.readBooleanArray(values);
            scrolling = values[0];
            scrollPosition = in.readFloat();
        }
        
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            
            dest.writeBooleanArray(new boolean[]{scrolling});
            dest.writeFloat(scrollPosition);
        }
        
        public static final Parcelable.Creator<SavedState> CREATOR = new AutoScrollSavedStateCreator();
    }
	
	@Override
	public Parcelable onSaveInstanceState() {
		// Force our ancestor class to save its state
		Parcelable superState = super.onSaveInstanceState();
		SavedState ss = new SavedState(superState);
		ss.scrollPosition = scrollX;
		ss.scrolling = scrolling;
		return ss;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		// State that is not a SavedState goes to TextView untouched.
		if(!(state instanceof SavedState)) {
			super.onRestoreInstanceState(state);
			return;
		}
		
		SavedState ss = (SavedState)state;
		super.onRestoreInstanceState(ss.getSuperState());
		scrollX = ss.scrollPosition;
		scrolling = ss.scrolling;
	}

	@Override
	public void setTextColor(int color) {
		textColor = color;
	}
}
