/*
 * Help page showing a swipeable gallery of thirteen help images with a page label centred under
 * it. The gallery's selection listener is given this view, and the label starts as "01/27".
 * Positions scale by screen width over 320 horizontally and screen height over 480 vertically;
 * buildLayout runs after both children are added.
 */
package game.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import com.ddle.qihoo.R;

import game.android.main.Common;
import game.android.main.ViewDraw;

public class MainMenuHelpView extends HelpLayout {
	private Gallery_MMO2 gallery = null;
	TextView pageLabel = null;
	int[] helpImages = new int[] {
			R.drawable.help_create_ch,
			R.drawable.help_enter,
			R.drawable.help_map1,
			R.drawable.help_map2,
			R.drawable.help_map3,
			R.drawable.help_map4,
			R.drawable.help_fight_sc,
			R.drawable.help_fight_sc2,
			R.drawable.help_mail_mailbox2,
			R.drawable.help_mail_send_1,
			R.drawable.help_empire_fpage1,
			R.drawable.help_empire_construction,
			R.drawable.help_empire_contribution,
	};
	
	public MainMenuHelpView(Context context, short pageId) {
		super(context, pageId);
		
		gallery = new Gallery_MMO2(context);
		gallery.setAdapter(new HelpViewImageAdapter(context, helpImages));
		gallery.setSpacing(0);
		// HelpPageSelectedListener receives this view, which holds pageLabel.
		gallery.setOnItemSelectedListener(new HelpPageSelectedListener(this));
		// layoutParams is an inherited field: on a 480x800 screen the gallery is 459 by 685 px at
		// x 10, y 100.
		layoutParams = new AbsoluteLayout.LayoutParams(
				306 * ViewDraw.screenWidth / 320,
				411 * ViewDraw.screenHeight / 480,
				7 * ViewDraw.screenWidth / 320,
				60 * ViewDraw.screenHeight / 480
				);
		addView(gallery, this.layoutParams);
		
		pageLabel = new TextView(context);
		pageLabel.setText("01/27");
		pageLabel.setTextColor(Color.BLACK);
		pageLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.normalTextSize);

		textPaint.setTextSize(Common.pageNumberTextSize);
		// Centres on the width of "00/00" at page-number size rather than on the label's own text.
		int paintWidth = ViewDraw.getTextWidth("00/00", textPaint);
		layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, ViewDraw.centerX - paintWidth / 2, 440 * ViewDraw.screenHeight / 480);
		addView(pageLabel, this.layoutParams);
		
		this.buildLayout(context);
	}

	@Override
	public final void draw(Canvas g, int mw, int mh, Paint dp) {
		super.draw(g, mw, mh, dp);
	}

	@Override
	public final void reload() {
		super.reload();
	}

	@Override
	public final void onUpdate() {
		
	}
	
	@Override
	public final void release() {
		gallery = null;
		pageLabel = null;
		// Drops this page's references before the base class release runs.
		super.release();
	}
}
