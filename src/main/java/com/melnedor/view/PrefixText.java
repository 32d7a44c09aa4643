/*
 * Builds a horizontal row with a grey phone icon and, to its right, a prefix's title and number in
 * white. The click action is supplied by the caller, so the row itself decides nothing about what
 * a tap does.
 */
package com.melnedor.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnedor.database.Prefix;
import com.melnedor.lib.R;

public class PrefixText extends LinearLayout {

	/**
	 * Public so a click listener can read which prefix its row stands for.
	 */
	public Prefix prefix;

	/**
	 * コンストラクタ
	 * 
	 * @param context
	 *            コンテキスト
	 * @param prefix
	 *            接頭詞
	 * @param okListener
	 *            クリックリスナー
	 */
	public PrefixText(Context context, Prefix prefix,
			View.OnClickListener okListener) {
		super(context);
		this.prefix = prefix;
		setOrientation(HORIZONTAL);

		ImageView iv = new ImageView(context);
		// The icon is 24dp square with a 12dp margin on every side, both read from dimension
		// resources.
		int ivMargin = context.getResources().getDimensionPixelSize(
				R.dimen.dip12);
		int ivSize = context.getResources().getDimensionPixelSize(R.dimen.dip24);
		LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams(ivSize, ivSize);
		ivParams.setMargins(ivMargin, ivMargin, ivMargin, ivMargin);
		iv.setLayoutParams(ivParams);
		iv.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
				R.drawable.ic_call_grey600_24dp));
		addView(iv);

		LinearLayout linear = new LinearLayout(context);
		linear.setOrientation(VERTICAL);
		// The text column fills the rest of the row width.
		linear.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		// The title is 20sp and the number 14sp, both white, whatever the text settings are.
		TextView title = new TextView(context);
		title.setTextSize(20);
		title.setTextColor(Color.WHITE);
		title.setText(prefix.getTitle());

		TextView number = new TextView(context);
		number.setTextSize(14);
		number.setTextColor(Color.WHITE);
		number.setText(prefix.getNumber());

		linear.addView(title);
		linear.addView(number);

		addView(linear);
		setBackgroundResource(android.R.drawable.list_selector_background);
		setGravity(Gravity.CENTER_VERTICAL);
		// The caller's listener is attached to the whole row rather than to a child view.
		setOnClickListener(okListener);
	}
}
