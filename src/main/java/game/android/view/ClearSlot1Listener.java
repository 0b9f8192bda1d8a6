/*
 * Clears settings option 1: after the click sound, its icon gets selection index 0 and the owner's
 * flag bits are updated for slot 1 with value 0.
 */
package game.android.view;

import android.view.View;

import game.android.main.Common;

final class ClearSlot1Listener implements View.OnClickListener 
{
	final SettingView owner;

	ClearSlot1Listener(SettingView view) 
	{
		owner = view;
	}

	public final void onClick(View view) 
	{
		Common.playSound(1);
		Common.setSelectedIndex(0, owner.optionIcons[1]);
		owner.updateFlagBits(1, 0);
	}
}
