/*
 * Feeds a Gallery one ImageView per drawable id, stretched with FIT_XY to fill its cell; each item
 * and item id is simply its position.
 */
package game.android.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

public class HelpViewImageAdapter extends BaseAdapter {
	private Context context;
	private int[] imageIds = null;

	public HelpViewImageAdapter(Context cct, int[] ids) {
		this.context = cct;
		this.imageIds = ids;
	}

	public int getCount() {
		return this.imageIds.length;
	}

	public Object getItem(int i){
		return Integer.valueOf(i);
	}

	public long getItemId(int i){
		return i;
	}

	public View getView(int i,View view ,ViewGroup vg){
		// A new view is built on every call and the recycled view argument is ignored.
		ImageView iv = new ImageView(this.context);
		iv.setImageResource(imageIds[i]);
		iv.setLayoutParams(new Gallery.LayoutParams(-1, -1));
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		return iv;
	}

}
