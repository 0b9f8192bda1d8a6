/*
 * Shows a two-page fight help screen as a swipeable Gallery of images, with a page indicator text
 * below it. Sizes and positions are scaled from a 320x480 reference to the current screen.
 * FightHelpPageListener gets this view as its page-selection listener, and the base HelpLayout
 * finishes the screen in buildLayout.
 */
package game.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.AbsoluteLayout;
import android.widget.Gallery;
import android.widget.TextView;

import com.ddle.qihoo.R;

import game.android.main.Common;
import game.android.main.ViewDraw;

public class FightHelpView
        extends HelpLayout {
    private Gallery gallery = null;
    TextView pageIndicator = null;


    /**
     * Pages in display order; the "1/2" starting text assumes exactly these two.
     */
    int[] imageIds = new int[]
            {
                    R.drawable.help_fight_sc,
                    R.drawable.help_fight_sc2

            };

    public FightHelpView(Context content, short viewID) {
        super(content, viewID);

        this.gallery = new Gallery(content);
        this.gallery.setAdapter(new HelpViewImageAdapter(content, this.imageIds));
        this.gallery.setSpacing(0);
        this.gallery.setOnItemSelectedListener(new FightHelpPageListener(this));

        // Reference numbers scale linearly: on a 480 px wide screen the gallery is 480*306/320 =
        // 459 px wide.
        this.layoutParams = new AbsoluteLayout.LayoutParams(
                ViewDraw.screenWidth * 306 / 320,
                ViewDraw.screenHeight * 411 / 480,
                ViewDraw.screenWidth * 7 / 320,
                ViewDraw.screenHeight * 60 / 480);
        addView(this.gallery, this.layoutParams);

        this.pageIndicator = new TextView(content);
        this.pageIndicator.setText("1/2");
        this.pageIndicator.setTextColor(Color.BLACK);
        this.pageIndicator.setTextSize(0, Common.textSize);

        // The indicator is centred on the width of "0/0" at a text size of 16/320 of the screen
        // width, not on its real text.
        this.textPaint.setTextSize(ViewDraw.screenWidth * 16 / 320);
        int realw = ViewDraw.getTextWidth("0/0", this.textPaint);
        this.layoutParams = new AbsoluteLayout.LayoutParams(
                AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                ViewDraw.centerX - realw / 2,
                ViewDraw.screenHeight * 440 / 480);
        addView(this.pageIndicator, this.layoutParams);

        buildLayout(content);
    }

    @Override
    public final void draw(Canvas canvas1, int i, int j, Paint paint) {
        super.draw(canvas1, i, j, paint);
    }

    @Override
    public final void reload() {
        super.reload();
    }

    @Override
    public final void onUpdate() {
    }

    /**
     * Drops the gallery and indicator references before the base class releases its own.
     */
    @Override
    public final void release() {
        this.gallery = null;
        this.pageIndicator = null;
        super.release();
    }
}
