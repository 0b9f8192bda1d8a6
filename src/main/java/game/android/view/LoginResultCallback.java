package game.android.view;

import android.util.Log;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

final class LoginResultCallback implements IDispatcherCallback {

    final MainMenuView menuView;

    LoginResultCallback(MainMenuView menuView) {
        this.menuView = menuView;
    }

    @Override
    public void onFinished(String data) {
        // Logs the raw login result, then passes it to the menu view through handleLoginResult.
        Log.d("hk", "mLoginCallback, data is " + data);
        MainMenuView.handleLoginResult(menuView, data);
    }
}
