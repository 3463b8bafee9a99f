package com.syneno.SplitCamera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Vibrator;
import android.webkit.WebView;
import android.widget.SeekBar;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ViewerTest extends AppTest {
	showPicture viewer;

	/** Saves pictures 1 to n, 60x40, red on the left and blue on the right; picture n is the newest. */
	File[] save(int n) throws Exception {
		folder().mkdirs();
		File[] files = new File[n + 1];
		for (int k = 1; k <= n; k++) {
			files[k] = new File(folder(), "SplitCamera010" + k + "120000.jpg");
			try (FileOutputStream out = new FileOutputStream(files[k])) {
				image(60, 40, (x, y) -> x < 30 ? Color.RED : Color.BLUE).compress(Bitmap.CompressFormat.JPEG, 100, out);
			}
		}
		return files;
	}

	/** Opens the viewer the way CloneCamera's open-file icon does. */
	void open() {
		start();
		tap("openFile");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(showPicture.class.getName(), intent.getComponent().getClassName());
		viewer = Robolectric.buildActivity(showPicture.class, intent).setup().get();
		idleFor(100);
	}

	String shown() {
		return shadowOf((WebView) viewer.findViewById(R.id.webView_main)).getLastLoadDataWithBaseURL().data;
	}

	void press(int button) {
		viewer.findViewById(button).performClick();
		idle();
	}

	@Test
	public void openFileToastsTheNewestPictureAndStartsTheViewer() throws Exception {
		start();
		tap("openFile");
		assertEquals("No saved pictures", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());

		File[] files = save(3);
		pref("RESIND", "2");
		open();
		assertEquals("Newest: " + files[3].getAbsolutePath(), ShadowToast.getTextOfLatestToast());
		assertEquals("0", stored("RESIND"));
		assertTrue(shown().contains("src=\"file://" + files[3].getAbsolutePath() + "\""));
	}

	@Test
	public void browseStepsThroughThePicturesNewestFirstAndWraps() throws Exception {
		File[] files = save(3);
		open();
		// The host's WebView hands its frame to an engine that it lacks, so the height the layout gives it is checked.
		assertTrue(viewer.findViewById(R.id.webView_main).getMeasuredHeight() > 0);
		SeekBar bar = viewer.findViewById(R.id.seekBar_picture);
		assertEquals(2, bar.getMax());
		bar.setProgress(2);
		assertTrue(shown().contains(files[1].getAbsolutePath()));
		press(R.id.imageButton_next);
		assertTrue(shown().contains(files[3].getAbsolutePath()));
		press(R.id.imageButton_previous);
		assertTrue(shown().contains(files[1].getAbsolutePath()));
		press(R.id.imageButton_previous);
		assertTrue(shown().contains(files[2].getAbsolutePath()));
	}

	@Test
	public void deleteAsksThenShowsThePictureThatTookItsPlace() throws Exception {
		File[] files = save(3);
		open();
		press(R.id.imageButton_deleteFile);
		click(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(files[3].exists());
		press(R.id.imageButton_deleteFile);
		click(DialogInterface.BUTTON_POSITIVE);
		assertFalse(files[3].exists());
		assertTrue(shown().contains(files[2].getAbsolutePath()));
		assertEquals(1, ((SeekBar) viewer.findViewById(R.id.seekBar_picture)).getMax());
	}

	@Test
	public void shareSendsTheShownPictureThroughAChooser() throws Exception {
		File[] files = save(2);
		open();
		press(R.id.imageButton_shareFile);
		Intent chooser = shadowOf(viewer).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		assertEquals(Uri.fromFile(files[2]), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void rotateTurnsTheFileAQuarterClockwise() throws Exception {
		File[] files = save(2);
		open();
		press(R.id.imageButton_rotate);
		Bitmap turned = BitmapFactory.decodeFile(files[2].getPath());
		assertEquals(40, turned.getWidth());
		assertEquals(60, turned.getHeight());
		assertTrue(Color.red(turned.getPixel(20, 10)) > 200);
		assertTrue(Color.blue(turned.getPixel(20, 50)) > 200);
		assertTrue(shown().contains(files[2].getAbsolutePath()));
	}

	@Test
	public void rotateLeavesAFileThatCannotBeDecoded() throws Exception {
		save(1);
		File broken = new File(folder(), "SplitCamera0201120000.jpg");
		Files.write(broken.toPath(), new byte[] {1, 2, 3});
		open();
		press(R.id.imageButton_rotate);
		assertEquals("Cannot read the file", ShadowToast.getTextOfLatestToast());
		assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(broken.toPath()));
	}

	@Test
	public void backFinishesAndAnEmptyFolderFinishesAtOnce() throws Exception {
		folder().mkdirs();
		assertTrue(Robolectric.buildActivity(showPicture.class).setup().get().isFinishing());
		save(1);
		open();
		assertFalse(viewer.isFinishing());
		press(R.id.imageButton_back);
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void buttonsFollowTheSoundAndVibrationThatCloneCameraWrites() throws Exception {
		save(2);
		pref("VIBRATE", "false");
		open();
		press(R.id.imageButton_next);
		Vibrator vibrator = app.getSystemService(Vibrator.class);
		assertFalse(shadowOf(vibrator).isVibrating());
		assertTrue(players.isEmpty());

		pref("VIBRATE", "true");
		pref("SOUND", "true");
		open();
		players.clear();
		press(R.id.imageButton_next);
		assertEquals(50, shadowOf(vibrator).getMilliseconds());
		assertEquals(R.raw.click, sound());
	}
}
