/*
 * On a click of a message's OK icon, plays a sound, notifies the message's listener with code 2,
 * then hands the message to the owner's callback when one is set.
 */
package game.android.view;

import android.view.View;

import game.android.main.Common;

final class MessageOkListener implements View.OnClickListener {
  final StateIconRunnable owner;
  final MessageView message;

  MessageOkListener(StateIconRunnable owner, MessageView message) {
    this.owner = owner;
    this.message = message;
  }

  @Override
  public final void onClick(View v) {
    Common.playSound(1);
    message.notifyListener(2);
    if (owner.callback != null) owner.callback.onResult(message);
  }
}
