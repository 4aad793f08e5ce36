// Stand-in for the Tappx ad SDK, which no registry here serves; the ad service is not rebuilt.
// It only puts the banner view at the top of the activity's layout and loads no ad.
package com.tappx;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.android.gms.ads.doubleclick.PublisherAdView;

public class TAPPXAdBanner {

	public static PublisherAdView ConfigureAndShowAtTop(Activity activity, PublisherAdView adView, String key) {
		if (adView == null) {
			adView = new PublisherAdView(activity);
		}
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		((ViewGroup) content.getChildAt(0)).addView(adView, 0);
		return adView;
	}
}
