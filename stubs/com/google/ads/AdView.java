// Stand-in for the legacy AdMob SDK's banner view, which no registry serves: an ad service is not
// rebuilt here. It is an empty View, gone from the layout, that never loads or shows an ad.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		setVisibility(GONE);
	}

	public void loadAd(AdRequest request) {
	}
}
