// Stand-in for the Google Mobile Ads view, which no registry here serves; the ad service is not
// rebuilt. It is a plain empty frame that loads no ad.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.widget.FrameLayout;

public class PublisherAdView extends FrameLayout {

	public PublisherAdView(Context context) {
		super(context);
	}
}
