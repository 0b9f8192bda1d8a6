/*
 * Builds the contents of the batch-use popup once the popup has been measured. The popup is
 * centred horizontally, placed a scaled 100 units down and kept at its measured size. It holds an
 * info line, decrease and increase buttons around an amount field, a tip line, and close and OK
 * buttons. The amount field is created here and shared with the decrease, increase, OK and
 * text-watcher listeners. Those listeners read maxCount and callback back from this object.
 */
package game.android.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ddle.qihoo.R;

import game.android.main.ViewDraw;

final class BatchUseLayout extends ViewFactory.ConstumLayoutListener {
	BatchUseLayout(View layout, Context context, int packType, String name,
			int maxNum2, ViewFactory.Callback listener) {
		super(layout);
		this.buildLayout = context;
		this.amount = packType;
		this.itemName = name;
		this.maxCount = maxNum2;
		this.callback = listener;
	}

	@Override
	public final void onLayoutView(View batchUseLayout) {
		// entire popwindow
		ViewGroup layout = (ViewGroup) batchUseLayout;

		RelativeLayout.LayoutParams viewParams;
		// screen size
		short displayWidth = ViewDraw.screenWidth;
		short displayHeight = ViewDraw.screenHeight;

		// set pop window size
		int layoutW = layout.getMeasuredWidth();
		int layoutH = layout.getMeasuredHeight();
		// Centres the popup horizontally: an 800-wide screen and a 500-wide popup give x = 150.
		int popupX = (displayWidth - layoutW) / 2;
		int popupY = ViewFactory.scaleToScreen(100);
		// AbsoluteLayout params position the popup only if its parent lays children out with them.
		layout.setLayoutParams(new AbsoluteLayout.LayoutParams(layoutW, layoutH,
				popupX, popupY));

		// The width is the popup width minus a scaled 30, and the 15 left margin below matches it.
		// This leaves an equal gap on each side of the info text.
		viewParams = new RelativeLayout.LayoutParams(layoutW
				- ViewFactory.scaleToScreen(30),
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

		// info dialog
		TextView infoView = new TextView(batchUseLayout.getContext());
		// Fills the string's placeholders. #1 and #3 become the amount and item name in a yellow
		// font tag, and #2 becomes a line break, which Html.fromHtml then renders.
		String infoText = buildLayout
				.getResources()
				.getString(R.string.ALL_CAN_USE)
				.replace("#1", "<font color=\"#ffdf09\">" + amount + "</font>")
				.replace("#2", "<br>")
				.replace("#3", "<font color=\"#ffdf09\">" + itemName + "</font>");
		infoView.setText(Html.fromHtml(infoText));
		infoView.setGravity(Gravity.CENTER);
		infoView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		// -1 is RelativeLayout.TRUE, which switches the alignment rule on.
		viewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
		viewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		viewParams.setMargins(ViewFactory.scaleToScreen(15),
				ViewFactory.scaleToScreen(50), 0, 0);
		layout.addView(infoView, viewParams);

		// decrease button
		Button decreaseView = new Button(batchUseLayout.getContext());
		StateListDrawable decreaseButtonValue = new StateListDrawable();
		// The pressed state is added first because StateListDrawable uses the first matching
		// entry, and the plain enabled entry would also match a pressed button.
		decreaseButtonValue.addState(MMO2LayOut.pressedEnabledStates,
				buildLayout.getResources().getDrawable(R.drawable.batch_use_but_6));
		decreaseButtonValue.addState(MMO2LayOut.enabledStates,
				buildLayout.getResources().getDrawable(R.drawable.batch_use_but_5));
		decreaseView.setBackgroundDrawable(decreaseButtonValue);
		// The decrease and increase buttons mirror each other: each is 55 by 40, 50 in from its
		// own side and 130 down.
		viewParams = new RelativeLayout.LayoutParams(
				ViewFactory.scaleToScreen(55), ViewFactory.scaleToScreen(40));
		viewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		viewParams.setMargins(ViewFactory.scaleToScreen(50),
				ViewFactory.scaleToScreen(130), 0, 0);
		layout.addView(decreaseView, viewParams);

		// increase button
		Button increaseView = new Button(batchUseLayout.getContext());
		StateListDrawable increaseButtonValue = new StateListDrawable();
		increaseButtonValue.addState(MMO2LayOut.pressedEnabledStates,
				buildLayout.getResources().getDrawable(R.drawable.batch_use_but_4));
		increaseButtonValue.addState(MMO2LayOut.enabledStates,
				buildLayout.getResources().getDrawable(R.drawable.batch_use_but_3));
		increaseView.setBackgroundDrawable(increaseButtonValue);
		viewParams = new RelativeLayout.LayoutParams(
				ViewFactory.scaleToScreen(55), ViewFactory.scaleToScreen(40));
		viewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		viewParams.setMargins(0, ViewFactory.scaleToScreen(130),
				ViewFactory.scaleToScreen(50), 0);
		layout.addView(increaseView, viewParams);

		// amount
		final EditText amountView = new EditText(batchUseLayout.getContext());
		// The field starts at maxCount. This text is set before the length filter and the watcher
		// are attached, so neither acts on it.
		amountView.setText("" + maxCount);
		amountView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
		amountView.setInputType(InputType.TYPE_CLASS_NUMBER);

		// max 2 char
		amountView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(2) });

		// cap at max count
		amountView.addTextChangedListener(new MaxCountWatcher(this, amountView));

		amountView.setGravity(Gravity.CENTER);
		amountView.setTextColor(Color.WHITE);

		amountView.setBackgroundColor(Color.TRANSPARENT);
		viewParams = new RelativeLayout.LayoutParams(
				ViewFactory.scaleToScreen(70),
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		viewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		// A left margin of 120 puts the field just right of the decrease button, which ends at 50
		// + 55 = 105.
		viewParams.setMargins(ViewFactory.scaleToScreen(120),
				ViewFactory.scaleToScreen(128), 0, 0);
		layout.addView(amountView, viewParams);

		// max use tips
		TextView maxUseTipsView = new TextView(batchUseLayout.getContext());
		maxUseTipsView.setText("一次最多使用15个");
		maxUseTipsView.setTextColor(Color.WHITE);
		maxUseTipsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		maxUseTipsView.setGravity(Gravity.CENTER);
		viewParams = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		viewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		// The tip spans the full width, 165 down, just below the buttons and field placed at
		// 128–130.
		viewParams.setMargins(0, ViewFactory.scaleToScreen(165), 0, 0);
		layout.addView(maxUseTipsView, viewParams);

		// close
		Button buttonView = new Button(batchUseLayout.getContext());
		buttonView.setText("返回");
		buttonView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		StateListDrawable d = new StateListDrawable();
		d.addState(MMO2LayOut.pressedEnabledStates,
				buildLayout.getResources().getDrawable(R.drawable.batch_use_but_2));
		d.addState(MMO2LayOut.enabledStates,
				buildLayout.getResources().getDrawable(R.drawable.batch_use_but_1));
		buttonView.setBackgroundDrawable(d);
		buttonView.setGravity(Gravity.CENTER);
		buttonView.setTextColor(Color.parseColor("#ffdf09"));
		viewParams = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewFactory.scaleToScreen(50));
		viewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
		viewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		viewParams.setMargins(ViewFactory.scaleToScreen(40), 0, 0,
				ViewFactory.scaleToScreen(10));
		// Closing removes this whole popup from its parent view. This relies on the button being
		// added directly to the popup.
		buttonView.setOnClickListener(new CloseClickListener3(this));
		layout.addView(buttonView, viewParams);

		// ok
		Button okButtonView = new Button(batchUseLayout.getContext());
		okButtonView.setText("确定");
		okButtonView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		StateListDrawable d2 = new StateListDrawable();
		d2.addState(MMO2LayOut.pressedEnabledStates,
				buildLayout.getResources().getDrawable(R.drawable.batch_use_but_2));
		d2.addState(MMO2LayOut.enabledStates,
				buildLayout.getResources().getDrawable(R.drawable.batch_use_but_1));
		okButtonView.setBackgroundDrawable(d2);
		okButtonView.setGravity(Gravity.CENTER);
		okButtonView.setTextColor(Color.parseColor("#ffdf09"));
		viewParams = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewFactory.scaleToScreen(50));
		viewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
		viewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		viewParams.setMargins(0, 0, ViewFactory.scaleToScreen(40),
				ViewFactory.scaleToScreen(10));
		layout.addView(okButtonView, viewParams);

		// OK hands the amount field to the callback. ConfirmClickListener does not close the
		// popup.
		okButtonView.setOnClickListener(new ConfirmClickListener(this, amountView));

		// set events
		decreaseView.setOnClickListener(new DecreaseClickListener(this, amountView));

		increaseView.setOnClickListener(new IncreaseClickListener(this, amountView));
	}

	/**
	 * Context used only to load the popup's strings and drawables.
	 */
	final Context buildLayout;
	/**
	 * Holds the packType constructor argument and is shown in place of #1.
	 */
	final int amount;
	final String itemName;
	/**
	 * Upper bound shared by the increase button and MaxCountWatcher, and also the field's starting
	 * value.
	 */
	final int maxCount;
	final ViewFactory.Callback callback;
}
