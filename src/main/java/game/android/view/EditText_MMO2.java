/*
 * An EditText that can append inline emote images as well as plain text; the drawing and measuring
 * overrides only delegate to EditText.
 */
package game.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Html;
import android.text.Spanned;
import android.widget.EditText;

public class EditText_MMO2 extends EditText
{
	public EditText_MMO2(Context context)
	{
		super(context);
	}

	/**
	 * Builds an img tag whose src is the index, lets emoteImageGetter resolve it to a drawable,
	 * and appends the resulting span at the end of the text.
	 */
	public final void appendImage(int imageIndex)
	{
		Html.ImageGetter imgGetter = new emoteImageGetter(this);
		Spanned sp = Html.fromHtml("<img src='" + imageIndex + "'/>", imgGetter, null);
		append(sp);
	}

	public final void appendText(String text)
	{
		append(text);
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
