/*
 * Click listener that uses the tapped view's id as an index into the MessageView's activity list,
 * records that entry as the static current activity and asks the main view to show it.
 */
package game.android.view;

import android.view.View;

import com.ddle.qihoo.MainActivity;

import game.android.main.ActivityData;
import game.android.main.MainView;

final class MessageSlotSelectClick implements View.OnClickListener {

    final MessageView messageView;

    MessageSlotSelectClick(MessageView messageView) {
        this.messageView = messageView;
    }

    @Override
    public final void onClick(View view) {
        // The view id must be a valid index into activities.
        int slotIndex = view.getId();
        // The list is filled lazily from MainView.activityDataList on the first click that finds
        // it null.
        if (this.messageView.activities == null) {
            this.messageView.activities = MainView.activityDataList;
        }

        ActivityData data = this.messageView.activities[slotIndex];
        // currentActivity is static, so it is shared by every MessageView. It is replaced when
        // unset or when the activity ids differ; with an equal id the existing object is kept.
        if (MessageView.currentActivity == null) {
            MessageView.currentActivity = data;
        } else if (data.activityId != MessageView.currentActivity.activityId) {
            MessageView.currentActivity = data;
        }

        MainActivity.mainView.showActivity(MessageView.currentActivity);
    }
}
