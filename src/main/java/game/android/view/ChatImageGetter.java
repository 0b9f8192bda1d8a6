package game.android.view;

import android.graphics.drawable.Drawable;
import android.text.Html;

import com.ddle.qihoo.MainActivity;

final class ChatImageGetter implements Html.ImageGetter {

	ChatImageGetter() {
	}

	@Override
	public final Drawable getDrawable(String source) {
		// The src of a face image is its drawable id, as FaceView hands them out.
		Drawable drawable = MainActivity.mainActivity.getResources().getDrawable(Integer.parseInt(source));
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		return drawable;
	}
}
