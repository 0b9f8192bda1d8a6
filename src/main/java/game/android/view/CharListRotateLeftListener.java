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
    // One step back. selectedIndex wraps from 0 to 3 across four positions, and baseAngle is left
    // unwrapped.
    this.view.dragOffset -= this.view.rotationStep;
    this.view.baseAngle += this.view.rotationStep;
    MainView.selectedIndex -= 1;
    if ( MainView.selectedIndex < 0 )
    {
    	MainView.selectedIndex = 3;
    }
    this.view.rightButtonCurrent = this.view.rightButtonBitmap;     
  }
}
