/*
 * Reuses the shared top tab view and only swaps in this app's colours: the tab background and text
 * colour come from the settings.
 */
package com.melnedor.view;

import android.content.Context;

import com.melnedor.Setting.SettingUtility;

public class TopTabView extends com.melnedor.common.view.TopTabView {
	
	/**
	 * コンストラクタ
	 */
	public TopTabView(Context context, int dispWidth, int dispHeight, int type,
			int mode) {
		super(context, dispWidth, dispHeight, type, mode);
	}

	public TopTabView(Context context, int dispWidth, int dispHeight, int type,
			int mode, boolean titleFlag) {
		super(context, dispWidth, dispHeight, type, mode, titleFlag);
	}

	@Override
	public void setTabBgColor() {
		// llMain and context are inherited fields; the tab container's colour comes from the
		// settings.
		SettingUtility.setTabColor(llMain, context);
	}

	@Override
	public void setTabTextColor() {
		// Stores the colour in the inherited tabTextColor field.
		tabTextColor = SettingUtility.getTabTextColor(context);
	}

}
