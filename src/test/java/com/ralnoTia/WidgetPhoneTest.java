/*
 * Checks that the phone widget's llPhone button leads to a dial intent that the app's own
 * phoneBook answers. The test places a widget, expects the provider to start WidgetPhoneService,
 * and runs that service. It then clicks the button on the widget's view and runs the service again
 * with the intent the click started; that run must start ACTION_VIEW on tel:. HomeScreen is the
 * AppWidgetManager shadow for the test.
 */
package com.ralnoTia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.RemoteViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetPhoneTest.HomeScreen.class)
public class WidgetPhoneTest {

	/** The home screen's side of an update by provider: each of the provider's widgets shows the views. */
	@Implements(AppWidgetManager.class)
	public static class HomeScreen extends ShadowAppWidgetManager {
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			// Turns one update for a provider into an update of each of that provider's widget
			// ids, so getViewFor(widget) shows what was set by provider.
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	@Test
	public void widgetButtonOpensTheDialer() {
		Application app = RuntimeEnvironment.getApplication();
		AppWidgetManager manager = AppWidgetManager.getInstance(app);
		int widget = shadowOf(manager).createWidget(WidgetPhone.class, R.layout.widgetphone);
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(WidgetPhoneService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(WidgetPhoneService.class, started).create().startCommand(0, 1);

		// The home screen fires the button's PendingIntent as it is.
		shadowOf(manager).getViewFor(widget).findViewById(R.id.llPhone).performClick();
		Intent click = shadowOf(app).getNextStartedService();
		// A new service instance gets the click's intent, with start id 2 after the first run's 1.
		Robolectric.buildService(WidgetPhoneService.class, click).create().startCommand(0, 2);
		Intent dial = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, dial.getAction());
		assertEquals("tel:", dial.getDataString());
		assertEquals(phoneBook.class.getName(), app.getPackageManager().resolveActivity(dial, 0).activityInfo.name);
	}
}
