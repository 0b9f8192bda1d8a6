/*
 * Custom Android button that paints extra text or bitmap entries over its normal rendering.
 * Callers queue entries with addButton and empty the list with clearViews. onDraw first lets the
 * base Button draw, then walks the list in the order entries were added and paints each onto the
 * same canvas, so later entries cover earlier ones.
 */
package game.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.StateListDrawable;
import android.widget.Button;

import java.util.Vector;

import game.android.main.ViewDraw;

/* 自製 Button
 * 主要可以顯示 Bitmap、文字
 */
public class Button_MMO2 extends Button{

	/**
	 * Holds only the label of the most recently added entry; getText returns this, not the joined
	 * labels of all entries.
	 */
	public String text ;
	Bitmap bitmap ;
	StateListDrawable stateDrawable = new StateListDrawable();
	/**
	 * Entries painted by onDraw, index 0 first.
	 */
	Vector views = new Vector() ;
	
	public Button_MMO2(Context c){
		super(c) ;
		
	}
	
	public final void clearViews(){
		views.removeAllElements() ;
	}
	
	public final void addButton(int x, int y, String str, int align, int maxWidth, int lineHeight, int textSize, boolean isDrawable){
		// Kind 1 marks a text entry; maxWidth and lineHeight are kept in the entry's offsetX and
		// offsetY fields.
		ButtonAddView view = new ButtonAddView(x,y,str,1,align, maxWidth, lineHeight, textSize, isDrawable) ;
		text=str ;
		views.add(view) ;
	}

	
	public final String getText(){
		
		return text ;
	}

	@Override 
	public void onDraw(Canvas canvas) {
	
		super.onDraw(canvas) ;
		
		if(views.size()>0){
			
			for(int f=0; f<views.size(); f++){
				
				ButtonAddView bp = (ButtonAddView)views.elementAt(f) ;
				
				if(bp != null){
					
					int x = bp.posX ;
					int y = bp.posY ;
					String str = bp.label ;
					int resId = bp.resId ;
					int kind = bp.kind ;
					int align = bp.align ;
					int maxWidth = bp.offsetX ;
					int lineHeight = bp.offsetY ;
					int textSize = bp.textSize ;
					boolean isDrawable = bp.useTextDraw ;
					
					Paint paint = new Paint() ;
					paint.setTextSize(textSize) ;
					
					// A bitmap entry needs both a positive resource id and kind 2; the bitmap is
					// loaded again on every draw and kept in the bitmap field.
					if(resId>0 && kind==2){
						
						
						bitmap = ViewDraw.loadBitmap(this.getResources(), resId);
						canvas.drawBitmap(bitmap, x, y, this.getPaint()) ;
						
						
					}else if(kind==1){
						
						// isDrawable selects ViewDraw.drawBorderText, which also gets the wrap
						// width, line height and alignment; otherwise the label is one
						// anti-aliased line with its baseline at y.
						if(isDrawable){
							ViewDraw.drawBorderText(canvas, maxWidth, lineHeight, str, x, y, paint, align) ;
						}else{
							paint.setAntiAlias(true) ;
							canvas.drawText(str, x, y, paint) ;
						}
						
					}
					
				}
				
				
			}
			
		}
	}
	
class ButtonAddView {
		
		int posX ;
		int posY ;
		String label ;
		int resId ;
		int kind ;	// 1. Text ; 2.Bitmap ;
		int align ;
		int offsetX ;
		int offsetY ;
		int textSize ;
		boolean useTextDraw ;
		
		/**
		 * Bitmap-entry constructor: label stays null and the text settings stay zero.
		 */
		public ButtonAddView(int x, int y, int r, int k){
			
			posX = x ;
			posY = y ;
			resId = r ;
			kind = k ;
			
		}
		
		public ButtonAddView(int x, int y, String str, int k, int a, int maxWidth, int lineHeight, int textS, boolean isDrawable){
			
			posX = x ;
			posY = y ;
			label = str ;
			kind = k ;
			align = a ;
			offsetX = maxWidth ;
			offsetY = lineHeight ;
			textSize = textS ;
			useTextDraw = isDrawable ;
		}
	}
	
}
