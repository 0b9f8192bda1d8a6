/*
 * Rotates the character selection one step forward: it shifts the drag offset and base angle by
 * rotationStep and advances the selected character slot.
 */
package game.android.view;

import android.view.View;

import game.android.main.MainView;

final class CharListRotateRightListener
  implements View.OnClickListener
{
  final CharListView view;

  CharListRotateRightListener(CharListView paramCharListView)
  {
    view = paramCharListView;
  }

  @Override
  public final void onClick(View arg1)
  {
    this.view.dragOffset += this.view.rotationStep;
    // baseAngle moves opposite to dragOffset. It is kept non-negative by adding 360 once, so with
    // a step of 90 an angle of 30 becomes -60 and then 300.
    this.view.baseAngle -= this.view.rotationStep;
    if ( this.view.baseAngle < 0)
    {
    	this.view.baseAngle += 360;
    }
    // selectedCharIndex cycles through 0 to 3, wrapping from 3 back to 0.
    MainView.selectedCharIndex += 1;
    if ( MainView.selectedCharIndex >= 4)
    {
    	MainView.selectedCharIndex = 0;
    }
    // The left button's displayed image is reset to its normal bitmap.
    this.view.leftButtonCurrent = this.view.leftButtonBitmap;
  }
}
