package game.android.main;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import caltetec.android.aniObject.GameSprite;
import caltetec.android.map.Map;

import com.ddle.qihoo.MainActivity;
import com.ddle.qihoo.R;

/**
 * Screen metrics, drawing helpers and the bitmap cache. All layouts are designed for a 320 px wide
 * screen and callers scale with screenWidth * n / 320.
 */
public class ViewDraw {

	public static short screenWidth = 320;
	public static short screenHeight = 480;
	public static int screenDpi;
	public static int centerX = 160;
	public static int centerY = 240;
	/** Height of the bottom button bar that the map view leaves free. */
	public static int bottomBarHeight;
	/** Y of the map view on the surface; touches on the map are shifted by it. */
	public static int topOffset;
	/** 0 on phone-sized screens, 1 on wide (pad) screens, which use the alternative icons. */
	public static int screenMode;
	public static int layoutStyle;
	public static int buttonStyle;
	/** Centre of the battle command panel. */
	public static int panelX;
	public static int panelY;
	/** Top of the battle wait bar. */
	public static int panelTop;
	public static int listOffsetX;
	/** 0..3, advanced by updateAnimation. */
	public static int animationFrame;

	public static Context context;
	public static Model hero;
	public static Model focusModel;
	public static Vector[] rowModels = new Vector[0];
	/** Scenes whose players show their info panel on entry. */
	public static int[] infoScenes = new int[] { 18 };

	public static Bitmap battleBackground;
	public static Bitmap critBackground;
	public static Bitmap targetMark;
	public static Bitmap waitIcon;
	public static Bitmap portraitReady;
	public static Bitmap vipImage;
	public static Bitmap controlIcon;
	public static Bitmap controlIconAlt;
	public static Bitmap guildTipBubble;
	public static Bitmap loginInfoIcon;
	public static Bitmap matchIconFirst;
	public static Bitmap matchIconSecond;
	public static Bitmap matchIconThird;
	public static int matchIconState;
	public static Bitmap nearbyIcon;
	public static Bitmap overlayIcon;
	public static Bitmap overlayIconAlt;
	public static Bitmap playerMarkIcon;
	public static Bitmap repairIcon;
	public static Bitmap repairIconAlt;
	public static Bitmap searchPathBanner;
	public static Bitmap maskBitmap;
	public static Bitmap[] labelImages;
	public static Bitmap[] numberImages;
	public static int[] numberCharCounts;
	public static Bitmap[] worldMapBitmaps;
	/** The faces of the chat's face picker (FaceView), column i, row j. */
	public static int[][] faceIcons = new int[][] { { R.drawable.emote_1_1, R.drawable.emote_1_2, R.drawable.emote_1_3, R.drawable.emote_1_4, R.drawable.emote_1_5, R.drawable.emote_1_6 },
			{ R.drawable.emote_2_1, R.drawable.emote_2_2, R.drawable.emote_2_3, R.drawable.emote_2_4, R.drawable.emote_2_5, R.drawable.emote_2_6 },
			{ R.drawable.emote_3_1, R.drawable.emote_3_2, R.drawable.emote_3_3, R.drawable.emote_3_4, R.drawable.emote_3_5, R.drawable.emote_3_6 },
			{ R.drawable.emote_4_1, R.drawable.emote_4_2, R.drawable.emote_4_3, R.drawable.emote_4_4, R.drawable.emote_4_5, R.drawable.emote_4_6 },
			{ R.drawable.emote_5_1, R.drawable.emote_5_2, R.drawable.emote_5_3, R.drawable.emote_5_4, R.drawable.emote_5_5, R.drawable.emote_5_6 },
			{ R.drawable.emote_6_1, R.drawable.emote_6_2, R.drawable.emote_6_3, R.drawable.emote_6_4, R.drawable.emote_6_5, R.drawable.emote_6_6 } };

	/** The glyphs of a number strip, left to right. */
	static final String NUMBER_GLYPHS = "0123456789+-/";

	static Hashtable bitmapCache = new Hashtable();
	static Hashtable imageCache = new Hashtable();
	static Canvas clipCanvas;
	static int clipSave = -1;
	static long levelUpTime;
	static long levelRewardTime;
	/** The map offsets of the last frame drawn. */
	static int drawnOffsetX;
	static int drawnOffsetY;
	static float pressX = -1;
	static float pressY = -1;
	/** The map spot (map pixels) a press on the map was on. */
	static float pressSpotX;
	static float pressSpotY;
	/** The talk under way when the press came (a talk begun since then ends the tap). */
	static EventNode pressEvent;

	public static void setScreenSize(int width, int height, int dpi) {
		screenWidth = (short) width;
		screenHeight = (short) height;
		screenDpi = dpi;
		centerX = width / 2;
		centerY = height / 2;
		// A screen more than 600 px wide in its short direction at tablet density is a pad.
		screenMode = Math.min(width, height) * 160 / (dpi <= 0 ? 160 : dpi) >= 600 ? 1 : 0;
		layoutStyle = screenMode;
		buttonStyle = screenMode;
		bottomBarHeight = 44 * width / 320;
		topOffset = 0;
		panelX = width - 40 * width / 320;
		panelY = height - 200 * width / 320;
		panelTop = height / 2;
		listOffsetX = 10 * width / 320;
	}

	/** Starts a drawing session on the given context: the row lists and the focus are reset. */
	public static void init(Context ctx) {
		context = ctx;
		rowModels = new Vector[0];
		focusModel = null;
		animationFrame = 0;
		levelUpTime = 0;
		levelRewardTime = 0;
	}

	/** Loads the shared icons, fonts and backgrounds used by the map and battle screens. */
	public static void loadResources() {
		Context ctx = context != null ? context : MainActivity.mainContext;
		battleBackground = loadBitmap(ctx, R.drawable.bg_war);
		critBackground = loadBitmap(ctx, R.drawable.weapondamage_3);
		targetMark = loadBitmap(ctx, R.drawable.select_1);
		waitIcon = loadBitmap(ctx, R.drawable.watch_status);
		portraitReady = loadBitmap(ctx, R.drawable.fight_status);
		vipImage = loadBitmap(ctx, R.drawable.vip);
		controlIcon = loadBitmap(ctx, R.drawable.icon_list1);
		controlIconAlt = loadBitmap(ctx, R.drawable.icon_list2);
		guildTipBubble = loadBitmap(ctx, R.drawable.guild_tips);
		loginInfoIcon = loadBitmap(ctx, R.drawable.icon_bg_1_flag);
		matchIconFirst = loadBitmap(ctx, R.drawable.icon_chanllenge0);
		matchIconSecond = loadBitmap(ctx, R.drawable.icon_pk1);
		matchIconThird = loadBitmap(ctx, R.drawable.icon_pk2);
		nearbyIcon = loadBitmap(ctx, R.drawable.teamate1);
		overlayIcon = loadBitmap(ctx, R.drawable.buff_exp);
		overlayIconAlt = loadBitmap(ctx, R.drawable.buff_medic);
		playerMarkIcon = loadBitmap(ctx, R.drawable.player_4);
		repairIcon = loadBitmap(ctx, R.drawable.icon_hammer);
		repairIconAlt = loadBitmap(ctx, R.drawable.icon_hammer);
		searchPathBanner = loadBitmap(ctx, R.drawable.tracing_3);
		labelImages = new Bitmap[] { loadBitmap(ctx, R.drawable.lable1), loadBitmap(ctx, R.drawable.lable2),
				loadBitmap(ctx, R.drawable.right_num), loadBitmap(ctx, R.drawable.wrong_num) };
		numberImages = new Bitmap[] { loadBitmap(ctx, R.drawable.hp_1), loadBitmap(ctx, R.drawable.hp_3),
				loadBitmap(ctx, R.drawable.mp_1), loadBitmap(ctx, R.drawable.exp_1) };
		numberCharCounts = new int[numberImages.length];
		for (int i = 0; i < numberCharCounts.length; i++) {
			numberCharCounts[i] = NUMBER_GLYPHS.length();
		}
		worldMapBitmaps = new Bitmap[] { loadBitmap(ctx, R.drawable.map_eastland),
				loadBitmap(ctx, R.drawable.map_atlantis), loadBitmap(ctx, R.drawable.map_maya),
				loadBitmap(ctx, R.drawable.map_nodic) };
	}

	/** Drops every cached bitmap and image, e.g. when the game returns to the main menu. */
	public static void clearCache() {
		bitmapCache.clear();
		imageCache.clear();
		maskBitmap = null;
		focusModel = null;
		rowModels = new Vector[0];
	}

	// ---------------------------------------------------------------- images

	public static Bitmap loadBitmap(Context ctx, int resId) {
		return loadBitmap(ctx.getResources(), resId);
	}

	public static Bitmap loadBitmap(int resId) {
		return loadBitmap(MainActivity.res, resId);
	}

	/** Decodes a drawable once; later calls return the cached bitmap, until a view's release recycles it. */
	public static Bitmap loadBitmap(Resources res, int resId) {
		Integer key = new Integer(resId);
		Bitmap bitmap = (Bitmap) bitmapCache.get(key);
		if (bitmap == null || bitmap.isRecycled()) {
			bitmap = BitmapFactory.decodeResource(res, resId);
			if (bitmap != null) {
				bitmapCache.put(key, bitmap);
			}
		}
		return bitmap;
	}

	/** Reads a PNG from the assets, e.g. "ani/spr/513.png", or null when it is missing. */
	public static Image loadImage(String fileName) {
		Image image = (Image) imageCache.get(fileName);
		if (image != null) {
			return image;
		}
		try {
			InputStream in = MainActivity.mainContext.getAssets().open(fileName);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			if (bitmap != null) {
				image = new Image(bitmap);
				imageCache.put(fileName, image);
			}
		} catch (Exception e) {
			image = null;
		}
		return image;
	}

	public static Image createImage(byte[] data) {
		if (data == null || data.length == 0) {
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		return bitmap == null ? null : new Image(bitmap);
	}

	/**
	 * A map tile: the colour data, an optional alpha plane (one byte per pixel, 0 transparent) and
	 * the tile variant, which darkens the tile by a quarter per step (variant 0 leaves it as is).
	 */
	public static Image createImage(byte[] data, byte[] alpha, byte variant) {
		Image image = createImage(data);
		if (image == null) {
			return null;
		}
		Bitmap src = image.getBitmap();
		int w = src.getWidth();
		int h = src.getHeight();
		int[] pixels = new int[w * h];
		src.getPixels(pixels, 0, w, 0, 0, w, h);
		int shade = variant & 3;
		for (int i = 0; i < pixels.length; i++) {
			int p = pixels[i];
			int a = alpha != null && i < alpha.length ? alpha[i] & 255 : p >>> 24;
			int r = (p >> 16 & 255) * (4 - shade) / 4;
			int g = (p >> 8 & 255) * (4 - shade) / 4;
			int b = (p & 255) * (4 - shade) / 4;
			pixels[i] = a << 24 | r << 16 | g << 8 | b;
		}
		return new Image(Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888));
	}

	/** A sprite part whose second block is a mask: the mask's alpha is applied to the main image. */
	public static Image createMaskedImage(byte[] data, byte[] maskData) {
		Image image = createImage(data);
		Image mask = createImage(maskData);
		if (image == null || mask == null) {
			return image;
		}
		return new Image(applyMask(image.getBitmap(), mask.getBitmap()));
	}

	/** Returns a copy of the bitmap cut to the mask's shape (the mask is scaled to the bitmap). */
	public static Bitmap applyMask(Bitmap bitmap, Bitmap mask) {
		if (bitmap == null || mask == null) {
			return bitmap;
		}
		Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawBitmap(mask, null, new Rect(0, 0, out.getWidth(), out.getHeight()), paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return out;
	}

	/** Renders frame 0 of a sprite into a bitmap of its own size. */
	public static Bitmap getSpriteBitmap(GameSprite sprite) {
		if (sprite == null) {
			return null;
		}
		short[] bounds = sprite.getBounds();
		int w = Math.max(1, bounds[2]);
		int h = Math.max(1, bounds[3]);
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		sprite.draw(new Canvas(out), -bounds[0], -bounds[1], new Paint());
		return out;
	}

	/** Renders a sprite centred into a width x height bitmap, scaled down when it does not fit. */
	public static Bitmap getScaledSpriteBitmap(GameSprite sprite, int width, int height) {
		Bitmap src = getSpriteBitmap(sprite);
		if (src == null || width <= 0 || height <= 0) {
			return src;
		}
		Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		float scale = Math.min(1f, Math.min((float) width / src.getWidth(), (float) height / src.getHeight()));
		int w = (int) (src.getWidth() * scale);
		int h = (int) (src.getHeight() * scale);
		int left = (width - w) / 2;
		int top = (height - h) / 2;
		new Canvas(out).drawBitmap(src, null, new Rect(left, top, left + w, top + h), new Paint(Paint.FILTER_BITMAP_FLAG));
		return out;
	}

	// ---------------------------------------------------------------- masks

	/** A screen-sized dark veil with a clear circle, for pointing at one spot. */
	public static void createCircleMask(int x, int y, int radius) {
		Path path = new Path();
		path.addCircle(x, y, radius, Path.Direction.CW);
		createPathMask(path);
	}

	/** A screen-sized dark veil with a clear rectangle. */
	public static void prepareMask(int left, int top, int right, int bottom) {
		Path path = new Path();
		path.addRect(left, top, right, bottom, Path.Direction.CW);
		createPathMask(path);
	}

	public static void createPathMask(Path path) {
		Bitmap mask = Bitmap.createBitmap(Math.max(1, screenWidth), Math.max(1, screenHeight), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(mask);
		canvas.drawColor(0xB0000000);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		canvas.drawPath(path, paint);
		maskBitmap = mask;
	}

	// ---------------------------------------------------------------- colours and text

	/** 0xRRGGBB to an opaque Android colour. */
	public static int toColor(int rgb) {
		return 0xFF000000 | rgb;
	}

	public static int getTextWidth(String text, Paint paint) {
		return text == null ? 0 : (int) Math.ceil(paint.measureText(text));
	}

	public static int getTextHeight(String text, Paint paint) {
		if (text == null) {
			return 0;
		}
		Rect bounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), bounds);
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		return Math.max(bounds.height(), fm.descent - fm.ascent);
	}

	/** Draws text in an RGB colour with its baseline at y. */
	public static void drawText(Canvas canvas, int color, String text, int x, int y, Paint paint) {
		if (text == null) {
			return;
		}
		paint.setColor(toColor(color));
		paint.setStyle(Paint.Style.FILL);
		canvas.drawText(text, x, y, paint);
	}

	public static void drawBorderText(Canvas canvas, int borderColor, int color, String text, int x, int y, Paint paint) {
		drawBorderText(canvas, borderColor, color, text, x, y, paint, 1);
	}

	/** Draws text with an outline of the given width in borderColor, then the text in color. */
	public static void drawBorderText(Canvas canvas, int borderColor, int color, String text, int x, int y, Paint paint, int border) {
		if (text == null) {
			return;
		}
		Paint.Style style = paint.getStyle();
		float stroke = paint.getStrokeWidth();
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(border * 2);
		paint.setColor(toColor(borderColor));
		canvas.drawText(text, x, y, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(stroke);
		paint.setColor(toColor(color));
		canvas.drawText(text, x, y, paint);
		paint.setStyle(style);
	}

	public static void drawBorderText(Canvas canvas, int borderColor, int color, String text, int x, int y, Paint paint, int border, int textSize) {
		float size = paint.getTextSize();
		paint.setTextSize(textSize);
		drawBorderText(canvas, borderColor, color, text, x, y, paint, border);
		paint.setTextSize(size);
	}

	/** Draws text from x, cut with "..." when it is wider than width. */
	public static void drawString(Canvas canvas, String text, int x, int y, int width, Paint paint) {
		if (text == null) {
			return;
		}
		String shown = text;
		if (getTextWidth(shown, paint) > width) {
			int n = paint.breakText(text, true, width - paint.measureText("..."), null);
			shown = text.substring(0, Math.max(0, n)) + "...";
		}
		canvas.drawText(shown, x, y, paint);
	}

	/** Draws text with the number strip `font`; characters the strip lacks are skipped. */
	public static void drawNumber(Canvas canvas, String text, int font, int x, int y) {
		if (text == null || numberImages == null || font < 0 || font >= numberImages.length || numberImages[font] == null) {
			return;
		}
		Bitmap strip = numberImages[font];
		int glyphW = strip.getWidth() / numberCharCounts[font];
		int h = strip.getHeight();
		for (int i = 0; i < text.length(); i++) {
			int g = NUMBER_GLYPHS.indexOf(text.charAt(i));
			if (g >= 0) {
				canvas.drawBitmap(strip, new Rect(g * glyphW, 0, g * glyphW + glyphW, h),
						new Rect(x + i * glyphW, y, x + i * glyphW + glyphW, y + h), null);
			}
		}
	}

	/** The 1-based slot number above a battle slot. */
	public static void drawSlotNumber(Canvas canvas, byte slot, int x, int y) {
		drawNumber(canvas, String.valueOf(slot + 1), 0, x, y);
	}

	// ---------------------------------------------------------------- shapes

	/**
	 * Draws the part of a bar bitmap that value / max fills, from x, y. style 2 also writes
	 * "value/max" on the bar.
	 */
	public static void drawBar(Canvas canvas, Bitmap bar, int value, int max, int x, int y, int style) {
		if (bar == null || max <= 0) {
			return;
		}
		int v = value < 0 ? 0 : value > max ? max : value;
		int w = (int) ((long) bar.getWidth() * v / max);
		if (w > 0) {
			canvas.drawBitmap(bar, new Rect(0, 0, w, bar.getHeight()), new Rect(x, y, x + w, y + bar.getHeight()), null);
		}
		if (style == 2) {
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setTextSize(Math.max(8, bar.getHeight()));
			String text = v + "/" + max;
			drawBorderText(canvas, 0, 0xFFFFFF, text, x + (bar.getWidth() - getTextWidth(text, paint)) / 2, y + bar.getHeight(), paint, 1);
		}
	}

	/** The job icon of a battle player: battle_icon_11 for kind 0, 12 for kind 1 and so on. */
	public static void drawIcon(Canvas canvas, int kind, int x, int y) {
		int[] icons = { R.drawable.battle_icon_11_1, R.drawable.battle_icon_12_1, R.drawable.battle_icon_13_1,
				R.drawable.battle_icon_14_1, R.drawable.battle_icon_15_1 };
		if (kind < 0) {
			return;
		}
		Bitmap icon = loadBitmap(MainActivity.res, icons[kind % icons.length]);
		if (icon != null) {
			canvas.drawBitmap(icon, x, y, null);
		}
	}

	/** The VIP badge above a head; frame picks a quarter of the strip and phase bobs it 0..3 px. */
	public static void drawVipIcon(Canvas canvas, int frame, short phase, int x, int y) {
		if (vipImage == null) {
			return;
		}
		int fw = Math.max(1, vipImage.getWidth() / 4);
		int h = vipImage.getHeight();
		int bob = (phase & 7) < 4 ? phase & 3 : 3 - (phase & 3);
		int left = x - fw / 2;
		int top = y - h - bob;
		canvas.drawBitmap(vipImage, new Rect(frame * fw, 0, frame * fw + fw, h), new Rect(left, top, left + fw, top + h), null);
	}

	public static void drawOverlay(Canvas canvas, Bitmap icon) {
		if (icon != null) {
			canvas.drawBitmap(icon, screenWidth * 10 / 320, screenHeight - screenWidth * 100 / 320, null);
		}
	}

	/** Fills the screen black; a null paint (LogoView passes its unset one) fills all the same. */
	public static void fillBackground(Canvas canvas, Paint paint) {
		if (paint == null) {
			canvas.drawColor(Color.BLACK);
			return;
		}
		paint.setColor(Color.BLACK);
		canvas.drawRect(0, 0, screenWidth, screenHeight, paint);
	}

	/** The brown panel background behind full-screen views. */
	public static void drawBackground(Canvas canvas, Paint paint) {
		paint.setColor(toColor(0x291408));
		canvas.drawRect(0, 0, screenWidth, screenHeight, paint);
		Bitmap bg = loadBitmap(MainActivity.res, R.drawable.bg);
		if (bg != null) {
			canvas.drawBitmap(bg, null, new Rect(0, 0, screenWidth, screenHeight), paint);
		}
	}

	// ---------------------------------------------------------------- transforms and clipping

	/**
	 * A MIDP sprite transform (0 none, 1 mirror+180, 2 mirror, 3 180, 4 mirror+270, 5 90, 6 270,
	 * 7 mirror+90) as used by drawRegion: bits 0-1 are quarter turns clockwise, bit 2 a horizontal
	 * mirror applied first.
	 */
	public static int getTransform(byte code) {
		switch (code) {
		case 1:
			return 4 | 2;
		case 2:
			return 4;
		case 3:
			return 2;
		case 4:
			return 4 | 3;
		case 5:
			return 1;
		case 6:
			return 3;
		case 7:
			return 4 | 1;
		default:
			return 0;
		}
	}

	/**
	 * Draws the width x height region at (srcX, srcY) of image, transformed, with its top-left
	 * corner at (x, y). A quarter-turned region takes height x width on screen.
	 */
	public static void drawRegion(Canvas canvas, Image image, int transform, int srcX, int srcY, int width, int height, int x, int y) {
		if (image == null || width <= 0 || height <= 0) {
			return;
		}
		Bitmap bitmap = image.getBitmap();
		int turns = transform & 3;
		boolean mirror = (transform & 4) != 0;
		if (turns == 0 && !mirror) {
			canvas.drawBitmap(bitmap, new Rect(srcX, srcY, srcX + width, srcY + height),
					new Rect(x, y, x + width, y + height), null);
			return;
		}
		int outW = (turns & 1) == 0 ? width : height;
		int outH = (turns & 1) == 0 ? height : width;
		Matrix m = new Matrix();
		m.postTranslate(-srcX, -srcY);
		if (mirror) {
			m.postScale(-1, 1);
			m.postTranslate(width, 0);
		}
		m.postRotate(90 * turns);
		switch (turns) {
		case 1:
			m.postTranslate(height, 0);
			break;
		case 2:
			m.postTranslate(width, height);
			break;
		case 3:
			m.postTranslate(0, width);
			break;
		default:
			break;
		}
		m.postTranslate(x, y);
		canvas.save();
		canvas.clipRect(x, y, x + outW, y + outH);
		canvas.drawBitmap(bitmap, m, null);
		canvas.restore();
	}

	/** Replaces the clip of the canvas with the given rectangle. */
	public static void setClip(Canvas canvas, int x, int y, int width, int height) {
		if (clipCanvas == canvas && clipSave >= 0) {
			canvas.restoreToCount(clipSave);
		}
		clipCanvas = canvas;
		clipSave = canvas.save();
		canvas.clipRect(x, y, x + width, y + height);
	}

	// ---------------------------------------------------------------- map and models

	/**
	 * Called each map tick: sorts the models of the current map into rowModels by grid row,
	 * starting at the first visible row, and advances their animations.
	 */
	public static void updateFrame() {
		Map map = World.currentMap;
		if (map == null) {
			return;
		}
		int rows = map.maxRow - map.minRow + 1;
		if (rows < 0) {
			rows = 0;
		}
		if (rowModels.length != rows) {
			rowModels = new Vector[rows];
		}
		for (int i = 0; i < rows; i++) {
			if (rowModels[i] == null) {
				rowModels[i] = new Vector();
			} else {
				rowModels[i].removeAllElements();
			}
		}
		Enumeration en = World.getModelEnumeration();
		while (en != null && en.hasMoreElements()) {
			Model model = (Model) en.nextElement();
			if (model == null || model == focusModel) {
				continue;
			}
			int row = model.pixelY / 24 - map.minRow;
			if (row >= 0 && row < rows) {
				// kept in x order inside a row
				Vector v = rowModels[row];
				int k = 0;
				while (k < v.size() && ((Model) v.elementAt(k)).pixelX <= model.pixelX) {
					k++;
				}
				v.insertElementAt(model, k);
			}
			if (model.sprite != null) {
				model.sprite.advanceFrame();
			}
		}
		if (focusModel != null && focusModel.sprite != null) {
			focusModel.sprite.advanceFrame();
		}
	}

	/** Draws a model standing on its tile: the sprite's foot point is the bottom centre. */
	public static void drawModel(Canvas canvas, Model model, Paint paint) {
		if (model == null || model.sprite == null) {
			return;
		}
		int x = model.pixelX + Map.offsetX + 12;
		int y = model.pixelY + Map.offsetY + 24;
		if (model.shadowSprite != null) {
			model.shadowSprite.draw(canvas, x, y, paint);
		}
		model.sprite.draw(canvas, x, y, paint);
		if (model.overlaySprite != null) {
			model.overlaySprite.draw(canvas, x, y, paint);
		}
		if (model.name != null && model.name.length() > 0 && model != hero) {
			float size = paint.getTextSize();
			paint.setTextSize(12 * screenWidth / 320);
			drawBorderText(canvas, 0, 0xFFFFFF, model.name, x - getTextWidth(model.name, paint) / 2, y + 12 * screenWidth / 320, paint, 1);
			paint.setTextSize(size);
		}
	}

	/** The map screen: the map centred on the hero, its objects and models, and the notices. */
	public static void drawFrame(Canvas canvas, Paint paint) {
		Map map = World.currentMap;
		if (map == null) {
			fillBackground(canvas, paint);
			return;
		}
		map.centerOn(hero);
		// A touch held on the map keeps marking the spot it touched while the view follows the hero.
		if (MainView.touchX > -1.0F || MainView.touchY > -1.0F) {
			MainView.touchX += Map.offsetX - drawnOffsetX;
			MainView.touchY += Map.offsetY - drawnOffsetY;
		}
		drawnOffsetX = Map.offsetX;
		drawnOffsetY = Map.offsetY;
		map.updateAnimations();
		canvas.save();
		canvas.translate(0, topOffset);
		map.drawMap(canvas);
		canvas.restore();
		clipSave = -1;
		long now = System.currentTimeMillis();
		if (now - levelUpTime < 2000) {
			drawNotice(canvas, paint, Common.getString(R.string.LEVEL_UP), centerY - 40 * screenWidth / 320);
		}
		if (now - levelRewardTime < 3000) {
			drawNotice(canvas, paint, Common.getString(R.string.CAN_GET_REWARD), centerY);
		}
	}

	static void drawNotice(Canvas canvas, Paint paint, String text, int y) {
		float size = paint.getTextSize();
		paint.setTextSize(20 * screenWidth / 320);
		drawBorderText(canvas, 0x4C1A33, 0xFFDD82, text, centerX - getTextWidth(text, paint) / 2, y, paint, 2);
		paint.setTextSize(size);
	}

	/** Starts the level-up notice drawn over the map for two seconds. */
	public static void showLevelUp() {
		levelUpTime = System.currentTimeMillis();
	}

	/** Starts the level reward notice drawn over the map for three seconds. */
	public static void showLevelReward() {
		levelRewardTime = System.currentTimeMillis();
	}

	/** Forgets the touched model, e.g. when auto walking stops. */
	public static void refresh() {
		focusModel = null;
		pressX = -1;
		pressY = -1;
		updateFrame();
	}

	/**
	 * A touch on the map view. A press (0) picks the model on the touched tile as the focus; a
	 * release (1) on the tile that was pressed sends the hero there.
	 */
	public static void onTouch(int action, float x, float y) {
		int col = (int) (x - Map.offsetX) / 24;
		int row = (int) (y - topOffset - Map.offsetY) / 24;
		if (action == 0) {
			pressX = x;
			pressY = y;
			pressSpotX = x - drawnOffsetX;
			pressSpotY = y - topOffset - drawnOffsetY;
			pressEvent = EventNode.current;
			focusModel = null;
			Enumeration en = World.getModelEnumeration();
			while (en != null && en.hasMoreElements()) {
				Model model = (Model) en.nextElement();
				if (model != null && model != hero && model.pixelX / 24 == col && model.pixelY / 24 == row) {
					focusModel = model;
					break;
				}
			}
		} else if (action == 1) {
			if (EventNode.current != null && EventNode.current != pressEvent) {
				// a talk begun while the finger was down: the hero stays by the NPC
				MainView.touchX = -1;
				MainView.touchY = -1;
			} else if (hero != null && (int) (pressX - Map.offsetX) / 24 == col && (int) (pressY - topOffset - Map.offsetY) / 24 == row) {
				// The walk goes to the spot the press was on, however far the view has followed the
				// hero since: the touch the map screen keeps is set back to it.
				MainView.touchX = pressSpotX + drawnOffsetX;
				MainView.touchY = pressSpotY + drawnOffsetY;
				MainView.moveModelTo(hero, pressSpotX + Map.offsetX, pressSpotY + Map.offsetY);
			}
			pressX = -1;
			pressY = -1;
		}
	}

	/** Advances the bobbing of the world map markers by one step. */
	public static void updateAnimation() {
		animationFrame = (animationFrame + 1) & 3;
	}

	// ---------------------------------------------------------------- other screens

	public static void drawMainMenu(Canvas canvas, Paint paint) {
		Bitmap sky = loadBitmap(MainActivity.res, R.drawable.bg_title_sky_match);
		if (sky != null) {
			canvas.drawBitmap(sky, null, new Rect(0, 0, screenWidth, screenHeight), paint);
		} else {
			fillBackground(canvas, paint);
		}
	}

	/** The loading screen behind the waiting view. */
	public static void drawTo(Canvas canvas, Paint paint) {
		fillBackground(canvas, paint);
		Bitmap word = loadBitmap(MainActivity.res, R.drawable.loading_word_1);
		if (word != null) {
			canvas.drawBitmap(word, centerX - word.getWidth() / 2, centerY - word.getHeight() / 2, paint);
		}
	}

	public static void drawBattleScene(Canvas canvas, Paint paint) {
		if (battleBackground != null) {
			canvas.drawBitmap(battleBackground, null, new Rect(0, 0, screenWidth, screenHeight), paint);
		} else {
			fillBackground(canvas, paint);
		}
	}

	/**
	 * The end-of-battle banner: the local side has won when side equals the winning side in
	 * phase. Special battles (arena) use the arena texts.
	 */
	public static void drawBattleState(Canvas canvas, byte phase, byte side, boolean special) {
		String text;
		if (phase == side) {
			text = Common.getString(R.string.ARENA_WIN);
		} else if (special) {
			text = Common.getString(R.string.ARENA_LOSE);
		} else {
			text = Common.getString(R.string.BATTLE_LOST);
		}
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(24 * screenWidth / 320);
		paint.setColor(0x80000000);
		canvas.drawRect(0, centerY - 30 * screenWidth / 320, screenWidth, centerY + 14 * screenWidth / 320, paint);
		drawBorderText(canvas, 0x4C1A33, 0xFFDD82, text, centerX - getTextWidth(text, paint) / 2, centerY, paint, 2);
	}

	// ---------------------------------------------------------------- view chrome

	public static void addBackground(Context ctx, ViewGroup view) {
		addBackground(ctx, view, true);
	}

	/**
	 * Puts the full-screen panel background at the bottom of a view and, with withTitleBar, the
	 * title strip across its top. Views add their own title text and buttons above it.
	 */
	public static void addBackground(Context ctx, ViewGroup view, boolean withTitleBar) {
		ImageView bg = new ImageView(ctx);
		bg.setImageResource(R.drawable.bg);
		bg.setScaleType(ImageView.ScaleType.FIT_XY);
		view.addView(bg, 0, new AbsoluteLayout.LayoutParams(screenWidth, screenHeight, 0, 0));
		if (withTitleBar) {
			setupTitleBar(ctx, view);
		}
	}

	/** The title strip, 50 units high, across the top of a view. */
	public static void setupTitleBar(Context ctx, ViewGroup view) {
		ImageView bar = new ImageView(ctx);
		bar.setImageResource(R.drawable.bg_1_top);
		bar.setScaleType(ImageView.ScaleType.FIT_XY);
		view.addView(bar, new AbsoluteLayout.LayoutParams(screenWidth, screenWidth * 50 / 320, 0, 0));
	}
}
