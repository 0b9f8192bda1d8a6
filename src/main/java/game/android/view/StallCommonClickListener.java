/*
 * Dismisses the soft keyboard when the stall view it is attached to is clicked, and does nothing
 * else.
 */
package game.android.view;

import android.view.View;

import game.android.main.Common;

final class StallCommonClickListener implements View.OnClickListener {
  final StallView stall;

  StallCommonClickListener(StallView stallView) {
    stall = stallView;
  }

  @Override
  public final void onClick(View v) {
    Common.hideSoftKeyboard();
  }
}
