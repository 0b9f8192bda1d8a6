/*
 * Redraws the chat text views from ChatMessageView's current strings when a message arrives. A
 * message with what 1 puts the system messages in the main layout's scrolling view and moves the
 * chat view below it or back; what 0 puts the recent messages in the chat view of whichever layout
 * is on top: main (-1), OB (58) or battle (7). MainView.cachedName and cachedCode hold the text
 * last shown, so an unchanged string skips all work, and they change only when a view was really
 * written, so a later message retries.
 */
package game.android.main;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.widget.AbsoluteLayout;

import com.ddle.qihoo.MainActivity;

import game.android.view.BattleLayout;
import game.android.view.ChatMessageView;
import game.android.view.MMO2LayOut;
import game.android.view.MainLayout;
import game.android.view.OBLayout;

final class ChatMessageHandler extends Handler {
    @Override
    public final void handleMessage(Message msg) {
        boolean highlightSystem;
        int alpha;
        ChatMessageView.init();

        MMO2LayOut topView;
        // Runs only when the system text differs from the last one shown; empty text means no
        // system line, drawn with a transparent background instead of half-transparent black.
        if (!MainView.cachedName.equals(ChatMessageView.instance.getSystemMessages()) && msg.what == 1) {
            if (ChatMessageView.instance.getSystemMessages().equals("")) {
                highlightSystem = false;
            } else {
                highlightSystem = true;
            }
            topView = MainActivity.mainView.topView();
            if (topView == null) {
                return;
            }
            // Only the main layout (-1) shows system messages; for other layouts nothing is
            // written, but the repositioning below still runs.
            switch (topView.layoutId) {
                case -1:
                	
                    if (MainLayout.scrollChatText != null) {
                    	if(highlightSystem) {
	                    	alpha = 127;
	                    } else {
	                    	alpha = 0;
	                    }
                        MainLayout.scrollChatText.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
                        MainLayout.scrollChatText.setText(Html.fromHtml(ChatMessageView.instance.getSystemMessages(), ChatMessageView.imageGetter, null));
                        MainView.cachedName = ChatMessageView.instance.getSystemMessages();
                        MainLayout.scrollChatText.invalidate();
                    } else {
                        // Without the scrolling view there is nothing to draw or lay out, so the
                        // handler stops before touching chat positions.
                        return;
                    }
                    break;
            }
            // While system text shows, the chat view is moved from the scrolling view's top to
            // just below it: both tops at 200 with height 60 give y 260; once the text is empty it
            // moves back to the scrolling view's top.
            if (highlightSystem && MainLayout.chatText.getTop() == MainLayout.scrollChatText.getTop()) {
                int height = MainLayout.scrollChatText.getHeight();
                AbsoluteLayout.LayoutParams params1 = (AbsoluteLayout.LayoutParams) MainLayout.chatText.getLayoutParams();
                params1.y = height + MainLayout.chatText.getTop();
                MainLayout.chatText.setLayoutParams(params1);
            } else if (!highlightSystem && MainLayout.chatText.getTop() != MainLayout.scrollChatText.getTop()) {
                int height = MainLayout.scrollChatText.getHeight();
                AbsoluteLayout.LayoutParams params1 = (AbsoluteLayout.LayoutParams) MainLayout.chatText.getLayoutParams();
                params1.y = MainLayout.scrollChatText.getTop();
                MainLayout.chatText.setLayoutParams(params1);
            }
        }
        if (!MainView.cachedCode.equals(ChatMessageView.instance.getRecentMessages()) && msg.what == 0) {
            if (ChatMessageView.instance.getRecentMessages().equals("")) {
                // Empty recent text gets a fully transparent background, any other text alpha 127.
                alpha = 0;
            } else {
                alpha = 127;
            }

            topView = MainActivity.mainView.topView();
            if(topView ==  null) {
	        	return;
	        }
			
            // Each case writes to its own static view only if that view exists, and records the
            // text in cachedCode so the same string is not set again.
            switch (topView.layoutId) {
                case -1:
                    if (MainLayout.chatText != null) {
                        MainLayout.chatText.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
                        MainLayout.chatText.setText(Html.fromHtml(ChatMessageView.instance.getRecentMessages(), ChatMessageView.imageGetter, null));
                        MainView.cachedCode = ChatMessageView.instance.getRecentMessages();
                        MainLayout.chatText.invalidate();
                    }
                    break;
                case 58:
                    if (OBLayout.noticeView != null) {
                        OBLayout.noticeView.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
                        OBLayout.noticeView.setText(Html.fromHtml(ChatMessageView.instance.getRecentMessages(), ChatMessageView.imageGetter, null));
                        MainView.cachedCode = ChatMessageView.instance.getRecentMessages();
                        OBLayout.noticeView.invalidate();
                    }
                    break;
                case 7:
                	if (BattleLayout.topMessageView != null) {
                		BattleLayout.topMessageView.setBackgroundColor(
                				Color.argb(alpha, 0, 0, 0));
                		BattleLayout.topMessageView.setText(
                				Html.fromHtml( ChatMessageView.instance.getRecentMessages(), 
                						ChatMessageView.imageGetter, null));
                		MainView.cachedCode = ChatMessageView.instance.getRecentMessages();
                		BattleLayout.topMessageView.invalidate();
                	}
                	break;
            }
        }
        
    }
}
