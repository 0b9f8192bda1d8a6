/*
 * Starts binding a mail address from the settings screen. The trimmed text of
 * SettingView.passwordField must pass Common.isValidMail and must not be empty. A valid address
 * posts a confirmation MessageView of type 277 through MainView.messageHandler with code 27,
 * carrying MainActivity.mainView as user data. Any other input shows the invalid-mail tip.
 */
package game.android.view;

import android.os.Message;
import android.view.View;

import com.ddle.qihoo.R;
import com.ddle.qihoo.MainActivity;

import game.android.main.AndroidText;
import game.android.main.Common;
import game.android.main.MainView;

/**
 * 设置界面绑定邮箱界面监听器
 */
final class BindMailListener implements View.OnClickListener {

    final SettingView settingView;

    BindMailListener(final SettingView settingView) {
        super();
        this.settingView = settingView;
    }

    @Override
    public final void onClick(final View v) {
        // The keyboard is hidden before either dialog appears.
        Common.hideSoftKeyboard();
        // 邮箱
        final String email = SettingView.passwordField.getText().toString().trim();
        // 验证邮箱合法性
        if (Common.isValidMail(email) && !email.equals("")) {
            final String tips = Common.toHtml(Common.getString(R.string.IS_BIND_MAIL));
            final MessageView message = MessageView.newItemMessage(MainView.appContext,
                    (short) 277, AndroidText.tipsTitle, tips, null, 0);
            // If newItemMessage returns null, the tap ends with no dialog and no message.
            if (message != null) {
                message.setUserData(MainActivity.mainView);
                // 显示弹出消息界面
                final Message handlerMessage = MainView.messageHandler.obtainMessage(27, message);
                MainView.messageHandler.sendMessage(handlerMessage);
            }
        } else {
            MainView.showMessageView(
                    Common.getString(R.string.TIPS),
                    AndroidText.invalidMailTips);
        }
    }
}
