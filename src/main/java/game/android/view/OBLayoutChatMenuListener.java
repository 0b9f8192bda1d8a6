/*
 * Opens the chat channel popup beside the chat bar. The popup is built once into the static
 * fourthOverlayLayout: a 13-pixel top cap, a stretched middle background, four channel icons with
 * ids 0 to 3, and a 2-pixel bottom cap. Each click detaches the popup from the main layout if it
 * is attached, then adds it again at (2,76), so it always ends up showing.
 */
package game.android.view;

import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.ddle.qihoo.R;
import com.ddle.qihoo.MainActivity;

import game.android.main.MainView;

final class OBLayoutChatMenuListener implements View.OnClickListener {

	final OBLayout layout;

	OBLayoutChatMenuListener(OBLayout layout){
		super();
		this.layout = layout;
	}

	// 单击聊天频道按钮，弹出频道选择菜单
	public final void onClick(View view) {
		int i = ChatView.marketIconSize * 4;
		// j is the middle height: four icons plus four margins. For example, a size of 35 and a
		// margin of 5 gives 140+20=160.
		int j = (ChatView.marketIconMarginLeft * 4) + i;
		if (MainView.fourthOverlayLayout == null) {
			MainView.fourthOverlayLayout = new AbsoluteLayout(layout.context);
			ChatView.hConnect = new ImageView(layout.context);
			ChatView.hConnect.setImageResource(R.drawable.window_chat_1); // 顶部
			// The static sharedLayoutParams field is replaced with a new object before each piece
			// is added, so no two pieces share one params object.
			ChatView.sharedLayoutParams = new AbsoluteLayout.LayoutParams(41, 13, 0, 0);
			MainView.fourthOverlayLayout.addView(ChatView.hConnect, ChatView.sharedLayoutParams);
			ChatView.hPrivate = new ImageView(layout.context);
			ChatView.hPrivate.setBackgroundResource(R.drawable.window_chat_2); // 中间背景
			ChatView.sharedLayoutParams = new AbsoluteLayout.LayoutParams(41, j, 0, 13);
			MainView.fourthOverlayLayout.addView(ChatView.hPrivate, ChatView.sharedLayoutParams);
			for (int k = 0; k < 4; k++)
// 四个频道按钮
			{
				ImageView imageview = new ImageView(layout.context);
				imageview.setImageResource(ChatView.tabIds[k]);
				imageview.setId(k);
				imageview.setOnClickListener(new OBLayoutChatChannelListener(this));
				// Icon k starts 13 pixels down, past the top cap, plus k steps of icon size plus
				// margin.
				ChatView.sharedLayoutParams = new AbsoluteLayout.LayoutParams(29, 35, 6, (ChatView.marketIconMarginLeft + ChatView.marketIconSize) * k + 13);

				MainView.fourthOverlayLayout.addView(imageview, ChatView.sharedLayoutParams);
			}
			ChatView.hFollow = new ImageView(layout.context);
			ChatView.hFollow.setImageResource(R.drawable.window_chat_3); // 底部
			ChatView.sharedLayoutParams = new AbsoluteLayout.LayoutParams(41, 2, 0, j + 13);
			MainView.fourthOverlayLayout.addView(ChatView.hFollow, ChatView.sharedLayoutParams);
		}
		if (MainView.fourthOverlayLayout != null)
			if (MainView.fourthOverlayLayout.getParent() != null)
				MainActivity.mainLayout.removeView(MainView.fourthOverlayLayout);
		j += 35;
		layout.layoutParams = new AbsoluteLayout.LayoutParams(41, j, 2, 76);
		MainActivity.mainLayout.addView(MainView.fourthOverlayLayout, layout.layoutParams);
	}

}
