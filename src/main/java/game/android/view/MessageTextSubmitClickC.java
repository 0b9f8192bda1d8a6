package game.android.view;

import android.view.View;

final class MessageTextSubmitClickC implements View.OnClickListener {
    final MessageView messageView;

    MessageTextSubmitClickC(MessageView messageView) {
        this.messageView = messageView;
    }

    @Override
    public final void onClick(View view) {
        // Inputs are copied before notifyListener(1) so the handler sees them; secondText keeps its
        // old value when there is no second input.
        this.messageView.title = this.messageView.firstInput.getText().toString();
        if (this.messageView.secondInput != null) {
            this.messageView.secondText = this.messageView.secondInput.getText().toString();
        }

        this.messageView.notifyListener(1);
    }
}
