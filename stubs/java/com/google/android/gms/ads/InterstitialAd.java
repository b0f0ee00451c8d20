/*
 * Stand-in for Google Mobile Ads' full-screen ad, which no registry here serves. It serves no
 * ad: isLoaded stays false and the listener's onAdLoaded is never called.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
	}

	public void loadAd(AdRequest request) {
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
