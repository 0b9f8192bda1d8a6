/*
 * Toggles the chat quick menu. On first use it builds the static eighthOverlayLayout: one
 * background tile per entry of chatMenuItems, using top, middle or bottom art, stacked from y=0.
 * Over each tile sits a pressable button whose id is its entry index and whose clicks go to
 * OBLayoutMenuItemListener. Later clicks remove the overlay if attached, and otherwise add it at
 * (75,76).
 */
package game.android.view;

import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.ddle.qihoo.R;
import com.ddle.qihoo.MainActivity;

import game.android.main.Common;
import game.android.main.MainView;

final class OBLayoutMenuListener implements View.OnClickListener {
	
	final OBLayout layout;

	OBLayoutMenuListener(OBLayout layout){
		super();
		this.layout = layout;
	}


	
	// 聊天窗口快捷菜单-发送命令
	public final void onClick(View view) {
		Common.hideSoftKeyboard();
		if (MainView.eighthOverlayLayout == null) {
			MainView.eighthOverlayLayout = new AbsoluteLayout(layout.context);
			// i is each button's y. It starts at 22 so the first button sits inside the 58-pixel
			// top tile, and it steps by the 36-pixel button height.
			int i = 22;
			// j is the next tile's y. For example, three entries give tiles at 0, 58 and 94 for a
			// total height of 138, with buttons at 22, 58 and 94.
			int j = 0;
			for (int k = 0; k < Common.chatMenuItems.length; k++) {
				int h = 0;
				ImageView imageview = new ImageView(layout.context);
				// With a single entry, the top art is used, because k==0 is tested before the
				// last-entry case.
				if (k == 0) {
					imageview.setBackgroundResource(R.drawable.window_4_3); // 上方
					h = 58;
				} else if (k == Common.chatMenuItems.length - 1) {
					imageview.setBackgroundResource(R.drawable.window_4_1_1); // 下方
					h = 44;
				} else {
					imageview.setBackgroundResource(R.drawable.window_4_2); // 中间
					h = 36;
				}
				layout.layoutParams = new AbsoluteLayout.LayoutParams(246, h, 0, j);
				MainView.eighthOverlayLayout.addView(imageview, layout.layoutParams);
				j += h;
				Button_MMO2 button_mmo2 = new Button_MMO2(layout.context);
				StateListDrawable statelistdrawable1 = new StateListDrawable();
				statelistdrawable1.addState(OBLayout.pressedEnabledStates, layout.getResources().getDrawable(R.drawable.list_3_2));
				statelistdrawable1.addState(OBLayout.enabledStates, layout.getResources().getDrawable(R.drawable.list_3_1));
				button_mmo2.setBackgroundDrawable(statelistdrawable1); // 聊天窗口快捷菜单的次级菜单背景
				button_mmo2.setOnClickListener(new OBLayoutMenuItemListener(this));
				button_mmo2.setTextColor(Color.BLACK);
				button_mmo2.setText(Common.chatMenuItems[k]);
				button_mmo2.setId(k);
				layout.layoutParams = new AbsoluteLayout.LayoutParams(232, 36, 7, i);
				MainView.eighthOverlayLayout.addView(button_mmo2, layout.layoutParams);
				i += 36;
			}

		}
		if (MainView.eighthOverlayLayout != null) {
			if (MainView.eighthOverlayLayout.getParent() != null)
				MainActivity.mainLayout.removeView(MainView.eighthOverlayLayout);
			else {
				// -2 is WRAP_CONTENT, so the overlay takes the size of its tiles and buttons.
				layout.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, 75, 76);
				MainActivity.mainLayout.addView(MainView.eighthOverlayLayout, layout.layoutParams);
			}
		}
	}
}
