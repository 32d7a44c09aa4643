/*
 * A list heading: white size-14 text, vertically centered, on a fixed blue background; the three
 * constructors set the same style and differ only in padding.
 */
package com.melnedor.common.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.melnedor.common.util.ColorUtility;

/**
 * インデックス画面などで使用する一覧のタイトル部
 *
 */
public class IndexView extends TextView{

	public IndexView(Context context) {
		super(context);
		setTextSize(14);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundColor(ColorUtility.BLUE_SIDE_PAGE29);
	}

	
	/**
	 * Padding arguments follow setPadding's left, top, right, bottom order; the two-argument
	 * constructor pads only the left side.
	 */
	public IndexView(Context context,int pl,int pt,int pr,int pu) {
		super(context);
		setTextSize(14);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER_VERTICAL);
		setPadding(pl,pt,pr,pu);
		setBackgroundColor(ColorUtility.BLUE_SIDE_PAGE29);
	}
	
	public IndexView(Context context,int pl) {
		super(context);
		setTextSize(14);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER_VERTICAL);
		setPadding(pl,0,0,0);
		setBackgroundColor(ColorUtility.BLUE_SIDE_PAGE29);
	}
}
