package game.android.main;

import android.widget.CompoundButton;

final class BagFullReminderListener implements CompoundButton.OnCheckedChangeListener {
    final AddReminderCheckBox parent;

    BagFullReminderListener(AddReminderCheckBox parent) {
        this.parent = parent;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Inverted: checked stops repeated bag-full notices and unchecked restores them.
        // World.localPlayer must be non-null.
        World.localPlayer.repeatShowBagFull = isChecked ? false : true;
        String s = "repeat show bag full is : " + World.localPlayer.repeatShowBagFull;
        Common.refresh();
    }
}
