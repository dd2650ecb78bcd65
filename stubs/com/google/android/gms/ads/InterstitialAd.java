// Stand-in for Google Mobile Ads' InterstitialAd: no network, loads at once, "shows" by logging.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

	private String adUnitId;
	private AdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		loaded = true;
		listener.onAdLoaded();
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (!loaded)
			return;
		Log.i("AdMobStandIn", "stand-in interstitial shown for " + adUnitId);
		loaded = false;
		// Closed follows opened at once; a real ad closes only when the user dismisses it.
		listener.onAdOpened();
		listener.onAdClosed();
	}
}
