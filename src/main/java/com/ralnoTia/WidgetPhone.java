/*
 * On each widget update, starts WidgetPhoneService, which draws the phone widget and handles its
 * click.
 */
package com.ralnoTia;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

/**
 *  電話帳BOOK電話帳ウィジェットクラス
 */
public class WidgetPhone extends AppWidgetProvider {
	
	/**
	 * 自動更新されるので、Serviceを起動する
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager manager,
			int[] ids) {
		Intent startIntent = new Intent(context, WidgetPhoneService.class);		
		context.startService(startIntent);
	}

	
}
