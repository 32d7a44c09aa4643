package com.melnedor.Activity;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Window;

import com.melnedor.Util.Utility;

/**
 * Base for the screens that are not lists: reads the display size into width and height before
 * the subclass builds its layout. The subclass sets its content view itself.
 */
public class BaseActivity extends Activity {
	protected int height;
	protected int width;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Screens that call the one-argument onCreate get no title bar by default.
		onCreate(savedInstanceState, true);
	}

	/**
	 * Window features must be requested before setContentView(), so nothing here adds content.
	 */
	public void onCreate(Bundle savedInstanceState, boolean isNoTitle) {
		super.onCreate(savedInstanceState);

		if (isNoTitle) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}

		Utility.setScreenOrientation(this);

		final Display display = getWindowManager().getDefaultDisplay();
		final Point point = new Point();
		display.getSize(point);

		// Both values are in pixels. They are read once per onCreate, before any subclass builds
		// views sized from them.
		width = point.x;
		height = point.y;
	}
}
