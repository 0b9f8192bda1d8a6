/*
 * Only during drag moves, hides the indicator image once the scroll view shows the end of its
 * content and shows it again otherwise.
 */
package game.android.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

/**
 * <p>
 * Hides the indicator once the scroll view has reached its bottom.
 * 
 */
final class TableScrollTouchListener implements View.OnTouchListener {
  final TableView table;
  final ImageView indicator;

  TableScrollTouchListener(TableView tableView, ImageView imageView) {
    table = tableView;
    indicator = imageView;
  }

  @Override
  public final boolean onTouch(View v, MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_MOVE) {
      ScrollView scroller = (ScrollView) v;
      View container = scroller.getChildAt(0);
      if (indicator != null) {
        // Example: content 800 px tall, view 300 px high, scrolled 500 px gives 800 <= 800, so it
        // hides; scrolled 400, it shows.
        if (container.getMeasuredHeight() <= v.getScrollY() + v.getHeight()) {
          indicator.setVisibility(View.INVISIBLE);
        } else {
          indicator.setVisibility(View.VISIBLE);
        }
      }
    }
    return false;
  }
}
