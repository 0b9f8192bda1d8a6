/*
 * Adds an OK icon to a message layout when run. The icon gets a pressed/normal background and a
 * position near the top-right scaled to screen width. A MessageOkListener reports clicks through
 * this runnable's callback.
 */
package game.android.view;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.lakoo.empire.utility.RClassReader;

import game.android.main.Common;
import game.android.main.ViewDraw;

final class StateIconRunnable implements Runnable {
  final Context context;
  final MMO2LayOut layout;
  final ViewFactory.Callback callback;
  final boolean debug = true;

  StateIconRunnable(Context context, MMO2LayOut layOut,
      ViewFactory.Callback callback) {
    this.context = context;
    this.layout = layOut;
    this.callback = callback;
  }

  @Override
  public final void run() {
    // debug is a final field set to true, so the soft keyboard is hidden on every run.
    if (debug) Common.hideSoftKeyboard();
    ImageView okIcon = new ImageView(context);
    StateListDrawable stateIcon = new StateListDrawable();
    // StateListDrawable picks the first matching state in insertion order, so the pressed entry
    // must come before the plain enabled one or it would never be chosen.
    stateIcon.addState(MMO2LayOut.pressedEnabledStates, context.getResources().getDrawable(
        RClassReader.drawable.bg_36_2));
    stateIcon.addState(MMO2LayOut.enabledStates, context.getResources().getDrawable(
        RClassReader.drawable.icon_bg_36_1));
    okIcon.setBackgroundDrawable(stateIcon);
    // The scale is screenWidth/320; e.g. width 480 gives x 405, y 60, and width 640
    // gives x 540, y 80.
    AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewDraw.screenWidth
            - (int) (ViewDraw.screenWidth / 320f * 50f), (int) (ViewDraw.screenWidth / 320f * 40f));
    layout.addView(okIcon, lp);
    // The cast requires the layout passed in to be a MessageView; any other MMO2LayOut throws
    // ClassCastException here.
    MessageView message = (MessageView) layout;
    okIcon.setOnClickListener(new MessageOkListener(this, message));
  }
}
