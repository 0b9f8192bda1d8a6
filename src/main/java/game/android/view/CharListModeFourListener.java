/*
 * Click listener that passes code 4 to its CharListView's notifyListener.
 */
package game.android.view;

import android.view.View;

final class CharListModeFourListener
  implements View.OnClickListener
{
  final CharListView view;

  CharListModeFourListener(CharListView paramCharListView)
  {
    view = paramCharListView;
  }

  @Override
  public final void onClick(View arg1)
  {
    this.view.notifyListener(4);
  }
}
