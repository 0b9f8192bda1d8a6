package com.ddle.qihoo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;

import com.ddle.pay.OrderStatus;
import com.lakoo.empire.utility.BtteryInfo;

import game.android.main.MainView;
import game.android.view.MMO2LayOut;

/**
 * The activity that Android starts. It measures the window, creates MainView over the whole
 * screen inside the AbsoluteLayout that every view of the game is added to, and keeps the
 * shared objects that the game's classes reach through its static fields.
 */
public class MainActivity extends Activity {

	public static MainActivity mainActivity;

	public static Context mainContext;

	public static Resources res;

	public static MainView mainView;

	public static AbsoluteLayout mainLayout;

	public static AbsoluteLayout.LayoutParams mainLP;

	public static PackageInfo activityPackageInfo;

	/** The message view that a server action opened last; MainView removes it when it closes. */
	public static View mActionMessage;

	public static Sound sound_click;

	public static int windowWidth;

	public static int windowHeight;

	public static int windowDPI;

	/** The phase that MainView's thread starts in (1: loading, then the title screen). */
	public static int logic_stage = 1;

	public ProgressDialog loading_dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mainActivity = this;
		mainContext = this;
		res = getResources();
		try {
			activityPackageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			activityPackageInfo = null;
		}
		DisplayMetrics metrics = res.getDisplayMetrics();
		// The game is laid out in portrait (320x480 design units): the shorter side is the width.
		windowWidth = Math.min(metrics.widthPixels, metrics.heightPixels);
		windowHeight = Math.max(metrics.widthPixels, metrics.heightPixels);
		windowDPI = metrics.densityDpi;
		sound_click = new Sound(this, R.raw.sound_click);
		registerReceiver(new BtteryInfo(), new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

		mainLayout = new AbsoluteLayout(this);
		mainLP = new AbsoluteLayout.LayoutParams(windowWidth, windowHeight, 0, 0);
		mainView = new MainView(this, logic_stage);
		mainLayout.addView(mainView, new AbsoluteLayout.LayoutParams(windowWidth, windowHeight, 0, 0));
		setContentView(mainLayout);
	}

	/** Shows the loading dialog; ProgressHandler dismisses it. */
	public void showProgressBar() {
		if (loading_dialog == null) {
			loading_dialog = new ProgressDialog(this);
			loading_dialog.setCancelable(false);
			loading_dialog.setMessage(getString(R.string.LOADING));
		}
		loading_dialog.show();
	}

	/** The layout on screen: one at a time, over the game surface and under the dialogs. */
	private MMO2LayOut currentLayout;

	/** Puts the given layout on screen in place of the one shown before (ClearChildViewsHandler keeps both first children). */
	public void setCurrentLayout(MMO2LayOut layout) {
		if (layout != currentLayout || layout.getParent() != mainLayout) {
			// The layout shown before leaves; one kept (static) from an earlier activity leaves that activity's layout.
			mainLayout.removeView(currentLayout);
			if (layout.getParent() != null) {
				((ViewGroup) layout.getParent()).removeView(layout);
			}
			mainLayout.addView(layout, 1, mainLP);
		}
		currentLayout = layout;
		layout.requestFocus();
	}

	/** Redraws the views over the game surface. */
	public void refreshScreen() {
		mainLayout.invalidate();
		mainLayout.requestLayout();
	}

	/**
	 * Hands an order to the payment service. The stand-in service in stubs/ answers unpaid unless
	 * a test set it paid; a paid order reaches the server through the service, so only an unpaid
	 * one is the player's to hear of.
	 */
	public static void doSdkPay(boolean landscape, boolean fixedAmount, OrderStatus order) {
		// Called from the game's thread (answer 127): the notice goes through the main thread.
		if (!OrderStatus.pay(order).paid) {
			MainView.postToast(mainActivity.getString(R.string.PAY_NOT_COMPLETED));
		}
	}

	/** A short sound that plays at the volume the settings give. */
	public static class Sound {
		private final SoundPool pool;
		private final int soundId;

		Sound(Context context, int resId) {
			pool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
			soundId = pool.load(context, resId, 1);
		}

		public void play(float volume) {
			pool.play(soundId, volume, volume, 1, 0, 1f);
		}
	}
}
