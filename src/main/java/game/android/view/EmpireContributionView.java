/*
 * Builds a screen of six contribution rows, each pairing a label, a digit-only input, a converted
 * count and a unit label, with a summary area below and close and OK image buttons. Every position
 * is written for a 320-unit-wide layout and scaled by screenWidth/320. The static updateTotal
 * reads all six inputs, caps each at its limit, fills the counts, adds up the total and writes a
 * red-highlighted HTML summary. The inputs, values, limits, counts and total fields are shared by
 * updateTotal, readValues and reset, and the listeners receive this view.
 */
package game.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.StateListDrawable;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Selection;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lakoo.empire.utility.RClassReader;

import game.android.main.AndroidText;
import game.android.main.Common;
import game.android.main.ViewDraw;

public class EmpireContributionView extends MMO2LayOut {
	/**
	 * Six inputs, one per row; updateTotal, readValues and reset all index them 0 to 5.
	 */
	EditText inputs[] = null;
	TextView counts[] = null;
	TextView totalText = null;
	/**
	 * Upper bound for each row's input. Until setLimits supplies an array, every entry is zero, so
	 * updateTotal caps any positive entry back to 0.
	 */
	int limits[] = new int[6];
	/**
	 * Sum of the converted counts from the last updateTotal; reset sets it to 0.
	 */
	int total = 0;
	/**
	 * Parsed input numbers, shared between updateTotal and readValues and returned directly by
	 * readValues.
	 */
	int values[] = new int[6];

	public EmpireContributionView(final Context context, final short vid) {
		super(context, vid);

		Paint paint = new Paint();
		ViewDraw.addBackground(context, this);
		
		// The measured title width is halved below so the title is centred on ViewDraw.centerX.
		paint.setTextSize(Common.titleTextSize);
		int textWidth = ViewDraw.getTextWidth(AndroidText.empireContributionTitle, paint);
		/*
		 * Title
		 */
		BorderTextView title = new BorderTextView(context, 4, 0,
				0xFFFFFF);
		title.setText(AndroidText.empireContributionTitle);
		title.setTextSize(Common.titleTextSize);
		// Design units are multiplied before dividing by 320, so with screenWidth 480 the top
		// offset is 15*480/320 = 22 pixels.
		AbsoluteLayout.LayoutParams albp = new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.WRAP_CONTENT,
				AbsoluteLayout.LayoutParams.WRAP_CONTENT,
				ViewDraw.centerX - textWidth / 2, 15*ViewDraw.screenWidth/320);
		addView(title, albp);

		/*
		 * Close button
		 */
		StateListDrawable closeButt = new StateListDrawable();
		closeButt.addState(View.PRESSED_ENABLED_STATE_SET, context
				.getResources().getDrawable(RClassReader.drawable.but_8_2));
		closeButt
				.addState(View.ENABLED_STATE_SET,
						context.getResources().getDrawable(
								RClassReader.drawable.but_8_1));
		ImageView closeImg = new ImageView(context);
		closeImg.setImageDrawable(closeButt);
		closeImg.setOnClickListener(new CloseClickListener(this));

		// A square 44-unit close button sits at the top-left corner.
		albp = new AbsoluteLayout.LayoutParams(44*ViewDraw.screenWidth/320, 44*ViewDraw.screenWidth/320, 0, 2*ViewDraw.screenWidth/320);
		addView(closeImg, albp);

		ImageView bg = new ImageView(context);
		bg.setBackgroundResource(RClassReader.drawable.bg_21_content);
		albp = new AbsoluteLayout.LayoutParams(117*ViewDraw.screenWidth/320, 205*ViewDraw.screenWidth/320,
				37*ViewDraw.screenWidth/320, 48*ViewDraw.screenWidth/320);
		addView(bg, albp);

		bg = new ImageView(context);
		bg.setBackgroundResource(RClassReader.drawable.contentbg1);
		albp = new AbsoluteLayout.LayoutParams(307*ViewDraw.screenWidth/320, 5*ViewDraw.screenWidth/320,
				6*ViewDraw.screenWidth/320, 255*ViewDraw.screenWidth/320);
		addView(bg, albp);

		bg = new ImageView(context);
		bg.setBackgroundResource(RClassReader.drawable.contentbg3);
		albp = new AbsoluteLayout.LayoutParams(307*ViewDraw.screenWidth/320, 5*ViewDraw.screenWidth/320,
				6*ViewDraw.screenWidth/320,310*ViewDraw.screenWidth/320);
		addView(bg, albp);

		bg = new ImageView(context);
		bg.setBackgroundResource(RClassReader.drawable.contentbg2);
		albp = new AbsoluteLayout.LayoutParams(307*ViewDraw.screenWidth/320, 50*ViewDraw.screenWidth/320,
				6*ViewDraw.screenWidth/320, 260*ViewDraw.screenWidth/320);
		addView(bg, albp);

		for (int i = 0; i < 6; i++) {
			TextView text = new TextView(context);
			text.setTextColor(Color.rgb(57, 33, 9));
			text.setTextSize(0, Common.labelTextSize);
			// Rows are 33 units apart from y = 58, so on a 640-wide screen row 2 lands at
			// (58+66)*2 = 248 pixels; the gain, unit and count columns below reuse this formula.
			albp = new AbsoluteLayout.LayoutParams(-2, -2, 15*ViewDraw.screenWidth/320, (58 + 33 * i)*ViewDraw.screenWidth/320);
			text.setText(Common.getString(RClassReader.string.CONTRIBUTE));
			addView(text, albp);
		}

		for (int i = 0; i < 6; i++) {
			TextView text = new TextView(context);
			text.setTextColor(Color.rgb(57, 33, 9));
			text.setTextSize(0, Common.labelTextSize);
			text.setText(AndroidText.contributionGainLabel);
			addView(text, new AbsoluteLayout.LayoutParams(-2, -2,
					151*ViewDraw.screenWidth/320, (58 + 33 * i)*ViewDraw.screenWidth/320));
		}

		for (int i = 0; i < 6; i++) {
			TextView text = new TextView(context);
			text.setTextColor(Color.rgb(57, 33, 9));
			text.setTextSize(0, Common.labelTextSize);
			albp = new AbsoluteLayout.LayoutParams(-2, -2, 247*ViewDraw.screenWidth/320, (58 + 33 * i)*ViewDraw.screenWidth/320);
			text.setText(AndroidText.contributionUnit);
			addView(text, albp);
		}

		// Each count starts at "0" in red and is later overwritten by updateTotal with the
		// converted amount for its row.
		counts = new TextView[6];
		for (int i = 0; i < 6; i++) {
			counts[i] = new TextView(context);
			counts[i].setTextColor(Color.RED);
			counts[i].setTextSize(0, Common.labelTextSize);
			counts[i].setText("0");
			albp = new AbsoluteLayout.LayoutParams(64*ViewDraw.screenWidth/320, 18*ViewDraw.screenWidth/320, 175*ViewDraw.screenWidth/320, (58 + 33 * i)*ViewDraw.screenWidth/320);
			addView(counts[i], albp);
		}

		totalText = new TextView(context);
		totalText.setTextSize(0, Common.labelTextSize);
		totalText.setTextColor(Color.rgb(57, 33, 9));
		totalText.setText(AndroidText.contributionEmptyHint);
		albp = new AbsoluteLayout.LayoutParams(286*ViewDraw.screenWidth/320, 66*ViewDraw.screenWidth/320, 16*ViewDraw.screenWidth/320, 260*ViewDraw.screenWidth/320);
		addView(totalText, albp);

		inputs = new EditText[6];
		// One filter array is shared by all six inputs and caps each at 8 characters.
		InputFilter[] Filter = new InputFilter[1];
		Filter[0] = new InputFilter.LengthFilter(8);
		for (int i = 0; i < 6; i++) {
			inputs[i] = new EditText(context);
			inputs[i].setBackgroundColor(0);
			inputs[i].setTextColor(Color.WHITE);
			inputs[i].setTextSize(0, Common.inputTextSize);
			inputs[i].setPadding(4*ViewDraw.screenWidth/320, 0, 4*ViewDraw.screenWidth/320, 0);
			inputs[i].setFilters(Filter);
			inputs[i].setSingleLine();
			// The listener rejects a sign, allows a decimal point, and accepts digits.
			inputs[i].setKeyListener(new DigitsKeyListener(false, true));
			// The watcher is given this view rather than the single input, so it can act on the
			// whole form.
			inputs[i].addTextChangedListener(new ValueTextWatcher(this));
			inputs[i].setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			// The text is set after the watcher is attached, so the watcher also sees this initial
			// "0".
			inputs[i].setText("0");
		}

		// Input y offsets of 60, 92, 125, 158, 190 and 223 roughly follow the 33-unit row spacing,
		// a couple of units below each label.
		AbsoluteLayout.LayoutParams albp0 = new AbsoluteLayout.LayoutParams(64*ViewDraw.screenWidth/320,
				18*ViewDraw.screenWidth/320, 84*ViewDraw.screenWidth/320, 60*ViewDraw.screenWidth/320);
		addView(inputs[0], albp0);
		albp0 = new AbsoluteLayout.LayoutParams(64*ViewDraw.screenWidth/320,
				18*ViewDraw.screenWidth/320, 84*ViewDraw.screenWidth/320, 92*ViewDraw.screenWidth/320);
		addView(inputs[1], albp0);
		albp0 = new AbsoluteLayout.LayoutParams(64*ViewDraw.screenWidth/320,
				18*ViewDraw.screenWidth/320, 84*ViewDraw.screenWidth/320, 125*ViewDraw.screenWidth/320);
		addView(inputs[2], albp0);

		albp0 = new AbsoluteLayout.LayoutParams(64*ViewDraw.screenWidth/320,
				18*ViewDraw.screenWidth/320, 84*ViewDraw.screenWidth/320, 158*ViewDraw.screenWidth/320);
		addView(inputs[3], albp0);
		albp0 = new AbsoluteLayout.LayoutParams(64*ViewDraw.screenWidth/320,
				18*ViewDraw.screenWidth/320, 84*ViewDraw.screenWidth/320, 190*ViewDraw.screenWidth/320);
		addView(inputs[4], albp0);

		albp0 = new AbsoluteLayout.LayoutParams(64*ViewDraw.screenWidth/320,
				18*ViewDraw.screenWidth/320, 84*ViewDraw.screenWidth/320, 223*ViewDraw.screenWidth/320);
		addView(inputs[5], albp0);

		BorderTextView ok = new BorderTextView(context, 4, 0,
				0xFFFFFF);
		ok.setText(" "+AndroidText.contributionConfirmLabel);
		ok.setTextSize(Common.buttonTextSize);
		// The confirm label is placed from the bottom edge: screenHeight minus 50 scaled units, so
		// it tracks the screen height rather than the 320-unit grid.
		albp = new AbsoluteLayout.LayoutParams(-2,
				-2, 175*ViewDraw.screenWidth/320,
				ViewDraw.screenHeight - 50*ViewDraw.screenWidth/320);
		addView(ok, albp);

		/*
		 * OK button
		 */
		StateListDrawable butOk = new StateListDrawable();
		butOk.addState(View.PRESSED_ENABLED_STATE_SET, context.getResources()
				.getDrawable(RClassReader.drawable.ok_4_2));
		butOk.addState(View.ENABLED_STATE_SET, context.getResources()
				.getDrawable(RClassReader.drawable.ok_4_1));
		ImageView okImg = new ImageView(context);
		okImg.setImageDrawable(butOk);
		okImg.setOnClickListener(new OkClickListener(this));
		albp = new AbsoluteLayout.LayoutParams(45*ViewDraw.screenWidth/320, 39*ViewDraw.screenWidth/320, 260*ViewDraw.screenWidth/320,
				ViewDraw.screenHeight - 60*ViewDraw.screenWidth/320);
		addView(okImg, albp);
	}

	/*
	 * Clamps each input to its limit, then refreshes the converted counts
	 * and the summary text
	 */
	static void updateTotal(final EmpireContributionView view) {
		String[] vs = new String[6];
		for (int i = 0; i < 6; i++)
			vs[i] = view.inputs[i].getText().toString();

		// An empty field counts as 0; any other text goes through Common.parseInt with 0 as its
		// second argument.
		for (int i = 0; i < 6; i++) {
			view.values[i] = 0;
			if (vs[i].length() > 0)
				view.values[i] = Common.parseInt(vs[i], 0);
		}

		for (int i = 0; i < 6; i++) {
			// A capped value is written back into its input, which replaces whatever the user
			// typed with the limit.
			if (view.values[i] > view.limits[i]) {
				view.values[i] = view.limits[i];
				view.inputs[i].setText("" + view.values[i]);
				// After the rewrite, the cursor moves to the end of the new text so further typing
				// appends.
				Editable text = view.inputs[i].getText();
				if (text.length() > 0)
					Selection.setSelection(text, text.length());
			}
		}

		// Converted amount per row; the third row yields nothing
		int[] converted = new int[6];
		view.total = 0;
		converted[0] = view.values[0];
		// Integer division drops remainders. Inputs {100, 45, 30, 19, 40, 0} convert to {100, 2,
		// 0, 0, 2, 0}, for a total of 104.
		converted[1] = view.values[1] / 20;
		converted[2] = 0;
		converted[3] = view.values[3] / 20;
		converted[4] = view.values[4] / 20;
		converted[5] = view.values[5] / 20;
		for (int i = 0; i < 6; i++) {
			view.counts[i].setText("" + converted[i]);
			view.total += converted[i];
		}

		String[] names = { AndroidText.resourceName0, AndroidText.resourceName1,
				AndroidText.resourceName2, AndroidText.resourceName3,
				AndroidText.resourceName4, AndroidText.resourceName5 };
		String summary;
		// The empty hint is chosen by total, not by input, so entries that all convert to zero,
		// such as 30 in the third row alone, still show it.
		if (view.total == 0) {
			summary = AndroidText.contributionEmptyHint;
		} else {
			String s = AndroidText.contributionSummaryPrefix;
			for (int i = 0; i < 6; i++) {
				// The summary lists raw inputs, not converted ones, so in the example above 30 and
				// 19 are listed even though they add nothing to the total.
				if (view.values[i] > 0)
					s = s + "<font color=\"#ff0000\">" + view.values[i] + "</font>" + names[i] + ", ";
			}
			summary = s + AndroidText.contributionTotalPrefix + "<font color=\"#ff0000\">" + view.total + "</font>" + AndroidText.contributionUnit;
		}
		view.totalText.setText(Html.fromHtml(summary));
	}

	/**
	 * Empty, since everything on this screen is drawn by its child views.
	 */
	@Override
	public final void draw(final Canvas canvas, final int width,
			final int height, final Paint paint) {
	}

	/**
	 * A null or wrong-length array is ignored and the previous limits stay. A valid array is kept
	 * by reference, not copied.
	 */
	public final void setLimits(final int[] limits) {
		if (limits != null && limits.length == 6)
			this.limits = limits;
	}

	/**
	 * Parses the inputs again without capping or converting, and touches no displayed text. It
	 * returns the shared values array, so later parsing changes what the caller holds.
	 */
	public final int[] readValues() {
		String[] vs = new String[6];
		for (int i = 0; i < 6; i++)
			vs[i] = inputs[i].getText().toString();

		for (int i = 0; i < 6; i++) {
			values[i] = 0;
			if (vs[i].length() > 0)
				values[i] = Common.parseInt(vs[i], 0);
		}
		return values;
	}

	/**
	 * Puts every row back to "0" and the summary back to the empty hint, but leaves limits
	 * unchanged.
	 */
	public final void reset() {
		total = 0;
		for (int i = 0; i < 6; i++)
			values[i] = 0;
		for (int i = 0; i < 6; i++) {
			inputs[i].setText("0");
			counts[i].setText("0");
		}
		totalText.setText(Html.fromHtml(AndroidText.contributionEmptyHint));
	}

    /**
     * These lifecycle hooks are empty overrides, so this view does no work on reload, update or
     * release.
     */
    @Override
    public final void reload() {
    }
    @Override
    public final void onUpdate() {
    }
    @Override
    public final void release() {
    }
}
