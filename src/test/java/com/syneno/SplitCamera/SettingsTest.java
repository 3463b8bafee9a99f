package com.syneno.SplitCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTest {
	@Test
	public void settingsIconOpensThePanelAndATapOnNoButtonClosesIt() {
		start();
		tap("setting");
		assertEquals(R.drawable.back, icon(drawn(), "setting"));
		tap(20, 20);
		assertFalse((Boolean) get("bSetting"));
		shoot(gradient(0));
		shoot(gradient(0));
		tap("setting");
		assertFalse((Boolean) get("bSetting"));
	}

	@Test
	public void stripCountIsKeptDropsTheStripsAndMarksItsIcon() {
		start();
		shoot(gradient(0));
		setting("p3");
		assertEquals("3", stored("NUM"));
		assertEquals(0, i("stage"));
		assertEquals("3 strips", ShadowToast.getTextOfLatestToast());
		Drawn d = drawn();
		assertEquals(255, alpha(d, "p3"));
		assertEquals(128, alpha(d, "p2"));
		assertEquals(128, alpha(d, "p4"));
		start();
		assertEquals(3, i("shotNum"));
	}

	@Test
	public void soundVibrationAndTransparencyToggleAndAreKept() {
		start();
		setting("sound");
		assertEquals("Sound on", ShadowToast.getTextOfLatestToast());
		setting("vibrate");
		assertEquals("Vibration off", ShadowToast.getTextOfLatestToast());
		setting("transparent");
		assertEquals("Transparency off", ShadowToast.getTextOfLatestToast());
		assertEquals("true", stored("SOUND"));
		assertEquals("false", stored("VIBRATE"));
		assertEquals("false", stored("TRANSPARENT"));

		start();
		tap("setting");
		Drawn d = drawn();
		assertEquals(R.drawable.sound_on, icon(d, "sound"));
		assertEquals(R.drawable.shock_off, icon(d, "vibrate"));
		assertEquals(R.drawable.alpha_off, icon(d, "transparent"));
		tap("setting");
		shoot(gradient(0));
		assertEquals(255, drawn().at(0, 0)[3]);
		setting("transparent");
		tap("setting");
		assertEquals(128, drawn().at(0, 0)[3]);
	}

	@Test
	public void timerCyclesThroughNone2510AndIsKept() {
		start();
		String[] toasts = {"2 second timer", "5 second timer", "10 second timer", "Timer off", "2 second timer"};
		for (String toast : toasts) {
			setting("timer");
			assertEquals(toast, ShadowToast.getTextOfLatestToast());
		}
		assertEquals("1", stored("TIMER"));
		start();
		tap("setting");
		assertEquals(R.drawable.sec2, icon(drawn(), "timer"));
	}

	@Test
	public void filterStepsToTheNextEffectTheCameraLists() {
		start();
		setting("filter");
		assertEquals("This camera cannot set a filter", ShadowToast.getTextOfLatestToast());

		camera.getParameters().set("effect-values", "none,mono,sepia");
		String[][] steps = {{"Mono", "mono"}, {"Sepia", "sepia"}, {"No filter", "none"}};
		for (String[] step : steps) {
			tap("filter");
			assertEquals(step[0], ShadowToast.getTextOfLatestToast());
			assertEquals(step[1], camera.getParameters().getColorEffect());
		}
	}

	@Test
	public void cameraSwitchFlipsToTheMirroredFrontCamera() {
		start();
		setting("cameraSwitch");
		assertEquals("This device has only one camera", ShadowToast.getTextOfLatestToast());
		assertNull(stored("FRONTCAMERA"));

		for (int id = 0; id < 2; id++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			info.facing = id;
			ShadowCamera.addCameraInfo(id, info);
		}
		tap("cameraSwitch");
		assertEquals("true", stored("FRONTCAMERA"));
		assertTrue(shadowOf(camera).isReleased());
		assertTrue(activity.isFinishing());
		Intent restart = shadowOf(activity).getNextStartedActivity();
		assertEquals(CloneCamera.class.getName(), restart.getComponent().getClassName());

		start();
		assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());
		shoot(gradient(0));
		Bitmap strip = (Bitmap) get("bitmap1_take");
		assertTrue(Color.red(strip.getPixel(0, H / 2)) > 245);
		assertTrue(Color.red(strip.getPixel(W / 2 - 1, H / 2)) < Color.red(strip.getPixel(0, H / 2)));
	}

	@Test
	public void lightTogglesTorchOnlyWhenTheCameraListsIt() {
		start();
		setting("light");
		assertEquals("This camera has no light", ShadowToast.getTextOfLatestToast());

		camera.getParameters().set("flash-mode-values", "off,torch");
		tap("light");
		assertEquals("Light on", ShadowToast.getTextOfLatestToast());
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
		assertEquals(R.drawable.light, icon(drawn(), "light"));
		tap("light");
		assertEquals("Light off", ShadowToast.getTextOfLatestToast());
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
	}

	@Test
	public void resolutionTogglesIsKeptAndStartsCaptureOver() {
		start();
		shoot(gradient(0));
		setting("resolution");
		assertEquals("High resolution", ShadowToast.getTextOfLatestToast());
		assertEquals("true", stored("HIGHRESOLUTION"));
		assertEquals(0, i("stage"));
		assertNull(get("bitmap1_take"));
		start();
		tap("setting");
		assertEquals(R.drawable.high, icon(drawn(), "resolution"));
		tap("resolution");
		assertEquals("Low resolution", ShadowToast.getTextOfLatestToast());
	}

	int page() {
		return drawn().res(0, 0);
	}

	@Test
	public void introductionPagesStepAndOnlyTheFirstCloseToasts() {
		launch();
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(R.drawable.clonecamera_shooting, page());
		tap("next");
		assertEquals(R.drawable.clonecamera_adjustment, page());
		tap("prev");
		assertEquals(R.drawable.clonecamera_shooting, page());
		tap("skip");
		assertFalse((Boolean) get("bIntro"));
		assertTrue(ShadowToast.showedToast("The introduction is in the settings"));
		assertEquals("false", stored("INTRODUCTION"));

		ShadowToast.reset();
		setting("showIntro");
		int[] pages = {R.drawable.clonecamera_shooting, R.drawable.clonecamera_adjustment, R.drawable.clonecamera_setting,
				R.drawable.clonecamera_looking};
		for (int p : pages) {
			assertEquals(p, page());
			tap("next");
		}
		assertFalse((Boolean) get("bIntro"));
		assertFalse(ShadowToast.showedToast("The introduction is in the settings"));
	}

	@Test
	public void firstStartShowsTheIntroductionUntilItIsDismissed() {
		launch();
		assertEquals(R.drawable.clonecamera_shooting, page());
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Show the introduction?", shadowOf(dialog).getMessage());
		click(DialogInterface.BUTTON_NEGATIVE);
		assertFalse((Boolean) get("bIntro"));
		assertTrue(ShadowToast.showedToast("The introduction is in the settings"));
		assertEquals("2 strips", ShadowToast.getTextOfLatestToast());

		ShadowAlertDialog.reset();
		launch();
		assertFalse((Boolean) get("bIntro"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
