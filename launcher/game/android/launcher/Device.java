package game.android.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ddle.qihoo.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import game.android.main.MainView;
import game.android.view.MMO2LayOut;

import stub.server.GameServer;

/**
 * Plays the device's part for MainActivity under Robolectric, and no more: Robolectric's
 * SurfaceView gives MainView no surface, so this hands MainView's holder callbacks one whose
 * canvas draws into a bitmap; it delivers taps and typed text, runs the main looper while
 * MainView's thread runs, and saves what the screen shows as a PNG.
 */
public class Device {

	/** The screen the game is laid out for: portrait, 320 by 480 (its layouts' design size). */
	public static final String SCREEN = "w320dp-h480dp-port-mdpi";

	/**
	 * Starts the stand-in game server on this machine and points the program's server setting
	 * at it (the addresses in the code stay as given).
	 */
	public static GameServer startServer() throws IOException {
		GameServer server = new GameServer(0, 0);
		server.start();
		System.setProperty("game.server.host", "127.0.0.1");
		System.setProperty("game.server.port", String.valueOf(server.httpPort()));
		System.setProperty("game.server.socket.port", String.valueOf(server.socketPort()));
		return server;
	}

	public final MainActivity activity;

	private final Bitmap front;

	private final Bitmap back;

	private final Holder holder = new Holder();

	private Device(MainActivity activity) {
		this.activity = activity;
		front = Bitmap.createBitmap(MainActivity.windowWidth, MainActivity.windowHeight, Bitmap.Config.ARGB_8888);
		back = Bitmap.createBitmap(MainActivity.windowWidth, MainActivity.windowHeight, Bitmap.Config.ARGB_8888);
	}

	/** Starts MainActivity, gives MainView its surface and lets the main loop run a while. */
	public static Device start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Device device = new Device(activity);
		MainView view = MainActivity.mainView;
		// The first call starts MainView's thread; the second hands it the surface, as a device
		// whose surface is created again would.
		view.surfaceCreated(view.getHolder());
		view.surfaceCreated(device.holder);
		view.surfaceChanged(device.holder, 0, MainActivity.windowWidth, MainActivity.windowHeight);
		return device;
	}

	/**
	 * Ends the game as its own exit does (phase 99), waits until MainView's thread has left its
	 * loop and finishes the activity. The JVM keeps the game's static fields; a test that starts
	 * again sets back what a new process would begin with.
	 */
	public void finish() {
		Thread thread = MainActivity.mainView.mainThread;
		MainView.phase = 99;
		long end = System.currentTimeMillis() + 5000;
		while (thread != null && !inLooper(thread) && System.currentTimeMillis() < end) {
			// again until the thread has left its loop: a state change under way sets its next phase over it
			MainView.phase = 99;
			run(15);
		}
		activity.finish();
		run(15);
	}

	private static boolean inLooper(Thread thread) {
		for (StackTraceElement frame : thread.getStackTrace()) {
			if (frame.getClassName().equals(Looper.class.getName()) && frame.getMethodName().equals("loop")) {
				return true;
			}
		}
		return !thread.isAlive();
	}

	/**
	 * Runs the main looper for the given time while MainView's thread goes on; its clock passes
	 * with the time, up to the time given, as a device's does (a list's click after the pressed
	 * state's delay, a view's animation).
	 */
	public void run(long millis) {
		long start = System.currentTimeMillis();
		long passed = 0;
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		do {
			try {
				Thread.sleep(15);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
			long now = Math.min(System.currentTimeMillis() - start, millis);
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - passed));
			passed = now;
		} while (passed < millis);
	}

	/** A finger down and up at a point of the screen, given in the game's 320-wide units. */
	public void tap(int x320, int y320) {
		tapPixels(x320 * MainActivity.windowWidth / 320f, y320 * MainActivity.windowWidth / 320f);
	}

	public void tapPixels(float x, float y) {
		View root = activity.getWindow().getDecorView();
		long now = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
		root.dispatchTouchEvent(down);
		run(120);
		MotionEvent up = MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0);
		root.dispatchTouchEvent(up);
		down.recycle();
		up.recycle();
		run(400);
	}

	/**
	 * A finger down at one point, moved in steps to another and up there, in the game's 320-wide
	 * units (a drag, e.g. to scroll a menu longer than the screen).
	 */
	public void drag(int x1, int y1, int x2, int y2) {
		float scale = MainActivity.windowWidth / 320f;
		View root = activity.getWindow().getDecorView();
		long downTime = SystemClock.uptimeMillis();
		for (int i = 0; i <= 10; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			float x = (x1 + (x2 - x1) * i / 10f) * scale;
			float y = (y1 + (y2 - y1) * i / 10f) * scale;
			MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
			root.dispatchTouchEvent(event);
			event.recycle();
			run(30);
		}
		MotionEvent up = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x2 * scale, y2 * scale, 0);
		root.dispatchTouchEvent(up);
		up.recycle();
		run(400);
	}

	/** Taps the middle of a view on screen, as a finger would. */
	public void tap(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		tapPixels(at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
	}

	/** Types text into the view that has the focus, as a keyboard would. */
	public void type(String text) {
		// The window's own record of the focus stays empty here; the views know which one has it.
		View focus = activity.getWindow().getDecorView().findFocus();
		if (focus instanceof TextView) {
			((TextView) focus).append(text);
		}
		run(200);
	}

	/** Presses and releases a key (KeyEvent.KEYCODE_...) on the view that has the focus, as a keyboard would. */
	public void pressKey(int keyCode) {
		View focus = activity.getWindow().getDecorView().findFocus();
		if (focus != null) {
			focus.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
			focus.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		}
		run(200);
	}

	/** Every view over the game surface of the given class, depth first. */
	public <T extends View> List<T> find(Class<T> type) {
		List<T> found = new ArrayList<T>();
		collect(MainActivity.mainLayout, type, found);
		return found;
	}

	private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
		if (type.isInstance(view) && view.isShown()) {
			found.add(type.cast(view));
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), type, found);
			}
		}
	}

	/**
	 * Every text that the views over the game surface show, then those drawn on the surface, then
	 * those the views draw themselves (BorderTextView, Button_MMO2 captions).
	 */
	public String screenText() {
		StringBuilder text = new StringBuilder();
		for (TextView view : find(TextView.class)) {
			// a Button_MMO2 without a caption (its getText is null) shows none
			if (view.getText() != null) {
				text.append(view.getText()).append('\n');
			}
		}
		synchronized (front) {
			for (String drawn : holder.drawn) {
				text.append(drawn).append('\n');
			}
		}
		// Texts some views draw themselves (labels with a border, button captions).
		final List<String> byViews = new ArrayList<String>();
		Canvas recorder = new Canvas(Bitmap.createBitmap(MainActivity.windowWidth, MainActivity.windowHeight, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String drawn, float x, float y, Paint paint) {
				byViews.add(drawn);
			}
		};
		ViewGroup layout = MainActivity.mainLayout;
		for (int i = 0; i < layout.getChildCount(); i++) {
			View child = layout.getChildAt(i);
			if (child != MainActivity.mainView && child.getVisibility() == View.VISIBLE) {
				recorder.save();
				recorder.translate(child.getLeft(), child.getTop());
				child.draw(recorder);
				recorder.restore();
			}
		}
		for (String drawn : byViews) {
			text.append(drawn).append('\n');
		}
		return text.toString();
	}

	/** The text of the last toast shown (the game's short notices), "" when there was none. */
	public String toastText() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null || !(toast.getView() instanceof TextView)) {
			return "";
		}
		return ((TextView) toast.getView()).getText().toString();
	}

	/** The texts of the toasts shown since the start, in turn. */
	public List<String> toastTexts() {
		List<String> texts = new ArrayList<String>();
		for (Toast toast : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
			texts.add(toast.getView() instanceof TextView ? ((TextView) toast.getView()).getText().toString() : "");
		}
		return texts;
	}

	/** The layout on top of the game's screens. */
	public MMO2LayOut top() {
		return MainActivity.mainView.topView();
	}

	/**
	 * Runs the game until a layout of the given class is on top, shown and laid out (up to 10 s),
	 * and a moment more for it to settle; fails when it does not come.
	 */
	public <T extends MMO2LayOut> T waitForTop(Class<T> type) {
		for (int i = 0; i < 200 && !onTop(type); i++) {
			run(50);
		}
		assertTrue(String.valueOf(top()), onTop(type));
		run(300);
		return type.cast(top());
	}

	private boolean onTop(Class<? extends MMO2LayOut> type) {
		MMO2LayOut top = top();
		return type.isInstance(top) && top.isShown() && top.getWidth() > 0;
	}

	/** Runs the game until the screen shows the text (up to 5 s); fails when it does not. */
	public void waitForText(String text) {
		for (int i = 0; i < 100 && !screenText().contains(text); i++) {
			run(50);
		}
		assertTrue(screenText(), screenText().contains(text));
	}

	/** Runs the game until the last toast shows the text (up to 5 s); fails when it does not. */
	public void waitForToast(String text) {
		for (int i = 0; i < 100 && !toastText().equals(text); i++) {
			run(50);
		}
		assertEquals(text, toastText());
	}

	/** The game surface with the views over it, as the screen shows them. */
	public Bitmap screen() {
		Bitmap shot = Bitmap.createBitmap(MainActivity.windowWidth, MainActivity.windowHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(shot);
		synchronized (front) {
			canvas.drawBitmap(front, 0, 0, null);
		}
		ViewGroup layout = MainActivity.mainLayout;
		for (int i = 0; i < layout.getChildCount(); i++) {
			View child = layout.getChildAt(i);
			if (child != MainActivity.mainView && child.getVisibility() == View.VISIBLE) {
				canvas.save();
				canvas.translate(child.getLeft(), child.getTop());
				child.draw(canvas);
				canvas.restore();
			}
		}
		return shot;
	}

	public void saveScreen(File file) throws IOException {
		file.getAbsoluteFile().getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			screen().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** The device's surface: MainView's thread draws a frame into the back buffer, posting copies it to the front. */
	private class Holder implements SurfaceHolder {

		private Canvas canvas;

		/** Texts drawn on the frame being drawn, and on the last frame posted. */
		private List<String> drawing = new ArrayList<String>();

		private List<String> drawn = new ArrayList<String>();

		@Override
		public Canvas lockCanvas() {
			final List<String> texts = new ArrayList<String>();
			drawing = texts;
			canvas = new Canvas(back) {
				@Override
				public void drawText(String text, float x, float y, Paint paint) {
					texts.add(text);
					super.drawText(text, x, y, paint);
				}
			};
			return canvas;
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			return lockCanvas();
		}

		@Override
		public void unlockCanvasAndPost(Canvas posted) {
			synchronized (front) {
				new Canvas(front).drawBitmap(back, 0, 0, null);
				drawn = drawing;
			}
		}

		@Override
		public Rect getSurfaceFrame() {
			return new Rect(0, 0, back.getWidth(), back.getHeight());
		}

		@Override
		public Surface getSurface() {
			return null;
		}

		@Override
		public boolean isCreating() {
			return false;
		}

		@Override
		public void addCallback(Callback callback) {
		}

		@Override
		public void removeCallback(Callback callback) {
		}

		@Override
		public void setType(int type) {
		}

		@Override
		public void setFixedSize(int width, int height) {
		}

		@Override
		public void setSizeFromLayout() {
		}

		@Override
		public void setFormat(int format) {
		}

		@Override
		public void setKeepScreenOn(boolean screenOn) {
		}
	}
}
