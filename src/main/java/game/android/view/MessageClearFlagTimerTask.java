package game.android.view;

import java.util.TimerTask;

final class MessageClearFlagTimerTask extends TimerTask {

    final MessageView.ButtonClickListener messageFlag;

    MessageClearFlagTimerTask(MessageView.ButtonClickListener buttonClickListener) {
        this.messageFlag = buttonClickListener;
    }

    @Override
    public final void run() {
        // Runs on the Timer's thread and sets the static MessageView.setVisible, which ends the item
        // detail wait.
        MessageView.setVisible = true;
    }
}
