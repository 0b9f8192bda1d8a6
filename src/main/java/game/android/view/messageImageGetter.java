package game.android.view;

import android.graphics.drawable.Drawable;
import android.text.Html;

final class messageImageGetter implements Html.ImageGetter {

	final ChatView chatView;

	messageImageGetter(ChatView chatView) {
		this.chatView = chatView;
	}

	@Override
	public final Drawable getDrawable(String source) {
		// The src of a face image is its drawable id, as FaceView hands them out.
		Drawable drawable = chatView.getResources().getDrawable(Integer.parseInt(source));
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		return drawable;
	}
}
