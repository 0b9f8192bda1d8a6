/*
 * Handles a tap on a bag material in the alchemist screen. The tapped view's id is the bag slot,
 * and the item in that slot becomes the screen's selection. What follows depends on layoutId: 195
 * opens the detail panel, and 196 builds a MessageTableMix table with the item's info, name and
 * item key, then posts it through MainView.messageHandler with AlchemistView as its listener.
 */
package game.android.view;

import android.os.Message;
import android.view.View;

import java.util.Vector;

import game.android.main.AndroidText;
import game.android.main.Common;
import game.android.main.MainView;
import game.android.main.World;

final class AlchemistMaterialListener implements View.OnClickListener 
{
	final AlchemistView alchemistView;
	
	AlchemistMaterialListener(AlchemistView instance)
	{
		super();
		alchemistView = instance;
	}
	
	@Override
	public final void onClick(View view) 
	{
		short id = (short)(view.getId());
		// Both fields are set before the null check, so tapping an empty slot clears selectedItem
		// and the compose button then does nothing.
		alchemistView.selectedItem = World.localPlayer.bag.getItem(id);
		alchemistView.selectedIndex = id;
		if (alchemistView.selectedItem == null) return;
		
		switch (alchemistView.layoutId)
		{
		case 195:
			alchemistView.showDetail();
			break;
		case 196:
			{
				Message message;
				String mixName = alchemistView.selectedItem.getName();
				Object obj;
				String buttons[];
				Vector cmbDialog = new Vector();
				
				if (alchemistView.selectedItem.isAttachable())
				{
					cmbDialog.addElement(AndroidText.lj);						
				}
								
				buttons = new String[cmbDialog.size()];
				cmbDialog.copyInto(buttons);
				obj = null;
				int itemKey = Common.getItemKey(alchemistView.selectedItem.itemId, alchemistView.selectedItem.subType);
				// An item that is not attachable gets a table with no button; an attachable one
				// gets a single button labelled AndroidText.lj.
				if (cmbDialog.size()==0) 
				{
					obj = MessageTableMix.createWithType(alchemistView.context,
																(short)(39),																
																Common.getItemInfo(alchemistView.selectedItem),
																mixName,
																itemKey);
				}		
				else if (cmbDialog.size() == 1)
				{
					obj = MessageTableMix.createWithTypeText(alchemistView.context,
																(short)(39),																
																Common.getItemInfo(alchemistView.selectedItem),
																mixName,
																itemKey,
																buttons[0]);
				}
				else if (cmbDialog.size() == 2)
					obj = MessageTableMix.createWithTypeStrings(alchemistView.context, 
																(short)(39), 																
																Common.getItemInfo(alchemistView.selectedItem),  
																mixName,   																
																itemKey,
																buttons);
					
				if (obj != null)
				{
					// The listener is set before the message is sent, so the table's answer goes
					// to AlchemistView.
					message 	= MainView.messageHandler.obtainMessage(38, obj);
					((MessageTableMix)obj).setListener(alchemistView);
					MainView.messageHandler.sendMessage(message);
				}
			}
			break;
		default:
			break;
		}
		
	}
	
}  // end class AlchemistMaterialListener
