/*
 * Shows one clickable, white text row: it stores a caller-chosen selectedId, indents the title by
 * two spaces, uses the given width with a height that wraps the text, and uses the platform list
 * selector background for its pressed state. The two constructors do the same setup and differ
 * only in text size.
 */
package com.melnedor.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

@SuppressLint("SetTextI18n")
public class TypeText extends AppCompatTextView {
	/**
	 * Set by the constructor and public, so code holding the view, such as the click listener
	 * passed in, can read it back.
	 */
	public int selectedId;

	// コンストラクタ
	public TypeText(Context context, String title, int selectedId, int w,
			float fontSize, View.OnClickListener onClickListener) {
		super(context);
		this.selectedId = selectedId;
		setText("  " + title);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		setLayoutParams(lp);
		setTextColor(Color.WHITE);
		setTextSize(fontSize);
		setOnClickListener(onClickListener);
		setBackgroundResource(android.R.drawable.list_selector_background);
	}

	// コンストラクタ
	public TypeText(Context context, String title, int selectedId, int w,
			View.OnClickListener onClickListener) {
		super(context);
		this.selectedId = selectedId;
		setText("  " + title);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		setLayoutParams(lp);
		setTextColor(Color.WHITE);
		// A fixed 24 is used when no size is given, in sp as setTextSize(float) takes it.
		setTextSize(24f);
		setOnClickListener(onClickListener);
		setBackgroundResource(android.R.drawable.list_selector_background);
	}
}
