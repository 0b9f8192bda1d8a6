/*
 * Dialog callback for the chat input that clears the player's itemPromptShown flag on any result,
 * ignoring the params.
 */
package game.android.view;

import game.android.main.World;

final class ChatInputResetCallback implements ViewFactory.Callback {
    final ChatInputKeyListener chatInput;

    ChatInputResetCallback(ChatInputKeyListener chatInput2) {
        chatInput = chatInput2;
    }

    @Override
    public void onResult(Object... params) {
        World.localPlayer.itemPromptShown = false;
    }
}
