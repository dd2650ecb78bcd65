// Stand-in for Facebook Audience Network's InterstitialAd: no network, loads at once, "shows" by logging.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd implements Ad {

	private final String placementId;
	private InterstitialAdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context, String placementId) {
		this.placementId = placementId;
	}

	public void setAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		loaded = true;
		listener.onAdLoaded(this);
	}

	public boolean isAdLoaded() {
		return loaded;
	}

	public void show() {
		if (!loaded)
			return;
		Log.i("FacebookAdStandIn", "stand-in interstitial shown for " + placementId);
		loaded = false;
		listener.onInterstitialDisplayed(this);
		// Dismissed follows displayed at once; a real ad waits until the user closes it.
		listener.onInterstitialDismissed(this);
	}

	public void destroy() {
		loaded = false;
	}
}
