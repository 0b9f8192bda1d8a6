/*
 * On click, notifies the top list's listener with code 46 and changes no other state.
 */
package game.android.view;

import android.view.View;

final class TopListReloadListener implements View.OnClickListener {
  final TopListView list;

  TopListReloadListener(TopListView topListView) {
    list = topListView;
  }

  @Override
  public final void onClick(View v) {
    list.notifyListener(46);
  }
}
