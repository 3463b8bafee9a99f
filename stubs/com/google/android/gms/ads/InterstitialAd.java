// Stand-in for the ad service's full-screen ad: the ad service is not rebuilt here. No ad ever
// loads, so isLoaded() answers false and show() is never reached.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest adRequest) {
	}

	/**
	 * Discards the listener; the real class calls it.
	 */
	public void setAdListener(AdListener adListener) {
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
