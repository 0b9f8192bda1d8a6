/*
 * Click listener that passes code 1 to its CharListView's notifyListener.
 */
package game.android.view;

import android.view.View;

final class CharListModeOneListener
  implements View.OnClickListener
{
  final CharListView view;

  CharListModeOneListener(CharListView paramCharListView)
  {
    view = paramCharListView;
  }

  @Override
  public final void onClick(View arg1)
  {
    this.view.notifyListener(1);
  }
}
