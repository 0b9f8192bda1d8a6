/*
 * Starts stall setup on click. It first returns the screen to the main view. Only when the local
 * player's state is 3 does it apply and queue a control, send the encoded control queue as request
 * 18, and show a waiting state.
 */
package game.android.view;

import android.view.View;

import com.ddle.qihoo.MainActivity;

import game.android.main.Control;
import game.android.main.MainView;
import game.android.main.World;

final class StallCreateControlListener implements View.OnClickListener {
  final StallView stall;

  StallCreateControlListener(StallView stallView) {
    stall = stallView;
  }

  @Override
  public final void onClick(View v) {
    MainActivity.mainView.resetToMain();
    if (World.localPlayer.state != 3) return;
    Control control = Control.create((byte) 5, (byte) 0, (byte) 0, (short) 0,
        (short) 0, World.localPlayer.modelId);
    control.applyLocally();
    Control.controls.addElement(control);
    World.sendRequest(World.buildRequest(18, Control.encodeQueue(false), false, false));
    MainView.showWaiting(13);
  }
}
