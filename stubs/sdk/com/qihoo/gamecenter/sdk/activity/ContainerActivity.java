package com.qihoo.gamecenter.sdk.activity;

import android.app.Activity;

/** Stand-in for the sign-in SDK's activity; the stand-in Matrix answers without starting it. */
public class ContainerActivity extends Activity {
}
