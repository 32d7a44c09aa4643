package com.melnedor.Util;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnedor.Setting.SettingUtility;
import com.melnedor.lib.R;

/**
 * Builds settings rows in code, so every row has the same icon size, margins, text style and
 * pressed feedback.
 */
public class ViewUtility {

	/**
	 * Fills the LinearLayout layoutId of the activity with one settings row: the 24dp icon and
	 * the text, coloured and sized like the other rows. The layout is emptied first, so calling it
	 * again on every onResume gives the same single row.
	 */
	public static void setListLayout(Activity activity, int layoutId, String text, int iconResId,
			View.OnClickListener l) {
		// layoutId must name a LinearLayout in the activity's current content view. Otherwise this
		// cast or the next call throws.
		LinearLayout ll = (LinearLayout) activity.findViewById(layoutId);
		ll.removeAllViews();
		ll.setOrientation(LinearLayout.HORIZONTAL);
		ll.setGravity(Gravity.CENTER_VERTICAL);

		int padding = activity.getResources().getDimensionPixelSize(R.dimen.dip12);
		int imageSize = activity.getResources().getDimensionPixelSize(R.dimen.dip24);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imageSize, imageSize);
		// The 12dp margin on all sides sets the row height: 24 + 2 × 12 = 48dp.
		lp.setMargins(padding, padding, padding, padding);
		ImageView iv = new ImageView(activity);
		iv.setLayoutParams(lp);
		iv.setImageResource(iconResId);
		ll.addView(iv);

		TextView tv = new TextView(activity);
		tv.setText(text);
		SettingUtility.setTextInfo(tv, activity);
		ll.addView(tv);

		// The selector background and the listener sit on the whole row, so a tap anywhere on it
		// counts.
		ll.setBackgroundResource(android.R.drawable.list_selector_background);
		ll.setOnClickListener(l);
	}
}
