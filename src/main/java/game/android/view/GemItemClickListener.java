package game.android.view;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.ddle.qihoo.MainActivity;
import com.ddle.qihoo.R;

import game.android.main.AndroidText;
import game.android.main.Common;
import game.android.main.Item;
import game.android.main.MainView;

/**
 * A tap on a gem row picks that gem for the selected equipment. The socketing command is set up
 * in MainView's armyState, armyLevel and equipIndex, and the choice table (layout 266) sends it
 * as MainView.handleMixTableChoice decides.
 */
final class GemItemClickListener implements AdapterView.OnItemClickListener {
	final EquipView owner;

	GemItemClickListener(EquipView view) {
		this.owner = view;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Common.playSound(1);
		// The list's tag holds the gems in the order of its rows.
		Item gem = ((Item[]) parent.getTag())[position];
		this.owner.selectedGem = gem;
		// command 5 socketing: the equipment's cell (bag cells one higher, as in sendEquipControl)
		// and the gem's cell
		MainView.armyState = (byte) 5;
		MainView.armyLevel = (byte) (this.owner.bagStart >= 19 ? this.owner.bagStart + 1 : this.owner.bagStart);
		MainView.equipIndex = (byte) gem.equipSlot;
		MessageTableMix mix = MessageTableMix.createWithTypeStrings(this.owner.context, (short) 266, gem.name,
				Common.getString(R.string.GEM_INFO), 0, new String[] { AndroidText.equipOption, AndroidText.confirmOption });
		if (mix != null) {
			mix.setListener(MainActivity.mainView);
			Message message = MainView.messageHandler.obtainMessage(38, mix);
			MainView.messageHandler.sendMessage(message);
		}
	}
}
