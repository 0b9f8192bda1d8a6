/*
 * Starts a drag from one row of the almanac list. It runs on every touch event it receives,
 * because the action is not checked. It posts a hint alert, records where the finger landed inside
 * the row, and makes that row's almanac the selected one. It then refreshes the detail panel and
 * tool tip, adds a 32x32 moving icon and a grey mark to the outer view, and disables the list. All
 * the shared drag state lives in fields of the outer almanac view, reached through the adapter.
 */
package game.android.view;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import game.android.main.AndroidText;
import game.android.main.MainView;
import game.android.main.MonsterAlmanac;

// 宠物百科列表项触摸：开始拖动
final class AlmanacItemTouchListener implements View.OnTouchListener {

	final MonsterAlmanacView.MonsterAlmanacListAdapter adapter;
	final int position;
	final MonsterAlmanacView.ItemViewHolder holder;

	AlmanacItemTouchListener(MonsterAlmanacView.MonsterAlmanacListAdapter monsteralmanacview_MonsteralmanacListAdapter, int position, MonsterAlmanacView.ItemViewHolder viewHolder) {
		super();
		adapter = monsteralmanacview_MonsteralmanacListAdapter;
		this.position = position;
		this.holder = viewHolder;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent motionevent) {
		String s = AndroidText.almanacDragHint;
		MainView.sendAlert(s);

		// launch drag n drop operation
		adapter.outer.dragOffsetX = (int) motionevent.getX();
		adapter.outer.dragOffsetY = (int) motionevent.getY();

		// Set before the detail and tool-tip calls below, so those calls run after the selection
		// has changed.
		MonsterAlmanacView.selectedAlmanac = (MonsterAlmanac) adapter.outer.almanacs.get(position);
		// update detail
		adapter.outer.updateDetailBackground();
		adapter.outer.updateDetailText();

		adapter.outer.showDetailPanel();
		adapter.outer.showToolTip(position);

		// update dnd state

		// 拖动图标32x32
		MonsterAlmanacView.dragIcon = adapter.outer.new MovingIconView(adapter.outer.context, holder.almanacType);
		AbsoluteLayout.LayoutParams movingIconParams = new AbsoluteLayout.LayoutParams(32, 32, adapter.outer.touchX - adapter.outer.dragOffsetX, adapter.outer.touchY - adapter.outer.dragOffsetY);
		adapter.outer.addView(MonsterAlmanacView.dragIcon, movingIconParams);

		// 半透明遮罩
		adapter.outer.selectionMark = new ImageView(adapter.outer.context);
		// Alpha 160 of 255 makes the grey mark roughly 63% opaque.
		adapter.outer.selectionMark.setBackgroundColor(Color.argb(160, 80, 80, 80));
		AbsoluteLayout.LayoutParams markParams = new AbsoluteLayout.LayoutParams(32, 32, adapter.outer.touchX - adapter.outer.dragOffsetX, adapter.outer.touchY - adapter.outer.dragOffsetY);

		adapter.outer.addView(adapter.outer.selectionMark, markParams);
		adapter.outer.listView.setEnabled(false);
		// Returning false leaves the event unconsumed, so other touch handling of the row still
		// receives it.
		return false;
	}
}
