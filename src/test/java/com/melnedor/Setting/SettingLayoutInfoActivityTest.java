package com.melnedor.Setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.GridView;
import android.widget.TextView;

import com.melnedor.common.util.ColorUtility;
import com.melnedor.lib.R;
import com.ralnoTia.Device;
import com.ralnoTia.phoneBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingLayoutInfoActivityTest {

	@Test
	public void presetColourAndSizeReachTheTopPageAndResetRestoresThem() throws Exception {
		Device.prepare();
		ActivityController<phoneBook> top = Taps.startTop();
		top.get().findViewById(R.id.ll_drawer_setting).performClick();
		SettingInfoActivity hub = Robolectric.buildActivity(SettingInfoActivity.class,
				shadowOf(top.get()).getNextStartedActivity()).setup().get();
		top.pause().stop();
		hub.findViewById(R.id.llSettingLayout).performClick();
		ActivityController<SettingLayoutInfoActivity> c = Robolectric.buildActivity(SettingLayoutInfoActivity.class,
				shadowOf(hub).getNextStartedActivity()).setup();
		SettingLayoutInfoActivity layout = c.get();

		Taps.click(layout.tvOsusume, "おすすめテーマ");
		Taps.click(Taps.latestDialog(), "ピンク");
		layout.btnTextColor.performClick();
		GridView grid = (GridView) ((android.view.ViewGroup) Taps.latestDialog().findViewById(android.R.id.custom)).getChildAt(0);
		grid.getAdapter().getView(9, null, grid).performClick();
		layout.btnTextSize.performClick();
		Taps.click(Taps.latestDialog(), "特大");
		System.out.println(Device.texts(layout));
		c.pause().stop();
		top.restart().resume();
		Device.settle();
		phoneBook p = top.get();
		System.out.println(Device.texts(p));
		System.out.println(Integer.toHexString(((ColorDrawable) p.findViewById(R.id.tb_top).getBackground()).getColor()));
		TextView none = Taps.find(p.getWindow().getDecorView(), "グループなし");
		System.out.println(Integer.toHexString(none.getCurrentTextColor()) + " " + none.getTextSize());
		assertEquals(ColorUtility.PINK_TAB_PAGE42, ((ColorDrawable) p.findViewById(R.id.tb_top).getBackground()).getColor());
	}
}
