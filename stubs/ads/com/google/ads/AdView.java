/*
 * Stand-in for the ad SDK's AdView (the ad service is not rebuilt here): a plain grey box of the
 * banner's size that loads nothing.
 */
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {

	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
		setMinimumWidth(size.width);
		setMinimumHeight(size.height);
		setBackgroundColor(0xFFB0B0B0);
	}

	/**
	 * This stub loads nothing and stays a grey box, unlike the SDK's AdView, which requests and
	 * shows an ad.
	 */
	public void loadAd(AdRequest request) {
	}
}
