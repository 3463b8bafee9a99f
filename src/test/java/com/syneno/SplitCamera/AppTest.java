package com.syneno.SplitCamera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.IntBinaryOperator;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLegacyBitmap;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder;

/**
 * Plays the device's part for CloneCamera: launches it from the launcher intent in landscape,
 * creates its preview surface, hands frames to the camera, taps where calParameter put the
 * controls, and reads what DemoView draws.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land", shadows = {AppTest.DeviceBitmap.class, AppTest.DeviceCanvas.class})
public abstract class AppTest {
	static final String PREF = "HEREYOUARE_CLONECAMERA";

	final Application app = RuntimeEnvironment.getApplication();
	final List<ShadowMediaPlayer> players = new ArrayList<>();
	CloneCamera activity;
	Camera camera;

	/**
	 * Robolectric's bitmap, changed to act as a device does where createBitmap cuts or turns a part:
	 * Robolectric's part shares the whole bitmap's pixels, which Canvas.drawBitmap then reads from
	 * the whole bitmap's first row, and a part turned by a matrix has no pixels at all.
	 */
	@Implements(Bitmap.class)
	public static class DeviceBitmap extends ShadowLegacyBitmap {
		@Implementation
		protected static Bitmap createBitmap(Bitmap src, int x, int y, int w, int h, Matrix m, boolean filter) {
			Bitmap part = ShadowLegacyBitmap.createBitmap(src, x, y, w, h, null, filter).copy(src.getConfig(), true);
			if (m == null || m.isIdentity())
				return part;
			RectF bounds = new RectF(0, 0, w, h);
			m.mapRect(bounds);
			Bitmap turned = Bitmap.createBitmap(Math.round(bounds.width()), Math.round(bounds.height()), src.getConfig());
			Matrix back = new Matrix(m);
			back.postTranslate(-bounds.left, -bounds.top);
			back.invert(back);
			float[] p = new float[2];
			for (int ty = 0; ty < turned.getHeight(); ty++)
				for (int tx = 0; tx < turned.getWidth(); tx++) {
					p[0] = tx + 0.5f;
					p[1] = ty + 0.5f;
					back.mapPoints(p);
					turned.setPixel(tx, ty, part.getPixel((int) p[0], (int) p[1]));
				}
			return turned;
		}
	}

	/** Robolectric's canvas, which can draw a scaled RGB_565 bitmap once its pixels are handed over as ints. */
	@Implements(Canvas.class)
	public static class DeviceCanvas extends ShadowLegacyCanvas {
		@Implementation
		protected void drawBitmap(Bitmap b, float left, float top, Paint paint) {
			int[] px = new int[b.getWidth() * b.getHeight()];
			b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
			super.drawBitmap(Bitmap.createBitmap(px, b.getWidth(), b.getHeight(), b.getConfig()), left, top, paint);
		}
	}

	@Before
	public void device() {
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
	}

	SharedPreferences prefs() {
		return app.getSharedPreferences(PREF, 0);
	}

	void pref(String key, String value) {
		prefs().edit().putString("CLONECAMERA_" + key, value).commit();
	}

	String stored(String key) {
		return prefs().getString("CLONECAMERA_" + key, null);
	}

	/** The raw resource of the sound played last. */
	int sound() {
		return players.get(players.size() - 1).getSourceResId();
	}

	File folder() {
		return new File(android.os.Environment.getExternalStorageDirectory(), "SplitCamera");
	}

	/** Starts CloneCamera with the introduction already dismissed. */
	void start() {
		pref("INTRODUCTION", "false");
		launch();
	}

	void launch() {
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		try {
			Class<? extends Activity> main = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			activity = (CloneCamera) Robolectric.buildActivity(main, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		SurfaceView surface = (SurfaceView) ((FrameLayout) activity.findViewById(R.id.preview)).getChildAt(0);
		FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback c : holder.getCallbacks())
			c.surfaceCreated(holder);
		holder.emitSurfaceChanged(PixelFormat.OPAQUE, surface.getWidth(), surface.getHeight());
		idle();
		camera = (Camera) get("camera");
		if (camera != null)
			camera.getParameters().setPreviewFormat(ImageFormat.JPEG);
	}

	void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	Object get(String name) {
		try {
			Field f = CloneCamera.class.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(activity);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	int i(String name) {
		return (Integer) get(name);
	}

	/** Frames are twice the display's 470x320, so capture pixels are twice display pixels. */
	static final int W = 940, H = 640;

	/** Red grows left to right; blue tells the frames apart. */
	static Bitmap gradient(int blue) {
		return image(W, H, (x, y) -> Color.rgb(x * 255 / (W - 1), 0, blue));
	}

	static Bitmap image(int w, int h, IntBinaryOperator colour) {
		int[] px = new int[w * h];
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				px[y * w + x] = colour.applyAsInt(x, y);
		return Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
	}

	static byte[] jpeg(Bitmap b) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return out.toByteArray();
	}

	/** Hands one preview frame to the camera's preview callback. */
	void frame(Bitmap b) {
		shadowOf(camera).invokePreviewCallback(jpeg(b));
	}

	void shoot(Bitmap frame) {
		frame(frame);
		tap("shot");
	}

	void tap(float x, float y) {
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		idle();
	}

	/** Taps the middle of the icon whose corner calParameter stored as nameX, nameY. */
	void tap(String name) {
		tap(i(name + "X") + i("iconWidth") / 2, i(name + "Y") + i("iconHeight") / 2);
	}

	/** Clicks a button of the dialog shown last. */
	void click(int button) {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
		idle();
	}

	void key(int code) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		idle();
	}

	/** Opens the settings panel, taps the named button in it. */
	void setting(String name) {
		if (!(Boolean) get("bSetting"))
			tap("setting");
		tap(name);
	}

	/** What DemoView draws now. */
	Drawn drawn() {
		View demo = ((LinearLayout) activity.findViewById(R.id.DrawLayout)).getChildAt(0);
		Drawn canvas = new Drawn();
		demo.draw(canvas);
		return canvas;
	}

	/** What DemoView draws over both phases of the blinking, one tick apart. */
	Drawn drawnBlinking() {
		Drawn canvas = drawn();
		idleFor(900);
		canvas.bitmaps.addAll(drawn().bitmaps);
		return canvas;
	}

	static class Drawn extends Canvas {
		final List<Object[]> bitmaps = new ArrayList<>();
		final List<String> texts = new ArrayList<>();

		@Override
		public void drawBitmap(Bitmap b, float x, float y, Paint p) {
			bitmaps.add(new Object[] {b, (int) x, (int) y, p.getAlpha()});
		}

		@Override
		public void drawText(String text, float x, float y, Paint p) {
			texts.add(text);
		}

		/** The last bitmap drawn with its corner at x, y, and the paint's alpha: null if none. */
		Object[] at(int x, int y) {
			Object[] found = null;
			for (Object[] d : bitmaps)
				if ((Integer) d[1] == x && (Integer) d[2] == y)
					found = d;
			return found;
		}

		/** The drawable resource that the bitmap drawn at x, y was scaled from. */
		int res(int x, int y) {
			return shadowOf(shadowOf((Bitmap) at(x, y)[0]).getCreatedFromBitmap()).getCreatedFromResId();
		}
	}

	/** The alpha of the paint that drew the icon at the corner calParameter stored as nameX, nameY. */
	int alpha(Drawn d, String name) {
		return (Integer) d.at(i(name + "X"), i(name + "Y"))[3];
	}

	/** The drawable resource of the icon drawn at the corner calParameter stored as nameX, nameY. */
	int icon(Drawn d, String name) {
		return d.res(i(name + "X"), i(name + "Y"));
	}
}
