package game.android.main;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ddle.qihoo.MainActivity;
import com.ddle.qihoo.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import caltetec.android.aniObject.GameSprite;
import game.android.view.MainLayout;

/**
 * Shared helpers of the client: resource texts and their HTML markup, sounds and the settings
 * kept across starts, the server list, the text sizes of the views, and small number and view
 * utilities.
 */
public class Common {

	static final String TAG = "Common";

	/** SharedPreferences file that keeps settings and login data across starts. */
	static final String PREFS_NAME = "game_settings";

	// ---------------------------------------------------------------- texts

	/** Text of a string resource, "" when the id is unknown. */
	public static String getString(int id) {
		Resources res = resources();
		if (res == null) {
			return "";
		}
		try {
			return res.getString(id);
		} catch (Resources.NotFoundException e) {
			return "";
		}
	}

	/** A string resource used as a format, filled with args. */
	public static String getString(int id, Object... args) {
		String format = getString(id);
		try {
			return String.format(format, args);
		} catch (java.util.IllegalFormatException e) {
			return format;
		}
	}

	/** A string-array resource, or an empty array when the id is unknown. */
	public static String[] getStringArray(int id) {
		Resources res = resources();
		if (res == null) {
			return new String[0];
		}
		try {
			return res.getStringArray(id);
		} catch (Resources.NotFoundException e) {
			return new String[0];
		}
	}

	private static Resources resources() {
		if (MainActivity.res != null) {
			return MainActivity.res;
		}
		if (MainActivity.mainContext != null) {
			return MainActivity.mainContext.getResources();
		}
		return null;
	}

	/**
	 * text wrapped in a font tag of the given 0xRRGGBB colour, its hex digits without leading
	 * zeros (green is "#ff00"): the dialogs' converter (TextView_MMO2.toColorCodes) takes a
	 * written "00ff00" for a marker of its own.
	 */
	public static String colorText(String text, int color) {
		return colorText(text, Integer.toHexString(color & 0xffffff));
	}

	/** text wrapped in a font tag of the given "#rrggbb" colour. */
	public static String colorText(String text, String color) {
		if (!color.startsWith("#")) {
			color = "#" + color;
		}
		return "<font color='" + color + "'>" + text + "</font>";
	}

	private static String toHex(int color) {
		String hex = Integer.toHexString(color & 0xffffff);
		while (hex.length() < 6) {
			hex = "0" + hex;
		}
		return "#" + hex;
	}

	/**
	 * Plain game text made ready for Html.fromHtml: line breaks become &lt;br&gt;. A null text gives
	 * "null", as string concatenation would.
	 */
	public static String toHtml(String text) {
		if (text == null) {
			return "null";
		}
		return text.replace("\r\n", "<br>").replace("\n", "<br>");
	}

	/** The text with every part from open to the next close (both included) taken out. */
	public static String removeEnclosed(String text, String open, String close) {
		if (text == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		int pos = 0;
		while (pos < text.length()) {
			int start = text.indexOf(open, pos);
			if (start < 0) {
				break;
			}
			int end = text.indexOf(close, start + open.length());
			if (end < 0) {
				break;
			}
			sb.append(text, pos, start);
			pos = end + close.length();
		}
		sb.append(text.substring(pos));
		return sb.toString();
	}

	/**
	 * Chat links are written /a...[label]/b. removeMarkers keeps only what is shown: the markers go
	 * and the text between them stays.
	 */
	public static String removeMarkers(String text, String open, String close) {
		return replaceTags(text, open, close, false);
	}

	/** Chat link markers turned into underlined HTML, for a text about to be shown. */
	public static String replaceMarkers(String text, String open, String close) {
		return replaceTags(text, open, close, true);
	}

	/**
	 * Replaces every open...close pair: with html set the enclosed text is underlined, otherwise the
	 * markers are dropped. An unmatched open marker is dropped with the rest left as it is.
	 */
	public static String replaceTags(String text, String open, String close, boolean html) {
		if (text == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		int pos = 0;
		while (true) {
			int start = text.indexOf(open, pos);
			if (start < 0) {
				sb.append(text.substring(pos));
				break;
			}
			sb.append(text, pos, start);
			int end = text.indexOf(close, start + open.length());
			if (end < 0) {
				sb.append(text.substring(start + open.length()));
				break;
			}
			String inner = text.substring(start + open.length(), end);
			sb.append(html ? "<u>" + inner + "</u>" : inner);
			pos = end + close.length();
		}
		return sb.toString();
	}

	/**
	 * Chat input goes out without markup the player typed: font and link tags are dropped, and
	 * each face becomes its emote code.
	 */
	public static String filterText(String html) {
		if (html == null) {
			return "";
		}
		for (int i = 0; i < emoteTexts.length; i++) {
			html = html.replace(emoteTexts[i], emoteCodes[i]);
		}
		return html.replaceAll("(?i)</?(font|a|u|b|i|big|small|tt)[^>]*>", "");
	}

	/**
	 * Colour of a chat message by the channel letter it starts with (see ChatMsg.getSymbol), as
	 * six hex digits.
	 */
	public static String getColorHex(int symbol) {
		int color;
		switch (symbol) {
		case 'x': // system
			color = 0xff0000;
			break;
		case 'l': // speaker
			color = 0xff9900;
			break;
		case 'm': // private
			color = 0xff66ff;
			break;
		case 'd': // team
			color = 0x00ccff;
			break;
		case 'g': // country
			color = 0x33cc33;
			break;
		case 'k': // family
			color = 0xcc99ff;
			break;
		case 'z': // battle
			color = 0xffcc00;
			break;
		default: // world and region
			color = 0xffffff;
			break;
		}
		return toHex(color).substring(1);
	}

	/** "" for null, the string otherwise. */
	public static String nullToEmpty(String s) {
		return s == null ? "" : s;
	}

	/** The string trimmed and lower-cased, for comparisons and ids. */
	public static String normalize(String s) {
		return s == null ? "" : s.trim().toLowerCase();
	}

	/** Input text sent to the server: trimmed, with line breaks turned to spaces. */
	public static String normalizeText(String s) {
		return nullToEmpty(s).replace('\r', ' ').replace('\n', ' ').trim();
	}

	/** Text as a URL query value (UTF-8). */
	public static String encodeText(String s) {
		try {
			return java.net.URLEncoder.encode(nullToEmpty(s), "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			return nullToEmpty(s);
		}
	}

	/** Name cut to at most maxLength characters. */
	public static String formatName(String name, int maxLength) {
		name = nullToEmpty(name);
		return name.length() > maxLength ? name.substring(0, maxLength) : name;
	}

	/** Pieces of text between the separators; an empty text gives no pieces, null gives null. */
	public static String[] splitString(String text, String separator) {
		if (text == null) {
			return null;
		}
		Vector<String> parts = new Vector<String>();
		int pos = 0;
		while (true) {
			int next = text.indexOf(separator, pos);
			if (next < 0) {
				if (pos < text.length()) {
					parts.addElement(text.substring(pos));
				}
				break;
			}
			parts.addElement(text.substring(pos, next));
			pos = next + separator.length();
		}
		String[] result = new String[parts.size()];
		parts.copyInto(result);
		return result;
	}

	/** How often part occurs in text. */
	public static int countOccurrences(String text, String part) {
		if (text == null || part == null || part.length() == 0) {
			return 0;
		}
		int count = 0;
		int pos = text.indexOf(part);
		while (pos >= 0) {
			count++;
			pos = text.indexOf(part, pos + part.length());
		}
		return count;
	}

	/** The text without the given trailing separator, as a toast shows it. */
	public static String stripNewline(String text, String separator) {
		text = nullToEmpty(text);
		while (text.endsWith(separator)) {
			text = text.substring(0, text.length() - separator.length());
		}
		return text;
	}

	/** Seconds as hours and minutes with the resource units; under a minute gives "". */
	public static String formatDuration(int seconds) {
		if (seconds < 60) {
			return "";
		}
		int hours = seconds / 3600;
		int minutes = seconds % 3600 / 60;
		StringBuilder sb = new StringBuilder();
		if (hours > 0) {
			sb.append(hours).append(getString(R.string.HOUR));
		}
		if (minutes > 0) {
			sb.append(minutes).append(getString(R.string.MIN));
		}
		return sb.toString();
	}

	/** A remaining time in seconds as h:mm:ss (m:ss below an hour); 0 or less gives 0:00. */
	public static String getTimeText(int seconds) {
		if (seconds < 0) {
			seconds = 0;
		}
		int hours = seconds / 3600;
		int minutes = seconds % 3600 / 60;
		int secs = seconds % 60;
		StringBuilder sb = new StringBuilder();
		if (hours > 0) {
			sb.append(hours).append(':');
			if (minutes < 10) {
				sb.append('0');
			}
		}
		sb.append(minutes).append(':');
		if (secs < 10) {
			sb.append('0');
		}
		sb.append(secs);
		return sb.toString();
	}

	/**
	 * The three currencies as "name sep amount" parts ("amount name" without sep) joined by gap
	 * (a space when empty), leaving out zero amounts. colored marks each amount blue.
	 */
	public static String formatMoney(int money1, int money2, int money3, String sep, String gap, boolean colored) {
		int[] amounts = { money1, money2, money3 };
		int[] names = { R.string.MONEY1, R.string.MONEY2, R.string.MONEY3 };
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 3; i++) {
			if (amounts[i] == 0) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append(gap.length() == 0 ? " " : gap);
			}
			String amount = String.valueOf(amounts[i]);
			String name = getString(names[i]).trim();
			amount = colored ? colorText(amount, 0x3366ff) : amount;
			sb.append(sep.length() == 0 ? amount + " " + name : name + sep + amount);
		}
		return sb.toString();
	}


	// ---------------------------------------------------------------- numbers

	private static final java.util.Random random = new java.util.Random();

	/** A random number from low to high, both included. */
	public static int randomInt(int low, int high) {
		if (high < low) {
			int t = low;
			low = high;
			high = t;
		}
		return low + random.nextInt(high - low + 1);
	}

	/** A random number from 0 to bound - 1. */
	public static int randomInt(int bound) {
		return bound <= 0 ? 0 : random.nextInt(bound);
	}

	/** The number in text, or fallback when text is not a number. */
	public static int parseInt(String text, int fallback) {
		if (text == null) {
			return fallback;
		}
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	/** An unsigned byte read from a stream, 0 to 255. */
	public static short toUnsigned(byte b) {
		return (short) (b & 0xff);
	}

	/** A value kept in the short range of a battle command. */
	public static short toShort(int value) {
		if (value > Short.MAX_VALUE) {
			return Short.MAX_VALUE;
		}
		if (value < Short.MIN_VALUE) {
			return Short.MIN_VALUE;
		}
		return (short) value;
	}

	/** Item ids travel as unsigned shorts. */
	public static int toItemId(short id) {
		return id & 0xffff;
	}

	/** Sine of degrees times 1024. */
	public static int sinFixed(int degrees) {
		return (int) Math.round(Math.sin(Math.toRadians(degrees)) * 1024);
	}

	/** Cosine of degrees times 1024. */
	public static int cosFixed(int degrees) {
		return (int) Math.round(Math.cos(Math.toRadians(degrees)) * 1024);
	}

	/**
	 * One animation step of current toward target: a quarter of the distance (at least 1) when
	 * fast, otherwise one unit.
	 */
	public static int approach(int current, int target, boolean fast) {
		if (current == target) {
			return current;
		}
		int distance = target - current;
		int step = fast ? distance / 4 : (distance > 0 ? 1 : -1);
		if (step == 0) {
			step = distance > 0 ? 1 : -1;
		}
		return current + step;
	}

	/**
	 * The view offset that centres position on a screen of screenSize, kept so the map edge never
	 * shows: 0 when the map is smaller than the screen.
	 */
	public static int centerOffset(int position, int mapSize, int screenSize, int halfScreen) {
		if (mapSize <= screenSize) {
			return 0;
		}
		int offset = halfScreen - position;
		if (offset > 0) {
			offset = 0;
		}
		if (offset < screenSize - mapSize) {
			offset = screenSize - mapSize;
		}
		return offset;
	}

	/** Whether the rectangle x, y, w, h overlaps the screen. */
	public static boolean isOnScreen(int x, int y, int w, int h, int screenWidth, int screenHeight) {
		return x + w > 0 && y + h > 0 && x < screenWidth && y < screenHeight;
	}

	/** Index of value in array, -1 when absent or array is null. */
	public static byte indexOf(String[] array, String value) {
		if (array == null || value == null) {
			return -1;
		}
		for (int i = 0; i < array.length; i++) {
			if (value.equals(array[i])) {
				return (byte) i;
			}
		}
		return -1;
	}

	/** Index of value in array, -1 when absent or array is null. */
	public static byte indexOf(short[] array, int value) {
		if (array == null) {
			return -1;
		}
		for (int i = 0; i < array.length; i++) {
			if (array[i] == value) {
				return (byte) i;
			}
		}
		return -1;
	}

	/** Index of the row of table equal to keys, -1 when none. */
	public static int findIndex(byte[][] table, byte[] keys) {
		for (int i = 0; i < table.length; i++) {
			if (java.util.Arrays.equals(table[i], keys)) {
				return i;
			}
		}
		return -1;
	}

	/** A 32-bit big-endian number from the first four bytes of data. */
	public static int readInt(byte[] data) {
		return ((data[0] & 0xff) << 24) | ((data[1] & 0xff) << 16) | ((data[2] & 0xff) << 8) | (data[3] & 0xff);
	}

	// ---------------------------------------------------------------- sounds

	public static AudioManager audioManager;

	public static SoundPool soundPool;

	/** Sound id (Integer) to the id soundPool gave the loaded effect. */
	public static HashMap soundMap;

	/** Music name (String) to its raw resource id. */
	public static HashMap musicMap;

	/** Volume of sound effects, 0 to 1; setVolume keeps it in step with the volume setting. */
	public static float soundVolume = 0.5f;

	/**
	 * Sound effect ids the game plays and their raw resources: 1 click, 3 message, 4 buy, 10 and
	 * 11 melee hits, 12 to 14 shots and casts, 15 to 28 skills, 51 equip.
	 */
	static final int[][] SOUNDS = { { 1, R.raw.sound_click }, { 3, R.raw.sound_message }, { 4, R.raw.sound_buy },
			{ 10, R.raw.sound_hit_blade }, { 11, R.raw.sound_hit_pole }, { 12, R.raw.sound_shoot_bow },
			{ 13, R.raw.sound_shoot_pipe }, { 14, R.raw.sound_cast_staff }, { 15, R.raw.sound_skill_15 },
			{ 17, R.raw.sound_skill_17 }, { 18, R.raw.sound_skill_18 }, { 19, R.raw.sound_skill_19 },
			{ 20, R.raw.sound_skill_20 }, { 21, R.raw.sound_skill_21 }, { 23, R.raw.sound_skill_23 },
			{ 24, R.raw.sound_skill_24 }, { 25, R.raw.sound_skill_25 }, { 26, R.raw.sound_skill_26 },
			{ 27, R.raw.sound_skill_27 }, { 28, R.raw.sound_skill_28 }, { 51, R.raw.sound_equip } };

	/** Loads the sound effects into soundPool. */
	public static void loadSounds() {
		Context context = MainActivity.mainContext;
		if (context == null || soundPool == null) {
			return;
		}
		for (int i = 0; i < SOUNDS.length; i++) {
			soundMap.put(Integer.valueOf(SOUNDS[i][0]), Integer.valueOf(soundPool.load(context, SOUNDS[i][1], 1)));
		}
	}

	/** Fills musicMap with the background music, by resource name. */
	public static void loadMusic() {
		int[] ids = { R.raw.title_music, R.raw.battle_music, R.raw.home_music, R.raw.country_music,
				R.raw.dangerous_music, R.raw.east_city_music, R.raw.east_field_music, R.raw.atlantis_city_music,
				R.raw.atlantis_field_music, R.raw.maya_field_music, R.raw.noreor_city_music, R.raw.noreor_field_music };
		Resources res = resources();
		for (int i = 0; i < ids.length; i++) {
			String name = res == null ? String.valueOf(i) : res.getResourceEntryName(ids[i]);
			musicMap.put(name, Integer.valueOf(ids[i]));
		}
	}

	/** Plays sound effect id at the current volume; unknown ids and volume 0 play nothing. */
	public static void playSound(int id) {
		if (soundPool == null || soundMap == null || soundVolume <= 0f) {
			return;
		}
		Integer poolId = (Integer) soundMap.get(Integer.valueOf(id));
		if (poolId != null) {
			soundPool.play(poolId.intValue(), soundVolume, soundVolume, 1, 0, 1f);
		}
	}

	/** Sets the volume from a level of 0 to 10. */
	public static void setVolume(int level) {
		if (level < 0) {
			level = 0;
		}
		if (level > 10) {
			level = 10;
		}
		soundVolume = level / 10f;
	}

	/** Range of the volume sliders: the volume settings run from 0 to 100. */
	public static int getSeekBarMax() {
		return 100;
	}

	// ---------------------------------------------------------------- settings kept across starts

	/** Whether battle animations are skipped; toggled on the battle screen. */
	public static boolean skipAnimation = false;

	/** Whether battle effects are skipped; toggled on the battle screen. */
	public static boolean skipEffects = false;

	/** Bits of settings the server confirmed: 8 sub-password set, 0x10 a mail bound. */
	public static byte settingFlags = 0;

	/** Whether the role creation tip is still to be shown (first role only). */
	public static boolean firstCreate = true;

	public static boolean subPasswordSet = false;

	/** Whether the login screen keeps the password. */
	public static boolean rememberPassword = true;

	/** Name of the server the player last logged in to. */
	public static String lastServerName = "";

	/** Account the player last logged in with. */
	public static String lastAccount = "";

	private static SharedPreferences preferences() {
		Context context = MainActivity.mainContext;
		return context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Reads the settings saved by saveSettings back at start and applies the volume; the screens
	 * read the restored values when they are built. The server address setting is applied here too,
	 * so the first requests already go to the configured host.
	 */
	public static void initSoundSettings() {
		applyServerAddress();
		SharedPreferences prefs = preferences();
		if (prefs == null) {
			return;
		}
		MainView.volume = prefs.getInt("volume", MainView.volume);
		MMO2Player.musicOn = prefs.getInt("musicOn", MMO2Player.musicOn);
		skipAnimation = prefs.getBoolean("skipAnimation", skipAnimation);
		skipEffects = prefs.getBoolean("skipEffects", skipEffects);
		settingFlags = (byte) prefs.getInt("settingFlags", settingFlags);
		subPasswordSet = prefs.getBoolean("subPasswordSet", subPasswordSet);
		loadLogin(prefs);
		setVolume(MainView.volume / 10);
	}

	/** Writes the sound, battle and option settings so the next start finds them. */
	public static void saveSettings() {
		SharedPreferences prefs = preferences();
		if (prefs == null) {
			return;
		}
		prefs.edit().putInt("volume", MainView.volume).putInt("musicOn", MMO2Player.musicOn)
				.putBoolean("skipAnimation", skipAnimation).putBoolean("skipEffects", skipEffects)
				.putInt("settingFlags", settingFlags).putBoolean("subPasswordSet", subPasswordSet)
				.putBoolean("firstCreate", firstCreate).commit();
	}

	private static void loadLogin(SharedPreferences prefs) {
		lastServerName = prefs.getString("lastServerName", lastServerName);
		lastAccount = prefs.getString("lastAccount", lastAccount);
		rememberPassword = prefs.getBoolean("rememberPassword", rememberPassword);
		firstCreate = prefs.getBoolean("firstCreate", firstCreate);
		currentGroupName = prefs.getString("currentGroupName", currentGroupName);
		selectedServerType = (byte) prefs.getInt("selectedServerType", selectedServerType);
		currentServerId = prefs.getString("currentServerId", currentServerId);
	}

	/** Keeps the account of this login, the server it is on and the first-role flag. */
	public static void saveLogin() {
		if (World.savedAccount != null && World.savedAccount.length() > 0) {
			lastAccount = World.savedAccount;
		}
		SharedPreferences prefs = preferences();
		if (prefs == null) {
			return;
		}
		prefs.edit().putString("lastAccount", lastAccount).putString("lastServerName", lastServerName)
				.putBoolean("rememberPassword", rememberPassword).putBoolean("firstCreate", firstCreate).commit();
	}

	/** Keeps the server just chosen as the one to return to at the next start. */
	public static void saveServerChoice() {
		if (selectedServer != null && selectedServer.length() > 0) {
			lastServerName = selectedServer;
			int index = indexOf(serverNames, selectedServer);
			if (index >= 0 && index < serverIds.length) {
				currentServerId = serverIds[index];
			}
		} else {
			ServerInfo info = getServerInfo(selectedServerType);
			if (info != null) {
				lastServerName = info.fullName;
				currentServerId = String.valueOf(info.serverType);
			}
		}
		SharedPreferences prefs = preferences();
		if (prefs == null) {
			return;
		}
		prefs.edit().putString("lastServerName", lastServerName).putString("currentServerId", currentServerId)
				.putInt("selectedServerType", selectedServerType).commit();
	}

	/** Keeps the region (server group) just chosen. */
	public static void saveConfig() {
		if (selectedRegion != null) {
			currentGroupName = selectedRegion;
		}
		SharedPreferences prefs = preferences();
		if (prefs == null) {
			return;
		}
		prefs.edit().putString("currentGroupName", currentGroupName).commit();
	}

	/** A number kept under key in the settings, fallback when none is kept. */
	public static int getStoredInt(String key, int fallback) {
		SharedPreferences prefs = preferences();
		return prefs == null ? fallback : prefs.getInt(key, fallback);
	}

	// ---------------------------------------------------------------- views and input

	private static void runOnUiThread(Runnable action) {
		Activity activity = MainActivity.mainActivity;
		if (activity != null) {
			activity.runOnUiThread(action);
		}
	}

	/** Hides the soft keyboard of whatever view has the focus. */
	public static void hideSoftKeyboard() {
		runOnUiThread(new Runnable() {
			public void run() {
				Activity activity = MainActivity.mainActivity;
				InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				View focus = activity.getCurrentFocus();
				if (focus == null) {
					focus = MainActivity.mainLayout;
				}
				if (imm != null && focus != null) {
					imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
				}
			}
		});
	}

	/** Shows the soft keyboard for the view that takes the focus next. */
	public static void showSoftInput() {
		runOnUiThread(new Runnable() {
			public void run() {
				Activity activity = MainActivity.mainActivity;
				InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				View focus = activity.getCurrentFocus();
				if (imm != null && focus != null) {
					imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
				}
			}
		});
	}

	/** Shows the game's progress dialog while a request is under way. */
	public static void showProgress() {
		runOnUiThread(new Runnable() {
			public void run() {
				MainActivity.mainActivity.showProgressBar();
			}
		});
	}

	/** Redraws the views laid over the game surface. */
	public static void refresh() {
		runOnUiThread(new Runnable() {
			public void run() {
				MainActivity.mainActivity.refreshScreen();
			}
		});
	}

	/** Asks the VM to give back memory, around loading and dropping large bitmaps. */
	public static void freeMemory() {
		System.gc();
	}

	/** Logs, for debugging, the place in the code it is called from. */
	public static void debugLog() {
		StackTraceElement[] stack = new Throwable().getStackTrace();
		if (stack.length > 1) {
			Log.d(TAG, stack[1].toString());
		}
	}

	/** Whether the client runs in debug mode. */
	public static boolean isDebugMode() {
		return World.debugMode;
	}

	/** The game's main view. */
	public static MainView getMainView() {
		return MainActivity.mainView;
	}

	/** Marks views[index] selected and every other view of the row unselected; -1 clears all. */
	public static void setSelectedIndex(int index, View[] views) {
		if (views == null) {
			return;
		}
		for (int i = 0; i < views.length; i++) {
			if (views[i] != null) {
				views[i].setSelected(i == index);
			}
		}
	}

	/** Marks one view selected. */
	public static void markSelected(View view) {
		if (view != null) {
			view.setSelected(true);
		}
	}

	/** Shows the layout when visible is set and hides it otherwise. */
	public static void setLayoutVisible(boolean visible, View layout) {
		if (layout != null) {
			layout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/** A picture drawn for the 320 wide design, scaled to the screen width. */
	public static Bitmap scaleBitmap(Bitmap bitmap) {
		if (bitmap == null || ViewDraw.screenWidth == 320) {
			return bitmap;
		}
		int w = bitmap.getWidth() * ViewDraw.screenWidth / 320;
		int h = bitmap.getHeight() * ViewDraw.screenWidth / 320;
		if (w <= 0 || h <= 0) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, w, h, true);
	}

	/** A picture stretched over the whole screen, as an overlay background. */
	public static Bitmap toBitmap(Bitmap bitmap) {
		if (bitmap == null || ViewDraw.screenWidth <= 0 || ViewDraw.screenHeight <= 0) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, ViewDraw.screenWidth, ViewDraw.screenHeight, true);
	}

	/** Id of a drawable by its name, -1 when there is none. */
	public static int getDrawableId(String name) {
		Context context = MainActivity.mainContext;
		if (context == null || name == null) {
			return -1;
		}
		int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
		return id == 0 ? -1 : id;
	}

	/**
	 * Icon of an item, drawn as the drawable i_&lt;group&gt;_&lt;index&gt;; 0 (no picture) when
	 * the icon is not among the resources.
	 */
	public static int getItemIconId(int group, int index) {
		int id = getDrawableId("i_" + group + "_" + index);
		return id < 0 ? 0 : id;
	}


	// ---------------------------------------------------------------- servers and login

	/**
	 * Settings that point the client at another server host, e.g. this machine for tests: the
	 * Java system properties game.server.host, game.server.port (HTTP) and game.server.socket.port,
	 * or the same under server_host, server_port and server_socket_port in the game's settings.
	 * They replace host and ports of the addresses below; the addresses themselves stay as given.
	 */
	static final String HOST_PROPERTY = "game.server.host";
	static final String PORT_PROPERTY = "game.server.port";
	static final String SOCKET_PORT_PROPERTY = "game.server.socket.port";

	/** Server names as the server list shows them, parallel to serverAddresses and serverIds. */
	public static String[] serverNames = { "跨服PK战", "一区", "二区" };

	/** Server addresses without the scheme; "http://" is put in front of them. */
	public static String[] serverAddresses = { "203.0.113.10:9090/m/h?", "203.0.113.60:9090/m/h?",
			"203.0.113.1:9090/m/h?" };

	public static String[] serverIds = { "0", "1", "2" };

	/** The login servers, tried in turn for server status and password mails. */
	public static String[] serverUrls = { "http://203.0.113.10:9090/m/h?", "http://203.0.113.60:9090/m/h?" };

	/** Server groups (regions) of the character list, parallel to regionHosts. */
	public static String[] groupNames = { "一区", "二区" };

	public static String[] regionHosts = { "203.0.113.60:9090/m/h?", "203.0.113.1:9090/m/h?" };

	/** Port of the game socket of every server. */
	static final int SOCKET_PORT = 5070;

	/** Servers of the character list; built by loadServerGroups. */
	public static ServerInfo[] serverInfos;

	public static String currentGroupName = "";

	public static String currentServerId = "";

	/** Name of the server chosen in the server list. */
	public static String selectedServer = "";

	public static int selectedServerIndex = -1;

	/** Type (id) of the server chosen in the character list. */
	public static byte selectedServerType = 0;

	/** Group (region) name chosen in the character list. */
	public static String selectedRegion = "";

	/** Index of the server whose addresses a login adopts. */
	public static int serverIndex = 0;

	public static int pendingServerIndex = 0;

	/** 1: the game talks over the socket; anything else: over HTTP. */
	public static int connectionType = 0;

	/** How the current login was started: accountLoginType, or 2 for a direct server connect. */
	public static int loginType = 0;

	public static final int accountLoginType = 1;

	/** Where the account of this login came from (LoginView). */
	public static int loginSource = 0;

	/** Toggled on each failed try, so the next try goes to the other host. */
	public static boolean alternateHost = false;

	/** 1 once a login server answered the status request. */
	public static int onlineState = 0;

	/** Whether a failed login is to be retried once the servers answer. */
	public static boolean retryLogin = false;

	public static String errorCode = "";

	/** Text of the last server error. */
	public static String lastError = "";

	static {
		applyHostOverride();
	}

	private static String setting(String property, String prefsKey) {
		String value = System.getProperty(property);
		if ((value == null || value.length() == 0) && MainActivity.mainContext != null) {
			SharedPreferences prefs = preferences();
			value = prefs == null ? null : prefs.getString(prefsKey, null);
		}
		return value == null || value.length() == 0 ? null : value.trim();
	}

	/** address with host and port replaced as the override settings say. */
	private static String overrideAddress(String address) {
		if (address == null) {
			return null;
		}
		String host = setting(HOST_PROPERTY, "server_host");
		String port = address.startsWith("socket://") ? setting(SOCKET_PORT_PROPERTY, "server_socket_port")
				: setting(PORT_PROPERTY, "server_port");
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\d{1,3}(?:\\.\\d{1,3}){3})(?::(\\d+))?").matcher(address);
		if (!m.find() || (host == null && port == null)) {
			return address;
		}
		String newHost = host != null ? host : m.group(1);
		String newPort = port != null ? port : m.group(2);
		return address.substring(0, m.start()) + newHost + (newPort != null ? ":" + newPort : "") + address.substring(m.end());
	}

	private static void applyHostOverride() {
		for (int i = 0; i < serverAddresses.length; i++) {
			serverAddresses[i] = overrideAddress(serverAddresses[i]);
		}
		for (int i = 0; i < serverUrls.length; i++) {
			serverUrls[i] = overrideAddress(serverUrls[i]);
		}
		for (int i = 0; i < regionHosts.length; i++) {
			regionHosts[i] = overrideAddress(regionHosts[i]);
		}
	}

	/** Points the main view's HTTP and socket addresses at the configured server host. */
	public static void applyServerAddress() {
		MainView.serverUrl = overrideAddress(MainView.serverUrl);
		MainView.socketUrl = overrideAddress(MainView.socketUrl);
	}

	/** Reads the server configuration again, before the server list is used to connect. */
	public static void loadServerConfig() {
		applyHostOverride();
		loadServerGroups();
		applyServerAddress();
	}

	/**
	 * Builds the character list's servers from the server addresses when the server list has not
	 * sent them, and points every server at the configured host.
	 */
	public static void loadServerGroups() {
		if (serverInfos == null) {
			ServerInfo[] infos = new ServerInfo[serverNames.length];
			for (int i = 0; i < infos.length; i++) {
				ServerInfo info = new ServerInfo();
				info.fullName = serverNames[i];
				info.host = "http://" + serverAddresses[i];
				String address = serverAddresses[i];
				int colon = address.indexOf(':');
				info.port = "socket://" + (colon > 0 ? address.substring(0, colon) : address) + ":" + SOCKET_PORT;
				info.serverType = (byte) parseInt(i < serverIds.length ? serverIds[i] : null, i);
				infos[i] = info;
			}
			serverInfos = infos;
		}
		for (int i = 0; i < serverAddresses.length; i++) {
			serverAddresses[i] = overrideAddress(serverAddresses[i]);
		}
		for (int i = 0; i < serverInfos.length; i++) {
			serverInfos[i].host = overrideAddress(serverInfos[i].host);
			serverInfos[i].port = overrideAddress(serverInfos[i].port);
		}
		World.regionLoaded = true;
	}

	/** Server number index of the server list, null when there is none. */
	public static ServerInfo getServer(int index) {
		loadServerGroups();
		return index >= 0 && index < serverInfos.length ? serverInfos[index] : null;
	}

	/** The server of the given type (id), null when there is none. */
	public static ServerInfo getServerInfo(byte type) {
		loadServerGroups();
		for (int i = 0; i < serverInfos.length; i++) {
			if (serverInfos[i].serverType == type) {
				return serverInfos[i];
			}
		}
		return null;
	}

	/** Whether the server notice has arrived, after which the server list may be fetched. */
	public static boolean isNoticeLoaded() {
		return MainView.noticeText != null;
	}

	/** Text shown for a server error code. */
	public static String getErrorText(int code) {
		if (code == -11) {
			return getString(R.string.ERROR_NET);
		}
		return getString(R.string.ERROR_CODE) + code;
	}

	// ---------------------------------------------------------------- attributes, items, skills

	/** Keys of the six attributes points are given to, in the order the screens list them. */
	static final byte[] ATTRIBUTE_KEYS = { 4, 5, 9, 8, 7, 6 };

	/**
	 * Name of attribute key, from the string resource ATTRIBUTE_&lt;730 + key&gt; (732 life, 733
	 * energy, ..., 729 reflect for key -1); "" for a key without a name.
	 */
	public static String getAttributeName(int key) {
		Context context = MainActivity.mainContext;
		if (context == null) {
			return "";
		}
		int id = context.getResources().getIdentifier("ATTRIBUTE_" + (730 + key), "string", context.getPackageName());
		return id == 0 ? "" : getString(id);
	}

	private static String[] attributeNameArray() {
		String[] names = new String[ATTRIBUTE_KEYS.length];
		for (int i = 0; i < names.length; i++) {
			names[i] = getAttributeName(ATTRIBUTE_KEYS[i]);
		}
		return names;
	}

	/** Names of the six point attributes, in screen order. */
	public static String[] attributeNames = attributeNameArray();

	/**
	 * Keys of the Attributes tab's rows after the six, in the order PlayerInfoView explains them:
	 * melee, ranged and magic attack and defence, magic and curse resist, hit rate, magic and
	 * curse hit, dodge, critical, toughness, armour break, magic pierce, reflect (-1).
	 */
	static final byte[] STAT_ROW_KEYS = { 49, 50, 51, 52, 53, 54, 58, 59, 56, 72, 73, 55, 57, 61, 62, 74, -1 };

	private static byte attributeRowKey(int row) {
		return row < ATTRIBUTE_KEYS.length ? ATTRIBUTE_KEYS[row] : STAT_ROW_KEYS[row - ATTRIBUTE_KEYS.length];
	}

	/** Labels of the Attributes tab: the six point attributes, then the rows of STAT_ROW_KEYS. */
	public static String[] getAttributeLabels() {
		String[] labels = new String[ATTRIBUTE_KEYS.length + STAT_ROW_KEYS.length];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = getAttributeName(attributeRowKey(i));
		}
		return labels;
	}

	/** The player's values of the Attributes tab's rows, in the order of getAttributeLabels. */
	public static String[] getAttributeValues(Player player) {
		String[] values = new String[ATTRIBUTE_KEYS.length + STAT_ROW_KEYS.length];
		for (int i = 0; i < values.length; i++) {
			values[i] = String.valueOf(player.getStat(attributeRowKey(i)));
		}
		return values;
	}

	/** An attribute change as "name+value" (or "name-value"). */
	public static String describeAttribute(byte key, int value) {
		return getAttributeName(key) + (value >= 0 ? "+" : "") + value;
	}

	/**
	 * Row labels of compareItems, in the order of Item.attrKeys (name, isBind, grade, attachCount,
	 * attachPower, atk, hitrate, def, power1, power2, bindPower1, bindPower2, itemSet, Enchant,
	 * remainTime, req, dur, info).
	 */
	public static String[] getCompareLabels() {
		int[] ids = { R.string.NAME, R.string.BIND, R.string.GRADE, R.string.ATTACH, R.string.ATTACH_SKILL,
				R.string.ATTACK, R.string.HIT, R.string.DEF, R.string.POWER_HAND, R.string.POWER_SHIELD,
				R.string.BIND_EFFECT, R.string.BIND_EFFECT, R.string.ITEM_SET, R.string.LEVEL_UP, R.string.LAST_TIME,
				R.string.REQUIREMENT, R.string.DURABILITY, R.string.INFO };
		String[] labels = new String[ids.length];
		for (int i = 0; i < ids.length; i++) {
			labels[i] = getString(ids[i]);
		}
		return labels;
	}

	/** Names of the battle flags set in mask (bits 0 to 15), comma separated. */
	public static String flagName(int mask) {
		StringBuilder sb = new StringBuilder();
		for (int bit = 0; bit < flagTextIds.length; bit++) {
			if ((mask >> bit & 1) != 0 && flagTextIds[bit] != 0) {
				if (sb.length() > 0) {
					sb.append(",");
				}
				sb.append(getString(flagTextIds[bit]));
			}
		}
		return sb.toString();
	}

	/** Text ids of the status flag bits; 0 where a bit has no text. */
	public static int[] flagTextIds = { 0, 0, 0, R.string.STATUS_POISON, R.string.STATUS_BURN, R.string.STATUS_STUN,
			R.string.STATUS_SILENCE, R.string.STATUS_CHAO, R.string.STATUS_DEFEND, R.string.STATUS_DEAD };

	/** Battle statuses 1 to 3 are buffs, 4 and up debuffs; 2 groups the buffs that stack freely. */
	public static byte statusGroup(int status) {
		if (status <= 0) {
			return 0;
		}
		if (status == 2 || status == 3) {
			return 2;
		}
		return (byte) (status < 4 ? 1 : 3);
	}

	/** Name of battle status code status. */
	public static String statusName(int status) {
		return status >= 0 && status < flagTextIds.length && flagTextIds[status] != 0 ? getString(flagTextIds[status]) : "";
	}

	/** Text key of an item for the alchemist: type and sub type in one number. */
	public static int getItemKey(int typeId, int subType) {
		return typeId * 1000 + subType;
	}

	/** An item's description as HTML for an info dialog. */
	public static String getItemInfo(Item item) {
		return toHtml(item.describe());
	}

	/** An item's name. */
	public static String getItemName(Item item) {
		return item.name;
	}

	/** An item's name as HTML, coloured by its grade. */
	public static String getItemNameHtml(Item item) {
		return colorText(item.name, getItemColor(item.extraG, item.grade));
	}

	/** Text colour of an item of the given icon group and grade. */
	public static int getItemColor(int group, int grade) {
		switch (grade) {
		case 1:
			return 0x2463ce;
		case 2:
			return 0x9900cc;
		case 3:
			return 0xff7200;
		default:
			return 0x2d1c1d;
		}
	}

	/** Whether an item effect opens a chest, which needs free bag slots. */
	public static boolean isChest(int effectType, int effectValue) {
		return effectType == 31 && effectValue > 0;
	}

	/** Key of a skill level in World.cacheT. */
	public static Integer makeSkillKey(int code, int level) {
		return Integer.valueOf(code * 1000 + level);
	}

	/** Job name of job number job. */
	public static String getJobName(int job) {
		return job >= 0 && job < jobNames.length ? jobNames[job] : "";
	}

	/** Link to a mission as chat markup: /a&lt;id&gt;[name]/b. */
	public static String missionLink(int missionId) {
		return "/a" + missionId + "/b";
	}

	/** An item template in a chat message, as a chat link. */
	public static String toChatText(String template) {
		return "/a" + nullToEmpty(template) + "/b";
	}

	/** Country ranks from the applicant (1) up: Citizen 7, Soldier 6, Knight 5, General 2, Chancellor 3, King 4 (AndroidText.positionName*). */
	static final String RANK_LADDER = "1765234";

	/** New rank after raising target by one step, -1 when local may not raise it. */
	public static byte upgradeRank(byte local, byte target) {
		int step = RANK_LADDER.indexOf('0' + target);
		if (step < 1 || step + 1 >= RANK_LADDER.indexOf('0' + local)) {
			return -1;
		}
		return (byte) (RANK_LADDER.charAt(step + 1) - '0');
	}

	/** New rank after lowering target by one step, -1 when local may not lower it. */
	public static byte degradeRank(byte local, byte target) {
		int step = RANK_LADDER.indexOf('0' + target);
		if (step < 2 || step >= RANK_LADDER.indexOf('0' + local)) {
			return -1;
		}
		return (byte) (RANK_LADDER.charAt(step - 1) - '0');
	}

	/** Options of the member menu for a member of rank target, seen by a member of rank local. */
	public static String[] getMemberOptions(byte local, byte target, boolean canViewMore) {
		Vector<String> options = new Vector<String>();
		options.addElement(getString(R.string.ADD_TO_FRIEND_LIST));
		if (canViewMore) {
			if ((local == 4 || local == 3) && target == 1) {
				options.addElement(getString(R.string.ACCEPT_JOIN));
			}
			if (upgradeRank(local, target) >= 0) {
				options.addElement(getString(R.string.UPGRADE_RANK));
			}
			if (degradeRank(local, target) >= 0) {
				options.addElement(getString(R.string.DEGRADE_RANK));
			}
			if (RANK_LADDER.indexOf('0' + target) < RANK_LADDER.indexOf('0' + local)) {
				options.addElement(getString(R.string.KICK_MEMBER));
			}
			if (local == 4) {
				options.addElement(getString(R.string.KING_PASS));
			}
		}
		String[] result = new String[options.size()];
		options.copyInto(result);
		return result;
	}

	/** Buy fees on a price: {fee in currency B, fee in currency C}, 5% of the A and C prices. */
	public static int[] computeFees(int priceA, int priceB, int priceC) {
		return new int[] { priceA * 5 / 100, priceC * 5 / 100 };
	}

	/** Smallest order of the exchange, in currency C. */
	public static int minOrderMoney = 5000;

	/** Whether an order's totals reach minOrderMoney. */
	public static boolean meetsMinOrderMoney(int totalA, int totalC) {
		return totalA * 100 + totalC >= minOrderMoney;
	}

	/** Cost of one attribute point moved back: {money attribute key, amount}. */
	public static int[] pointCost = { 16, 100 };

	/** Cost of a reset point: {money attribute key, amount per point}. */
	public static int[] resetPointCost = { 16, 1000 };

	/** Money attribute that dropping a skill costs. */
	public static byte skillDropMoneyType = 16;

	/** Grade up costs of grade levels 1 and 2: {money attribute key, amount}. */
	public static int[] gradeOneTable = { 15, 10 };

	public static int[] gradeTwoTable = { 15, 50 };

	/** Costs of bag and store extensions: {money attribute key, amount}. */
	public static int[] bagRequirement = { 17, 10 };

	public static int[] bagRequirementAlt = { 17, 20 };

	public static int[] storeRequirement = { 17, 10 };

	/** Level as the lists show it: "LV.12". */
	public static String formatLevel(int level) {
		return "LV." + level;
	}

	/** An amount of the premium currency with its name. */
	public static String formatAmount(int amount) {
		return amount + getString(R.string.MONEY3);
	}

	/** Binding data of the account (mail or phone) as the server last sent it. */
	public static String bindingInfo = "";

	/** Resource set of the map files kept on external storage; a new set replaces older files. */
	public static int resourceSetId = 1;

	/** Name of a currency, by money attribute key (15 to 17) or currency number (0 to 2). */
	public static String getMoneyName(int type) {
		switch (type) {
		case 0:
		case 15:
			return getString(R.string.MONEY1);
		case 1:
		case 16:
			return getString(R.string.MONEY2);
		default:
			return getString(R.string.MONEY3);
		}
	}

	/**
	 * Fills the rows after the header row at offset with the skills of kind type: the name, the
	 * icon name s_&lt;extraValue&gt;_&lt;extraParam + 1&gt;, the description and the skill. Returns
	 * the row of the next group's header.
	 */
	public static int fillSkillGroup(int offset, byte type, String[] names, Player player, Skill[] skills,
			String[] icons, String[] details, short viewType, Skill[] items) {
		int row = offset + 1;
		for (int i = 0; skills != null && i < skills.length; i++) {
			Skill skill = skills[i];
			if (skill == null || skill.kind != type || row >= names.length) {
				continue;
			}
			names[row] = skill.name;
			icons[row] = "s_" + skill.extraValue + "_" + (skill.extraParam + 1);
			details[row] = skill.describe();
			items[row] = skill;
			row++;
		}
		return row;
	}

	/** Sorts missions by id, in place, and returns the list. */
	public static <T extends java.util.List<Selfmission>> T sortMissions(T missions) {
		Collections.sort(missions, new Comparator<Selfmission>() {
			public int compare(Selfmission a, Selfmission b) {
				return a.getId() - b.getId();
			}
		});
		return missions;
	}

	/** Sorts keys in ascending order. */
	public static void sortList(java.util.List keys) {
		Collections.sort(keys);
	}

	/** The self missions of list 292, 293 or 294 (levels 1 to 3), sorted. */
	public static Vector<Selfmission> loadSelfMissions(short listId) {
		int level = listId - 291;
		Vector<Selfmission> missions = new Vector<Selfmission>();
		if (MainLayout.selfMissionMap != null) {
			Iterator iterator = MainLayout.selfMissionMap.values().iterator();
			while (iterator.hasNext()) {
				Selfmission m = (Selfmission) iterator.next();
				if (m != null && m.getLevel() == level) {
					missions.addElement(m);
				}
			}
		}
		return sortMissions(missions);
	}

	/** Id of the self mission that belongs to mission missionId, -1 when none does. */
	public static int findIndex(int missionId) {
		if (MainLayout.selfMissionMap == null) {
			return -1;
		}
		Iterator iterator = MainLayout.selfMissionMap.values().iterator();
		while (iterator.hasNext()) {
			Selfmission m = (Selfmission) iterator.next();
			if (m != null && m.getMission() != null && m.getMission().missionId == missionId) {
				return m.getId();
			}
		}
		return -1;
	}

	/** Lines of a text asset, one entry per line, e.g. the name lists of role creation. */
	public static String[] loadStrings(String fileName) throws java.io.IOException {
		InputStream in = MainActivity.mainContext.getAssets().open(fileName);
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		Vector<String> lines = new Vector<String>();
		String line;
		while ((line = reader.readLine()) != null) {
			line = line.trim();
			if (line.length() > 0) {
				lines.addElement(line);
			}
		}
		reader.close();
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

	/** Battle effect sprites already loaded, by effect id. */
	public static HashMap<Integer, GameSprite> spriteCache = new HashMap<Integer, GameSprite>();

	/** Keeps a loaded effect sprite for the next time the effect plays. */
	public static void cacheSprite(int effectId, GameSprite sprite) {
		if (sprite != null) {
			spriteCache.put(Integer.valueOf(effectId), sprite);
		}
	}

	// ---------------------------------------------------------------- screens and dialogs

	/** Commands of the shop screens (tabs) 0 to 4: charge, exchange and the three shop lists. */
	static final int[] SCREEN_COMMANDS = { 38, 39, 40, 41, 43 };

	/**
	 * Command that shows screen (shop tab) screen again; a shop command passed as the screen is
	 * its own command, and any other screen goes back to the first shop screen.
	 */
	public static int getScreenCommand(int screen) {
		if (screen >= 0 && screen < SCREEN_COMMANDS.length) {
			return SCREEN_COMMANDS[screen];
		}
		for (int i = 0; i < SCREEN_COMMANDS.length; i++) {
			if (SCREEN_COMMANDS[i] == screen) {
				return screen;
			}
		}
		return SCREEN_COMMANDS[0];
	}

	/** View of shop category category: 38 the gold shop (category 0), 39 the category shops. */
	public static int getShopViewId(int category) {
		return category == 0 ? 38 : 39;
	}

	/** Help image of a help title, -1 for a title without an image. */
	public static int getHelpImageIndex(String title) {
		int[] titles = { R.string.GAME_HELP, R.string.DAMGE_HELP, R.string.REVIVE_GAME_HELP, R.string.MAP_DETAIL };
		for (int i = 0; i < titles.length; i++) {
			if (getString(titles[i]).equals(title)) {
				return i;
			}
		}
		return -1;
	}

	/** A new dialog may open only while the main layout is on top and the game is not busy. */
	public static boolean canOpenDialog() {
		if (World.busy || MainActivity.mainView == null) {
			return false;
		}
		Object top = MainActivity.mainView.topView();
		return top == null || top instanceof MainLayout;
	}

	/**
	 * Talking to NPCs is blocked while the game is busy. A talk begun over a screen (a Match Help
	 * row) is kept: its dialog steps wait for canOpenDialog, showing once the screen is closed.
	 */
	public static boolean isBlocked() {
		return World.busy || MainActivity.mainView == null;
	}

	/** Whether the password lock (settingFlags bit 0x10, set and cleared by the server's answer 28) is on. */
	public static boolean isLockEnabled() {
		return (settingFlags & 0x10) != 0;
	}

	/** Whether the lock password was set or entered in this session. */
	public static boolean isPasswordVerified() {
		return subPasswordSet;
	}

	/** Whether the settings offer the password lock page. */
	public static boolean hasLockOption = true;

	/** Valid password input: 6 to 16 letters or digits. */
	public static boolean isValidInput(String text) {
		return text != null && text.matches("[A-Za-z0-9]{6,16}");
	}

	/** A mail address of the form name@host.domain. */
	public static boolean isValidMail(String text) {
		return text != null && text.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	/** Role names: 1 to 7 characters, no spaces or markup characters. */
	public static boolean isValidName(String name) {
		return name != null && name.length() > 0 && name.length() <= 7 && !name.matches(".*[\\s<>/\\\\'\"&%#].*");
	}

	/** The code in an exchange code input: trimmed and upper-cased. */
	public static String parseInput(String text) {
		return nullToEmpty(text).trim().toUpperCase();
	}

	/** The code as a URL query value. */
	public static String encodeInput(String code) {
		return encodeText(code);
	}

	/** Key of the lock password: the digits as a number, mixed with the seed. */
	public static int computeKey(int seed, byte[] digits) {
		int key = 0;
		for (int i = 0; i < digits.length; i++) {
			key = key * 10 + digits[i];
		}
		return key ^ seed;
	}

	/**
	 * The mercenary search's five chosen options (MercenarySearchView's choiceStates, its first
	 * page's sortInput): [0] the mode byte, [1..3] the digits of the sort key, [4] the kind, as the
	 * results' next page request (502) sends them.
	 */
	public static byte[] inputBuffer = new byte[5];

	public static byte[] passwordDigits = new byte[3];

	public static int passwordSeed = 0x5a5a;

	/** Lock pad mode to the memory flag sent with the password. */
	public static byte[] modeTable = { 0, 1 };

	/** Bytes of the sort query (the mercenary search's first page): order, three keys, list kind. */
	public static byte[] sortInput = inputBuffer;

	public static byte[] sortKeys = new byte[3];

	public static byte[][] sortTable = { { 0, 0, 0 }, { 1, 0, 0 }, { 0, 1, 0 }, { 0, 0, 1 } };

	public static byte[] sortOrders = { 0, 1 };

	/** Which list the rank query asks for (0 level, 1 money, 2 battle) and for which scope. */
	public static byte rankCategory = 0;

	public static byte rankScope = 0;

	public static String[] rankOptions = { "等级排行", "财富排行", "战斗排行" };

	public static int queryOffset = 0;

	public static int queryMode = 0;

	public static int pageStart = 0;

	public static int pageSize = 0;

	/** Rows of the main menu table turned into actions. */
	public static int[] menuTypes = { 1, 2, 3, 4, 5, 6 };

	public static String[] merchantCommands = { AndroidText.COUNTRY_PEOPLE, AndroidText.COUNTRY_BUILDINGS };

	// ---------------------------------------------------------------- missions traced on the main screen

	/** Tracing state by key (player + "M" + mission id, or + "MG" + self mission id): 1 traced. */
	public static HashMap<String, Integer> tracingStatus = loadTracingStatus();

	/** At most this many missions are traced at once. */
	static final int MAX_TRACING = 5;

	private static HashMap<String, Integer> loadTracingStatus() {
		HashMap<String, Integer> map = new HashMap<String, Integer>();
		SharedPreferences prefs = preferences();
		if (prefs != null) {
			for (String entry : splitString(prefs.getString("tracingStatus", ""), ";")) {
				int eq = entry.indexOf('=');
				if (eq > 0) {
					map.put(entry.substring(0, eq), Integer.valueOf(parseInt(entry.substring(eq + 1), 0)));
				}
			}
		}
		return map;
	}

	/** Keeps tracingStatus for the next start. */
	public static void saveTracingStatus() {
		SharedPreferences prefs = preferences();
		if (prefs == null) {
			return;
		}
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Integer> e : tracingStatus.entrySet()) {
			sb.append(e.getKey()).append('=').append(e.getValue()).append(';');
		}
		prefs.edit().putString("tracingStatus", sb.toString()).commit();
	}

	/** Number of missions traced now. */
	public static int getTracingCount() {
		int count = 0;
		for (Integer status : tracingStatus.values()) {
			if (status != null && status.intValue() == 1) {
				count++;
			}
		}
		return count;
	}

	/** Whether mission missionId is among the traced ones. */
	public static boolean isTracingAllowed(int missionId) {
		for (Map.Entry<String, Integer> e : tracingStatus.entrySet()) {
			if (e.getKey().endsWith("M" + missionId) && e.getValue().intValue() == 1) {
				return true;
			}
		}
		return false;
	}

	/** Whether no further mission may be traced. */
	public static boolean isTracingRestricted() {
		return getTracingCount() >= MAX_TRACING;
	}

	// ---------------------------------------------------------------- session state

	/** Clears what belongs to the session when the game goes back to login. */
	public static void resetSession() {
		lastError = "";
		errorCode = "";
		selectedServer = "";
		selectedServerIndex = -1;
		retryLogin = false;
		activityMap.clear();
		idNameMap.clear();
		remindEntries.clear();
		spriteCache.clear();
	}

	/** Resets the host alternation and state before a connection to a server is made. */
	public static void initConnection() {
		alternateHost = false;
		onlineState = 0;
	}

	/** Chat command that carries an activity update, and the activities it announced by type. */
	public static String activityCommand = "xactivity";

	public static HashMap<Integer, String[]> activityMap = new HashMap<Integer, String[]>();

	/** Prefix of text the chat input sends as a server command. */
	public static String serverCommandPrefix = "x";

	public static HashMap<Integer, String> idNameMap = new HashMap<Integer, String>();

	/** Reminders waiting for an answer, by item id: {command, index}. */
	public static HashMap<Integer, String[]> remindEntries = new HashMap<Integer, String[]>();

	public static Vector<Integer> remindedIds = new Vector<Integer>();

	public static Vector<Integer> pendingReminders = new Vector<Integer>();

	public static int[] pendingItemIds = new int[0];

	public static Object pendingPayView;

	public static boolean paying = false;

	public static int payItemId = -1;

	public static int quickCost = 10;

	public static boolean quickTurn = false;

	public static boolean fastBattle = false;

	public static boolean autoFight = false;

	public static boolean forceSkip = false;

	public static boolean useSprites = true;

	public static boolean eventEnabled = true;

	public static boolean featureEnabled = false;

	public static boolean levelTipShown = false;

	public static boolean levelGuidePending = false;

	public static boolean lowMoneyWarned = false;

	public static boolean npcBlocked = false;

	public static boolean createRoleInGame = false;

	public static boolean useCurrentRole = false;

	public static boolean returningToMenu = false;

	public static boolean hideTitleButton = false;

	public static boolean showMenu = true;

	public static boolean selectingSite = false;

	public static boolean isOffline = false;

	public static int viewMode = 0;

	public static int infoViewMode = 0;

	/** Level from which the main screen's notice and events open; negative turns them off. */
	public static int minLevel = 10;

	public static byte lastMainStatus = 0;

	public static byte oldMainStatus = 0;

	public static String newRoleName = "";

	public static int newRoleClassId = 0;

	public static int newRoleGenderId = 0;

	public static int newRoleSubtype = 0;

	public static int newRoleStyleId = 0;

	public static String versionName = "";

	public static int versionCode = 0;

	public static String webUrl = "http://studio.example/rpg/empire/";

	public static String tipsText = "";

	public static String syncMessage = "";

	public static String defaultText = "";

	public static boolean[] tutorialFlags = new boolean[7];

	/** Selected tab of the shop's category tabs. */
	public static int selectedTabId = 0;

	/** Chosen options of the player search (one per group) and the mercenary search. */
	public static byte[] selectedChoices = new byte[7];

	public static byte[] choiceStates = inputBuffer;

	/**
	 * Option values of each choice group, shared by the player search (7 groups of 2, 3, 3, 5, 7,
	 * 3 and 5 options) and the mercenary search (5 groups of 2, 4, 7, 3 and 10): each group holds
	 * as many as the larger of the two.
	 */
	public static int[] choiceOptions[] = { { 0, 1 }, { 0, 1, 2, 3 }, { 0, 1, 2, 3, 4, 5, 6 }, { 0, 1, 2, 3, 4 },
			{ 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 }, { 0, 1, 2 }, { 0, 1, 2, 3, 4 } };

	/** Leading digits of the player search code; the chosen options follow, a digit per group. */
	public static int searchCode = 0;

	/** The search code: code followed by one digit per choice group, in group order. */
	public static int resolveValue(int code) {
		int value = code;
		for (int i = 0; i < selectedChoices.length; i++) {
			value = value * 10 + selectedChoices[i];
		}
		return value;
	}

	/** Exchange filters: the chosen option of each filter table. */
	public static byte[] filterSelections = new byte[8];

	public static int[] firstFilterOptions = { R.string.ALL, R.string.EQUIP_ITEM, R.string.SKILL_ITEM, R.string.NORMAL_ITEM };

	public static int[] secondFilterOptions = { R.string.ALL, R.string.GRADE_1, R.string.GRADE_2, R.string.GRADE_3,
			R.string.GRADE_4 };

	public static int[] fourthFilterOptions = { R.string.ALL, R.string.MONEY1, R.string.MONEY2, R.string.MONEY3 };

	/** Bit masks of each settings row (see SettingView.updateFlagBits). */
	public static int[][] settingFlagGroups = { { 1 }, { 2, 4, 8 }, { 16, 32, 64 }, { 128, 256, 512, 1024 },
			{ 2048, 4096, 8192 }, { 16384, 32768, 65536 }, { 131072, 262144 }, { 0, 1 << 19 }, { 0, 1 << 20 },
			{ 1 << 21, 1 << 22, 1 << 23 }, { 1 << 24, 1 << 25, 1 << 26 }, { 0, 1 << 27 }, { 0, 1 << 28 },
			{ 0, 1 << 29 }, { 0, 1 << 30 } };

	/** Display modes of the four display choices. */
	public static int[] displayModes = { 0, 1, 2, 3 };

	public enum DisplayMode {
		ORIGINAL, TEXT
	}

	public static DisplayMode displayMode = DisplayMode.ORIGINAL;

	public enum PayDisplayMode {
		DISPLAY_ALL, DISPLAY_GOLD_ONLY, DISPLAY_SILVER_ONLY
	}

	public static PayDisplayMode payDisplayMode = PayDisplayMode.DISPLAY_ALL;

	public static final int VIEW_MODE_CLEAR_END = 2;

	public static final int VIEW_MODE_SAIYA_TEAM = 23;

	public static final int VIEW_MODE_SAIYA_BATTLE_REPORT = 24;

	public static final int VIEW_MODE_SAIYA_TEAM_PROMOTION = 25;

	public static final int VIEW_MODE_EXCHANGE_CODE_OK = 42;

	/** After a battle of type 0 the streak counts one more. */
	public static int updateCounter(int count) {
		return count + 1;
	}

	// ---------------------------------------------------------------- name tables

	public static String[] jobNames = { "Warrior", "Mage", "Archer", "Priest" };

	public static String[] raceNames = { "人族", "精灵", "兽族", "亡灵" };

	public static String[] sexNames = { "男", "女" };

	public static int[] variantNameIds = { R.string.TYPE, R.string.TYPE2 };

	public static String[] typeNames = { "Normal", "Elite", "Boss" };

	public static String[] statusNames = { "Offline", "Online", "In battle", "Trading" };

	public static String[] categoryNames = { "Warrior", "Mage", "Archer", "Priest" };

	public static int[] typeTextIds = { R.string.TYPE, R.string.TYPE2 };

	public static int[] talentNameIds = { R.string.TALENT, R.string.SKILL };

	public static int[] gradeNames = { R.string.GRADE_1, R.string.GRADE_2, R.string.GRADE_3, R.string.GRADE_4 };

	public static int[] groupLabels = { R.string.SKILL, R.string.SKILL_ITEM, R.string.TALENT, R.string.PET };

	public static int[] kindNameIds = { R.string.NORMAL_ITEM, R.string.EQUIP_ITEM, R.string.SKILL_ITEM,
			R.string.COMPOSE_ITEM, R.string.SMITH_ITEM, R.string.REVIVE_ITEM, R.string.TRANSPORT_ITEM };

	public static int[] elementKeys = { R.string.ELEMENT_FIRE, R.string.ELEMENT_WATER, R.string.ELEMENT_EARTH };

	public static String[] countryNames = { "东方帝国", "亚特兰蒂斯", "玛雅", "诺瑞尔" };

	public static int countryIndex = 0;

	public static int storeTypeOneName = R.string.STORE_1;

	public static int storeTypeTwoName = R.string.STORE_2;

	public static int remoteStoreHintId = R.string.OPEN_STORE;

	public static int petNameId = R.string.PET;

	public static String[] equipTabNames = { "Gear", "Items", "Quest" };

	/** The chat screen's tabs, one for each channel of ChatView.keycode, in its order. */
	public static String[] chatTabNames = { AndroidText.TEXT_CHANNEL_ALL, AndroidText.TEXT_CHANNEL_WORLD,
			AndroidText.TEXT_CHANNEL_COUNTRY, AndroidText.TEXT_CHANNEL_PRIVATE, AndroidText.TEXT_CHANNEL_TEAM,
			AndroidText.TEXT_CHANNEL_MAP, AndroidText.TEXT_CHANNEL_MAIL, AndroidText.TEXT_CHANNEL_MARKET };

	/** Entries of the chat menus: the chat commands, and the battle screen's phrases. */
	public static String[] chatMenuItems = { "/组队", "/交易", "/查看" };

	public static String[] chatPhrases = { "加油!", "快跑!", "谢谢!" };

	/**
	 * Emote codes of chat and the text each one is shown as: for each face of the picker,
	 * ViewDraw.faceIcons[i][j], the code "#" i j (from 1) and its image as Html.toHtml writes it
	 * (the src is the drawable id, which the chat's image getters read).
	 */
	public static String[] emoteCodes = new String[36];

	public static String[] emoteTexts = new String[36];

	static {
		for (int i = 0; i < 36; i++) {
			emoteCodes[i] = "#" + (i / 6 + 1) + (i % 6 + 1);
			emoteTexts[i] = "<img src=\"" + ViewDraw.faceIcons[i / 6][i % 6] + "\">";
		}
	}

	/**
	 * Puts chat menu entry id into a chat input: a phrase of the battle menu (91), or a command of
	 * the chat menu of the OB screen (92) or the main screen (31).
	 */
	public static void handleTextMenu(int id, short menuId, EditText input, Context context) {
		String[] entries = menuId == 91 ? chatPhrases : chatMenuItems;
		if (input == null || id < 0 || id >= entries.length) {
			return;
		}
		input.setText(entries[id]);
		input.setSelection(input.getText().length());
	}

	// ---------------------------------------------------------------- text sizes

	/**
	 * A size of the 320 pixel wide design in pixels of this screen: the screen's width (its longer
	 * side, as MainActivity measures it) over 320.
	 */
	private static int scale(int size) {
		int width = MainActivity.windowWidth;
		if (width <= 0) {
			android.util.DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
			width = Math.max(metrics.widthPixels, metrics.heightPixels);
		}
		return size * width / 320;
	}
	public static int bodyTextSize = scale(13);
	public static int borderTextSize = scale(14);
	public static int buttonFontSize = scale(13);
	public static int buttonTextSize = scale(14);
	public static int captionTextSize = scale(16);
	public static int chatToastTextSize = scale(13);
	public static int columnTextSize = scale(13);
	public static int contentTextSize = scale(13);
	public static int countTextSize = scale(11);
	public static int defaultTextSize = scale(14);
	public static int descTextSize = scale(12);
	public static int detailTextSize = scale(12);
	public static int evolveTextSize = scale(14);
	public static int fieldLabelTextSize = scale(13);
	public static int fontSize = scale(14);
	public static int fontSizeButton = scale(14);
	public static int fontSizeContent = scale(13);
	public static int fontSizeHeader = scale(15);
	public static int fontSizeIndicator = scale(12);
	public static int fontSizeLabel = scale(14);
	public static int fontSizeLarge = scale(16);
	public static int fontSizeMeasure = scale(13);
	public static int fontSizeMedium = scale(14);
	public static int fontSizeNormal = scale(14);
	public static int fontSizeNotice = scale(12);
	public static int fontSizeQuantity = scale(11);
	public static int fontSizeSmall = scale(12);
	public static int fontSizeSubtitle = scale(15);
	public static int fontSizeTiny = scale(10);
	public static int fontSizeTitle = scale(17);
	public static int fontSizeTitlePaint = scale(17);
	public static int footerTextSize = scale(12);
	public static int g = scale(13);
	public static int headerFontSize = scale(14);
	public static int headerTextSize = scale(15);
	public static int hintFontSize = scale(12);
	public static int hintPaintSize = scale(12);
	public static int infoTextSize = scale(13);
	public static int inputFontSize = scale(14);
	public static int inputTextSize = scale(15);
	public static int itemNameTextSize = scale(15);
	public static int itemTextSize = scale(14);
	public static int labelFontSize = scale(14);
	public static int labelPaintTextSize = scale(13);
	public static int labelSize = scale(14);
	public static int labelTextSize = scale(14);
	public static int largeButtonTextSize = scale(18);
	public static int largeTextSize = scale(16);
	public static int linkTextSize = scale(13);
	public static int listTextSize = scale(13);
	public static int loadingTextSize = scale(14);
	public static int measureFontSize = scale(14);
	public static int measureTextSize = scale(14);
	public static int measureTextSizeLarge = scale(16);
	public static int mediumFontSize = scale(15);
	public static int messageTextSize = scale(14);
	public static int nameTextSize = scale(15);
	public static int normalTextSize = scale(14);
	public static int numberTextSize = scale(12);
	public static int pageNumberTextSize = scale(12);
	public static int paintTextSize = scale(13);
	public static int percentTextSize = scale(12);
	public static int previewTextSize = scale(12);
	public static int pylonTextSize = scale(12);
	public static int rowTextSize = scale(13);
	public static int slotTextSize = scale(11);
	public static int smallFontSize = scale(12);
	public static int smallTextSize = scale(12);
	public static int subtitleTextSize = scale(13);
	public static int t = scale(14);
	public static int tabTextSize = scale(13);
	public static int textSize = scale(14);
	public static int textSizeAlt = scale(13);
	public static int textSizeBanner = scale(15);
	public static int textSizeBorder = scale(14);
	public static int textSizeButton = scale(14);
	public static int textSizeCaption = scale(15);
	public static int textSizeClock = scale(12);
	public static int textSizeDetail = scale(12);
	public static int textSizeFooter = scale(12);
	public static int textSizeItemName = scale(15);
	public static int textSizeLabel = scale(13);
	public static int textSizeLarge = scale(16);
	public static int textSizeList = scale(13);
	public static int textSizeMedium = scale(14);
	public static int textSizeMission = scale(12);
	public static int textSizeNormal = scale(14);
	public static int textSizeSmall = scale(12);
	public static int textSizeSmaller = scale(11);
	public static int textSizeTiny = scale(10);
	public static int textSizeTitle = scale(17);
	public static int textSizeWelcome = scale(14);
	public static int tinyFontSize = scale(10);
	public static int tipsTextSize = scale(12);
	public static int tipTextSize = scale(12);
	public static int titleFontSize = scale(17);
	public static int titleMeasureFontSize = scale(17);
	public static int titlePaintTextSize = scale(17);
	public static int titleTextSize = scale(17);
	public static int toastTextSize = scale(14);
	public static int valueTextSize = scale(13);
	public static int z = scale(17);

	/** Text sizes of Button_MMO2 captions and of the BorderTextView labels and values. */
	public static int buttonStyle = scale(14);

	public static int textStyle = scale(13);

	public static int labelStyle = scale(14);

	public static int valueStyle = scale(13);

	/** Longest chat message, in characters. */
	public static int maxLength = 40;
}
