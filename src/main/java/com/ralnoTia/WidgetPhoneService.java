/*
 * Draws the phone widget and handles its tap. Each start rebuilds the widget view, attaches a
 * pending intent that starts this service again with ACTION_BTNCLICK, and pushes the view to every
 * WidgetPhone instance. When started by that tap, it first opens a dial screen with an empty tel:
 * number.
 */
package com.ralnoTia;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.widget.RemoteViews;

/**
 * 電話帳BOOK電話帳ウィジェットサービスクラス<br>
 *
 */
public class WidgetPhoneService extends Service {

	private static final String ACTION_BTNCLICK = "com.melnedor.Service.ACTION_BTNCLICK";

	@Override
	public void onStart(Intent intent, int startId) {
			
			try{
				
				super.onStart(intent, startId);
	
				// View
				RemoteViews views = new RemoteViews(getPackageName(), R.layout.widgetphone);
				
				// ボタンイベント作成
				Intent click = new Intent(this, WidgetPhoneService.class);
				click.setAction(ACTION_BTNCLICK);
				PendingIntent btnClick = PendingIntent.getService(this, 0, click, 0);
				// イベントセット
				views.setOnClickPendingIntent(R.id.llPhone, btnClick);
				
				// クリックされたら
				if(ACTION_BTNCLICK.equals(intent.getAction())){
					// 発信画面へ
					String url = "tel:";	// 空の状態
					Intent dial = new Intent(Intent.ACTION_VIEW);
					dial.setData(Uri.parse(url));
					// A service has no activity task of its own, so the new-task flag is needed to
					// start an activity from here.
					dial.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(dial);									
				}
				final AppWidgetManager manager = AppWidgetManager.getInstance(this);
				manager.updateAppWidget(new ComponentName(this, WidgetPhone.class), views);
			}
			catch(Exception e){
				
			}

	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means this service can be started but not bound.
		return null;
	}

}
