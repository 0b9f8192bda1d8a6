/*
 * Handles a tap on a chat channel option. The tapped view's id indexes ChatView.tabChannels to
 * pick the active channel, then the channel menu is closed. The chat type icon, the item-chat
 * toggle and the input hint are then updated to match.
 */
package game.android.view;

import android.view.View;

import com.ddle.qihoo.R;
import com.ddle.qihoo.MainActivity;

import game.android.main.Common;
import game.android.main.MainView;
import game.android.main.World;

final class ChatChannelClickListener implements View.OnClickListener {

    final MainLayout layout;

    ChatChannelClickListener(MainLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onClick(View arg0) {
        // The view id must be a valid index into tabChannels; an id outside its range throws.
        MainView.chatChannel = ChatView.tabChannels[arg0
                .getId()];
        MainActivity.mainLayout
                .removeView(MainView.channelMenuLayout);
        ChatView.setChannelIcon(
                MainView.chatChannel,
                MainLayout.chatTypeIcon);
        // channel 113 is the item chat channel
        if (MainView.chatChannel == 113) {
            // The toggle is synced with itemChatEnabled, so it shows the player's current choice
            // each time this channel is picked.
            MainLayout.homeToggle
                    .setVisibility(View.VISIBLE);
            MainLayout.homeToggle
                    .setSelected(World.localPlayer.itemChatEnabled);
        } else {
            MainLayout.homeToggle
                    .setVisibility(View.INVISIBLE);
        }
        // The hint shows the channel's name and the chat label inside angle brackets.
        MainLayout.chatInput.setHint("<"
                + ChatView
                .getChannelName(MainView.chatChannel)
                + Common.getString(R.string.CHAT) + ">");
    }
}
