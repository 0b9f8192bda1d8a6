/*
 * Adds a bold, black, 14sp check box with a fixed label to the given layout when run; its
 * BagFullReminderListener turns the local player's repeated bag-full notices off while checked.
 */
package game.android.main;

import android.util.TypedValue;
import android.widget.AbsoluteLayout;
import android.widget.CheckBox;

import game.android.view.MMO2LayOut;

final class AddReminderCheckBox implements Runnable {
    final MMO2LayOut layout;

    AddReminderCheckBox(MMO2LayOut layout) {
        this.layout = layout;
    }

    @Override
    public final void run() {
        // Both offsets scale screenWidth against a 320-pixel reference, and the vertical one also
        // uses width: a 640-wide screen places the box at x 80, y 680.
        AbsoluteLayout.LayoutParams ll = new AbsoluteLayout.LayoutParams(
                AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                (int) (ViewDraw.screenWidth / 320 * 40.0F),
                (int) (ViewDraw.screenWidth / 320 * 340.0F));
        CheckBox cb = new CheckBox(MainView.appContext);
        cb.getPaint().setFakeBoldText(true);
        cb.setTextColor(0xff000000);
        cb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        cb.setText("不再提醒");
        cb.setOnCheckedChangeListener(new BagFullReminderListener(this));
        layout.addView(cb, ll);
    }
}
