/*
 * Selects settings option 3: after the click sound, its icon gets selection index 1 and the
 * owner's flag bits are updated for slot 3 with value 1.
 */
package game.android.view;

import android.view.View;

import game.android.main.Common;

final class SelectSlot3Listener implements View.OnClickListener 
{
	final SettingView owner;

	SelectSlot3Listener(SettingView view) 
	{
		owner = view;
	}

	public final void onClick(View view) 
	{
		Common.playSound(1);
		Common.setSelectedIndex(1, owner.optionIcons[3]);
		owner.updateFlagBits(3, 1);
	}

}
