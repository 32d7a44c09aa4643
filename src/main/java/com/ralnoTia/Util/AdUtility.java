package com.ralnoTia.Util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ralnoTia.R;

import java.util.Locale;

/**
 * Puts a banner ad into a LinearLayout inside an activity and removes it again. setAdView gives
 * the container a fixed height and adds the banner only when the container has no children. The ad
 * is one static AdView, created and loaded on the first getter call from whichever activity is
 * passed then. Later calls and later activities get that same instance.
 */
public class AdUtility {

	  static final String AD_BANNER_ID = "ca-app-pub-0000000000000000/0000000000"; 
	// One banner instance shared by all callers
	public static AdView adView1;

	/**
	 * context must be an Activity, since it is cast for findViewById and to build the AdView; any
	 * exception is printed and swallowed.
	 */
	public static void setAdView(Context context, int layoutId)  
	{
	  try
	  {
	    LinearLayout adNow = (LinearLayout)((Activity) context).findViewById(layoutId);

	    int AddHeight = context.getResources().getDimensionPixelOffset(R.dimen.dip50);
	    LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, AddHeight);
	    adNow.setLayoutParams(localLayoutParams);

	    // Skipping a non-empty container stops repeated calls from adding a second banner.
	    if (adNow.getChildCount() == 0) {
	      Configuration configuration = context.getResources().getConfiguration();
	      Locale locale = configuration.locale;
	      if (locale.getLanguage().equals("ja"))
	        adNow.addView(getAdMobView(context));
	      else {
	        adNow.addView(getAdMobViewNotJp(context));
	      }
	    }
	  }
	  catch (Exception localException)
	  {
	    localException.printStackTrace();
	  }
	}
	
	/**
	 * Does nothing if the layout is missing or empty; adView1 is kept, so a later setAdView
	 * re-adds the same instance.
	 */
	public static void removeAd(Activity activity, int layoutId){
		LinearLayout adNow = (LinearLayout)activity.findViewById(layoutId);
		if(adNow != null){
			if(adNow.getChildCount() > 0){
				adNow.removeAllViews();
			}
		}
	}

	public static AdView getAdMobView(Context context)
	{
	  // Only the first call creates and requests an ad; later calls ignore context and return the
	  // cached view.
	  if (adView1 == null) {
	    adView1 = new AdView((Activity)context);

	    adView1.setAdUnitId(AD_BANNER_ID);
	    adView1.setAdSize(AdSize.SMART_BANNER);

	    AdRequest adRequest = new AdRequest.Builder().build();
	    adView1.loadAd(adRequest);
	  }

	  return adView1;
	}
	
	private static AdView getAdMobViewNotJp(Context context)
	{
	  if (adView1 == null) {
	    adView1 = new AdView((Activity)context);

	    adView1.setAdUnitId(AD_BANNER_ID);
	    adView1.setAdSize(AdSize.SMART_BANNER);

	    AdRequest adRequest = new AdRequest.Builder().build();
	    adView1.loadAd(adRequest);
	  }

	  return adView1;
	}
}
