package com.ralnoTia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WidgetPhoneTest {

	@Test
	public void widgetButtonOpensTheDialer() {
		Application app = RuntimeEnvironment.getApplication();
		new WidgetPhone().onUpdate(app, AppWidgetManager.getInstance(app), new int[] { 1 });
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(WidgetPhoneService.class.getName(), started.getComponent().getClassName());

		// The RemoteViews' click intent is implicit; the manifest's filter lets the service answer it.
		Intent click = new Intent("com.melnedor.Service.ACTION_BTNCLICK").setPackage(app.getPackageName());
		assertNotNull(app.getPackageManager().resolveService(click, 0));
		Robolectric.buildService(WidgetPhoneService.class, click).create().startCommand(0, 1);
		Intent dial = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, dial.getAction());
		assertEquals("tel:", dial.getDataString());
	}
}
