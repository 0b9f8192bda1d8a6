package com.ddle.qihoo;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The token part of a sign-in result.
 */
public class TokenInfo {
	private String accessToken;

	/**
	 * Returns null when data is empty, not JSON, or carries no access_token.
	 */
	public static TokenInfo parseJson(String data) {
		if (TextUtils.isEmpty(data)) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(data);
			String token = json.optString("access_token");
			if (TextUtils.isEmpty(token)) {
				return null;
			}
			TokenInfo info = new TokenInfo();
			info.accessToken = token;
			return info;
		} catch (JSONException e) {
			return null;
		}
	}

	public String getAccessToken() {
		return accessToken;
	}
}
