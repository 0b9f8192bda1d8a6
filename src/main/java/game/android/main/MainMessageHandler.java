package game.android.main;

import android.os.Handler;
import android.os.Message;

import com.ddle.qihoo.MainActivity;

import game.android.view.MessageTableMix;

final class MainMessageHandler
  extends Handler
{
  @Override
  public final void handleMessage(Message paramMessage)
  {
    switch (paramMessage.what)
    {
    case 1:
    {
      // Show the message table on top of the main layout if it is not attached yet
      MessageTableMix localMessageTableMix = MessageTableMix.createFromActivity(MainView.appContext, MainView.activityData.name, MainView.activityData);
      localMessageTableMix.setListener(MainActivity.mainView);
      // Adding a view that already has a parent throws IllegalStateException, so a repeated
      // message 1 must only re-attach the existing instance.
      if (localMessageTableMix.getParent() == null)
      {
        MainActivity.mainLayout.addView(localMessageTableMix, MainActivity.mainLP);
      }
      break;
    }
    default: 
      break;
    }
  }
}
