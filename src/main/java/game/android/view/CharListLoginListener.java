/*
 * Starts login from the character list. It checks that a character model is selected and that a
 * server is validly selected, points the connection at that server's address and opens the
 * connection. If extra account entries are present, it posts a chooser table to the main handler;
 * otherwise it notifies the view with code 8.
 */
package game.android.view;

import android.os.Message;
import android.view.View;

import com.lakoo.empire.utility.RClassReader;
import com.ddle.qihoo.MainActivity;

import java.util.Enumeration;
import java.util.Vector;

import game.android.main.AndroidText;
import game.android.main.Common;
import game.android.main.MainView;
import game.android.main.ServerInfo;
import game.android.main.World;

final class CharListLoginListener
  implements View.OnClickListener
{
  final CharListView view;

  CharListLoginListener(CharListView  view)
  {
    this.view = view;
  }

  @Override
  public final void onClick(View arg1) {
    // Without a current model, the view is notified with code 9 and nothing else happens.
    if (CharListView.getCurrentModel() == null){
      this.view.notifyListener(9);
      return;
    }
    // selectedServerIndex is one-based (1 through the list length), so entry selectedServerIndex -
    // 1 is read. Any failed check ends the click silently. For example, index 0 or a null list
    // does nothing.
    if ((this.view.serverLists != null) && (this.view.selectedListIndex >= 0) && (this.view.selectedListIndex <= this.view.serverLists.length - 1) && (this.view.serverLists[this.view.selectedListIndex] != null) && (this.view.selectedServerIndex > 0) && (this.view.selectedServerIndex <= this.view.serverLists[this.view.selectedListIndex].length) && (this.view.serverLists[this.view.selectedListIndex][(this.view.selectedServerIndex - 1)] != null)){
      Common.selectedServerType = this.view.serverLists[this.view.selectedListIndex][(this.view.selectedServerIndex - 1)].serverType;
      ServerInfo localServerInfo = Common.getServerInfo(Common.selectedServerType);
      if (localServerInfo == null) {
        // An unknown server type shows an error dialog with the numeric type appended and stops
        // before any connection is made.
        MainActivity.mainView.showMessageView(Common.getString(RClassReader.strings.ERROR), Common.getString(RClassReader.strings.ERROR) + ":" + (int) Common.selectedServerType);
        return;
      }
      // When connectionType is 1, the server's port field becomes the socket URL; in any other
      // case the host field becomes the server URL.
      if (Common.connectionType == 1)
        MainView.socketUrl = localServerInfo.port;
      else
        MainView.serverUrl = localServerInfo.host;
      // In debug mode the address is not applied, but initConnection still runs.
      if (!World.debugMode) {      
        Common.applyServerAddress();
      }
      Common.initConnection();
      if (World.extraParams != null){
        // Two parallel lists are built: display labels and their keys. Index 0 holds the login
        // label with an empty key, so labels and keys stay aligned by position.
        Vector<String> localVector1 = new Vector<String>();
        Vector<String> localVector2 = new Vector<String>();	
        localVector1.addElement( Common.getString(RClassReader.strings.LOGIN));
        localVector2.addElement("");
        int i = 0;
        Enumeration localEnumeration = World.extraParams.keys();
        while (localEnumeration.hasMoreElements()) {
          String str = (String)localEnumeration.nextElement();
          // Null keys and the key equal to the current account name are skipped. Only the
          // remaining entries are counted in i.
          if ((str == null) || (str.equals(World.accountName)))
            continue;
          String value = (String)World.extraParams.get(str);
          // Each label is the entry's value, wrapped by colorText and the name prefix and suffix.
          localVector1.addElement(AndroidText.namePrefix + Common.colorText(value, 255) + AndroidText.nameSuffix);
          localVector2.addElement(str);
          i++;
        }
        // If every entry was skipped, the table is not shown and the view is notified with code 8,
        // the same as when there are no extra params.
        if (i == 0){
          this.view.notifyListener(8);
        } else{
          String[] arrayOfString1 = new String[localVector1.size()];
          localVector1.copyInto(arrayOfString1);
          // This array is sized from localVector1, which is the same size as localVector2 because
          // the two vectors grow in step.
          String[] arrayOfString2 = new String[localVector1.size()];
          localVector2.copyInto(arrayOfString2);
          TableView localTableView = TableView.create(this.view.context, (short) 238, arrayOfString1, true
            , AndroidText.loginTableTitle, null);
          if (localTableView != null){
            localTableView.setTag(MainActivity.mainView);
            // The key array is attached as extras, in the same order as the labels.
            localTableView.setExtras(arrayOfString2);
            // setTag is called twice, and the second call replaces the first, so the tag left on
            // the table is the current character model.
            localTableView.setTag(CharListView.getCurrentModel());
            // Message 50 carries the table to the main handler, so it is shown on the handler's
            // thread rather than inside this click.
            Message localMessage = MainView.messageHandler.obtainMessage(50, localTableView);
            MainView.messageHandler.sendMessage(localMessage);
          }
        }
      } else {
        this.view.notifyListener(8);
      }
    }
  }
}
