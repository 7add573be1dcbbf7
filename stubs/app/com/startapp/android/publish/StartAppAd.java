package com.startapp.android.publish;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the StartApp ad SDK's StartAppAd, which is not rebuilt here: it shows no ad and
 * records each call the app makes in the Android log under "StartAppAd".
 */
public class StartAppAd {

	private static final String TAG = "StartAppAd";

	public StartAppAd(Context context) {
		Log.i(TAG, "created");
	}

	public void showAd() {
		Log.i(TAG, "showAd");
	}

	public void loadAd() {
		Log.i(TAG, "loadAd");
	}

	public void onResume() {
		Log.i(TAG, "onResume");
	}

	public void onPause() {
		Log.i(TAG, "onPause");
	}

	public void onBackPressed() {
		Log.i(TAG, "onBackPressed");
	}
}
