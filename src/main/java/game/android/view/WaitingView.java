/*
 * A loading screen layout whose positions are given in a 320-wide design space and scaled by
 * ViewDraw.screenWidth. The constructor adds a tips label, loads fourteen background frames plus a
 * word and a footer bitmap, and creates a shared random sprite if none exists. draw reads
 * MainView.lastSlot as a percent and paints the background, a frame chosen from that percent, a
 * progress bar with the sprite at its end, the percent text and the word bitmap. onUpdate toggles
 * that word's visibility, and release recycles the frames and clears the shared sprite.
 */
package game.android.view;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import com.ddle.qihoo.R;
import com.ddle.qihoo.MainActivity;

import caltetec.android.aniObject.GameSprite;
import game.android.main.Common;
import game.android.main.MainView;
import game.android.main.ViewDraw;

public class WaitingView extends MMO2LayOut {
    TextView label;
    private AbsoluteLayout.LayoutParams layoutParams = null;
    Bitmap[] frames = null;
    Bitmap wordBitmap = null;
    Bitmap footerBitmap = null;
    int blinkState = 0;
    int tickCount = 0;
    public static GameSprite sprite = null;
    long startTime = 0;
    boolean animating = false;

    /**
     * Bar geometry in design units (x 48, y 411, up to 224 wide, 3 high). It is computed once at
     * class initialisation, so it keeps the screenWidth in effect then; at 480 wide the bar is up
     * to 336 pixels.
     */
    public static final int barMaxWidth = ViewDraw.screenWidth * 224 / 320;
    public static final int barHeight = ViewDraw.screenWidth * 3 / 320;
    public static final int barX = ViewDraw.screenWidth * 48 / 320;
    public static final int barY = ViewDraw.screenWidth * 411 / 320;
    
    public WaitingView(Context context, String tips, short callBack) {
        super(context, callBack);
        label = new TextView(context);
        label.setText(tips);
        label.setTextSize(0, Common.labelTextSize);
        label.setTextColor(0xffffffff);

        // Label box of 200 by 52 design units, placed at (62, 47).
        layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 200 / 320, ViewDraw.screenWidth * 52 / 320,ViewDraw.screenWidth * 62 / 320,ViewDraw.screenWidth * 47 / 320);
        this.addView(label, layoutParams);

        ActivityManager am = (ActivityManager) MainActivity.mainActivity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        String ss = String.valueOf(mi.availMem / (1024 * 1024))+"MB";

        Common.freeMemory();

        // frames[0] is the full background, frames[1] is shown at zero progress, and higher
        // indexes are picked by percent in draw.
        frames = new Bitmap[14];
        frames[0] = ViewDraw.loadBitmap(context, R.drawable.loading_bg_0);
        frames[12] = ViewDraw.loadBitmap(context, R.drawable.loading_bg_12);
        frames[1] = ViewDraw.loadBitmap(context, R.drawable.loading_bg_1);
        frames[2] = ViewDraw.loadBitmap(context, R.drawable.loading_bg_2);
        frames[3] = ViewDraw.loadBitmap(context, R.drawable.loading_bg_3);
        frames[4] = ViewDraw.loadBitmap(context, R.drawable.loading_bg_4);
        frames[5] = ViewDraw.loadBitmap(context, R.drawable.loading_bg_5);
        frames[6] = ViewDraw.loadBitmap(context, R.drawable.loading_bg_6);
        frames[7] = ViewDraw.loadBitmap(context, R.drawable.loading_bg_7);
        frames[8] = ViewDraw.loadBitmap(context, R.drawable.loading_bg_8);
        frames[9] = ViewDraw.loadBitmap(context, R.drawable.loading_bg_9);
        frames[10] = ViewDraw.loadBitmap(context, R.drawable.loading_bg_10);
        frames[11] = ViewDraw.loadBitmap(context, R.drawable.loading_bg_11);
        frames[13] = ViewDraw.loadBitmap(context, R.drawable.loading_bg_13);

        wordBitmap = ViewDraw.loadBitmap(context, R.drawable.loading_word_1);
        footerBitmap = ViewDraw.loadBitmap(context, R.drawable.loading_bg_14);

        // The sprite is static and shared by all instances, so it is created only when absent;
        // release sets it to null, so the next WaitingView picks a new random one.
        if(sprite == null) {
            sprite = GameSprite.createRandomSprite();
            if (sprite != null) {
                sprite.play(2, -1);
                sprite.setMirrored(true);
            }
        }

        animating = false;
    }

    @Override
    public final void draw(Canvas g, int scrx, int scry, Paint p) {
        int percent = MainView.lastSlot;
        // The index comes from the unclamped value: 50 gives frames[6], 100 gives frames[10], and
        // 108 gives frames[11].
        int index = (int)(percent / 12) + 2;

        // The background covers the screen width and 480 design units of height, i.e. 1.5 times
        // the width.
        g.drawBitmap(frames[0], null, new Rect(0, 0, ViewDraw.screenWidth, ViewDraw.screenWidth * 480 / 320), p);

        if (MainView.lastSlot > 0) {
            // The progress frame is a square of screen width, starting 90 design units down.
            g.drawBitmap(frames[index], null, new Rect(0, ViewDraw.screenWidth * 90 / 320, ViewDraw.screenWidth,
                    ViewDraw.screenWidth * 90 / 320 + ViewDraw.screenWidth), p);
        } else {
            g.drawBitmap(frames[1], null, new Rect(0, ViewDraw.screenWidth * 90 / 320, ViewDraw.screenWidth,
                    ViewDraw.screenWidth * 90 / 320 + ViewDraw.screenWidth), p);
        }

        if (percent > 100) {
            percent = 100;
        }

        // At 480 wide, 50 percent gives a bar 168 pixels long.
        int width = barMaxWidth * percent / 100;

        p.setColor(ViewDraw.toColor(0x00EF5F16));
        g.drawRect(barX, barY, width + barX, barY + barHeight, p);

        if (sprite != null) {
            // The sprite animates only below 100 percent and is drawn at the bar's right end, 2
            // pixels above it.
            if (percent < 100) {
                sprite.advanceFrame();
            }

            sprite.draw(g, width + barX, barY - 2, p);
        }

        // A negative lastSlot draws no percent text.
        if(percent >= 0) {
            p.setTextSize(Common.percentTextSize);
            ViewDraw.drawBorderText(g, 0, 0x00FFFFFF, percent + "%", ViewDraw.screenWidth * 150 / 320, ViewDraw.screenWidth * 417 / 320, p, 2);
        }

        // The word bitmap shows only while onUpdate has blinkState at 0.
        if (blinkState == 0) {
            g.drawBitmap(wordBitmap, null, new Rect((ViewDraw.screenWidth - ViewDraw.screenWidth * 82 / 320) / 2, ViewDraw.screenWidth * 425 / 320,
                               ViewDraw.screenWidth / 2 + ViewDraw.screenWidth * 82 / 640, ViewDraw.screenWidth * 448 / 320), null);
        }

        // The footer fills from 480 design units down to the screen bottom, but only when the raw
        // screen height exceeds 480 pixels.
        if(footerBitmap != null && ViewDraw.screenHeight > 480){
            g.drawBitmap(footerBitmap, null, new Rect(0, ViewDraw.screenWidth * 480 / 320,
                               ViewDraw.screenWidth, ViewDraw.screenHeight), null);
        }
    }

	@Override
	public final void onUpdate() {
		// blinkState flips every 8 calls, so the word is shown for 8 updates and hidden for the
		// next 8.
		++tickCount;
		if(tickCount == 8) {
			blinkState = (1 - blinkState);
			tickCount = 0;
		}
	}
	
	@Override
	public final void reload() {
		
	}
	
	@Override
	public final void release() {
		// Frames are set to null here, so a second release call does nothing.
		if (frames != null) {
            for (int i = 0, l = frames.length; i < l; i++) {
                frames[i].recycle();
            }

            label = null;
            layoutParams = null;
            frames = null;
            wordBitmap = null;
            footerBitmap = null;
            sprite = null;

            Common.freeMemory();
        }
	}
}
