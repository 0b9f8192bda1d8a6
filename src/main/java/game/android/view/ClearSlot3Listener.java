/*
 * Clears settings option 3: after the click sound, its icon gets selection index 0 and the owner's
 * flag bits are updated for slot 3 with value 0.
 */
package game.android.view;

import android.view.View;

import game.android.main.Common;

final class ClearSlot3Listener implements View.OnClickListener 
{
	final SettingView owner;

	ClearSlot3Listener(SettingView view) 
	{
		owner = view;
	}

	public final void onClick(View view) 
	{
		Common.playSound(1);
		Common.setSelectedIndex(0, owner.optionIcons[3]);
		owner.updateFlagBits(3, 0);
	}
}
