package game.android.main;

import android.graphics.Bitmap;

/**
 * A decoded picture: sprite parts, map tiles and world map overlays are drawn from its bitmap.
 */
public class Image {
	private Bitmap bitmap;

	public Image(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public final Bitmap getBitmap() {
		return bitmap;
	}

	public final int getWidth() {
		return bitmap.getWidth();
	}

	public final int getHeight() {
		return bitmap.getHeight();
	}
}
