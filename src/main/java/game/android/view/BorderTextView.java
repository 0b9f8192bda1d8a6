/*
 * Draws its text twice at the same spot, first as a stroked outline in borderColor and then filled
 * in fillColor on top. The fill covers the inner half of the stroke, so about half of borderWidth
 * shows outside the glyphs.
 */
package game.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class BorderTextView extends View {

	private String text = "";
	public Paint paint = new Paint();
	int borderColor = 0xFFFFFFFF;
	int fillColor = 0xFFFFFFFF;
	float borderWidth = 0;
	boolean dirty = false;
	int textSize = 0;
	
	public BorderTextView(Context context) {
		super(context);
	}
	
	public BorderTextView(Context context, int borderwidth, int bordercolor, int fillcolor) {
		super(context);
		borderColor = bordercolor;
		borderWidth  = borderwidth;
		fillColor = fillcolor;
	}
	
	public final int getTextWidth() {
		// The width is measured at the current text size only; the border stroke is not included.
		return (int)paint.measureText(text);
	}
	
	public final void setTextSize(int size) {
		textSize = size;
		paint.setTextSize(textSize);
	}

	public final void setText(String text) {
		// null becomes an empty string. The view is not invalidated here, so callers must redraw
		// it themselves.
		if (text == null) {
			text = "";
		}
		
		this.text = text;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		paint.setAntiAlias(true);
		
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(borderWidth);
		// Color.rgb rebuilds the colour from its red, green and blue bits only, so alpha is always
		// 255: 0x80FF0000 draws as opaque red.
		paint.setColor(Color.rgb((borderColor & 16711680) >> 16, (borderColor & 65280) >> 8, (borderColor & 255)));		
		// The baseline sits at y = textSize from the top of the view, with x at 0.
		canvas.drawText(text, 0, textSize, paint);
		
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.rgb((fillColor & 16711680) >> 16, (fillColor & 65280) >> 8, (fillColor & 255)));		
		canvas.drawText(text, 0, textSize, paint);
		
	}
}
