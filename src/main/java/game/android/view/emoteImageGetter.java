/*
 * Turns Html image tags in the edit text into drawables, parsing each source string as a resource
 * id.
 */
package game.android.view;

import android.graphics.drawable.Drawable;
import android.text.Html;

final class emoteImageGetter implements Html.ImageGetter {

	final EditText_MMO2 editText;

	emoteImageGetter(EditText_MMO2 editText) {
		this.editText = editText;
	}

	@Override
	public final Drawable getDrawable(String source) {
		// src is the face's drawable id (see appendImage).
		Drawable drawable = editText.getResources().getDrawable(Integer.parseInt(source));
		// Without bounds the drawable has zero size, so the image would not show in the text.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		return drawable;
	}
}
