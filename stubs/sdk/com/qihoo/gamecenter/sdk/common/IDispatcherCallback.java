package com.qihoo.gamecenter.sdk.common;

/** Stand-in for the sign-in SDK's callback: receives the SDK activity's result as JSON text. */
public interface IDispatcherCallback {
	void onFinished(String data);
}
