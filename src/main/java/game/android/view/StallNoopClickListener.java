/*
 * Click listener that does nothing; it only holds the stall it was created for.
 */
package game.android.view;

import android.view.View;

final class StallNoopClickListener implements View.OnClickListener {
  final StallView stall;

  StallNoopClickListener(StallView stallView) {
    stall = stallView;
  }

  @Override
  public final void onClick(View v) {
  }
}
