/*
 * Builds one picture from two to four vertical strips, each taken from a separate camera frame, so
 * that the same scene or person can appear several times side by side. Preview frames arrive in
 * previewCallback and become bitmap_take, plus a copy scaled to the screen. A shot comes from the
 * button, the volume or Enter keys, the self-timer tick or an automatic match shot, and ends in
 * shot2. shot2 cuts the strip whose index is stage and advances stage; once stage equals shotNum,
 * the preview stops and the strips can be shifted and brightened, then saved as one JPEG and
 * registered with MediaStore. DemoView draws every control over the preview and hit-tests touches
 * against rectangles fixed in calParameter. MyTimer's tick drives blinking and the countdown, and
 * every setting is kept as a string in SharedPreferences.
 */
package com.syneno.SplitCamera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@SuppressWarnings("deprecation")
public class CloneCamera extends Activity {
	/**
	 * Banner placed in the AdLayout container in onCreate and destroyed in onDestroy.
	 */
	private AdView adView;
	/**
	 * Full-screen ad, loaded once in onCreate and reloaded after each close, so a fresh one is
	 * usually ready for the next successful save that qualifies.
	 */
	private InterstitialAd interstitial;

	/**
	 * Inserts a MediaStore image row that points at an already written JPEG by its path, with the
	 * current time as the date taken. It depends only on its parameters, which is why it can be
	 * static.
	 */
	public static void addImageToGallery(final String filePath, final Context context) {

		ContentValues values = new ContentValues();
		values.put(Images.Media.DATE_TAKEN, System.currentTimeMillis());
		values.put(Images.Media.MIME_TYPE, "image/jpeg");
		values.put(MediaStore.MediaColumns.DATA, filePath);
		context.getContentResolver().insert(Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	/**
	 * Vertical shift steps, in display pixels, for the small and large up and down buttons; up
	 * presses pass them negated.
	 */
	final private static int MIN_SHIFT_INTERVAL = 1;
	final private static int MAX_SHIFT_INTERVAL = 4;

	/**
	 * Brightness steps added to every colour channel of the selected strip; darker presses pass
	 * them negated.
	 */
	final private static int MIN_LIGHT_INTERVAL = 1;
	final private static int MAX_LIGHT_INTERVAL = 4;

	private LinearLayout layoutDemo = null;
	/**
	 * Transparent overlay view that draws all buttons, strips and highlights on top of the camera
	 * preview and receives every touch.
	 */
	private DemoView demoView;
	/**
	 * At most one sound player is kept; playSound stops and releases the old one before creating
	 * the next, and onPause releases it.
	 */
	private MediaPlayer mpSound = null;

	private Vibrator vibrator;

	/**
	 * Periodic ticker that blinks highlights and runs the self-timer; it is cancelled and
	 * restarted around every touch.
	 */
	private MyTimer mt;

	/**
	 * Option flags loaded in getPref and written back as "true" or "false" strings when their
	 * buttons are pressed.
	 */
	private boolean bSound; // false:Off	true:On
	private boolean bVibrate;
	private boolean bTransparent;

	private boolean bMatchRate;
	private boolean bHighResolution;

	/**
	 * Set while a full-resolution takePicture is pending. previewCallback ignores frames while it
	 * is set, so the picture it will store in bitmap_take is not replaced by a preview frame.
	 */
	private boolean bShotCheck;

	/**
	 * Name of the private preferences file; every value in it is a string, and numbers are parsed
	 * back with Integer.parseInt in getPref.
	 */
	final private static String PREF = "HEREYOUARE_CLONECAMERA";
	final private static String PREF_NUM = "CLONECAMERA_NUM";
	final private static String PREF_TIMER = "CLONECAMERA_TIMER";
	final private static String PREF_SOUND = "CLONECAMERA_SOUND";
	final private static String PREF_VIBRATE = "CLONECAMERA_VIBRATE";
	final private static String PREF_TRANSPARENT = "CLONECAMERA_TRANSPARENT";
	final private static String PREF_FRONTCAMERA = "CLONECAMERA_FRONTCAMERA";
	final private static String PREF_HIGHRESOLUTION = "CLONECAMERA_HIGHRESOLUTION";

	/**
	 * Written as "0" just before showPicture is started from the open-file button.
	 */
	final private static String PREF_RESIND = "CLONECAMERA_RESIND";

	final private static String PREF_MATCHRATE = "CLONECAMERA_MATCHRATE";

	/**
	 * Holds "false" once the introduction has been skipped, finished or declined; any other stored
	 * value keeps it showing at start.
	 */
	final private static String PREF_INTRODUCTION = "CLONECAMERA_INTRODUCTION";

	/**
	 * Latest preview frame scaled to the preview area. The numbered display strips are cut from it
	 * while lining up a shot and are what DemoView draws.
	 */
	private Bitmap bitmap_disp = null;
	private Bitmap bitmap1_disp;
	private Bitmap bitmap2_disp;
	private Bitmap bitmap3_disp;
	private Bitmap bitmap4_disp;

	/**
	 * Latest decoded frame at camera size, from a preview frame or a full picture. The numbered
	 * full strips are cut from it and later joined into the saved file.
	 */
	private Bitmap bitmap_take = null;
	private Bitmap bitmap1_take;
	private Bitmap bitmap2_take;
	private Bitmap bitmap3_take;
	private Bitmap bitmap4_take;

	/**
	 * Display size is read from frameLayout on each frame; camera size is read from each decoded
	 * bitmap. The ratio of the two heights scales strip shifts at save time.
	 */
	private int width_disp;
	private int width_take;
	private int height_disp;
	private int height_take;

	/**
	 * Strip count, 2 to 4, chosen on the settings screen and kept in preferences.
	 */
	private int shotNum;
	/**
	 * Number of strips captured so far, 0 to shotNum. The strip being lined up is number stage +
	 * 1, and stage equal to shotNum means the composite is in editing mode.
	 */
	private int stage = 0;
	/**
	 * Self-timer choice 0 to 3 (none, 2, 5, 10 seconds), kept in preferences. The colour-effect
	 * index 0 to 8 is not kept and starts at 0 on each launch.
	 */
	private int timerInd;
	private int filterInd;

	/**
	 * Translucent dark-red bars, ten pixels thick, that frame the strip being lined up or edited.
	 */
	final private static int SELECT_ALPHA = 100;
	final private static int SELECT_COLOR = Color.argb(SELECT_ALPHA, 102, 0, 0);
	final private static int SELECT_HEIGHT = 10;

	/**
	 * Half alpha, used for the ghost of the last captured strip and for the capture-mode buttons.
	 */
	final private static int DISP_ALPHA = 128;
	final private static int MATCH_RATE_COLOR = Color.argb(210, 0, 0, 255);

	/**
	 * Percentage, 0 to 100, of sampled pixels in which the live view still matches the last
	 * captured strip, computed by checkMatchRate.
	 */
	private int matchRate = 0;

	/**
	 * bSetting switches the overlay to the settings screen. bShow flips on every tick so that
	 * frames and handles blink. bLight is the torch state, which is not stored.
	 */
	private boolean bSetting = false;
	private boolean bShow = true;
	private boolean bLight = false;

	/**
	 * Full display size in pixels. Every button position below is derived from it in calParameter.
	 */
	private int screenWidth;
	private int screenHeight;

	/**
	 * Top-left corners of square buttons of iconWidth by iconHeight. Every hit test in
	 * onTouchEvent checks the closed rectangle from a corner to corner plus icon size.
	 */
	private int p2X;
	private int p2Y;

	private int p3X;
	private int p3Y;

	private int p4X;
	private int p4Y;

	private int timerX;
	private int timerY;

	private int filterX;
	private int filterY;

	private int soundX;
	private int soundY;

	private int vibrateX;
	private int vibrateY;

	private int matchRateX;
	private int matchRateY;

	private int matchShotX;
	private int matchShotY;
	private boolean bMatchShot;

	private int matchRateStrX;
	private int matchRateStrY;
	private int matchRateStrSize;

	private int transparentX;
	private int transparentY;

	private int cameraSwitchX;
	private int cameraSwitchY;
	/**
	 * bFrontCamera is the stored choice and picks the camera to open. bFrontCameraThis records the
	 * choice as read at start, and frames are mirrored from it; switching cameras restarts the
	 * activity, so the two agree again.
	 */
	private boolean bFrontCamera;
	private boolean bFrontCameraThis;

	private int lightX;
	private int lightY;

	private int resolutionX;
	private int resolutionY;

	private int showIntroX;
	private int showIntroY;

	private int deleteX;
	private int deleteY;

	private int saveX;
	private int saveY;

	private int shotX;
	private int shotY;

	private int openFileX;
	private int openFileY;

	private int settingX;
	private int settingY;

	private int redoX;
	private int redoY;

	private int iconWidth;
	private int iconHeight;

	/**
	 * Corner of the countdown digit, drawn one icon above the shot button.
	 */
	private int digX;
	private int digY;

	/**
	 * Index of the strip selected for adjustment after all strips are taken, 0 to shotNum - 1, or
	 * -1 when none is selected.
	 */
	private int controlInd;

	/**
	 * Left edges of the per-strip selection handles, each an eighth of an icon in from the left
	 * border of its strip, with a shared top edge.
	 */
	private int controlX1;
	private int controlX2;
	private int controlX3;
	private int controlX4;
	private int controlY;

	/**
	 * Corners of the four shift buttons and four brightness buttons shown for the selected strip,
	 * set by calLightPos.
	 */
	private int maxUpX;
	private int minUpX;

	private int maxDownX;
	private int minDownX;

	private int maxLightUpX;
	private int minLightUpX;

	private int maxLightDownX;
	private int minLightDownX;

	private int maxUpY;
	private int minUpY;

	private int maxDownY;
	private int minDownY;

	private int maxLightUpY;
	private int minLightUpY;

	private int maxLightDownY;
	private int minLightDownY;

	private Bitmap bitmapDelete;
	private Bitmap bitmapSave;
	private Bitmap bitmapRedo;
	private Bitmap bitmapShot;
	private Bitmap bitmapSetting;
	private Bitmap bitmapBack;

	private Bitmap bitmapVibrateOn;
	private Bitmap bitmapVibrateOff;

	private Bitmap bitmapSoundOn;
	private Bitmap bitmapSoundOff;

	private Bitmap bitmapTransparentOn;
	private Bitmap bitmapTransparentOff;

	private Bitmap bitmapControl;

	private Bitmap bitmapMaxLightUp;
	private Bitmap bitmapMinLightUp;
	private Bitmap bitmapMaxLightDown;
	private Bitmap bitmapMinLightDown;

	private Bitmap bitmapCameraSwitch;

	private Bitmap bitmapMatchRateOn;
	private Bitmap bitmapMatchRateOff;

	private Bitmap bitmapMatchShotOn;
	private Bitmap bitmapMatchShotOff;

	private Bitmap bitmapOpenFile;

	private Bitmap bitmapLightOn;
	private Bitmap bitmapLightOff;

	private Bitmap bitmapMaxUp;
	private Bitmap bitmapMinUp;
	private Bitmap bitmapMaxDown;
	private Bitmap bitmapMinDown;

	private Bitmap bitmapShowIntro;
	private Bitmap bitmapNoTimer;
	private Bitmap bitmapSec2;
	private Bitmap bitmapSec5;
	private Bitmap bitmapSec10;

	private Bitmap bitmapP2;
	private Bitmap bitmapP3;
	private Bitmap bitmapP4;

	private Bitmap bitmapDig1;
	private Bitmap bitmapDig2;
	private Bitmap bitmapDig3;
	private Bitmap bitmapDig4;
	private Bitmap bitmapDig5;
	private Bitmap bitmapDig6;
	private Bitmap bitmapDig7;
	private Bitmap bitmapDig8;
	private Bitmap bitmapDig9;
	private Bitmap bitmapDig10;

	private Bitmap bitmapNoFilter;
	private Bitmap bitmapAqua;
	private Bitmap bitmapBlackBoard;
	private Bitmap bitmapMono;
	private Bitmap bitmapNegative;
	private Bitmap bitmapPosterize;
	private Bitmap bitmapSepia;
	private Bitmap bitmapSolarize;
	private Bitmap bitmapWhiteBoard;

	private Bitmap bitmapLow;
	private Bitmap bitmapHigh;

	/**
	 * Vertical offset in display pixels of each strip in editing mode, kept within plus or minus
	 * SHIFT_MAX by calShift.
	 */
	private int shiftY1;
	private int shiftY2;
	private int shiftY3;
	private int shiftY4;

	private int shiftMax;
	private int shiftMin;

	/**
	 * Milliseconds left on a running self-timer, or 0 when idle. Values start at 2000, 5000 or
	 * 10000 and drop by 1000 per tick, so they stay whole seconds.
	 */
	private int timerCount = 0;

	private boolean bIntro = false;
	/**
	 * Introduction page index, 0 to 3; reaching 4 through the next button ends the introduction.
	 */
	private int introStage = 0;

	/**
	 * Pixel spacing of the match-rate sampling grid.
	 */
	final private static int MATCH_INTERVAL = 16;
	/**
	 * A sample counts as matching when the sum of its absolute red, green and blue differences is
	 * below this value. For example, (100,100,100) against (110,115,118) gives 10 + 15 + 18 = 43,
	 * which matches.
	 */
	final private static int MATCH_RATE_THRESHOLD = 44;
	/**
	 * Tick period in milliseconds. It is shorter than the 1000 ms taken off timerCount per tick,
	 * so the countdown runs somewhat faster than real seconds.
	 */
	final private static int TICK_INTERVAL = 900;

	/**
	 * Cached list of colour effects the open camera reports. It is refreshed in surfaceChanged and
	 * read lazily in setFilter.
	 */
	private List<String> supportColorEffects = null;
	private Camera camera = null;
	private Camera.Parameters cameraParameters = null;

	private Preview preview;
	/**
	 * Container of the camera preview. Its current size defines the display size that strips are
	 * scaled to.
	 */
	private FrameLayout frameLayout;

	/**
	 * Receives the JPEG from takePicture in high-resolution mode; built in onCreate.
	 */
	private Camera.PictureCallback pic_callback;

	/**
	 * Picture size chosen in surfaceChanged.
	 */
	private int highWidth;
	private int highHeight;

	/**
	 * Largest offset in display pixels, up or down, that a strip may be moved.
	 */
	final private static int SHIFT_MAX = 29;

	/**
	 * Alpha for unselected strip-count options on the settings screen; the selected option and the
	 * other settings icons use full alpha.
	 */
	final private static int BUTTON_ALPHA = 128;
	final private static int BUTTON_SELECT_ALPHA = 255;

	/**
	 * Cap on width times height for picture and preview sizes: four million pixels, so for example
	 * 1920x1080 (about 2.07 million) qualifies and 2592x1944 (about 5.04 million) does not.
	 */
	final private static int MAX_PIC_SIZE = 4000000;

	/**
	 * Banner height in dp, converted to pixels in calParameter and left free below the
	 * introduction pages.
	 */
	final private static int ADVIEW_HEIGHT = 50;
	final private static int VIBRATE_TIME = 50;

	private int introX;
	private int introY;

	/**
	 * Skip, previous and next buttons of the introduction pages, positioned in calParameter.
	 */
	private int skipX;
	private int skipY;
	private int skipW;
	private int skipH;

	private int prevX;
	private int prevY;
	private int prevW;
	private int prevH;

	private int nextX;
	private int nextY;
	private int nextW;
	private int nextH;

	private int adview_height;

	/**
	 * Directory that receives saved composites and is searched by the open-file button; set by
	 * createFolder.
	 */
	private File folder = null;

	/**
	 * Count of successful saves. The full-screen ad is requested when the count modulo 9 is 1,
	 * that is on saves 1, 10, 19 and so on.
	 */
	private int adCnt = 0;

	/**
	 * Derives every button position from the display size and decodes every icon once, scaled to a
	 * square one seventh of the screen height. onDraw uses these without null checks, so this must
	 * run before the first draw.
	 */
	private void calParameter() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		// Converts the banner height to pixels; for example, 50 dp at a density of 2.0 gives 100
		// px.
		adview_height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ADVIEW_HEIGHT, getResources().getDisplayMetrics());

		introX = 0;
		introY = 0;

		// Puts the introduction buttons in the lowest ninth of the area above the banner, in
		// columns 6, 7 and 8 of nine. For example, on 1920x1080 with a 100 px banner: y = 980*8/9
		// = 871, x = 1280, 1493 and 1706, each 213 by 108.
		nextY = prevY = skipY = ((screenHeight - adview_height) * 8) / 9;
		skipX = (screenWidth * 6) / 9;
		prevX = (screenWidth * 7) / 9;
		nextX = (screenWidth * 8) / 9;

		skipW = prevW = nextW = screenWidth / 9;
		skipH = nextH = prevH = (screenHeight - adview_height) / 9;

		// Seven icon heights fit the screen height; for example, 1080 / 7 = 154 px per side.
		iconWidth = screenHeight / 7;
		iconHeight = iconWidth;
		// The settings screen has two rows of six buttons, each centred on column k/7. The top row
		// holds the strip counts, timer, camera switch and resolution; the bottom row holds sound,
		// vibrate, transparency, filter, light and introduction. For example, 1920 wide with 154
		// px icons gives p2X = 274 - 77 = 197.
		p2Y = p3Y = p4Y = (iconHeight * 3) / 2;
		p2X = soundX = (screenWidth / 7) - (iconWidth / 2);
		p3X = vibrateX = ((screenWidth * 2) / 7) - (iconWidth / 2);
		p4X = transparentX = ((screenWidth * 3) / 7) - (iconWidth / 2);
		timerX = filterX = ((screenWidth * 4) / 7) - (iconWidth / 2);
		lightX = cameraSwitchX = ((screenWidth * 5) / 7) - (iconWidth / 2);
		resolutionX = showIntroX = ((screenWidth * 6) / 7) - (iconWidth / 2);

		timerY = cameraSwitchY = resolutionY = (iconHeight * 3) / 2;
		// The bottom settings row starts 3.5 icons above the bottom edge, which leaves room for
		// the banner and the capture buttons.
		soundY = vibrateY = transparentY = screenHeight - ((iconHeight * 7) / 2);
		filterY = lightY = showIntroY = screenHeight - ((iconHeight * 7) / 2);

		// Match-rate toggle and automatic-shot toggle sit at the left edge, three icons down and
		// two icons above the bottom.
		matchRateX = iconWidth / 2;
		matchRateY = iconHeight * 3;

		matchShotX = iconWidth / 2;
		matchShotY = screenHeight - (iconHeight * 2);

		// Right-hand column. Save and open-file overlap in position but are never tested together:
		// save is tested only while stage equals shotNum, and open-file only otherwise.
		deleteX = saveX = screenWidth - (iconWidth * 3 / 2);
		deleteY = iconHeight;
		saveY = screenHeight - (iconHeight * 2);

		shotX = screenWidth - (iconWidth * 3 / 2);
		shotY = iconHeight * 3;

		openFileX = shotX;
		openFileY = screenHeight - (iconHeight * 3 / 2);

		// Settings icon moved a quarter icon right and down from the shot column, near the
		// top-right corner.
		settingX = shotX + (iconWidth / 4);
		settingY = iconHeight / 4;

		digX = shotX;
		digY = shotY - iconHeight;

		// The match-rate text baseline is 1.5 icons down, with a text size of one icon height.
		matchRateStrX = iconWidth / 2;
		matchRateStrY = (iconHeight * 3) / 2;
		matchRateStrSize = iconHeight;

		BitmapFactory.Options opt = new BitmapFactory.Options();
		// ARGB_8888 keeps the icons' transparency when they are drawn over the preview.
		opt.inPreferredConfig = Config.ARGB_8888;

		// Every icon below is decoded at resource size and then scaled to iconWidth by iconHeight,
		// replacing the decoded reference.
		bitmapDelete = BitmapFactory.decodeResource(getResources(), R.drawable.delete, opt);
		bitmapDelete = Bitmap.createScaledBitmap(bitmapDelete, iconWidth, iconHeight, true);

		bitmapSave = BitmapFactory.decodeResource(getResources(), R.drawable.save, opt);
		bitmapSave = Bitmap.createScaledBitmap(bitmapSave, iconWidth, iconHeight, true);

		bitmapRedo = BitmapFactory.decodeResource(getResources(), R.drawable.redo, opt);
		bitmapRedo = Bitmap.createScaledBitmap(bitmapRedo, iconWidth, iconHeight, true);

		bitmapShot = BitmapFactory.decodeResource(getResources(), R.drawable.shooting, opt);
		bitmapShot = Bitmap.createScaledBitmap(bitmapShot, iconWidth, iconHeight, true);

		bitmapSetting = BitmapFactory.decodeResource(getResources(), R.drawable.setting, opt);
		bitmapSetting = Bitmap.createScaledBitmap(bitmapSetting, iconWidth, iconHeight, true);

		bitmapBack = BitmapFactory.decodeResource(getResources(), R.drawable.back, opt);
		bitmapBack = Bitmap.createScaledBitmap(bitmapBack, iconWidth, iconHeight, true);

		bitmapVibrateOn = BitmapFactory.decodeResource(getResources(), R.drawable.shock_on, opt);
		bitmapVibrateOn = Bitmap.createScaledBitmap(bitmapVibrateOn, iconWidth, iconHeight, true);

		bitmapVibrateOff = BitmapFactory.decodeResource(getResources(), R.drawable.shock_off, opt);
		bitmapVibrateOff = Bitmap.createScaledBitmap(bitmapVibrateOff, iconWidth, iconHeight, true);

		bitmapSoundOn = BitmapFactory.decodeResource(getResources(), R.drawable.sound_on, opt);
		bitmapSoundOn = Bitmap.createScaledBitmap(bitmapSoundOn, iconWidth, iconHeight, true);

		bitmapSoundOff = BitmapFactory.decodeResource(getResources(), R.drawable.sound_off, opt);
		bitmapSoundOff = Bitmap.createScaledBitmap(bitmapSoundOff, iconWidth, iconHeight, true);

		bitmapTransparentOn = BitmapFactory.decodeResource(getResources(), R.drawable.alpha_on, opt);
		bitmapTransparentOn = Bitmap.createScaledBitmap(bitmapTransparentOn, iconWidth, iconHeight, true);

		bitmapTransparentOff = BitmapFactory.decodeResource(getResources(), R.drawable.alpha_off, opt);
		bitmapTransparentOff = Bitmap.createScaledBitmap(bitmapTransparentOff, iconWidth, iconHeight, true);

		bitmapControl = BitmapFactory.decodeResource(getResources(), R.drawable.control, opt);
		bitmapControl = Bitmap.createScaledBitmap(bitmapControl, iconWidth, iconHeight, true);

		// Brightness buttons: double arrows for the large step, single arrows for the small step.
		bitmapMaxLightUp = BitmapFactory.decodeResource(getResources(), R.drawable.light_up_2, opt);
		bitmapMaxLightUp = Bitmap.createScaledBitmap(bitmapMaxLightUp, iconWidth, iconHeight, true);

		bitmapMinLightUp = BitmapFactory.decodeResource(getResources(), R.drawable.light_up, opt);
		bitmapMinLightUp = Bitmap.createScaledBitmap(bitmapMinLightUp, iconWidth, iconHeight, true);

		bitmapMaxLightDown = BitmapFactory.decodeResource(getResources(), R.drawable.light_down_2, opt);
		bitmapMaxLightDown = Bitmap.createScaledBitmap(bitmapMaxLightDown, iconWidth, iconHeight, true);

		bitmapMinLightDown = BitmapFactory.decodeResource(getResources(), R.drawable.light_down, opt);
		bitmapMinLightDown = Bitmap.createScaledBitmap(bitmapMinLightDown, iconWidth, iconHeight, true);

		bitmapCameraSwitch = BitmapFactory.decodeResource(getResources(), R.drawable.camera_switch, opt);
		bitmapCameraSwitch = Bitmap.createScaledBitmap(bitmapCameraSwitch, iconWidth, iconHeight, true);

		bitmapMatchRateOn = BitmapFactory.decodeResource(getResources(), R.drawable.match_rate, opt);
		bitmapMatchRateOn = Bitmap.createScaledBitmap(bitmapMatchRateOn, iconWidth, iconHeight, true);

		bitmapMatchRateOff = BitmapFactory.decodeResource(getResources(), R.drawable.match_rate_off, opt);
		bitmapMatchRateOff = Bitmap.createScaledBitmap(bitmapMatchRateOff, iconWidth, iconHeight, true);

		bitmapMatchShotOn = BitmapFactory.decodeResource(getResources(), R.drawable.match_shot, opt);
		bitmapMatchShotOn = Bitmap.createScaledBitmap(bitmapMatchShotOn, iconWidth, iconHeight, true);

		bitmapMatchShotOff = BitmapFactory.decodeResource(getResources(), R.drawable.match_shot_off, opt);
		bitmapMatchShotOff = Bitmap.createScaledBitmap(bitmapMatchShotOff, iconWidth, iconHeight, true);

		bitmapOpenFile = BitmapFactory.decodeResource(getResources(), R.drawable.open_file, opt);
		bitmapOpenFile = Bitmap.createScaledBitmap(bitmapOpenFile, iconWidth, iconHeight, true);

		bitmapLightOn = BitmapFactory.decodeResource(getResources(), R.drawable.light, opt);
		bitmapLightOn = Bitmap.createScaledBitmap(bitmapLightOn, iconWidth, iconHeight, true);

		bitmapLightOff = BitmapFactory.decodeResource(getResources(), R.drawable.light_off, opt);
		bitmapLightOff = Bitmap.createScaledBitmap(bitmapLightOff, iconWidth, iconHeight, true);

		// Shift buttons, paired the same way as the brightness buttons.
		bitmapMaxUp = BitmapFactory.decodeResource(getResources(), R.drawable.up_2, opt);
		bitmapMaxUp = Bitmap.createScaledBitmap(bitmapMaxUp, iconWidth, iconHeight, true);

		bitmapMinUp = BitmapFactory.decodeResource(getResources(), R.drawable.up, opt);
		bitmapMinUp = Bitmap.createScaledBitmap(bitmapMinUp, iconWidth, iconHeight, true);

		bitmapMaxDown = BitmapFactory.decodeResource(getResources(), R.drawable.down_2, opt);
		bitmapMaxDown = Bitmap.createScaledBitmap(bitmapMaxDown, iconWidth, iconHeight, true);

		bitmapMinDown = BitmapFactory.decodeResource(getResources(), R.drawable.down, opt);
		bitmapMinDown = Bitmap.createScaledBitmap(bitmapMinDown, iconWidth, iconHeight, true);

		bitmapHigh = BitmapFactory.decodeResource(getResources(), R.drawable.high, opt);
		bitmapHigh = Bitmap.createScaledBitmap(bitmapHigh, iconWidth, iconHeight, true);

		bitmapLow = BitmapFactory.decodeResource(getResources(), R.drawable.low, opt);
		bitmapLow = Bitmap.createScaledBitmap(bitmapLow, iconWidth, iconHeight, true);

		// Countdown digits for 1 to 10 seconds, picked by timerCount / 1000 in onDraw.
		bitmapDig1 = BitmapFactory.decodeResource(getResources(), R.drawable.dig1, opt);
		bitmapDig1 = Bitmap.createScaledBitmap(bitmapDig1, iconWidth, iconHeight, true);

		bitmapDig2 = BitmapFactory.decodeResource(getResources(), R.drawable.dig2, opt);
		bitmapDig2 = Bitmap.createScaledBitmap(bitmapDig2, iconWidth, iconHeight, true);

		bitmapDig3 = BitmapFactory.decodeResource(getResources(), R.drawable.dig3, opt);
		bitmapDig3 = Bitmap.createScaledBitmap(bitmapDig3, iconWidth, iconHeight, true);

		bitmapDig4 = BitmapFactory.decodeResource(getResources(), R.drawable.dig4, opt);
		bitmapDig4 = Bitmap.createScaledBitmap(bitmapDig4, iconWidth, iconHeight, true);

		bitmapDig5 = BitmapFactory.decodeResource(getResources(), R.drawable.dig5, opt);
		bitmapDig5 = Bitmap.createScaledBitmap(bitmapDig5, iconWidth, iconHeight, true);

		bitmapDig6 = BitmapFactory.decodeResource(getResources(), R.drawable.dig6, opt);
		bitmapDig6 = Bitmap.createScaledBitmap(bitmapDig6, iconWidth, iconHeight, true);

		bitmapDig7 = BitmapFactory.decodeResource(getResources(), R.drawable.dig7, opt);
		bitmapDig7 = Bitmap.createScaledBitmap(bitmapDig7, iconWidth, iconHeight, true);

		bitmapDig8 = BitmapFactory.decodeResource(getResources(), R.drawable.dig8, opt);
		bitmapDig8 = Bitmap.createScaledBitmap(bitmapDig8, iconWidth, iconHeight, true);

		bitmapDig9 = BitmapFactory.decodeResource(getResources(), R.drawable.dig9, opt);
		bitmapDig9 = Bitmap.createScaledBitmap(bitmapDig9, iconWidth, iconHeight, true);

		bitmapDig10 = BitmapFactory.decodeResource(getResources(), R.drawable.dig10, opt);
		bitmapDig10 = Bitmap.createScaledBitmap(bitmapDig10, iconWidth, iconHeight, true);

		// Filter icons, in the same order as filterInd 0 to 8 in setFilter.
		bitmapNoFilter = BitmapFactory.decodeResource(getResources(), R.drawable.no_filter, opt);
		bitmapNoFilter = Bitmap.createScaledBitmap(bitmapNoFilter, iconWidth, iconHeight, true);

		bitmapAqua = BitmapFactory.decodeResource(getResources(), R.drawable.aqua, opt);
		bitmapAqua = Bitmap.createScaledBitmap(bitmapAqua, iconWidth, iconHeight, true);

		bitmapBlackBoard = BitmapFactory.decodeResource(getResources(), R.drawable.black_board, opt);
		bitmapBlackBoard = Bitmap.createScaledBitmap(bitmapBlackBoard, iconWidth, iconHeight, true);

		bitmapMono = BitmapFactory.decodeResource(getResources(), R.drawable.mono, opt);
		bitmapMono = Bitmap.createScaledBitmap(bitmapMono, iconWidth, iconHeight, true);

		bitmapNegative = BitmapFactory.decodeResource(getResources(), R.drawable.negative, opt);
		bitmapNegative = Bitmap.createScaledBitmap(bitmapNegative, iconWidth, iconHeight, true);

		bitmapPosterize = BitmapFactory.decodeResource(getResources(), R.drawable.posterize, opt);
		bitmapPosterize = Bitmap.createScaledBitmap(bitmapPosterize, iconWidth, iconHeight, true);

		bitmapSepia = BitmapFactory.decodeResource(getResources(), R.drawable.sepia, opt);
		bitmapSepia = Bitmap.createScaledBitmap(bitmapSepia, iconWidth, iconHeight, true);

		bitmapSolarize = BitmapFactory.decodeResource(getResources(), R.drawable.solarize, opt);
		bitmapSolarize = Bitmap.createScaledBitmap(bitmapSolarize, iconWidth, iconHeight, true);

		bitmapWhiteBoard = BitmapFactory.decodeResource(getResources(), R.drawable.white_board, opt);
		bitmapWhiteBoard = Bitmap.createScaledBitmap(bitmapWhiteBoard, iconWidth, iconHeight, true);

		// Timer icons for timerInd 0 to 3.
		bitmapNoTimer = BitmapFactory.decodeResource(getResources(), R.drawable.time_off, opt);
		bitmapNoTimer = Bitmap.createScaledBitmap(bitmapNoTimer, iconWidth, iconHeight, true);

		bitmapSec2 = BitmapFactory.decodeResource(getResources(), R.drawable.sec2, opt);
		bitmapSec2 = Bitmap.createScaledBitmap(bitmapSec2, iconWidth, iconHeight, true);

		bitmapSec5 = BitmapFactory.decodeResource(getResources(), R.drawable.sec5, opt);
		bitmapSec5 = Bitmap.createScaledBitmap(bitmapSec5, iconWidth, iconHeight, true);

		bitmapSec10 = BitmapFactory.decodeResource(getResources(), R.drawable.sec10, opt);
		bitmapSec10 = Bitmap.createScaledBitmap(bitmapSec10, iconWidth, iconHeight, true);

		// Strip-count options, highlighted by comparing with shotNum.
		bitmapP2 = BitmapFactory.decodeResource(getResources(), R.drawable.p2, opt);
		bitmapP2 = Bitmap.createScaledBitmap(bitmapP2, iconWidth, iconHeight, true);

		bitmapP3 = BitmapFactory.decodeResource(getResources(), R.drawable.p3, opt);
		bitmapP3 = Bitmap.createScaledBitmap(bitmapP3, iconWidth, iconHeight, true);

		bitmapP4 = BitmapFactory.decodeResource(getResources(), R.drawable.p4, opt);
		bitmapP4 = Bitmap.createScaledBitmap(bitmapP4, iconWidth, iconHeight, true);

		bitmapShowIntro = BitmapFactory.decodeResource(getResources(), R.drawable.intro, opt);
		bitmapShowIntro = Bitmap.createScaledBitmap(bitmapShowIntro, iconWidth, iconHeight, true);
	}

	/**
	 * Uses a SplitCamera directory under external storage when that root exists, otherwise a
	 * relative path of the same name. The mkdirs result is not checked: if the folder cannot be
	 * made, listFiles returns null in the open-file handler, and writing in the save handler fails
	 * into its catch.
	 */
	private void createFolder() {
		if (Environment.getExternalStorageDirectory().exists()) {
			folder = new File(Environment.getExternalStorageDirectory(), "SplitCamera");
			if (!folder.exists()) {
				folder.mkdirs();
			}
		} else {
			folder = new File("SplitCamera");
			if (!folder.exists()) {
				folder.mkdirs();
			}
		}
	}

	/**
	 * Shows the current strip count as a toast. The default branch shows the two-strip text for
	 * any other value, and the ticker is restarted so that the blink starts a new phase.
	 */
	private void showNum() {
		switch (shotNum) {
		case 2:
			Toast.makeText(getApplicationContext(), getString(R.string.p2), Toast.LENGTH_SHORT).show();
			break;
		case 3:
			Toast.makeText(getApplicationContext(), getString(R.string.p3), Toast.LENGTH_SHORT).show();
			break;
		case 4:
			Toast.makeText(getApplicationContext(), getString(R.string.p4), Toast.LENGTH_SHORT).show();
			break;
		default:
			Toast.makeText(getApplicationContext(), getString(R.string.p2), Toast.LENGTH_SHORT).show();

		}
		mt.cancel();
		mt.start();
	}

	/**
	 * Loads every setting with its default: 2 strips, no timer, sound off, vibrate on,
	 * transparency on, back camera, match rate on, low resolution and introduction on. A boolean
	 * is true only when the stored string is exactly "true". The numbers are parsed with parseInt,
	 * which throws on non-numeric text, but this class only ever writes String.valueOf of an int.
	 */
	private void getPref() {
		SharedPreferences settings = getSharedPreferences(PREF, Context.MODE_PRIVATE);
		String tempStr = settings.getString(PREF_NUM, "2");
		shotNum = Integer.parseInt(tempStr);

		// The colour effect is not stored, so every launch starts with no filter, matching the
		// camera's fresh parameters.
		filterInd = 0;

		tempStr = settings.getString(PREF_TIMER, "0");
		timerInd = Integer.parseInt(tempStr);

		tempStr = settings.getString(PREF_SOUND, "false");
		if (tempStr.equals("true")) {
			bSound = true;
		} else
			bSound = false;

		tempStr = settings.getString(PREF_VIBRATE, "true");
		if (tempStr.equals("true")) {
			bVibrate = true;
		} else
			bVibrate = false;

		tempStr = settings.getString(PREF_TRANSPARENT, "true");
		if (tempStr.equals("true")) {
			bTransparent = true;
		} else
			bTransparent = false;

		tempStr = settings.getString(PREF_FRONTCAMERA, "false");
		if (tempStr.equals("true")) {
			bFrontCamera = true;
		} else
			bFrontCamera = false;
		// Records which camera this instance opens, so that mirroring does not change if
		// bFrontCamera is toggled before the restart.
		bFrontCameraThis = bFrontCamera;

		tempStr = settings.getString(PREF_MATCHRATE, "true");
		if (tempStr.equals("true")) {
			bMatchRate = true;
		} else
			bMatchRate = false;

		tempStr = settings.getString(PREF_HIGHRESOLUTION, "false");
		if (tempStr.equals("true")) {
			bHighResolution = true;
		} else
			bHighResolution = false;

		// A missing key counts as not yet dismissed, so a fresh install starts with the
		// introduction.
		tempStr = settings.getString(PREF_INTRODUCTION, "true");
		if (tempStr.equals("true")) {
			bIntro = true;
		} else
			bIntro = false;

		// The save folder is resolved here, so it exists before any save or open-file touch.
		createFolder();
	}

	/**
	 * Runs for every preview frame unless a full picture is pending. It turns the frame into a
	 * bitmap, mirrors it for the front camera and rescales it to the preview area. It then cuts
	 * the strip being lined up, refreshes the match rate and may fire the automatic shot.
	 */
	private Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(byte[] data, Camera cam) {
			if (!bShotCheck) {
				int format = cameraParameters.getPreviewFormat();

				// Each frame replaces the previous one, and the old bitmap is recycled first, so
				// only one preview frame is held at a time.
				if (bitmap_take != null) {
					bitmap_take.recycle();
					bitmap_take = null;
				}
				// BitmapFactory cannot read raw YUV, so YUV formats that YuvImage accepts are
				// re-encoded as a JPEG at quality 80 and decoded back. Any other format is handed
				// to decodeByteArray as it is, and a failed decode yields null.
				if (format == ImageFormat.NV21 || format == ImageFormat.NV16 || format == ImageFormat.YUY2) {
					int w = cameraParameters.getPreviewSize().width;
					int h = cameraParameters.getPreviewSize().height;
					YuvImage yuv_image = new YuvImage(data, format, w, h, null);
					Rect rect = new Rect(0, 0, w, h);
					ByteArrayOutputStream output_stream = new ByteArrayOutputStream();
					yuv_image.compressToJpeg(rect, 80, output_stream);

					BitmapFactory.Options opt = new BitmapFactory.Options();
					// RGB_565 uses two bytes per pixel instead of four, halving memory for frames
					// decoded many times a second.
					opt.inPreferredConfig = Bitmap.Config.RGB_565;

					bitmap_take = BitmapFactory.decodeByteArray(output_stream.toByteArray(), 0, output_stream.size(), opt);
				} else {
					BitmapFactory.Options opt = new BitmapFactory.Options();
					opt.inPreferredConfig = Bitmap.Config.RGB_565;
					bitmap_take = BitmapFactory.decodeByteArray(data, 0, data.length, opt);
				}

				// When decoding fails, the display strips and matchRate keep their values from the
				// last good frame.
				if (bitmap_take != null) {
					width_take = bitmap_take.getWidth();
					height_take = bitmap_take.getHeight();

					// Front-camera frames are mirrored horizontally, so strips join the way the
					// mirrored preview shows them. The matrix copy replaces bitmap_take.
					if (bFrontCameraThis) {
						Matrix m = new Matrix();
						m.preScale(-1, 1);
						bitmap_take = Bitmap.createBitmap(bitmap_take, 0, 0, width_take, height_take, m, false);
					}

					// The strip width is width_disp / shotNum; for example, 1920 / 3 = 640 px, and
					// any remainder pixels on the right belong to no strip.
					width_disp = frameLayout.getWidth();
					height_disp = frameLayout.getHeight();

					// With all strips taken there is no live strip, so the frozen display strips
					// are left alone.
					if (stage != shotNum) {
						if (bitmap_disp != null) {
							bitmap_disp.recycle();
							bitmap_disp = null;
						}
						bitmap_disp = Bitmap.createScaledBitmap(bitmap_take, width_disp, height_disp, true);

						// Only the strip at index stage follows the live view: stage 0 refreshes
						// strip 1 from x = 0, and stage 1 refreshes strip 2 from x = 640 in the
						// example above. Once stage advances, the earlier strip keeps the frame it
						// had at shot time.
						switch (stage) {
						case 1:
							bitmap2_disp = Bitmap.createBitmap(bitmap_disp, (width_disp / shotNum) * 1, 0, width_disp / shotNum, height_disp);
							break;
						case 2:
							bitmap3_disp = Bitmap.createBitmap(bitmap_disp, (width_disp / shotNum) * 2, 0, width_disp / shotNum, height_disp);
							break;
						case 3:
							bitmap4_disp = Bitmap.createBitmap(bitmap_disp, (width_disp / shotNum) * 3, 0, width_disp / shotNum, height_disp);
							break;
						default:
							bitmap1_disp = Bitmap.createBitmap(bitmap_disp, 0, 0, width_disp / shotNum, height_disp);
						}
					}
					// The match rate is only computed while lining up with no timer and no
					// settings screen; otherwise it is reset to 0, so no stale percentage is shown
					// later.
					if (bMatchRate && !bSetting && timerInd == 0 && stage != shotNum) {
						checkMatchRate();

						// The automatic-shot flag is cleared before shooting, so a run of matching
						// frames produces one shot and the user must arm it again.
						if (bMatchShot && matchRate > 90) {
							bMatchShot = false;
							shot();
						}
					} else
						matchRate = 0;
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		vibrator = (Vibrator) getApplication().getSystemService(VIBRATOR_SERVICE);

		setContentView(R.layout.activity_join_camera);

		getPref();
		calParameter();

		// Stores a full-resolution picture from takePicture. It decodes the JPEG, mirrors it for
		// the front camera, lets shot2 cut the strip, and only then clears bShotCheck. If data is
		// null or cannot be decoded, neither step runs.
		pic_callback = new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
				if (bitmap_take != null) {
					bitmap_take.recycle();
					bitmap_take = null;
				}

				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inPreferredConfig = Bitmap.Config.RGB_565;
				// Purgeable and input-shareable decoding lets the platform reclaim pixel memory of
				// this large picture under pressure.
				opt.inPurgeable = true;
				opt.inInputShareable = true;
				try {
					// Sets this decoder option through reflection. When the field does not exist,
					// the exception is swallowed and decoding proceeds without it.
					BitmapFactory.Options.class.getField("inNativeAlloc").setBoolean(opt, true);
				} catch (Exception e) {
				}

				if (data != null) {
					bitmap_take = BitmapFactory.decodeByteArray(data, 0, data.length, opt);

					if (bitmap_take != null) {
						width_take = bitmap_take.getWidth();
						height_take = bitmap_take.getHeight();

						if (bFrontCameraThis) {
							Matrix m = new Matrix();
							m.preScale(-1, 1);
							bitmap_take = Bitmap.createBitmap(bitmap_take, 0, 0, width_take, height_take, m, false);
						}

						// shot2 consumes and recycles bitmap_take before bShotCheck is cleared, so
						// preview frames resume replacing it only after the strip is cut.
						shot2();
						bShotCheck = false;
					}
				}
			}
		};

		layoutDemo = (LinearLayout) findViewById(R.id.DrawLayout);
		demoView = new DemoView(this);
		// The overlay is added to its own layout; the preview is added to frameLayout below.
		layoutDemo.addView(demoView);

		adView = new AdView(this);
		adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
		adView.setAdSize(AdSize.BANNER);

		LinearLayout layout = (LinearLayout) findViewById(R.id.AdLayout);
		layout.addView(adView);

		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		interstitial = new InterstitialAd(CloneCamera.this);
		interstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
		interstitial.loadAd(new AdRequest.Builder().build());
		// Reloads after each close, so displayInterstitial finds a loaded ad next time.
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				super.onAdClosed();
				interstitial.loadAd(new AdRequest.Builder().build());
			}
		});

		preview = new Preview(this);
		frameLayout = (FrameLayout) findViewById(R.id.preview);
		// Adding the surface leads to surfaceCreated, which opens the camera, and then to
		// surfaceChanged, which configures it and starts the preview.
		frameLayout.addView(preview);

		demoView.invalidate();

		// A 24-hour countdown with a 900 ms interval serves as an endless periodic tick. It is
		// restarted on every touch and resume, so in use it does not reach onFinish.
		mt = new MyTimer(24 * 60 * 60 * 1000, TICK_INTERVAL);
		mt.cancel();
		mt.start();

		// OK leaves bIntro set, so DemoView shows the introduction pages. Cancel ends it, writes
		// "false" and shows the hint toast only when the stored value was still "true".
		if (bIntro) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setMessage(getString(R.string.showIntro));
			dialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			dialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					bIntro = false;

					SharedPreferences settings = getSharedPreferences(PREF, Context.MODE_PRIVATE);
					String tempStr = settings.getString(PREF_INTRODUCTION, "true");
					if (tempStr.equals("true")) {
						settings.edit().putString(PREF_INTRODUCTION, "false").commit();
						Toast.makeText(getApplicationContext(), CloneCamera.this.getString(R.string.intro_msg), Toast.LENGTH_LONG).show();
					}
					demoView.invalidate();

					showNum();
				}
			});
			dialog.show();
		}
	}

	/**
	 * Shows the full-screen ad only when one has finished loading; otherwise nothing is shown for
	 * this save.
	 */
	public void displayInterstitial() {
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}

	@Override
	public void onResume() {
		demoView.invalidate();
		super.onResume();
		showNum();
		mt.cancel();
		mt.start();
	}

	@Override
	public void onDestroy() {
		mt.cancel();
		adView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mpSound != null) {
			mpSound.stop();
			mpSound.release();
			mpSound = null;
		}
		mt.cancel();
	}

	@Override
	protected void onStop() {
		super.onStop();
		mt.cancel();
	}

	/**
	 * Vibrates whenever vibration is on, even with sound off. The sound chosen: 1 for interface
	 * clicks, 2 for editing, redo and delete, 3 for saving, anything else (0 from shot2) for the
	 * shutter. MediaPlayer.create may return null, so start is guarded.
	 */
	private void playSound(int resInd) {
		if (bVibrate) {
			vibrator.vibrate(VIBRATE_TIME);
		}
		if (bSound) {
			if (mpSound != null) {
				mpSound.stop();
				mpSound.release();
				mpSound = null;
			}
			switch (resInd) {
			case 1:
				mpSound = MediaPlayer.create(this, R.raw.click);
				break;
			case 2:
				mpSound = MediaPlayer.create(this, R.raw.deleteme);
				break;
			case 3:
				mpSound = MediaPlayer.create(this, R.raw.rotate2);
				break;
			default:
				mpSound = MediaPlayer.create(this, R.raw.cameraclick);
			}
			if (mpSound != null) {
				mpSound.start();
			}
		}
	}

	/**
	 * Places the brightness column half an icon from the left and the shift column two icons from
	 * the left, in four rows from 1.5 to 4.5 icons down. The positions are the same whichever
	 * strip is selected.
	 */
	private void calLightPos(int selInd) {
		maxLightUpX = minLightUpX = minLightDownX = maxLightDownX = iconWidth / 2;
		maxUpX = minUpX = minDownX = maxDownX = iconWidth * 2;
		maxLightUpY = maxUpY = iconHeight * 3 / 2;
		minLightUpY = minUpY = iconHeight * 5 / 2;
		minLightDownY = minDownY = iconHeight * 7 / 2;
		maxLightDownY = maxDownY = iconHeight * 9 / 2;
	}

	/**
	 * Runs when the last strip is taken. For example, with a width of 1920, 3 strips and 154 px
	 * icons, the handles sit at x = 19, 659 and 1299. Handles for strips beyond shotNum land past
	 * the right edge (1939 here), where no touch reaches them, and all shifts and the selection
	 * are reset.
	 */
	private void calControlPos() {
		controlX1 = iconWidth / 8;
		controlX2 = controlX1 + (width_disp / shotNum);
		controlX3 = controlX1 + (width_disp / shotNum) * 2;
		controlX4 = controlX1 + (width_disp / shotNum) * 3;
		controlY = iconHeight / 8;

		shiftMax = shiftMin = shiftY4 = shiftY3 = shiftY2 = shiftY1 = 0;

		controlInd = -1;
	}

	/**
	 * Moves the selected strip vertically by shift display pixels; negative moves it up.
	 * controlInd 0 or -1 both land on strip 1. Each shift is clamped to plus or minus SHIFT_MAX.
	 * shiftMax and shiftMin keep the extremes ever reached, not the current ones, so moving a
	 * strip back does not narrow the crop at save time.
	 */
	private void calShift(int shift) {
		// Example: strip 2 at 27 moved down by 4 becomes 31 and is clamped to 29; shiftMax becomes
		// 29 and stays there even after the strip is moved back.
		switch (controlInd) {
		case 1:
			shiftY2 += shift;
			if (shiftY2 > SHIFT_MAX)
				shiftY2 = SHIFT_MAX;
			if (shiftY2 < -SHIFT_MAX)
				shiftY2 = -SHIFT_MAX;

			if (shiftY2 > shiftMax)
				shiftMax = shiftY2;
			if (shiftY2 < shiftMin)
				shiftMin = shiftY2;
			break;
		case 2:
			shiftY3 += shift;
			if (shiftY3 > SHIFT_MAX)
				shiftY3 = SHIFT_MAX;
			if (shiftY3 < -SHIFT_MAX)
				shiftY3 = -SHIFT_MAX;

			if (shiftY3 > shiftMax)
				shiftMax = shiftY3;
			if (shiftY3 < shiftMin)
				shiftMin = shiftY3;
			break;
		case 3:
			shiftY4 += shift;
			if (shiftY4 > SHIFT_MAX)
				shiftY4 = SHIFT_MAX;
			if (shiftY4 < -SHIFT_MAX)
				shiftY4 = -SHIFT_MAX;

			if (shiftY4 > shiftMax)
				shiftMax = shiftY4;
			if (shiftY4 < shiftMin)
				shiftMin = shiftY4;
			break;
		default:
			shiftY1 += shift;
			if (shiftY1 > SHIFT_MAX)
				shiftY1 = SHIFT_MAX;
			if (shiftY1 < -SHIFT_MAX)
				shiftY1 = -SHIFT_MAX;

			if (shiftY1 > shiftMax)
				shiftMax = shiftY1;
			if (shiftY1 < shiftMin)
				shiftMin = shiftY1;
			break;
		}
	}

	/**
	 * In editing mode, redo sits under delete. While capturing, redo has its left edge at the
	 * middle of the last captured strip: width 1920, 3 strips and stage 2 gives 640 * 3 / 2 = 960.
	 * At stage 0 the value is negative, but redo is neither drawn nor tested then.
	 */
	private void calRedoPos() {
		if (stage == shotNum) {
			redoX = deleteX;
			redoY = iconHeight * 3;
		} else {
			redoX = width_disp / shotNum * (stage * 2 - 1) / 2;
			redoY = iconHeight * 5;
		}
		// Each change of stage also cancels any running self-timer countdown.
		timerCount = 0;
	}

	/**
	 * Adds shift to the red, green and blue of every pixel and clamps each to 0 to 255, rewriting
	 * the bitmap in place and writing every pixel back with full alpha. For example, (250,10,3)
	 * with +4 becomes (254,14,7), and with -4 becomes (246,6,0). The whole bitmap is copied into
	 * an int array, which is why callers show a please-wait toast first.
	 */
	private void calLight(Bitmap bmp, int shift) {
		int index = 0;
		int[] data = new int[bmp.getWidth() * bmp.getHeight()];
		bmp.getPixels(data, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
		for (int row = 0; row < bmp.getHeight(); row++) {
			for (int col = 0; col < bmp.getWidth(); col++) {
				int r, g, b;
				int tmp = data[index];

				r = Color.red(tmp) + shift;
				if (r > 0xff)
					r = 0xff;
				else if (r < 0)
					r = 0;

				g = Color.green(tmp) + shift;
				if (g > 0xff)
					g = 0xff;
				else if (g < 0)
					g = 0;

				b = Color.blue(tmp) + shift;
				if (b > 0xff)
					b = 0xff;
				else if (b < 0)
					b = 0;

				data[index] = Color.rgb(r, g, b);
				index++;
			}
		}
		bmp.setPixels(data, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_ENTER:
			if (stage != shotNum) {
				shot();
			}
			break;
		case KeyEvent.KEYCODE_BACK:
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setMessage(getString(R.string.exitMessage));
			dialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					CloneCamera.this.finish();
				}
			});
			dialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			dialog.show();
			break;
		default:
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	private void shot() {
		// Only one picture may be in flight. bShotCheck stays set until the picture callback has
		// stored the strip, or is cleared at once if the picture cannot be started. The preview is
		// restarted first because takePicture needs a running preview.
		if (bHighResolution) {
			if (!bShotCheck && camera != null) {
				bShotCheck = true;
				try {
					camera.stopPreview();
					preview.mHolder.addCallback(preview);
					preview.mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
					camera.startPreview();
					// No shutter or raw callbacks are given; only the JPEG callback is used, and
					// it ends in shot2.
					camera.takePicture(null, null, pic_callback);
				} catch (Exception e) {
					bShotCheck = false;
					Toast.makeText(getApplicationContext(), getString(R.string.open_camera_fail), Toast.LENGTH_LONG).show();
				}
			}
		} else {
			// Low resolution uses the latest preview frame, and does nothing until one has been
			// decoded.
			if (bitmap_take != null) {
				shot2();
				demoView.invalidate();
			}
		}
	}

	/**
	 * Advances stage and cuts strip number stage from bitmap_take, width_take / shotNum wide. For
	 * example, a 1280-wide frame with 3 strips gives 426 px strips at x = 0, 426 and 852, and the
	 * 2 leftover columns are dropped. On the last strip the preview is stopped and editing begins.
	 */
	private void shot2() {
		playSound(0);

		// stage is raised before cutting, so case 1 cuts the first strip and stage also counts the
		// strips already held.
		stage++;
		if (stage == shotNum) {
			calControlPos();
			if (camera != null) {
				camera.stopPreview();
			}
		}
		calRedoPos();
		switch (stage) {
		case 1:
			bitmap1_take = Bitmap.createBitmap(bitmap_take, 0, 0, width_take / shotNum, height_take);
			break;
		case 2:
			bitmap2_take = Bitmap.createBitmap(bitmap_take, (width_take / shotNum) * 1, 0, width_take / shotNum, height_take);
			break;
		case 3:
			bitmap3_take = Bitmap.createBitmap(bitmap_take, (width_take / shotNum) * 2, 0, width_take / shotNum, height_take);
			break;
		case 4:
			bitmap4_take = Bitmap.createBitmap(bitmap_take, (width_take / shotNum) * 3, 0, width_take / shotNum, height_take);
			break;
		}

		// The source frame is recycled as soon as its strip is cut; the next preview frame or
		// picture supplies a new one.
		if (bitmap_take != null) {
			bitmap_take.recycle();
			bitmap_take = null;
		}

		// takePicture stops the preview in high-resolution mode, so the callback is attached again
		// and the preview restarted while strips remain.
		if (stage != shotNum) {
			camera.setPreviewCallback(previewCallback);
			camera.startPreview();
		} else {
			// In high-resolution mode the display strips come from preview frames, so once all
			// full strips exist they are rescaled from those. What is edited on screen then
			// matches what will be saved.
			if (bHighResolution) {
				switch (shotNum) {
				case 2:
					replaceBitmapDisp(1);
					replaceBitmapDisp(2);
					break;
				case 3:
					replaceBitmapDisp(1);
					replaceBitmapDisp(2);
					replaceBitmapDisp(3);
					break;
				case 4:
					replaceBitmapDisp(1);
					replaceBitmapDisp(2);
					replaceBitmapDisp(3);
					replaceBitmapDisp(4);
					break;
				}
			}
		}
	}

	/**
	 * Rebuilds one display strip by scaling its full strip to strip width by display height.
	 * Indexes other than 2 to 4 go to strip 1, and the full strip must exist.
	 */
	private void replaceBitmapDisp(int index) {
		switch (index) {
		case 2:
			if (bitmap2_disp != null) {
				bitmap2_disp.recycle();
				bitmap2_disp = null;
			}
			bitmap2_disp = Bitmap.createScaledBitmap(bitmap2_take, width_disp / shotNum, height_disp, true);
			break;
		case 3:
			if (bitmap3_disp != null) {
				bitmap3_disp.recycle();
				bitmap3_disp = null;
			}
			bitmap3_disp = Bitmap.createScaledBitmap(bitmap3_take, width_disp / shotNum, height_disp, true);
			break;
		case 4:
			if (bitmap4_disp != null) {
				bitmap4_disp.recycle();
				bitmap4_disp = null;
			}
			bitmap4_disp = Bitmap.createScaledBitmap(bitmap4_take, width_disp / shotNum, height_disp, true);
			break;
		default:
			if (bitmap1_disp != null) {
				bitmap1_disp.recycle();
				bitmap1_disp = null;
			}
			bitmap1_disp = Bitmap.createScaledBitmap(bitmap1_take, width_disp / shotNum, height_disp, true);
		}
	}

	/**
	 * Moves filterInd cyclically through 1 to 8 and back to 0, skipping effects the camera does
	 * not list. For example, from 3 (mono) with only none, mono and sepia supported, it tries 4
	 * and 5 and stops at 6 (sepia). It then names the effect in a toast and applies the
	 * parameters.
	 */
	private void setFilter() {
		if (cameraParameters == null && camera != null)
			cameraParameters = camera.getParameters();
		boolean bCheck = false;

		do {
			bCheck = false;
			filterInd++;
			if (filterInd >= 9)
				filterInd = 0;

			if (cameraParameters == null && camera != null)
				cameraParameters = camera.getParameters();
			// When no parameters or effect list are available, it returns after filterInd has
			// already moved on, but the camera is left unchanged.
			if (cameraParameters == null) {
				Toast.makeText(getApplicationContext(), getString(R.string.set_filter_fail), Toast.LENGTH_SHORT).show();
				return;
			}

			if (supportColorEffects == null) {
				supportColorEffects = cameraParameters.getSupportedColorEffects();
			}
			if (supportColorEffects == null) {
				Toast.makeText(getApplicationContext(), getString(R.string.set_filter_fail), Toast.LENGTH_SHORT).show();
				return;
			}

			switch (filterInd) {
			case 1:
				if (supportColorEffects.indexOf(Camera.Parameters.EFFECT_AQUA) != -1)
					bCheck = true;
				if (bCheck)
					cameraParameters.setColorEffect(Camera.Parameters.EFFECT_AQUA);
				break;
			case 2:
				if (supportColorEffects.indexOf(Camera.Parameters.EFFECT_BLACKBOARD) != -1)
					bCheck = true;
				if (bCheck)
					cameraParameters.setColorEffect(Camera.Parameters.EFFECT_BLACKBOARD);
				break;
			case 3:
				if (supportColorEffects.indexOf(Camera.Parameters.EFFECT_MONO) != -1)
					bCheck = true;
				if (bCheck)
					cameraParameters.setColorEffect(Camera.Parameters.EFFECT_MONO);
				break;
			case 4:
				if (supportColorEffects.indexOf(Camera.Parameters.EFFECT_NEGATIVE) != -1)
					bCheck = true;
				if (bCheck)
					cameraParameters.setColorEffect(Camera.Parameters.EFFECT_NEGATIVE);
				break;
			case 5:
				if (supportColorEffects.indexOf(Camera.Parameters.EFFECT_POSTERIZE) != -1)
					bCheck = true;
				if (bCheck)
					cameraParameters.setColorEffect(Camera.Parameters.EFFECT_POSTERIZE);
				break;
			case 6:
				if (supportColorEffects.indexOf(Camera.Parameters.EFFECT_SEPIA) != -1)
					bCheck = true;
				if (bCheck)
					cameraParameters.setColorEffect(Camera.Parameters.EFFECT_SEPIA);
				break;
			case 7:
				if (supportColorEffects.indexOf(Camera.Parameters.EFFECT_SOLARIZE) != -1)
					bCheck = true;
				if (bCheck)
					cameraParameters.setColorEffect(Camera.Parameters.EFFECT_SOLARIZE);
				break;
			case 8:
				if (supportColorEffects.indexOf(Camera.Parameters.EFFECT_WHITEBOARD) != -1)
					bCheck = true;
				if (bCheck)
					cameraParameters.setColorEffect(Camera.Parameters.EFFECT_WHITEBOARD);
				break;
			default:
				if (supportColorEffects.indexOf(Camera.Parameters.EFFECT_NONE) != -1)
					bCheck = true;
				if (bCheck)
					cameraParameters.setColorEffect(Camera.Parameters.EFFECT_NONE);
			}
			// A null read-back after setting counts as unsupported, so the loop moves on to the
			// next effect.
			if (bCheck && cameraParameters.getColorEffect() == null)
				bCheck = false;

		} while (bCheck == false);

		switch (filterInd) {
		case 1:
			Toast.makeText(getApplicationContext(), getString(R.string.aqua), Toast.LENGTH_SHORT).show();
			break;
		case 2:
			Toast.makeText(getApplicationContext(), getString(R.string.blackboard), Toast.LENGTH_SHORT).show();
			break;
		case 3:
			Toast.makeText(getApplicationContext(), getString(R.string.mono), Toast.LENGTH_SHORT).show();
			break;
		case 4:
			Toast.makeText(getApplicationContext(), getString(R.string.negative), Toast.LENGTH_SHORT).show();
			break;
		case 5:
			Toast.makeText(getApplicationContext(), getString(R.string.posterize), Toast.LENGTH_SHORT).show();
			break;
		case 6:
			Toast.makeText(getApplicationContext(), getString(R.string.sepia), Toast.LENGTH_SHORT).show();
			break;
		case 7:
			Toast.makeText(getApplicationContext(), getString(R.string.solarize), Toast.LENGTH_SHORT).show();
			break;
		case 8:
			Toast.makeText(getApplicationContext(), getString(R.string.whiteboard), Toast.LENGTH_SHORT).show();
			break;
		default:
			Toast.makeText(getApplicationContext(), getString(R.string.no_filter), Toast.LENGTH_SHORT).show();
		}

		// When applying fails, only a toast appears; filterInd keeps the new value, so the icon
		// may show an effect that is not active.
		try {
			if (camera != null && cameraParameters != null)
				camera.setParameters(cameraParameters);
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), getString(R.string.set_filter_fail), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Measures how well the live view still lines up with the last captured strip. It compares the
	 * same region of the current frame with the frozen display strip on a 16 px grid, plus every
	 * 4th pixel down the strip's left edge. For example, 1080 high and 640 wide gives 68 * 40 +
	 * 270 = 2990 samples; 2700 matches give 90, which does not yet trigger the automatic shot.
	 */
	private void checkMatchRate() {
		if (stage == 0) {
			matchRate = 0;
		} else {
			int totalNum = 0;
			int correct = 0;
			Bitmap bmp;

			// It is only called while stage is below shotNum, so stage 3, and with it strip 3,
			// occurs only with four strips.
			if (stage == 1)
				bmp = bitmap1_disp;
			else if (stage == 2)
				bmp = bitmap2_disp;
			else
				bmp = bitmap3_disp;

			if (bmp != null) {
				// If the frozen strip is smaller than the current strip area, as after a layout
				// size change, it returns and keeps the previous matchRate.
				if (height_disp > bmp.getHeight() || width_disp / shotNum > bmp.getWidth())
					return;

				int x = (stage - 1) * (width_disp / shotNum);
				int y = 0;
				int r1, g1, b1;
				int r2, g2, b2;
				for (int i = 0; i < height_disp; i += MATCH_INTERVAL) {
					for (int j = 0; j < width_disp / shotNum; j += MATCH_INTERVAL) {
						r1 = Color.red(bitmap_disp.getPixel(x + j, y + i));
						g1 = Color.green(bitmap_disp.getPixel(x + j, y + i));
						b1 = Color.blue(bitmap_disp.getPixel(x + j, y + i));
						r2 = Color.red(bmp.getPixel(j, i));
						g2 = Color.green(bmp.getPixel(j, i));
						b2 = Color.blue(bmp.getPixel(j, i));
						totalNum++;
						if (Math.abs(r1 - r2) + Math.abs(g1 - g2) + Math.abs(b1 - b2) < MATCH_RATE_THRESHOLD) {
							correct++;
						}
					}
				}

				// The left-edge column is sampled four times more densely, which weights the seam
				// with the neighbouring strip more heavily in the percentage.
				int line_x1 = (stage - 1) * (width_disp / shotNum);
				int line_x2 = 0;
				int line_y1 = 0;
				for (int i = 0; i < height_disp; i += 4) {
					r1 = Color.red(bitmap_disp.getPixel(line_x1, line_y1 + i));
					g1 = Color.green(bitmap_disp.getPixel(line_x1, line_y1 + i));
					b1 = Color.blue(bitmap_disp.getPixel(line_x1, line_y1 + i));
					r2 = Color.red(bmp.getPixel(line_x2, i));
					g2 = Color.green(bmp.getPixel(line_x2, i));
					b2 = Color.blue(bmp.getPixel(line_x2, i));
					totalNum++;
					if (Math.abs(r1 - r2) + Math.abs(g1 - g2) + Math.abs(b1 - b2) < MATCH_RATE_THRESHOLD) {
						correct++;
					}
				}

				matchRate = (correct * 100) / totalNum;
			}
		}
	}

	/**
	 * Surface that shows the camera preview and owns opening, configuring and releasing the
	 * camera, as the surface is created, changed and destroyed.
	 */
	class Preview extends SurfaceView implements SurfaceHolder.Callback {
		SurfaceHolder mHolder;

		Preview(Context context) {
			super(context);
			mHolder = getHolder();
			mHolder.addCallback(this);
			mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// Opens a camera only when none is held, picking the front-facing one when that option
			// is stored and the default camera otherwise. A failure shows a toast and finishes the
			// activity, and the frame callback is attached together with the display.
			if (camera == null) {
				if (bFrontCamera) {
					try {
						camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
					} catch (Exception e) {
						camera = null;
						Toast.makeText(getApplicationContext(), getString(R.string.open_camera_fail), Toast.LENGTH_SHORT).show();
						CloneCamera.this.finish();
					}
				} else {
					try {
						camera = Camera.open();
					} catch (Exception e) {
						camera = null;
						Toast.makeText(getApplicationContext(), getString(R.string.open_camera_fail), Toast.LENGTH_SHORT).show();
						CloneCamera.this.finish();
					}
				}
				if (camera != null && holder != null) {
					try {
						camera.setPreviewDisplay(holder);
						camera.setPreviewCallback(previewCallback);
					} catch (IOException exception) {
						camera.release();
						camera = null;
						Toast.makeText(getApplicationContext(), getString(R.string.error_camera), Toast.LENGTH_SHORT).show();
						CloneCamera.this.finish();
					}
				}
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			// The callback is detached before release, so no frame arrives for a released camera;
			// clearing the field lets the next surfaceCreated open one again.
			if (camera != null) {
				camera.setPreviewCallback(null);
				camera.release();
				camera = null;
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
			// Picks picture and preview sizes that fit MAX_PIC_SIZE and come closest to the
			// screen's height-to-width ratio; for example, 1080 / 1920 = 0.5625. It then caches
			// the colour effects, applies the parameters and starts the preview.
			float scale = (float) screenHeight / (float) screenWidth;

			if (camera != null) {
				cameraParameters = camera.getParameters();

				// keep the largest sizes within MAX_PIC_SIZE, then take the one closest to the screen's aspect ratio
				List<Camera.Size> pictureSizes = cameraParameters.getSupportedPictureSizes();
				// Keeps an insertion-sorted list of the largest qualifying sizes by width plus
				// height, in size()/2 slots, skipping list index 0. It then picks the closest
				// aspect among slots after the first, falling back to index 0. For example, with
				// 4000x3000, 3264x2448, 2592x1944, 1920x1080, 1280x720 and 640x480, the slots hold
				// 1920x1080, 1280x720 and 640x480, and 1280x720 wins with a ratio of 0.5625.
				if (pictureSizes != null) {
					int maxNum = pictureSizes.size() / 2;
					int maxValue[] = new int[maxNum];
					for (int i = 0; i < maxNum; i++)
						maxValue[i] = -1;
					int maxIndex[] = new int[maxNum];
					for (int i = 0; i < maxNum; i++)
						maxIndex[i] = -1;
					for (int i = 1; i < pictureSizes.size(); i++) {
						for (int j = 0; j < maxNum; j++) {
							if (((pictureSizes.get(i).width + pictureSizes.get(i).height) >= maxValue[j]) && ((pictureSizes.get(i).width * pictureSizes.get(i).height) <= MAX_PIC_SIZE)) {
								for (int k = maxNum - 1; k > j; k--) {
									maxValue[k] = maxValue[k - 1];
									maxIndex[k] = maxIndex[k - 1];
								}
								maxIndex[j] = i;
								maxValue[j] = pictureSizes.get(i).width + pictureSizes.get(i).height;
								break;
							}
						}
					}
					int index = 0;
					float minDiff = 9999;
					for (int i = 1; i < maxNum; i++) {
						if (maxIndex[i] != -1) {
							if (minDiff > Math.abs((float) pictureSizes.get(maxIndex[i]).height / (float) pictureSizes.get(maxIndex[i]).width - scale)) {
								minDiff = Math.abs((float) pictureSizes.get(maxIndex[i]).height / (float) pictureSizes.get(maxIndex[i]).width - scale);
								index = maxIndex[i];
							}
						}
					}
					Camera.Size pictureSize = pictureSizes.get(index);
					highWidth = pictureSize.width;
					highHeight = pictureSize.height;
					cameraParameters.setPictureSize(highWidth, highHeight);
				}

				// Preview sizes go through the same selection, so preview frames and display
				// strips follow the screen's aspect ratio as closely as the camera allows.
				List<Camera.Size> previewSizes = cameraParameters.getSupportedPreviewSizes();
				if (previewSizes != null) {
					int maxNum = previewSizes.size() / 2;
					int maxValue[] = new int[maxNum];
					for (int i = 0; i < maxNum; i++)
						maxValue[i] = -1;
					int maxIndex[] = new int[maxNum];
					for (int i = 0; i < maxNum; i++)
						maxIndex[i] = -1;
					for (int i = 1; i < previewSizes.size(); i++) {
						for (int j = 0; j < maxNum; j++) {
							if (((previewSizes.get(i).width + previewSizes.get(i).height) >= maxValue[j]) && ((previewSizes.get(i).width * previewSizes.get(i).height) <= MAX_PIC_SIZE)) {
								for (int k = maxNum - 1; k > j; k--) {
									maxValue[k] = maxValue[k - 1];
									maxIndex[k] = maxIndex[k - 1];
								}
								maxIndex[j] = i;
								maxValue[j] = previewSizes.get(i).width + previewSizes.get(i).height;
								break;
							}
						}
					}
					int index = 0;
					float minDiff = 9999;
					for (int i = 1; i < maxNum; i++) {
						if (maxIndex[i] != -1) {
							if (minDiff > Math.abs((float) previewSizes.get(maxIndex[i]).height / (float) previewSizes.get(maxIndex[i]).width - scale)) {
								minDiff = Math.abs((float) previewSizes.get(maxIndex[i]).height / (float) previewSizes.get(maxIndex[i]).width - scale);
								index = maxIndex[i];
							}
						}
					}
					Camera.Size previewSize = previewSizes.get(index);
					cameraParameters.setPreviewSize(previewSize.width, previewSize.height);
				}

				// Refreshed for each configured camera, since a camera switch reopens the activity
				// with another device.
				supportColorEffects = cameraParameters.getSupportedColorEffects();

				// If the combined parameters are rejected, the camera keeps its previous settings
				// and the preview still starts.
				try {
					camera.setParameters(cameraParameters);
				} catch (Exception e) {
				}

				try {
					camera.startPreview();
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), getString(R.string.error_camera), Toast.LENGTH_SHORT).show();
					CloneCamera.this.finish();
				}
			}
		}
	}

	/**
	 * Tick source for the whole screen. Each tick takes 1000 ms off a running self-timer and fires
	 * shot when it reaches zero, then flips bShow and redraws, which makes frames and handles
	 * blink.
	 */
	private class MyTimer extends CountDownTimer {
		public MyTimer(long millisInFuture, long countDownInterval) {

			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			if (timerCount > 0) {
				timerCount -= 1000;
				if (timerCount <= 0) {
					timerCount = 0;
					shot();
				}
			}

			bShow = !bShow;
			if (demoView != null) {
				demoView.invalidate();
			}
		}

		@Override
		public void onFinish() {
		}
	}

	@SuppressLint("DrawAllocation")
	private class DemoView extends View {
		public DemoView(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			// A single paint is reused for the whole pass, and alpha set for one element carries
			// over to later ones. setColor also replaces the alpha with the colour's own.
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setStyle(Style.FILL);

			// The page image and its three buttons are decoded and scaled on every draw, which
			// includes every tick while the introduction is shown.
			if (bIntro) {
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inPreferredConfig = Config.RGB_565;

				Bitmap bitmapIntro;

				switch (introStage) {
				case 1:
					bitmapIntro = BitmapFactory.decodeResource(getResources(), R.drawable.clonecamera_adjustment, opt);
					bitmapIntro = Bitmap.createScaledBitmap(bitmapIntro, screenWidth, screenHeight - adview_height, true);
					break;
				case 2:
					bitmapIntro = BitmapFactory.decodeResource(getResources(), R.drawable.clonecamera_setting, opt);
					bitmapIntro = Bitmap.createScaledBitmap(bitmapIntro, screenWidth, screenHeight - adview_height, true);
					break;
				case 3:
					bitmapIntro = BitmapFactory.decodeResource(getResources(), R.drawable.clonecamera_looking, opt);
					bitmapIntro = Bitmap.createScaledBitmap(bitmapIntro, screenWidth, screenHeight - adview_height, true);
					break;
				default:
					bitmapIntro = BitmapFactory.decodeResource(getResources(), R.drawable.clonecamera_shooting, opt);
					bitmapIntro = Bitmap.createScaledBitmap(bitmapIntro, screenWidth, screenHeight - adview_height, true);
					break;
				}

				Bitmap bitmapSkip = BitmapFactory.decodeResource(getResources(), R.drawable.skip, opt);
				bitmapSkip = Bitmap.createScaledBitmap(bitmapSkip, skipW, skipH, true);
				Bitmap bitmapPrev = BitmapFactory.decodeResource(getResources(), R.drawable.prev, opt);
				bitmapPrev = Bitmap.createScaledBitmap(bitmapPrev, prevW, prevH, true);
				Bitmap bitmapNext = BitmapFactory.decodeResource(getResources(), R.drawable.next, opt);
				bitmapNext = Bitmap.createScaledBitmap(bitmapNext, nextW, nextH, true);

				if (bitmapIntro != null) {
					canvas.drawBitmap(bitmapIntro, introX, introY, paint);
					canvas.drawBitmap(bitmapSkip, skipX, skipY, paint);
					canvas.drawBitmap(bitmapPrev, prevX, prevY, paint);
					canvas.drawBitmap(bitmapNext, nextX, nextY, paint);
				}
			} else if (bSetting) {

				// The settings screen draws the back icon where the settings icon sits, so the
				// same spot toggles the screen. Only the selected strip count is fully opaque.
				paint.setAlpha(BUTTON_SELECT_ALPHA);
				canvas.drawBitmap(bitmapBack, settingX, settingY, paint);

				if (shotNum == 2)
					paint.setAlpha(BUTTON_SELECT_ALPHA);
				else
					paint.setAlpha(BUTTON_ALPHA);
				canvas.drawBitmap(bitmapP2, p2X, p2Y, paint);

				if (shotNum == 3)
					paint.setAlpha(BUTTON_SELECT_ALPHA);
				else
					paint.setAlpha(BUTTON_ALPHA);
				canvas.drawBitmap(bitmapP3, p3X, p3Y, paint);

				if (shotNum == 4)
					paint.setAlpha(BUTTON_SELECT_ALPHA);
				else
					paint.setAlpha(BUTTON_ALPHA);
				canvas.drawBitmap(bitmapP4, p4X, p4Y, paint);

				paint.setAlpha(BUTTON_SELECT_ALPHA);
				if (bSound) {
					canvas.drawBitmap(bitmapSoundOn, soundX, soundY, paint);
				} else {
					canvas.drawBitmap(bitmapSoundOff, soundX, soundY, paint);
				}

				if (bVibrate) {
					canvas.drawBitmap(bitmapVibrateOn, vibrateX, vibrateY, paint);
				} else {
					canvas.drawBitmap(bitmapVibrateOff, vibrateX, vibrateY, paint);
				}

				if (bTransparent) {
					canvas.drawBitmap(bitmapTransparentOn, transparentX, transparentY, paint);
				} else {
					canvas.drawBitmap(bitmapTransparentOff, transparentX, transparentY, paint);
				}

				switch (filterInd) {
				case 1:
					canvas.drawBitmap(bitmapAqua, filterX, filterY, paint);
					break;
				case 2:
					canvas.drawBitmap(bitmapBlackBoard, filterX, filterY, paint);
					break;
				case 3:
					canvas.drawBitmap(bitmapMono, filterX, filterY, paint);
					break;
				case 4:
					canvas.drawBitmap(bitmapNegative, filterX, filterY, paint);
					break;
				case 5:
					canvas.drawBitmap(bitmapPosterize, filterX, filterY, paint);
					break;
				case 6:
					canvas.drawBitmap(bitmapSepia, filterX, filterY, paint);
					break;
				case 7:
					canvas.drawBitmap(bitmapSolarize, filterX, filterY, paint);
					break;
				case 8:
					canvas.drawBitmap(bitmapWhiteBoard, filterX, filterY, paint);
					break;
				default:
					canvas.drawBitmap(bitmapNoFilter, filterX, filterY, paint);
				}

				switch (timerInd) {
				case 1:
					canvas.drawBitmap(bitmapSec2, timerX, timerY, paint);
					break;
				case 2:
					canvas.drawBitmap(bitmapSec5, timerX, timerY, paint);
					break;
				case 3:
					canvas.drawBitmap(bitmapSec10, timerX, timerY, paint);
					break;
				default:
					canvas.drawBitmap(bitmapNoTimer, timerX, timerY, paint);
				}

				canvas.drawBitmap(bitmapCameraSwitch, cameraSwitchX, cameraSwitchY, paint);

				if (bLight) {
					canvas.drawBitmap(bitmapLightOn, lightX, lightY, paint);
				} else {
					canvas.drawBitmap(bitmapLightOff, lightX, lightY, paint);
				}

				if (bHighResolution) {
					canvas.drawBitmap(bitmapHigh, resolutionX, resolutionY, paint);
				} else {
					canvas.drawBitmap(bitmapLow, resolutionX, resolutionY, paint);
				}

				canvas.drawBitmap(bitmapShowIntro, showIntroX, showIntroY, paint);
			} else {
				paint.setAlpha(BUTTON_SELECT_ALPHA);
				canvas.drawBitmap(bitmapSetting, settingX, settingY, paint);

				// Editing mode: the strips are drawn opaque at their vertical offsets, the redo,
				// delete and save buttons at half alpha, and blinking handles for strips that are
				// not selected. Any shotNum other than 2 or 3 draws four strips.
				if (stage >= shotNum) {
					paint.setAlpha(BUTTON_SELECT_ALPHA);
					switch (shotNum) {
					case 2:
						if (bitmap1_disp != null)
							canvas.drawBitmap(bitmap1_disp, 0, shiftY1, paint);
						if (bitmap2_disp != null)
							canvas.drawBitmap(bitmap2_disp, width_disp / shotNum, shiftY2, paint);
						break;
					case 3:
						if (bitmap1_disp != null)
							canvas.drawBitmap(bitmap1_disp, 0, shiftY1, paint);
						if (bitmap2_disp != null)
							canvas.drawBitmap(bitmap2_disp, width_disp / shotNum, shiftY2, paint);
						if (bitmap3_disp != null)
							canvas.drawBitmap(bitmap3_disp, (width_disp / shotNum) * 2, shiftY3, paint);
						break;
					default:
						if (bitmap1_disp != null)
							canvas.drawBitmap(bitmap1_disp, 0, shiftY1, paint);
						if (bitmap2_disp != null)
							canvas.drawBitmap(bitmap2_disp, width_disp / shotNum, shiftY2, paint);
						if (bitmap3_disp != null)
							canvas.drawBitmap(bitmap3_disp, (width_disp / shotNum) * 2, shiftY3, paint);
						if (bitmap4_disp != null)
							canvas.drawBitmap(bitmap4_disp, (width_disp / shotNum) * 3, shiftY4, paint);
						break;
					}

					paint.setAlpha(DISP_ALPHA);
					canvas.drawBitmap(bitmapRedo, redoX, redoY, paint);
					canvas.drawBitmap(bitmapDelete, deleteX, deleteY, paint);
					canvas.drawBitmap(bitmapSave, saveX, saveY, paint);

					paint.setAlpha(DISP_ALPHA);
					// The cases fall through on purpose: four strips draw handles 4 and 3, three
					// strips draw handle 3, and handles 2 and 1 follow for every count.
					switch (shotNum) {
					case 4:
						if (controlInd != 3)
							if (bShow)
								canvas.drawBitmap(bitmapControl, controlX4, controlY, paint);
					case 3:
						if (controlInd != 2)
							if (bShow)
								canvas.drawBitmap(bitmapControl, controlX3, controlY, paint);
					default:
					}
					if (controlInd != 1)
						if (bShow)
							canvas.drawBitmap(bitmapControl, controlX2, controlY, paint);
					if (controlInd != 0)
						if (bShow)
							canvas.drawBitmap(bitmapControl, controlX1, controlY, paint);

					// For the selected strip this draws the eight adjustment buttons and a
					// blinking frame. For example, controlInd 1 with a width of 1920 and 3 strips
					// frames x 640 to 1280.
					if (controlInd >= 0) {
						canvas.drawBitmap(bitmapMaxLightUp, maxLightUpX, maxLightUpY, paint);
						canvas.drawBitmap(bitmapMinLightUp, minLightUpX, minLightUpY, paint);
						canvas.drawBitmap(bitmapMinLightDown, minLightDownX, minLightDownY, paint);
						canvas.drawBitmap(bitmapMaxLightDown, maxLightDownX, maxLightDownY, paint);

						canvas.drawBitmap(bitmapMaxUp, maxUpX, maxUpY, paint);
						canvas.drawBitmap(bitmapMinUp, minUpX, minUpY, paint);
						canvas.drawBitmap(bitmapMinDown, minDownX, minDownY, paint);
						canvas.drawBitmap(bitmapMaxDown, maxDownX, maxDownY, paint);

						if (bShow) {
							paint.setAlpha(SELECT_ALPHA);
							paint.setColor(SELECT_COLOR);
							canvas.drawRect((width_disp / shotNum) * controlInd, 0, (width_disp / shotNum) * (controlInd + 1), SELECT_HEIGHT, paint);
							canvas.drawRect((width_disp / shotNum) * controlInd, height_disp - SELECT_HEIGHT, (width_disp / shotNum) * (controlInd + 1), height_disp, paint);
							canvas.drawRect((width_disp / shotNum) * controlInd, 0, ((width_disp / shotNum) * controlInd) + SELECT_HEIGHT, height_disp, paint);
							canvas.drawRect(((width_disp / shotNum) * (controlInd + 1)) - SELECT_HEIGHT, 0, (width_disp / shotNum) * (controlInd + 1), height_disp, paint);
						}
					}
				} else {
					if (timerCount > 0) {
						paint.setAlpha(BUTTON_SELECT_ALPHA);
						// Shows the whole seconds left; timerCount only holds multiples of 1000,
						// so the 0 case is unreachable while it is positive.
						switch (timerCount / 1000) {
						case 0:
						case 1:
							canvas.drawBitmap(bitmapDig1, digX, digY, paint);
							break;
						case 2:
							canvas.drawBitmap(bitmapDig2, digX, digY, paint);
							break;
						case 3:
							canvas.drawBitmap(bitmapDig3, digX, digY, paint);
							break;
						case 4:
							canvas.drawBitmap(bitmapDig4, digX, digY, paint);
							break;
						case 5:
							canvas.drawBitmap(bitmapDig5, digX, digY, paint);
							break;
						case 6:
							canvas.drawBitmap(bitmapDig6, digX, digY, paint);
							break;
						case 7:
							canvas.drawBitmap(bitmapDig7, digX, digY, paint);
							break;
						case 8:
							canvas.drawBitmap(bitmapDig8, digX, digY, paint);
							break;
						case 9:
							canvas.drawBitmap(bitmapDig9, digX, digY, paint);
							break;
						case 10:
							canvas.drawBitmap(bitmapDig10, digX, digY, paint);
							break;
						}
					}

					// At stage k the captured strips are drawn over the live preview, the last one
					// at half alpha when transparency is on, so the next view can be lined up with
					// it. Strip k + 1 is framed. When that strip is the last, its right bar is
					// drawn at width_disp, so the frame reaches the edge despite the division
					// remainder.
					switch (stage) {
					case 0:
						if (bShow) {
							paint.setAlpha(SELECT_ALPHA);
							paint.setColor(SELECT_COLOR);
							canvas.drawRect(0, 0, width_disp / shotNum, SELECT_HEIGHT, paint);
							canvas.drawRect(0, height_disp - SELECT_HEIGHT, width_disp / shotNum, height_disp, paint);
							canvas.drawRect(0, 0, SELECT_HEIGHT, height_disp, paint);
							canvas.drawRect(width_disp / shotNum - SELECT_HEIGHT, 0, width_disp / shotNum, height_disp, paint);
						}
						break;
					case 1:
						// When transparency is off, the paint still carries the full alpha set for
						// the settings icon, so the ghost strip is opaque.
						if (bTransparent)
							paint.setAlpha(DISP_ALPHA);
						if (bitmap1_disp != null)
							canvas.drawBitmap(bitmap1_disp, 0, 0, paint);
						if (bShow) {
							paint.setAlpha(SELECT_ALPHA);
							paint.setColor(SELECT_COLOR);
							canvas.drawRect((width_disp / shotNum) * 1, 0, (width_disp / shotNum) * 2, SELECT_HEIGHT, paint);
							canvas.drawRect((width_disp / shotNum) * 1, height_disp - SELECT_HEIGHT, (width_disp / shotNum) * 2, height_disp, paint);
							canvas.drawRect((width_disp / shotNum) * 1, 0, (width_disp / shotNum) * 1 + SELECT_HEIGHT, height_disp, paint);

							if (shotNum == 2)
								canvas.drawRect(width_disp - SELECT_HEIGHT, 0, width_disp, height_disp, paint);
							else
								canvas.drawRect((width_disp / shotNum) * 2 - SELECT_HEIGHT, 0, (width_disp / shotNum) * 2, height_disp, paint);

						}
						paint.setAlpha(DISP_ALPHA);
						canvas.drawBitmap(bitmapRedo, redoX, redoY, paint);
						break;
					case 2:
						paint.setAlpha(BUTTON_SELECT_ALPHA);
						if (bitmap1_disp != null)
							canvas.drawBitmap(bitmap1_disp, 0, 0, paint);
						if (bTransparent)
							paint.setAlpha(DISP_ALPHA);

						if (bitmap2_disp != null)
							canvas.drawBitmap(bitmap2_disp, width_disp / shotNum, 0, paint);

						if (bShow) {
							paint.setAlpha(SELECT_ALPHA);
							paint.setColor(SELECT_COLOR);
							canvas.drawRect((width_disp / shotNum) * 2, 0, (width_disp / shotNum) * 3, SELECT_HEIGHT, paint);
							canvas.drawRect((width_disp / shotNum) * 2, height_disp - SELECT_HEIGHT, (width_disp / shotNum) * 3, height_disp, paint);
							canvas.drawRect((width_disp / shotNum) * 2, 0, (width_disp / shotNum) * 2 + SELECT_HEIGHT, height_disp, paint);

							if (shotNum == 3)
								canvas.drawRect(width_disp - SELECT_HEIGHT, 0, width_disp, height_disp, paint);
							else
								canvas.drawRect((width_disp / shotNum) * 3 - SELECT_HEIGHT, 0, (width_disp / shotNum) * 3, height_disp, paint);
						}

						paint.setAlpha(DISP_ALPHA);
						canvas.drawBitmap(bitmapRedo, redoX, redoY, paint);
						break;
					case 3:
						paint.setAlpha(BUTTON_SELECT_ALPHA);
						if (bitmap1_disp != null)
							canvas.drawBitmap(bitmap1_disp, 0, 0, paint);
						if (bitmap2_disp != null)
							canvas.drawBitmap(bitmap2_disp, width_disp / shotNum, 0, paint);
						if (bTransparent)
							paint.setAlpha(DISP_ALPHA);
						if (bitmap3_disp != null)
							canvas.drawBitmap(bitmap3_disp, (width_disp / shotNum) * 2, 0, paint);

						if (bShow) {
							paint.setAlpha(SELECT_ALPHA);
							paint.setColor(SELECT_COLOR);
							canvas.drawRect((width_disp / shotNum) * 3, 0, (width_disp / shotNum) * 4, SELECT_HEIGHT, paint);
							canvas.drawRect((width_disp / shotNum) * 3, height_disp - SELECT_HEIGHT, (width_disp / shotNum) * 4, height_disp, paint);
							canvas.drawRect((width_disp / shotNum) * 3, 0, (width_disp / shotNum) * 3 + SELECT_HEIGHT, height_disp, paint);

							if (shotNum == 4)
								canvas.drawRect(width_disp - SELECT_HEIGHT, 0, width_disp, height_disp, paint);
							else
								canvas.drawRect((width_disp / shotNum) * 4 - SELECT_HEIGHT, 0, (width_disp / shotNum) * 4, height_disp, paint);
						}

						paint.setAlpha(DISP_ALPHA);
						canvas.drawBitmap(bitmapRedo, redoX, redoY, paint);
						break;
					}
					// The shot and open-file buttons are always shown while capturing.
					paint.setAlpha(DISP_ALPHA);
					canvas.drawBitmap(bitmapShot, shotX, shotY, paint);
					canvas.drawBitmap(bitmapOpenFile, openFileX, openFileY, paint);

					// The match controls appear only without a self-timer, since the rate and the
					// automatic shot are only evaluated then. The percentage is hidden at stage 0,
					// where there is nothing to compare.
					if (timerInd == 0) {
						if (bMatchRate) {
							canvas.drawBitmap(bitmapMatchRateOn, matchRateX, matchRateY, paint);

							if (bMatchShot)
								canvas.drawBitmap(bitmapMatchShotOn, matchShotX, matchShotY, paint);
							else
								canvas.drawBitmap(bitmapMatchShotOff, matchShotX, matchShotY, paint);

							if (stage > 0 && timerInd == 0) {
								paint.setColor(MATCH_RATE_COLOR);
								paint.setTextSize(matchRateStrSize);
								canvas.drawText(String.valueOf(matchRate) + "%", matchRateStrX, matchRateStrY, paint);
							}
						} else {
							canvas.drawBitmap(bitmapMatchRateOff, matchRateX, matchRateY, paint);
						}
					}
				}
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			float x = event.getX();
			float y = event.getY();

			super.onTouchEvent(event);

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mt.cancel();

				if (bIntro) {
					// Skip ends the introduction at once, and the hint toast appears only the
					// first time the stored value flips to "false".
					if (x >= skipX && x <= skipX + skipW && y >= skipY && y <= skipY + skipH) {
						bIntro = false;

						playSound(1);

						SharedPreferences settings = getSharedPreferences(PREF, Context.MODE_PRIVATE);
						String tempStr = settings.getString(PREF_INTRODUCTION, "true");
						if (tempStr.equals("true")) {
							settings.edit().putString(PREF_INTRODUCTION, "false").commit();
							Toast.makeText(getApplicationContext(), CloneCamera.this.getString(R.string.intro_msg), Toast.LENGTH_LONG).show();
						}
						demoView.invalidate();

						showNum();
					} else if (x >= prevX && x <= prevX + prevW && y >= prevY && y <= prevY + prevH) {
						// Previous stops at page 0; next past page 3 ends the introduction the
						// same way skip does.
						if (introStage > 0)
							introStage--;

						playSound(1);

						demoView.invalidate();
					} else if (x >= nextX && x <= nextX + nextW && y >= nextY && y <= nextY + nextH) {
						introStage++;

						playSound(1);

						if (introStage == 4) {
							bIntro = false;

							SharedPreferences settings = getSharedPreferences(PREF, Context.MODE_PRIVATE);
							String tempStr = settings.getString(PREF_INTRODUCTION, "true");
							if (tempStr.equals("true")) {
								settings.edit().putString(PREF_INTRODUCTION, "false").commit();
								Toast.makeText(getApplicationContext(), CloneCamera.this.getString(R.string.intro_msg), Toast.LENGTH_LONG).show();
							}
							showNum();
						}
						demoView.invalidate();
					}
				} else if (x >= settingX && x <= settingX + iconWidth && y >= settingY && y <= settingY + iconHeight && stage != shotNum) {
					bSetting = !bSetting;

					playSound(1);
				} else if (bSetting) {
					// Choosing a strip count stores it and restarts capture at stage 0; strips
					// already taken are overwritten by later shots.
					if (x >= p2X && x <= p2X + iconWidth && y >= p2Y && y <= p2Y + iconHeight) {
						shotNum = 2;
						demoView.invalidate();

						SharedPreferences settings = getSharedPreferences(PREF, Context.MODE_PRIVATE);
						settings.edit().putString(PREF_NUM, String.valueOf(shotNum)).commit();

						stage = 0;
						calRedoPos();

						playSound(1);

						Toast.makeText(getApplicationContext(), CloneCamera.this.getString(R.string.p2), Toast.LENGTH_SHORT).show();
					} else if (x >= p3X && x <= p3X + iconWidth && y >= p3Y && y <= p3Y + iconHeight) {
						shotNum = 3;
						demoView.invalidate();

						SharedPreferences settings = getSharedPreferences(PREF, Context.MODE_PRIVATE);
						settings.edit().putString(PREF_NUM, String.valueOf(shotNum)).commit();

						stage = 0;
						calRedoPos();

						playSound(1);

						Toast.makeText(getApplicationContext(), CloneCamera.this.getString(R.string.p3), Toast.LENGTH_SHORT).show();
					} else if (x >= p4X && x <= p4X + iconWidth && y >= p4Y && y <= p4Y + iconHeight) {
						shotNum = 4;
						demoView.invalidate();

						SharedPreferences settings = getSharedPreferences(PREF, Context.MODE_PRIVATE);
						settings.edit().putString(PREF_NUM, String.valueOf(shotNum)).commit();

						stage = 0;
						calRedoPos();

						playSound(1);

						Toast.makeText(getApplicationContext(), CloneCamera.this.getString(R.string.p4), Toast.LENGTH_SHORT).show();
					} else if (x >= soundX && x <= soundX + iconWidth && y >= soundY && y <= soundY + iconHeight) {
						bSound = !bSound;
						demoView.invalidate();

						SharedPreferences settings = getSharedPreferences(PREF, Context.MODE_PRIVATE);
						String tempStr;
						if (bSound)
							tempStr = "true";
						else
							tempStr = "false";
						settings.edit().putString(PREF_SOUND, tempStr).commit();

						playSound(1);

						if (bSound) {
							Toast.makeText(getApplicationContext(), CloneCamera.this.getString(R.string.sound_on), Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getApplicationContext(), CloneCamera.this.getString(R.string.sound_off), Toast.LENGTH_SHORT).show();
						}
					} else if (x >= transparentX && x <= transparentX + iconWidth && y >= transparentY && y <= transparentY + iconHeight) {
						bTransparent = !bTransparent;
						demoView.invalidate();

						SharedPreferences settings = getSharedPreferences(PREF, Context.MODE_PRIVATE);
						String tempStr;
						if (bTransparent)
							tempStr = "true";
						else
							tempStr = "false";
						settings.edit().putString(PREF_TRANSPARENT, tempStr).commit();

						playSound(1);

						if (bTransparent) {
							Toast.makeText(getApplicationContext(), CloneCamera.this.getString(R.string.transparent_on), Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getApplicationContext(), CloneCamera.this.getString(R.string.transparent_off), Toast.LENGTH_SHORT).show();
						}
					} else if (x >= vibrateX && x <= vibrateX + iconWidth && y >= vibrateY && y <= vibrateY + iconHeight) {
						bVibrate = !bVibrate;
						demoView.invalidate();

						SharedPreferences settings = getSharedPreferences(PREF, Context.MODE_PRIVATE);
						String tempStr;
						if (bVibrate)
							tempStr = "true";
						else
							tempStr = "false";
						settings.edit().putString(PREF_VIBRATE, tempStr).commit();

						playSound(1);

						if (bVibrate) {
							Toast.makeText(getApplicationContext(), CloneCamera.this.getString(R.string.vibrate_on), Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getApplicationContext(), CloneCamera.this.getString(R.string.vibrate_off), Toast.LENGTH_SHORT).show();
						}
					} else if (x >= filterX && x <= filterX + iconWidth && y >= filterY && y <= filterY + iconHeight) {
						setFilter();
						demoView.invalidate();

						playSound(1);
					} else if (x >= timerX && x <= timerX + iconWidth && y >= timerY && y <= timerY + iconHeight) {
						// Cycles 0, 1, 2, 3 and back to 0, stored as a number string.
						timerInd = timerInd == 3 ? 0 : timerInd + 1;
						demoView.invalidate();

						SharedPreferences settings = getSharedPreferences(PREF, Context.MODE_PRIVATE);
						settings.edit().putString(PREF_TIMER, String.valueOf(timerInd)).commit();

						playSound(1);

						switch (timerInd) {
						case 1:
							Toast.makeText(getApplicationContext(), CloneCamera.this.getString(R.string.sec2), Toast.LENGTH_SHORT).show();
							break;
						case 2:
							Toast.makeText(getApplicationContext(), CloneCamera.this.getString(R.string.sec5), Toast.LENGTH_SHORT).show();
							break;
						case 3:
							Toast.makeText(getApplicationContext(), CloneCamera.this.getString(R.string.sec10), Toast.LENGTH_SHORT).show();
							break;
						default:
							Toast.makeText(getApplicationContext(), CloneCamera.this.getString(R.string.no_timer), Toast.LENGTH_SHORT).show();
						}
					} else if (x >= cameraSwitchX && x <= cameraSwitchX + iconWidth && y >= cameraSwitchY && y <= cameraSwitchY + iconHeight) {
						playSound(1);

						// Needs at least two cameras. The camera is released before the activity
						// restarts with its own intent, so the new instance can open the other
						// camera in surfaceCreated.
						if (Camera.getNumberOfCameras() <= 1) {
							Toast.makeText(getApplicationContext(), CloneCamera.this.getString(R.string.camera_one), Toast.LENGTH_SHORT).show();
						} else {
							bFrontCamera = !bFrontCamera;

							SharedPreferences settings = getSharedPreferences(PREF, Context.MODE_PRIVATE);
							String tempStr;
							if (bFrontCamera)
								tempStr = "true";
							else
								tempStr = "false";
							settings.edit().putString(PREF_FRONTCAMERA, tempStr).commit();

							if (camera != null) {
								camera.setPreviewCallback(null);
								camera.release();
								camera = null;
							}

							Intent intent = getIntent();
							CloneCamera.this.finish();
							CloneCamera.this.startActivity(intent);
						}
					} else if (x >= lightX && x <= lightX + iconWidth && y >= lightY && y <= lightY + iconHeight) {
						// The torch is toggled only if the camera lists torch mode; the state is
						// not stored and is reset on the next start.
						demoView.invalidate();

						playSound(1);

						if (cameraParameters == null && camera != null)
							cameraParameters = camera.getParameters();

						if (cameraParameters == null) {
							Toast.makeText(getApplicationContext(), getString(R.string.flash_disable), Toast.LENGTH_SHORT).show();
						} else {
							List<String> pList = cameraParameters.getSupportedFlashModes();

							if (pList == null) {
								Toast.makeText(getApplicationContext(), getString(R.string.flash_disable), Toast.LENGTH_SHORT).show();
							} else {
								if (pList.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
									bLight = !bLight;
									if (bLight) {
										cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
										Toast.makeText(getApplicationContext(), getString(R.string.flash_on), Toast.LENGTH_SHORT).show();
									} else {
										cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
										Toast.makeText(getApplicationContext(), getString(R.string.flash_off), Toast.LENGTH_SHORT).show();
									}

									try {
										camera.setParameters(cameraParameters);
									} catch (Exception e) {
										Toast.makeText(getApplicationContext(), getString(R.string.flash_disable), Toast.LENGTH_SHORT).show();
									}
								} else {
									Toast.makeText(getApplicationContext(), getString(R.string.flash_disable), Toast.LENGTH_SHORT).show();
								}
							}
						}
					} else if (x >= resolutionX && x <= resolutionX + iconWidth && y >= resolutionY && y <= resolutionY + iconHeight) {
						// Switching resolution discards all full strips and restarts capture,
						// since picture-sized and preview-sized strips cannot be joined in one
						// composite.
						bHighResolution = !bHighResolution;
						demoView.invalidate();

						SharedPreferences settings = getSharedPreferences(PREF, Context.MODE_PRIVATE);
						String tempStr;
						if (bHighResolution)
							tempStr = "true";
						else
							tempStr = "false";
						settings.edit().putString(PREF_HIGHRESOLUTION, tempStr).commit();

						playSound(1);

						if (bHighResolution) {
							Toast.makeText(getApplicationContext(), CloneCamera.this.getString(R.string.resolution_high), Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getApplicationContext(), CloneCamera.this.getString(R.string.resolution_low), Toast.LENGTH_SHORT).show();
						}

						if (bitmap1_take != null)
							bitmap1_take.recycle();
						bitmap1_take = null;

						if (bitmap2_take != null)
							bitmap2_take.recycle();
						bitmap2_take = null;

						if (bitmap3_take != null)
							bitmap3_take.recycle();
						bitmap3_take = null;

						if (bitmap4_take != null)
							bitmap4_take.recycle();
						bitmap4_take = null;

						stage = 0;
						calRedoPos();
					} else if (x >= showIntroX && x <= showIntroX + iconWidth && y >= showIntroY && y <= showIntroY + iconHeight) {
						playSound(1);

						// Reopens the introduction from its first page; bSetting stays set and
						// shows again once the introduction closes.
						bIntro = true;
						introStage = 0;
						demoView.invalidate();
					} else {
						// A touch on no settings button closes the settings screen.
						bSetting = false;

						playSound(1);
					}
				} else {
					// Redo steps back one strip, so the next shot replaces it, and restarts the
					// preview, which is stopped in editing mode.
					if ((stage > 0) && (x >= redoX && x <= redoX + iconWidth && y >= redoY && y <= redoY + iconHeight)) {
						if (stage > 0)
							stage--;
						calRedoPos();

						playSound(2);

						if (camera != null) {
							camera.setPreviewCallback(previewCallback);
							camera.startPreview();
						}
					} else if (stage == shotNum) {
						if (x >= saveX && x <= saveX + iconWidth && y >= saveY && y <= saveY + iconHeight) {
							FileOutputStream out = null;
							try {
								playSound(3);

								// Names sort by year, month, day and time. The open-file button
								// relies on this when it takes the last matching name in sorted
								// order as the newest save.
								SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMddHHmmss");
								String fileName = "SplitCamera" + timeStampFormat.format(new Date()) + ".jpg";

								File file = new File(folder.toString(), fileName);
								out = new FileOutputStream(file);

								// Converts display offsets to picture pixels; for example, a 1944
								// px picture height on a 1080 px display gives 1.8, so a 10 px
								// shift becomes 18 px.
								float scaleCoef = (float) height_take / (float) height_disp;

								// The current frames are freed before the full-size output is
								// allocated.
								if (bitmap_take != null) {
									bitmap_take.recycle();
									bitmap_take = null;
								}
								if (bitmap_disp != null) {
									bitmap_disp.recycle();
									bitmap_disp = null;
								}

								// Drops the rows that the shifted strips do not all cover. For
								// example, offsets +10 and -6 with a factor of 1.8 give a height
								// of 1944 + (int)(-16 * 1.8) = 1916. Each strip is drawn at (shift
								// - shiftMax) * factor, so the lowest strip starts at 0 and the
								// others are cut at the top.
								Bitmap bmp = Bitmap.createBitmap(width_take, height_take + (int) ((shiftMin - shiftMax) * scaleCoef), Config.RGB_565);
								Canvas comboImage = new Canvas(bmp);
								comboImage.scale(1, 1);
								// Each full strip is recycled right after it is drawn; the failure
								// branch relies on this to tell whether the strips are already
								// gone.
								switch (shotNum) {
								case 2:
									comboImage.drawBitmap(bitmap1_take, 0, (shiftY1 - shiftMax) * scaleCoef, null);
									comboImage.drawBitmap(bitmap2_take, width_take / shotNum, (shiftY2 - shiftMax) * scaleCoef, null);
									bitmap1_take.recycle();
									bitmap1_take = null;
									bitmap2_take.recycle();
									bitmap2_take = null;
									break;
								case 3:
									comboImage.drawBitmap(bitmap1_take, 0, (shiftY1 - shiftMax) * scaleCoef, null);
									comboImage.drawBitmap(bitmap2_take, width_take / shotNum, (shiftY2 - shiftMax) * scaleCoef, null);
									comboImage.drawBitmap(bitmap3_take, (width_take / shotNum) * 2, (shiftY3 - shiftMax) * scaleCoef, null);
									bitmap1_take.recycle();
									bitmap1_take = null;
									bitmap2_take.recycle();
									bitmap2_take = null;
									bitmap3_take.recycle();
									bitmap3_take = null;
									break;
								case 4:
									comboImage.drawBitmap(bitmap1_take, 0, (shiftY1 - shiftMax) * scaleCoef, null);
									comboImage.drawBitmap(bitmap2_take, width_take / shotNum, (shiftY2 - shiftMax) * scaleCoef, null);
									comboImage.drawBitmap(bitmap3_take, (width_take / shotNum) * 2, (shiftY3 - shiftMax) * scaleCoef, null);
									comboImage.drawBitmap(bitmap4_take, (width_take / shotNum) * 3, (shiftY4 - shiftMax) * scaleCoef, null);
									bitmap1_take.recycle();
									bitmap1_take = null;
									bitmap2_take.recycle();
									bitmap2_take = null;
									bitmap3_take.recycle();
									bitmap3_take = null;
									bitmap4_take.recycle();
									bitmap4_take = null;
									break;
								}

								bmp.compress(CompressFormat.JPEG, 90, out);
								bmp.recycle();
								out.flush();
								out.close();

								Toast.makeText(getApplicationContext(), fileName + CloneCamera.this.getString(R.string.saved), Toast.LENGTH_LONG).show();

								// Registers the canonical path of the written file with
								// MediaStore, so gallery apps list it.
								addImageToGallery(file.getCanonicalPath(), getContext());

								// After a successful save, capture starts again with the preview
								// running.
								stage = 0;
								calRedoPos();

								camera.setPreviewCallback(previewCallback);
								camera.startPreview();

								adCnt++;
								if (adCnt % 9 == 1)
									displayInterstitial();
							} catch (Exception e) {
								e.printStackTrace();
								if (out != null) {
									try {
										out.close();
									} catch (IOException e1) {
									}
								}
								Toast.makeText(getApplicationContext(), CloneCamera.this.getString(R.string.save_fail), Toast.LENGTH_LONG).show();

								// Once the strips have been drawn into the output they are gone,
								// so capture starts over as delete does. Otherwise they are kept
								// for another try.
								if (bitmap1_take == null) {
									stage = 0;
									calRedoPos();

									if (camera != null) {
										camera.setPreviewCallback(previewCallback);
										camera.startPreview();
									}
								}
							}
						} else if (x >= deleteX && x <= deleteX + iconWidth && y >= deleteY && y <= deleteY + iconHeight) {
							stage = 0;
							calRedoPos();

							playSound(2);

							camera.setPreviewCallback(previewCallback);
							camera.startPreview();
						} else if (x >= controlX1 && x <= controlX1 + iconWidth && y >= controlY && y <= controlY + iconHeight) {
							controlInd = 0;

							calLightPos(controlInd);

							playSound(2);
						} else if (x >= controlX2 && x <= controlX2 + iconWidth && y >= controlY && y <= controlY + iconHeight) {
							controlInd = 1;

							calLightPos(controlInd);

							playSound(2);
						} else if (x >= controlX3 && x <= controlX3 + iconWidth && y >= controlY && y <= controlY + iconHeight) {
							controlInd = 2;

							calLightPos(controlInd);

							playSound(2);
						} else if (x >= controlX4 && x <= controlX4 + iconWidth && y >= controlY && y <= controlY + iconHeight) {
							controlInd = 3;

							calLightPos(controlInd);

							playSound(2);
						} else if (controlInd != -1) {
							if (x >= maxLightUpX && x <= maxLightUpX + iconWidth && y >= maxLightUpY && y <= maxLightUpY + iconHeight) {
								Toast.makeText(getApplicationContext(), getString(R.string.please_wait), Toast.LENGTH_SHORT).show();
								playSound(2);
								switch (controlInd) {
								case 1:
									calLight(bitmap2_take, MAX_LIGHT_INTERVAL);
									if (bHighResolution)
										replaceBitmapDisp(2);
									else
										calLight(bitmap2_disp, MAX_LIGHT_INTERVAL);
									break;
								case 2:
									calLight(bitmap3_take, MAX_LIGHT_INTERVAL);
									if (bHighResolution)
										replaceBitmapDisp(3);
									else
										calLight(bitmap3_disp, MAX_LIGHT_INTERVAL);
									break;
								case 3:
									calLight(bitmap4_take, MAX_LIGHT_INTERVAL);
									if (bHighResolution)
										replaceBitmapDisp(4);
									else
										calLight(bitmap4_disp, MAX_LIGHT_INTERVAL);
									break;
								default:
									calLight(bitmap1_take, MAX_LIGHT_INTERVAL);
									if (bHighResolution)
										replaceBitmapDisp(1);
									else
										calLight(bitmap1_disp, MAX_LIGHT_INTERVAL);
								}
							} else if (x >= minLightUpX && x <= minLightUpX + iconWidth && y >= minLightUpY && y <= minLightUpY + iconHeight) {
								Toast.makeText(getApplicationContext(), getString(R.string.please_wait), Toast.LENGTH_SHORT).show();
								playSound(2);
								switch (controlInd) {
								case 1:
									calLight(bitmap2_take, MIN_LIGHT_INTERVAL);
									if (bHighResolution)
										replaceBitmapDisp(2);
									else
										calLight(bitmap2_disp, MIN_LIGHT_INTERVAL);
									break;
								case 2:
									calLight(bitmap3_take, MIN_LIGHT_INTERVAL);
									if (bHighResolution)
										replaceBitmapDisp(3);
									else
										calLight(bitmap3_disp, MIN_LIGHT_INTERVAL);
									break;
								case 3:
									calLight(bitmap4_take, MIN_LIGHT_INTERVAL);
									if (bHighResolution)
										replaceBitmapDisp(4);
									else
										calLight(bitmap4_disp, MIN_LIGHT_INTERVAL);
									break;
								default:
									calLight(bitmap1_take, MIN_LIGHT_INTERVAL);
									if (bHighResolution)
										replaceBitmapDisp(1);
									else
										calLight(bitmap1_disp, MIN_LIGHT_INTERVAL);
								}
							} else if (x >= maxLightDownX && x <= maxLightDownX + iconWidth && y >= maxLightDownY && y <= maxLightDownY + iconHeight) {
								Toast.makeText(getApplicationContext(), getString(R.string.please_wait), Toast.LENGTH_SHORT).show();
								playSound(2);
								switch (controlInd) {
								case 1:
									calLight(bitmap2_take, -MAX_LIGHT_INTERVAL);
									if (bHighResolution)
										replaceBitmapDisp(2);
									else
										calLight(bitmap2_disp, -MAX_LIGHT_INTERVAL);
									break;
								case 2:
									calLight(bitmap3_take, -MAX_LIGHT_INTERVAL);
									if (bHighResolution)
										replaceBitmapDisp(3);
									else
										calLight(bitmap3_disp, -MAX_LIGHT_INTERVAL);
									break;
								case 3:
									calLight(bitmap4_take, -MAX_LIGHT_INTERVAL);
									if (bHighResolution)
										replaceBitmapDisp(4);
									else
										calLight(bitmap4_disp, -MAX_LIGHT_INTERVAL);
									break;
								default:
									calLight(bitmap1_take, -MAX_LIGHT_INTERVAL);
									if (bHighResolution)
										replaceBitmapDisp(1);
									else
										calLight(bitmap1_disp, -MAX_LIGHT_INTERVAL);
								}
							} else if (x >= minLightDownX && x <= minLightDownX + iconWidth && y >= minLightDownY && y <= minLightDownY + iconHeight) {
								Toast.makeText(getApplicationContext(), getString(R.string.please_wait), Toast.LENGTH_SHORT).show();
								playSound(2);
								switch (controlInd) {
								case 1:
									calLight(bitmap2_take, -MIN_LIGHT_INTERVAL);
									if (bHighResolution)
										replaceBitmapDisp(2);
									else
										calLight(bitmap2_disp, -MIN_LIGHT_INTERVAL);
									break;
								case 2:
									calLight(bitmap3_take, -MIN_LIGHT_INTERVAL);
									if (bHighResolution)
										replaceBitmapDisp(3);
									else
										calLight(bitmap3_disp, -MIN_LIGHT_INTERVAL);
									break;
								case 3:
									calLight(bitmap4_take, -MIN_LIGHT_INTERVAL);
									if (bHighResolution)
										replaceBitmapDisp(4);
									else
										calLight(bitmap4_disp, -MIN_LIGHT_INTERVAL);
									break;
								default:
									calLight(bitmap1_take, -MIN_LIGHT_INTERVAL);
									if (bHighResolution)
										replaceBitmapDisp(1);
									else
										calLight(bitmap1_disp, -MIN_LIGHT_INTERVAL);
								}
							} else if (x >= maxUpX && x <= maxUpX + iconWidth && y >= maxUpY && y <= maxUpY + iconHeight) {
								// Up passes a negative step, so strips move toward the top of the
								// screen.
								playSound(2);

								calShift(-MAX_SHIFT_INTERVAL);
							} else if (x >= minUpX && x <= minUpX + iconWidth && y >= minUpY && y <= minUpY + iconHeight) {
								playSound(2);

								calShift(-MIN_SHIFT_INTERVAL);
							} else if (x >= maxDownX && x <= maxDownX + iconWidth && y >= maxDownY && y <= maxDownY + iconHeight) {
								playSound(2);

								calShift(MAX_SHIFT_INTERVAL);
							} else if (x >= minDownX && x <= minDownX + iconWidth && y >= minDownY && y <= minDownY + iconHeight) {
								playSound(2);

								calShift(MIN_SHIFT_INTERVAL);
							} else {
								// A touch on no editing control clears the selection and hides the
								// adjustment buttons.
								controlInd = -1;

								playSound(2);
							}
						}
					} else if (x >= openFileX && x <= openFileX + iconWidth && y >= openFileY && y <= openFileY + iconHeight) {
						demoView.invalidate();

						playSound(1);

						Toast.makeText(getApplicationContext(), getString(R.string.open_file), Toast.LENGTH_SHORT).show();

						File[] filesData = folder.listFiles();
						if (filesData != null) {
							Arrays.sort(filesData);
							int i = 0;
							// The loop leaves i at -1 when no file matches, which the check below
							// detects.
							for (i = filesData.length - 1; i >= 0; i--) {
								File file = filesData[i];
								if (!file.isDirectory()) {
									if (file.getName().startsWith("SplitCamera"))
										break;
								}
							}
							if (i < 0) {
								Toast.makeText(getApplicationContext(), getString(R.string.no_file), Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(getApplicationContext(), getString(R.string.file_path) + filesData[i].getAbsolutePath(), Toast.LENGTH_LONG).show();

								SharedPreferences settings = getSharedPreferences(PREF, Context.MODE_PRIVATE);
								settings.edit().putString(PREF_RESIND, String.valueOf(0)).commit();

								Intent intent = new Intent();
								intent.setClass(CloneCamera.this, showPicture.class);
								startActivity(intent);
							}
						} else {
							Toast.makeText(getApplicationContext(), getString(R.string.no_memory_card), Toast.LENGTH_SHORT).show();
						}
					} else if (x >= shotX && x <= shotX + iconWidth && y >= shotY && y <= shotY + iconHeight) {
						if (timerInd == 0)
							shot();
						else {
							playSound(1);
							if (timerInd == 1)
								timerCount = 2000;
							else if (timerInd == 2)
								timerCount = 5000;
							else
								timerCount = 10000;
						}
					} else if (timerInd == 0 && x >= matchRateX && x <= matchRateX + iconWidth && y >= matchRateY && y <= matchRateY + iconHeight) {
						bMatchRate = !bMatchRate;
						bMatchShot = false;

						SharedPreferences settings = getSharedPreferences(PREF, Context.MODE_PRIVATE);
						String tempStr;
						if (bMatchRate)
							tempStr = "true";
						else
							tempStr = "false";
						settings.edit().putString(PREF_MATCHRATE, tempStr).commit();

						demoView.invalidate();

						playSound(1);

						if (bMatchRate) {
							Toast.makeText(getApplicationContext(), CloneCamera.this.getString(R.string.matchrate_on), Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getApplicationContext(), CloneCamera.this.getString(R.string.matchrate_off), Toast.LENGTH_SHORT).show();
						}
					} else if (timerInd == 0 && x >= matchShotX && x <= matchShotX + iconWidth && y >= matchShotY && y <= matchShotY + iconHeight && bMatchRate) {
						bMatchShot = !bMatchShot;
						demoView.invalidate();

						playSound(1);

						if (bMatchShot) {
							Toast.makeText(getApplicationContext(), CloneCamera.this.getString(R.string.matchshot_on), Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getApplicationContext(), CloneCamera.this.getString(R.string.matchshot_off), Toast.LENGTH_SHORT).show();
						}
					} else {
						if (camera != null)
							camera.autoFocus(null);
					}
				}

				// Redraws after every handled press and restarts the ticker stopped at the start
				// of ACTION_DOWN.
				demoView.invalidate();

				mt.cancel();
				mt.start();
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			case MotionEvent.ACTION_UP:
				break;
			}
			return true;
		}
	}
}
