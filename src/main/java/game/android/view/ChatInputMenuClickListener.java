/*
 * Handles a pick from the chat input's text menu. It closes the sixth overlay layout first, then
 * passes the tapped view's id to Common.handleTextMenu with code 31 and the chat input field.
 */
package game.android.view;

import android.view.View;

import com.ddle.qihoo.MainActivity;

import game.android.main.Common;
import game.android.main.MainView;

final class ChatInputMenuClickListener implements View.OnClickListener {

    final MainLayout layout;

    ChatInputMenuClickListener(MainLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        MainActivity.mainLayout
                .removeView(MainView.sixthOverlayLayout);
        Common.handleTextMenu(id, (short) 31,
                MainLayout.chatInput,
                layout.context);
    }
}
