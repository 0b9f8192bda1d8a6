/*
 * Shows a swipeable gallery of pylon help images with a page label centred under it. Mode 0
 * selects all five images and mode 1 only the last three. The chosen id array feeds both the image
 * adapter and PylonHelpPageListener, which is notified on each selection. Sizes are scaled from a
 * 320 by 480 reference, using screen width and height separately.
 */
package game.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.AbsoluteLayout;
import android.widget.Gallery;
import android.widget.TextView;

import com.lakoo.empire.utility.RClassReader;

import game.android.main.Common;
import game.android.main.ViewDraw;

public class PylonHelpView extends HelpLayout {
	
	private int[] fullPylonIds = new int[] {RClassReader.drawable.iphone_pylon1, RClassReader.drawable.iphone_pylon2, RClassReader.drawable.iphone_pylon3,
			RClassReader.drawable.iphone_pylon4, RClassReader.drawable.iphone_pylon5};
	private int[] shortPylonIds = new int[] {RClassReader.drawable.iphone_pylon3, RClassReader.drawable.iphone_pylon4, RClassReader.drawable.iphone_pylon5};
	TextView pageIndicator = null;
	public PylonHelpView(Context context, short chunkType, int mode) {
		super(context, chunkType);
		this.gallery = new Gallery(context);
		int[] src = null;
		// For any mode other than 0 or 1, src stays null.
		switch(mode){
		case 0:{
			src = this.fullPylonIds;
			break;
		}
		case 1:{
			src = this.shortPylonIds;
			break;
		}
		}
		this.gallery.setAdapter(new HelpViewImageAdapter(context, src));
		this.gallery.setSpacing(0);
		this.gallery.setOnItemSelectedListener(new PylonHelpPageListener(this, src));
			// Vertical values scale by screenHeight/480, so on a 480x800 screen the height is
			// 411*800/480 = 685.
			this.layoutParams = new AbsoluteLayout.LayoutParams(306*ViewDraw.screenWidth/320, 411*ViewDraw.screenHeight/480, 7*ViewDraw.screenWidth/320, 60*ViewDraw.screenHeight/480);
		addView(this.gallery, this.layoutParams);
		
		this.pageIndicator = new TextView(context);
		this.pageIndicator.setText("1/2");
		this.pageIndicator.setTextColor(Color.BLACK);
		this.pageIndicator.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, Common.fontSizeIndicator);
		textPaint.setTextSize(16*ViewDraw.screenWidth/320);
		// The width of the sample text "0/0" at 16 reference px centres the indicator on
		// ViewDraw.centerX; if it measures 24 px, the label starts at centerX - 12.
		int width = ViewDraw.getTextWidth("0/0", textPaint);
			this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, ViewDraw.centerX-width/2, (int)(440.f*ViewDraw.screenHeight/480.f));
		addView(this.pageIndicator, this.layoutParams);
		buildLayout(context);
	}
	@Override
	public final void draw(Canvas canvas, int offsetX, int offsetY, Paint p) {
		super.draw(canvas, offsetX, offsetY, p);
	}
	@Override
	public final void reload() {
		super.reload();
	}
	@Override
	public final void onUpdate() {
		
	}
	@Override
	public final void release(){
		// Drops this class's references before the superclass releases its own.
		this.gallery = null;
		this.pageIndicator = null;
		super.release();
	}
	private Gallery gallery = null;
}
