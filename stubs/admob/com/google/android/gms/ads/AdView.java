// Stand-in for the AdMob SDK's banner view (an ad service, not rebuilt here): a plain empty view
// that can sit in a layout and serves no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** No ad is ever served, so the request is dropped. */
	public void loadAd(AdRequest request) {
	}
}
