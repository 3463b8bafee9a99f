package com.syneno.SplitCamera;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.FileOutputStream;
import org.junit.Test;

/**
 * Starts the app as a landscape device would, under Robolectric: launches the activity that the
 * launcher intent names, creates its preview surface, lets the ticker run for two seconds and writes
 * the window to target/screen.png. The README's start command runs it; the plain test run does not.
 */
public class Start extends AppTest {
	@Test
	public void startsTheApp() throws Exception {
		launch();
		idleFor(2000);
		View root = activity.getWindow().getDecorView();
		Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(screen));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println(activity.getClass().getSimpleName() + " started, camera "
				+ (camera != null && shadowOf(camera).isPreviewing() ? "open and previewing" : "not previewing")
				+ "; its screen is in target/screen.png");
	}
}
