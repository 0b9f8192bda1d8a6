/*
 * Runnable that inserts a stored LinearLayout into the shared main layout, placed by stored
 * AbsoluteLayout parameters, when it runs.
 */
package game.android.main;

import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;

import com.ddle.qihoo.MainActivity;

final class AddLayoutRunnable implements Runnable {
    final LinearLayout layout;
    final AbsoluteLayout.LayoutParams params;

    AddLayoutRunnable(LinearLayout linearLayout, AbsoluteLayout.LayoutParams layoutParams) {
        this.layout = linearLayout;
        this.params = layoutParams;
    }

    public final void run() {
        // Index 1 puts the layout after the first child, so the main layout must already hold at
        // least one child or addView throws.
        MainActivity.mainLayout.addView(this.layout, 1, this.params);
    }
}
