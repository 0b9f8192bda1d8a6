package game.android.view;

import android.view.View;

import game.android.main.MainView;

final class CharListRotateBackListener
  implements View.OnClickListener
{
  final CharListView view;

  CharListRotateBackListener(CharListView paramCharListView)
  {
    view = paramCharListView;
  }

  // Applies the rotation step twice.
  @Override
  public final void onClick(View arg1)
  {
    // Each step moves selectedCharIndex down one, wrapping 0 to 3, so two steps from 1 give 3.
    // baseAngle is not wrapped here.
    this.view.dragOffset -= this.view.rotationStep;
    this.view.baseAngle += this.view.rotationStep;
    MainView.selectedCharIndex -= 1;
    if ( MainView.selectedCharIndex < 0 )
    {
    	MainView.selectedCharIndex = 3;
    }
    this.view.rightButtonCurrent = this.view.rightButtonBitmap;
    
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
