/*
 * A TextView that paints colored inline runs itself, using markers of the form "/c" + hex color +
 * "/i" + text + "/c". toColorCodes turns font and line break tags into these markers, and
 * stripColorCodes removes them again. setColoredText gives the superclass the stripped text, so
 * its measuring follows the shown text, and keeps the marked text for onDraw. onDraw walks that
 * text one character at a time with its own Paint. It wraps lines at the view width and at
 * newlines, drawing plain runs in textColor and each marked run in its parsed color.
 */
package game.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextView_MMO2 extends TextView {

	/**
	 * Paints every run in onDraw; its color alternates between textColor and a run's parsed color,
	 * and its size comes only from setTextSize.
	 */
	private Paint paint = new Paint();
	private int textColor;
	/**
	 * Marked text read by onDraw; it stays empty until setColoredText is called.
	 */
	private String text = "";
	
	public TextView_MMO2(Context context) {
		this(context, null);
	}

	public TextView_MMO2(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public TextView_MMO2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.paint.setAntiAlias(true);
		// Stroke style paints glyph outlines rather than filled glyphs.
		this.paint.setStyle(Paint.Style.STROKE);
     }

	/**
	 * Turns <font color='...'> tags into "/c" + hex color + "/i" markers, closing tags into "/c"
	 * and line break tags into newlines.
	 */
	public static String toColorCodes(String str) {
		// c records which tag form was found: "st" for a value after '#', "si" for a color name or
		// a value without '#'.
		String c = "";
		int t = 0;
		
		if (str == null) {
			str = "";

		} else {
			// These two hex values are rewritten everywhere in the string, inside or outside tags,
			// before any tag is parsed.
			str = str.replace("adff2f", "640189");
			str = str.replace("96ffff", "6325f5");

			do {
				// 14 and 13 are the lengths of "<font color='#" and "<font color='", so t lands on
				// the first character of the color value.
				t = str.indexOf("<font color='#");
				if (-1 == t) {
					
					t = str.indexOf("<font color='") + 13;
					c = "si";				
				} else {
					t = t + 14;
					c = "st";
				}
				
				// The value ends at the next "'>"; if there is none the loop stops and any
				// remaining font tags stay unconverted.
				int t2 = str.indexOf("'>", t);
				if (-1 == t2) break;
				
				if (-1 != t && -1 != t2 && t2 <= str.length()) {
					if (t > t2)	{
						t = str.indexOf("<font color='") + 13;
						if (t == -1 || t > t2) {
							continue;
						}
						c = "si";
					}

					String name = str.substring(t, t2);
					// Example: "<font color='#ff8800'>" becomes "/cff8800/i".
					if(c.equals("st")) str = str.replaceFirst("<font color='#" + name + "'>", "/c" + name + "/i");
					else {
						// named colors are replaced by their hex value
						String color = name;
						// Known names in lower or upper case map to 8-digit ARGB hex, e.g. "red"
						// gives "ffff0000"; any other name is copied into the marker unchanged.
						if (name.equals("red") || name.equals("RED")) {
							color = Integer.toHexString(0xFFFF0000);
							
						} else if (name.equals("white") || name.equals("WHITE")) {
							color = Integer.toHexString(0xFFffffff);
							
						} else if (name.equals("green") || name.equals("GREEN")) {
							color = Integer.toHexString(0xFF00FF00);
							
						} else if (name.equals("blue") || name.equals("BLUE")) {
							color = Integer.toHexString(0xFF0000FF);
							
						} else if (name.equals("yellow") || name.equals("YELLOW")) {
							color = Integer.toHexString(0xFFFFFF00);
							
						} else if (name.equals("black") || name.equals("BLACK")) {
							color = Integer.toHexString(0xFF000000);

						} else if (name.equals("dkgray") || name.equals("DKGRAY")) {
							color = Integer.toHexString(0xFF444444);

						} else if (name.equals("gray") || name.equals("GRAY")) {
							color = Integer.toHexString(0xFF888888);

						} else if (name.equals("ltgray") || name.equals("LTGRAY")) {
							color = Integer.toHexString(0xFFCCCCCC);
							
						} else if (name.equals("cyan") || name.equals("CYAN")) {
							color = Integer.toHexString(0xFF00FFFF);
							
						} else if (name.equals("magenta") || name.equals("MAGENTA")) {
							color = Integer.toHexString(0xFFFF00FF);
						}
						
						// Each pass rewrites only the first matching tag; the loop condition
						// repeats passes until no "<font color='" is left.
						str = str.replaceFirst("<font color='" + name + "'>", "/c" + color + "/i");
					}
				}
			} while (str.indexOf("<font color='") != -1);
			
			// Each closing tag becomes the bare "/c" that ends a run, so "<font
			// color='red'>Hi</font>" ends up as "/cffff0000/iHi/c".
			str = str.replace("</font>", "/c");
			// A bare 00ff00 that is not preceded by "/c" or "/cff" gets a "/c" prefix, so
			// "/cff00ff00" and "/c00ff00" are left as they are.
			str = str.replaceAll("(?<!/c|/cff)00ff00", "/c00ff00");
			
			// These newlines are the line breaks that onDraw honours.
			str = str.replace("<br>","\n");
			str = str.replace("<BR>","\n");
			str = str.replace("<br/>","\n");
		}
		
		return str;
	}
	
	/**
	 * Removes the "/c...\/i" color markers and the closing "/c" markers, leaving plain text.
	 */
	public static String stripColorCodes(String str) {
		
		if (null == str) {
			str = "";
		} else {
			
			// i counts passes: odd passes remove the span from the first "/c" through the first
			// "/i", and even passes remove the next "/c". This assumes opening and closing markers
			// alternate.
			int i = 0;
			
			// Trace: "/cffff0000/iHi/c" loses "/cffff0000/i" on pass 1 and "/c" on pass 2, giving
			// "Hi". Text with no "/c" comes back unchanged after one pass.
			do {
				++i;
			
				if(i % 2 == 1) {
					int t = str.indexOf("/c");
					int t2 = str.indexOf("/i");
										
					// Moves t2 past "/i" so the removed span includes both of its characters.
					t2 += 2;

					if (-1 != t && -1 != t2 && t <= t2 && t2 <= str.length()) {
						String name = str.substring(t, t2);
						str = str.replaceFirst(name, "");
					}
					
				} else {
					str = str.replaceFirst("/c", "");
				}
			} while (str.indexOf("/c") != -1);
		}
		
		return str;
	}
		
	/**
	 * Only this method fills the text field; text set by other means is not painted by onDraw's
	 * colored path.
	 */
	public final void setColoredText(String text) {
		super.setText(TextView_MMO2.stripColorCodes(text));
		this.text = text;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// The superclass still draws the stripped text; after setTextColor that text has color 0,
		// which is fully transparent.
		super.onDraw(canvas);
				
		String t = this.text;
		
		String str = "";		// نص النمطي 
		String tTtext = "";  // نص الملون 
		String colorStr = "";
		
		// strt is where the run being collected starts; b is 1 inside a colored run, and b2 is
		// false while the hex value between "/c" and "/i" is being read.
		int strt = 0;
		
		int strtColor = 0;
		int i = 0;
				
		int hIndex = super.getHeight();
		int wIndex = super.getWidth();
		int n = 0;
		int l = 0;	
		
		// y is the pixel width of visible characters on the current line, x is where the pending
		// plain run str starts, j is where the colored run starts, and n is the line index.
		int y = 0;
		int j = 0;
		int d = 0;
		int b = 0;
		boolean b2 = true;
		
		float x = 0;
		
		float w[] = new float[1];
		Paint.FontMetrics fontmetrics = this.paint.getFontMetrics();
		
		float dd = fontmetrics.descent - fontmetrics.ascent;
		int lineHeight = super.getLineHeight();
		l = t.length();
		       
		// Canvas.setViewport(wIndex, hIndex) applied only to GL canvases and is gone from the SDK.
			
		for (i = 0; i < l; i++) {
			d = t.charAt(i);
			String chr = String.valueOf(t.charAt(i));
			// Fills w[0] with this character's width, used for wrapping.
			this.paint.getTextWidths(chr, w);
			
			// A newline draws the run in progress on the current line. It then resets x, y and j
			// to zero on the next line, with the run starting after the newline.
			if(d == '\n') {
				if (b == 1) {
					if (!"".equals(str)) {
						canvas.drawText(str, x, n * lineHeight + dd, this.paint);
						str = "";
					}						
					
					if(strt <= i) {	
						tTtext = t.substring(strt, i);
					}
					
					this.paint.setColor(strtColor);
					canvas.drawText(tTtext, j, n * lineHeight + dd, this.paint);
					this.paint.setColor(this.textColor);
					
				} else {
					if(strt <= i) {	
						str = t.substring(strt, i);
					}
					canvas.drawText(str, x, n * lineHeight + dd, this.paint);
				}
				
				y = 0;
				++n;
				strt = i + 1;
				j = 0;
				x = 0;
				continue;
			}
				
			// "/c" opens a colored segment
			if(b == 0 && d == '/' && i + 1 < l && t.charAt(i + 1) == 'c') {
				if(strt <= i) {	
					str = t.substring(strt, i);
				}
				
				strt = i + 2;
				b = 1;
				i += 1;
				b2 = false;
				continue;
			}
			 
			// "/i" ends the hex color of the colored segment
			if(b == 1 && d == '/' && i + 1 < l && t.charAt(i + 1) == 'i') {

				if(strt <= i) {	
					colorStr = t.substring(strt, i);
				}
				
				if(colorStr == null) {
					strtColor = 0;
				} else {
					 int lll = colorStr.length();
					 int r = 0;
					 String hex = colorStr;
					 
					 // An 8-digit value is read as ARGB and its alpha pair is dropped. The
					 // remaining digits are summed by position, and '0' adds nothing.
					 if(lll == 8) {
						 hex = colorStr.substring(2);
						 lll = hex.length(); 
					 }					
					 
				     int n2 = -1;
				     int ii = 0;
				     
					 // j1 is the power of 16 for the digit at n2, counting down from the leftmost
					 // digit; "ff0000" gives r = 0xFF0000.
					 for(int j1 = lll - 1; n2 < lll - 1; j1--) {
				    	 n2++;
				    	 int ch = hex.charAt(n2);
				
				    	 if(ch >= '1' && ch <= '9'){
				           r = (int)((double)r + (double)(ch - '0') * Math.pow(16D, j1));
						 }
				         
				         if(ch >= 'a' && ch <= 'f'){
				        	 ii = (ch - 'a') + 10;						 
				        	 r = (int)((double)r + (double)ii * Math.pow(16D, j1));
						 }
				        
				         if(ch >= 'A' && ch <= 'F') {
				        	 ii = (ch - 'A') + 10;
				        	 r = (int)((double)r + (double)ii * Math.pow(16D, j1));
					     }
					 }
					 
					 // The color is forced opaque; a sum of zero, as from "000000" or a value with
					 // no hex digits, falls back to 0xFF2463CE rather than black.
					 strtColor = 0xFF000000;
					 if(r > 0){
						strtColor = strtColor + r;
						
					 } else {
						strtColor = 0xFF2463CE;
					 }
				}
                 
                strt = i + 2;
				
				b2 = true;
				i += 1;
				// The marker characters added no width, so the colored run starts at the current
				// line width.
				j = y;
				    
				continue;
			}
			
			// "/c" closes the colored segment
			if(b == 1 && d == '/' && i + 1 < l && t.charAt(i + 1) == 'c') {
				// Only b is cleared here: the lookahead further down already drew the run when it
				// reached the run's last character.
				i += 1;
				b = 0;
				continue;
			}

			// Width counts plain characters and colored characters after "/i", never the hex
			// digits.
			if(b == 0 || b2) {
				y = y + (int)Math.ceil(w[0]);

				// Wrap once the line is wider than the view, unless this character alone fills it,
				// since otherwise one too-wide character would wrap forever. After drawing up to
				// i, the i-- makes character i start the next line.
				if(y > wIndex && y > (int)Math.ceil(w[0])) {
					if(b == 1) {
						if (!"".equals(str)) {
							canvas.drawText(str, x, n * lineHeight + dd, this.paint);
							str = "";
						}						
						
						if(strt <= i) {	
							tTtext = t.substring(strt, i);
						}
						
						this.paint.setColor(strtColor);
						canvas.drawText(tTtext, j, n * lineHeight + dd, this.paint);
						this.paint.setColor(this.textColor);
					} else {
						if(strt <= i) {	
							str = t.substring(strt, i);
						}
						canvas.drawText(str, x, n * lineHeight + dd, this.paint);
					}
					
					y = 0;
					n++;
					x = 0;
					strt = i;
					i--;
					j = 0;
				} else {
					// At the last character, everything from strt to the end is drawn.
					if(i == l - 1) {
						if(b == 1) {
							if (!"".equals(str)) {
								canvas.drawText(str, x, n * lineHeight + dd, this.paint);
								str = "";
							}
							
							if(strt <= l) {	
								tTtext = t.substring(strt, l);
							}
							
							this.paint.setColor(strtColor);						
							canvas.drawText(tTtext, j, n * lineHeight + dd, this.paint);
							this.paint.setColor(this.textColor);
						} else {
							if(strt <= l) {	
								str = t.substring(strt, l);
							}
							canvas.drawText(str, x, n * lineHeight + dd, this.paint);
						}
						
						n++;
					}
					
					// When the next two characters are the closing "/c", the pending str and the
					// colored run up to i are drawn now. strt then skips the closer, and x moves
					// to y so following plain text starts after the run.
					if(b == 1 && i + 2 < l && t.charAt(i + 1) == '/' && t.charAt(i + 2) == 'c') {
						if (!"".equals(str)) {
							canvas.drawText(str, x, n * lineHeight + dd, this.paint);
							str = "";
						}	
						
						if(i + 1 <= l && i + 1 >= strt) {	
							tTtext = t.substring(strt, i + 1);
						}
						
						this.paint.setColor(strtColor);
						canvas.drawText(tTtext, j, n * lineHeight + dd, this.paint);
						this.paint.setColor(this.textColor);
						
						strt = i + 3;
						x = y;
					}
				}
			}
		}
	}
	
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);		
	}
	
	
	@Override
	public void setTextColor(int color) {
		// Color 0 makes the superclass's own text transparent; textColor is kept so plain runs
		// return to it after each colored run.
		super.setTextColor(0);
		this.paint.setColor(color);
		this.textColor = color;
	}
	
	@Override
	public void setTextSize(float size) {
		// Unit 0 is pixels, so the superclass line height that onDraw uses matches this paint's
		// size.
		super.setTextSize(0,size);
		this.paint.setTextSize(size);
	}
}
