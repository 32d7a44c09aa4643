/*
 * A text view for index labels, colored by SettingUtility.setIndexColor, with 14sp text centered
 * vertically.
 */
package com.melnedor.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.view.Gravity;

import com.melnedor.Setting.SettingUtility;

public class IndexView extends AppCompatTextView {

	public IndexView(Context context) {
		super(context);
		SettingUtility.setIndexColor(this, context);
		this.setTextSize(14);
		this.setGravity(Gravity.CENTER_VERTICAL);
	}
}
