// Stand-in for AdMob (ad service): a view that loads and shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize adSize) {
	}

	/**
	 * Loads nothing, unlike AdMob, which requests an ad.
	 */
	public void loadAd(AdRequest adRequest) {
	}
}
