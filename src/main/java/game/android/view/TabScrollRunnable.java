/*
 * When run, makes the tab scroller call fullScroll with the stored direction value.
 */
package game.android.view;

final class TabScrollRunnable implements Runnable {
  final Tab_MMO2 tabs;
  final int position;

  TabScrollRunnable(Tab_MMO2 tabs, int position) {
    this.tabs = tabs;
    this.position = position;
  }

  @Override
  public final void run() {
    tabs.scroller.fullScroll(position);
  }
}
