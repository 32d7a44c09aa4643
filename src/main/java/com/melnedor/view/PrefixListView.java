/*
 * Shows one list row with a stored prefix's title above its number, sized to a given text width.
 * Tapping the row opens PrefixEditActivity with the prefix id, and invalidateListItem lets a
 * reused row show another prefix.
 */
package com.melnedor.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnedor.Setting.Setting;
import com.melnedor.Setting.SettingUtility;
import com.melnedor.database.Prefix;

public class PrefixListView extends LinearLayout {

	/** コンテキスト */
	private Context context;

	/** 接頭詞 */
	private Prefix prefix;

	/** タイトルビュー */
	private TextView tvTitle;

	/** 番号ビュー */
	private TextView tvNumber;

	/**
	 * The context is cast to Activity when the row is tapped, so it must be one.
	 */
	public PrefixListView(final Context context, final Prefix prefix,
			int textWidth) {
		super(context);
		this.context = context;
		this.prefix = prefix;

		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundResource(android.R.drawable.list_selector_background);

		// A single params object is shared by both text views, so each is textWidth wide and wraps
		// its content height.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				textWidth, LinearLayout.LayoutParams.WRAP_CONTENT);

		tvTitle = new TextView(context);
		// The title gets its text style from the settings, while the number gets the setting's
		// colour at a fixed size of 12.
		SettingUtility.setTextInfo(tvTitle, context);
		tvTitle.setText(prefix.getTitle());
		tvTitle.setLayoutParams(params);
		
		tvNumber = new TextView(context);
		tvNumber.setTextColor(SettingUtility.getTextColor(Setting.getTextColor(context)));
		tvNumber.setTextSize(12);
		tvNumber.setText(prefix.getNumber());
		tvNumber.setLayoutParams(params);

		addView(tvTitle);

		addView(tvNumber);

		setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				editView();
			}
		});
	}

	/**
	 * Replaces the stored prefix as well as the text so that a later tap edits the prefix now
	 * shown.
	 */
	public void invalidateListItem(Prefix prefix) {
		this.prefix = prefix;
		tvTitle.setText(prefix.getTitle());
		tvNumber.setText(prefix.getNumber());
	}

	/**
	 * 接頭詞編集画面に遷移する
	 */
	public void editView() {
		// The target class is named in full, not built from the package name, and is started
		// without waiting for a result.
		Intent intent = new Intent();
		intent.setClassName(context.getPackageName(),
				"com.melnedor.Activity.PrefixEditActivity");
		intent.putExtra("preId", prefix.getId());
		((Activity) context).startActivity(intent);
	}
}
