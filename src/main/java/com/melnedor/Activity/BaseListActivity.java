/*
 * Base for list screens whose onCreate hides the title bar if asked, sets orientation, stores the
 * display size, lets the subclass inflate its layout, then styles the list's divider and cache
 * hint.
 */
package com.melnedor.Activity;

import android.app.ListActivity;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Window;

import com.melnedor.Setting.Setting;
import com.melnedor.Util.Utility;
import com.melnedor.lib.R;

public abstract class BaseListActivity extends ListActivity {
	protected int height;
	protected int width;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		onCreate(savedInstanceState, true);

	}

	public void onCreate(Bundle savedInstanceState, boolean isNoTitle) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before any content view is set, so this step precedes
		// setContentView.
		if (isNoTitle) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}

		Utility.setScreenOrientation(this);

		final Display display = getWindowManager().getDefaultDisplay();
		final Point point = new Point();
		display.getSize(point);

		width = point.x;
		height = point.y;

		// width and height are already filled in here, so subclasses can size their views from
		// them.
		setContentView();

		getListView().setCacheColorHint(Color.argb(0x00, 0x00, 0x00, 0x00));

		getListView().setDivider(Setting.getDividerDrawable(this));
		getListView().setDividerHeight(
				getResources().getDimensionPixelSize(R.dimen.dip1));
	}

	protected abstract void setContentView();

}
