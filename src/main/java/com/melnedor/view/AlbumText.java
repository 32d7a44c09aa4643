/*
 * A clickable text label that keeps its Album in a public field next to the shown text. It uses
 * white 18sp text, a list selector background and the click listener passed in.
 */
package com.melnedor.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.LinearLayout;

import com.melnedor.Data.Album;

/**
 * アルバム表示のテキストを管理するクラス
 */
public class AlbumText extends AppCompatTextView {
	public Album album;	// アルバム

	/**
	 * コンストラクタ
	 */
	public AlbumText(Context context, String text, Album album, View.OnClickListener listener) {
		super(context);
		this.album = album;

		// The label fills its parent in both directions, with 10px margins on every side except
		// the right.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		param.setMargins(10, 10, 0, 10);
		this.setLayoutParams(param);
		this.setText(text);
		this.setTextSize(18);
		this.setTextColor(Color.WHITE);
		this.setOnClickListener(listener);
		this.setBackgroundResource(android.R.drawable.list_selector_background);
	}
}
