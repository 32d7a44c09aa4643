package com.ralnoTia;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: launches phoneBook under Robolectric as the launcher would, prints the texts its top
 * page shows, and writes a screenshot to target/phoneBook.png. Run it with
 * mvn test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		Device.prepare();
		phoneBook activity = Device.startPhoneBook();
		for (String text : Device.texts(activity)) {
			System.out.println(text);
		}
		View root = activity.getWindow().getDecorView().getRootView();
		// createBitmap throws if the decor view has not been laid out to a nonzero width and
		// height.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		// Real pixels come from the class's NATIVE graphics mode.
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory; if target does not exist there, the
		// stream throws FileNotFoundException.
		File png = new File("target/phoneBook.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality of 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + png.getAbsolutePath());
	}
}
