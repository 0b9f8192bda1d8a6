package game.android.view;

import android.view.View;

import game.android.main.MainView;

final class CharListRotateLeftListener
  implements View.OnClickListener
{
  final CharListView view;

  CharListRotateLeftListener(CharListView paramCharListView)
  {
    view = paramCharListView;
  }

  @Override
  public final void onClick(View arg1)
  {
    // One step back. selectedCharIndex wraps from 0 to 3 across four positions, and baseAngle is left
    // unwrapped.
    this.view.dragOffset -= this.view.rotationStep;
    this.view.baseAngle += this.view.rotationStep;
    MainView.selectedCharIndex -= 1;
    if ( MainView.selectedCharIndex < 0 )
    {
    	MainView.selectedCharIndex = 3;
    }
    this.view.rightButtonCurrent = this.view.rightButtonBitmap;     
  }
}
