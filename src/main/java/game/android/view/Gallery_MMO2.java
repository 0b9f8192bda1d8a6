package game.android.view;

import android.content.Context;
import android.widget.Gallery;

/**
 * The page strip of the help screen.
 */
public class Gallery_MMO2 extends Gallery {

	public Gallery_MMO2(Context context) {
		super(context);
	}
}
