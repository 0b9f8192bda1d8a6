/*
 * Selects settings option 2: after the click sound, its icon gets selection index 2 and the
 * owner's flag bits are updated for slot 2 with value 2.
 */
package game.android.view;

import android.view.View;

import game.android.main.Common;

final class SelectSlot2Listener implements View.OnClickListener 
{
	final SettingView owner;

	SelectSlot2Listener(SettingView view) 
	{
		owner = view;
	}

	public final void onClick(View view)
	{
		Common.playSound(1);
		Common.setSelectedIndex(2, owner.optionIcons[2]);
		owner.updateFlagBits(2, 2);
	}
}
