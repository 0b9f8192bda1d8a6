package game.android.view;

import android.content.Context;
import android.widget.ListView;

/**
 * The list of bag gems the equip view shows next to the selected equipment; its rows come from
 * EquipView.GemListAdapter and a tap goes to GemItemClickListener.
 */
final class GemListView extends ListView {

	GemListView(EquipView view, Context context) {
		super(context);
	}
}
