/*
 * Supplies tab content on demand. Each tab gets a new TextView in the tabs' context, showing the
 * tag string it was requested with.
 */
package game.android.view;

import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

final class TabTextContentFactory implements TabHost.TabContentFactory {
  final Tab_MMO2 tabs;

  TabTextContentFactory(Tab_MMO2 tab_MMO2) {
    tabs = tab_MMO2;
  }

  @Override
  public final View createTabContent(String arg0) {
    TextView textView = new TextView(tabs.context);

    textView.setText(arg0);
    return textView;
  }
}
