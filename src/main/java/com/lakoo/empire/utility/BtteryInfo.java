package com.lakoo.empire.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * Keeps the battery charge in percent, registered for Intent.ACTION_BATTERY_CHANGED. Until the
 * first report the battery counts as full.
 */
public class BtteryInfo extends BroadcastReceiver {
	public static int bat_power = 100;

	@Override
	public void onReceive(Context context, Intent intent) {
		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		if (level >= 0 && scale > 0) {
			bat_power = level * 100 / scale;
		}
	}
}
