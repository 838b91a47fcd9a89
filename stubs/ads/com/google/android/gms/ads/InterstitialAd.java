// Stand-in for the ad service's full-screen ad. No ad is fetched: loadAd reports the load on the
// main thread after it has returned, and show() only logs that the ad was shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {

	private String adUnitId;
	private AdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitIdParam) {
		adUnitId = adUnitIdParam;
	}

	public void setAdListener(AdListener listenerParam) {
		listener = listenerParam;
	}

	/**
	 * No failure is ever reported, while the library's load can fail.
	 */
	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				loaded = true;
				if (listener != null) {
					listener.onAdLoaded();
				}
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		Log.i("InterstitialAd", "Interstitial shown: " + adUnitId);
	}
}
