package com.qihoo.gamecenter.sdk.matrix;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the sign-in SDK (the sign-in service can't be had here). invokeActivity answers at
 * once, as the SDK does after a successful sign-in, with {"error_code":0,"data":{...}} whose
 * access_token the stand-in game server (stubs/server) accepts: "sdk-" followed by the user name.
 * The user is the system property sdk.user ("player" when unset); sdk.cancel=true answers as a
 * cancelled sign-in (error_code -1).
 */
public class Matrix {

	public static void invokeActivity(Context context, Intent intent, IDispatcherCallback callback) {
		try {
			JSONObject result = new JSONObject();
			if (Boolean.getBoolean("sdk.cancel")) {
				result.put("error_code", -1);
				result.put("data", "");
			} else {
				String user = System.getProperty("sdk.user", "player");
				JSONObject data = new JSONObject();
				data.put("access_token", "sdk-" + user);
				data.put("expires_in", 3600);
				data.put("function_code", intent.getIntExtra("function_code", 0));
				result.put("error_code", 0);
				result.put("data", data.toString());
			}
			callback.onFinished(result.toString());
		} catch (JSONException e) {
			callback.onFinished(null);
		}
	}
}
