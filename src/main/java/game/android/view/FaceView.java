/*
 * Builds a modal face picker: a full-screen backdrop that takes taps, a window made of a title
 * image, 21 stacked row strips and a bottom edge, a 6 by 6 grid of face icons, and a close button.
 * All sizes scale from a 320-pixel-wide design by ViewDraw.screenWidth, are centred on
 * ViewDraw.centerX and centerY, and are then raised by 50 scaled pixels. Taps on grid cells go to
 * FaceSelectClickListener, which receives this view and so can reach inputField. The close button
 * uses FaceCloseClickListener.
 */
package game.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.StateListDrawable;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.ddle.qihoo.R;

import game.android.main.ViewDraw;

public class FaceView extends MMO2LayOut{
	Context context;
	ImageView frame;
	ImageView background;
	StateListDrawable stateDrawable;
	private AbsoluteLayout.LayoutParams p = null;
	EditText_MMO2 inputField;
	Button_MMO2 deleteButton;
	ImageView bottom;
	/**
	 * These constants are computed once, when the class is first initialised, so
	 * ViewDraw.screenWidth must already hold its final value by then. At a width of 320 they are
	 * 294, 42, 22, 11 and 222.
	 */
	public static final int faceWidth = ViewDraw.screenWidth*294/320;
	public static final int titleHeight = ViewDraw.screenWidth*42/320;
	public static final int bottomHeight = ViewDraw.screenWidth*22/320;
	public static final int rowHeight = ViewDraw.screenWidth*11/320;
	public static final int gridSize = ViewDraw.screenWidth*222/320;
	public int faceType = 0;
	public FaceView(Context context, short viewType, EditText_MMO2 inputField) {
		super(context, viewType);
		this.context = context;
		this.inputField = inputField;
		// faceType only mirrors the view type passed in.
		faceType = viewType;
		stateDrawable = new StateListDrawable();
		//
		int width = ViewDraw.screenWidth;
		int height = ViewDraw.screenHeight;
		int left = 0;
		int top = 0;
		background = new ImageView(this.context);
		background.setImageResource(R.drawable.dialog_bg);
		p = new AbsoluteLayout.LayoutParams(width, height, left, top);
		// With a click listener attached, the backdrop takes taps that miss the window, so they do
		// not reach views behind it.
		background.setOnClickListener(new FaceNoOpClickListener(this));
		addView(background, p);
		
		// baseHeight counts 11 row heights, not the 21 strips drawn below, and serves only as the
		// anchor for vertical offsets. At a width of 320 it is 42 + 22 + 121 = 185.
		int baseHeight = titleHeight+bottomHeight + 11*rowHeight;
		int baseWidth = faceWidth;
		width = baseWidth;
		height = titleHeight;
		left = (ViewDraw.centerX - baseWidth/2);
		top = ViewDraw.centerY - baseHeight/2 - 50*ViewDraw.screenWidth/320;
		frame = new ImageView(this.context);
		frame.setImageResource(R.drawable.window_2_1);
		p = new AbsoluteLayout.LayoutParams(width, height, left, top);
		addView(frame, p);
		// The 21 strips of rowHeight stack directly under the title, and the bottom edge starts
		// where they end.
		for(int i=0; i<21; i++)
		{
			ImageView im = new ImageView(this.context);
			im.setImageResource(R.drawable.window_2_2);
			width = baseWidth;
			height = rowHeight;
			left = ViewDraw.centerX - baseWidth/2;
			top = ViewDraw.centerY - baseHeight/2 + titleHeight + i*rowHeight - 50*ViewDraw.screenWidth/320;
			p = new AbsoluteLayout.LayoutParams(width, height, left, top);
			addView(im, p);
		}
		bottom = new ImageView(this.context);
		bottom.setImageResource(R.drawable.window_5_4);
		width = baseWidth;
		height = bottomHeight;
		left = (ViewDraw.centerX - baseWidth/2);
		top = ViewDraw.centerY - baseHeight/2 + titleHeight + 21*rowHeight - 50*ViewDraw.screenWidth/320;
		p = new AbsoluteLayout.LayoutParams(width, height, left, top);
		addView(bottom, p);
		//grid
		buildGrid(baseHeight);
		deleteButton = new Button_MMO2(this.context);
		stateDrawable.addState(PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.but_del_8));
		stateDrawable.addState(ENABLED_STATE_SET, getResources().getDrawable(R.drawable.but_del_7));
		deleteButton.setBackgroundDrawable(stateDrawable);
		deleteButton.setOnClickListener(new FaceCloseClickListener(this));
		width = 35*ViewDraw.screenWidth/320;
		height = 29*ViewDraw.screenWidth/320;
		// The close button sits 250 scaled pixels into the 294-wide window, so its 35-wide image
		// ends at 285.
		left = (ViewDraw.centerX - faceWidth/2) + 250*ViewDraw.screenWidth/320;
		top = ViewDraw.centerY - (baseHeight-height)/2 - 60*ViewDraw.screenWidth/320;
		p = new AbsoluteLayout.LayoutParams(width, height, left, top);
		addView(deleteButton, p);
		
	}
	//6*6 grid
	private void buildGrid(int baseHeight) {
		// i picks the column and j the row.
		for(int i=0; i<6; i++)
			for(int j=0; j<6; j++)
			{
				ImageView face = new ImageView(context);
				face.setImageResource(R.drawable.face_bg);
				// The cell's id is the face's drawable id, the same value the mask shows, so the
				// view handed to the click listener tells which face it is.
				face.setId(ViewDraw.faceIcons[i][j]);
				face.setOnClickListener(new FaceSelectClickListener(this));
				int width = 32*ViewDraw.screenWidth/320;
				int height = 32*ViewDraw.screenWidth/320;
				// Cells step by 38 scaled pixels. Five steps plus one 32-pixel cell span 222,
				// which equals gridSize, so subtracting gridSize/2 centres the grid horizontally.
				int left = (ViewDraw.centerX - gridSize/2) + 38*i*ViewDraw.screenWidth/320;
				// (rowHeight*21 - gridSize)/2 centres the grid within the 21 strips; at a width of
				// 320 that is (231 - 222)/2 = 4.
				int top = ViewDraw.centerY - baseHeight/2 + titleHeight + (rowHeight*21-gridSize)/2 + 38*j*ViewDraw.screenWidth/320 - 50*ViewDraw.screenWidth/320;
				p = new AbsoluteLayout.LayoutParams(width, height, left, top);
				addView(face, p);
				
				ImageView mask = new ImageView(context);
				mask.setImageResource(ViewDraw.faceIcons[i][j]);
				int maskSize = 19;
				width = maskSize*ViewDraw.screenWidth/320;
				height = maskSize*ViewDraw.screenWidth/320;
				// The 19-pixel icon is inset by 6 on both axes inside its 32-pixel cell, leaving 7
				// on the far side.
				left = (ViewDraw.centerX - gridSize/2) + 6*ViewDraw.screenWidth/320 + 38*i*ViewDraw.screenWidth/320;
				top = ViewDraw.centerY - baseHeight/2 + titleHeight + 6*ViewDraw.screenWidth/320 + (rowHeight*21-gridSize)/2 + 38*j*ViewDraw.screenWidth/320 - 50*ViewDraw.screenWidth/320;
				p = new AbsoluteLayout.LayoutParams(width, height, left, top);
				addView(mask, p);
			}
	}
	/**
	 * The drawing and lifecycle hooks are all empty, since the panel is built entirely from child
	 * views in the constructor.
	 */
	@Override
	public final void draw(Canvas canvas, int baseX, int baseY, Paint paint) {
		
	}

	@Override
	public final void reload() {
		
	}

	@Override
	public final void onUpdate() {
		
	}

	@Override
	public final void release() {
		
	}

	
	

}
