/*
 * Checks that the theme, text colour and text size chosen on SettingLayoutInfoActivity reach the
 * top page, and that 初期状態に戻す restores the defaults. Choices are made in dialogs, saved by pausing
 * and stopping the screen, and seen on the top page after going back. assertLooks reads the
 * toolbar and drawer background colours and the colour and size of the グループなし text.
 */
package com.melnedor.Setting;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.melnedor.common.util.ColorUtility;
import com.melnedor.lib.R;
import com.ralnoTia.Device;
import com.ralnoTia.phoneBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingLayoutInfoActivityTest {

	@Test
	public void presetColourAndSizeReachTheTopPageAndResetUndoesThem() {
		Application app = Device.prepare();
		ActivityController<phoneBook> top = Taps.startTop();
		ActivityController<SettingLayoutInfoActivity> screen = Taps.openSetting(top, R.id.llSettingLayout,
				SettingLayoutInfoActivity.class);
		SettingLayoutInfoActivity layout = screen.get();
		// the dial's divider is white until changed
		assertEquals("白", layout.btnDialDividerLine.getText().toString());

		Taps.click(layout.tvOsusume, "おすすめテーマ");
		Taps.click(Taps.latestDialog(), "ピンク");
		layout.btnTextColor.performClick();
		GridView colours = (GridView) ((ViewGroup) Taps.latestDialog().findViewById(android.R.id.custom)).getChildAt(0);
		// Clicks the colour at position 9 by taking its view straight from the grid's adapter; the
		// top page must then show Color.RED text.
		colours.getAdapter().getView(9, null, colours).performClick(); // red
		layout.btnTextSize.performClick();
		Taps.click(Taps.latestDialog(), "特大");
		screen.pause().stop();
		Taps.back(top);
		// Pink theme, red text and the 特大 size, expected as 28sp.
		assertLooks(app, top.get(), ColorUtility.PINK_TAB_PAGE42, ColorUtility.PINK_BG_PAGE42, Color.RED, 28);

		screen = Taps.openSetting(top, R.id.llSettingLayout, SettingLayoutInfoActivity.class);
		Taps.click(screen.get().getWindow().getDecorView(), "初期状態に戻す");
		screen.pause().stop();
		Taps.back(top);
		// After the reset: the blue theme, black text and 20sp.
		assertLooks(app, top.get(), ColorUtility.BLUE_TAB_PAGE29, ColorUtility.BLUE_BG_PAGE29, Color.BLACK, 20);
	}

	/**
	 * Compares the size in sp: getTextSize gives pixels, so it is divided by scaledDensity; 28sp
	 * at a scaledDensity of 1.5 is 42px and reads back as 28.0, within 0.01.
	 */
	private static void assertLooks(Application app, phoneBook top, int toolbar, int background, int text, int sp) {
		assertEquals(toolbar, ((ColorDrawable) top.findViewById(R.id.tb_top).getBackground()).getColor());
		assertEquals(background, ((ColorDrawable) top.findViewById(R.id.drawer_layout).getBackground()).getColor());
		TextView noGroup = Device.find(top.findViewById(R.id.pagerMain), "グループなし");
		assertEquals(text, noGroup.getCurrentTextColor());
		assertEquals(sp, noGroup.getTextSize() / app.getResources().getDisplayMetrics().scaledDensity, 0.01f);
	}
}
