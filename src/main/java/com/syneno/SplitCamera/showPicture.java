/*
 * Full-screen viewer that browses the photos saved in the app's SplitCamera folder, one at a time.
 * getPref restores the last index and the sound and vibration flags, and resolves the folder.
 * getData rescans the folder into fileName and sizes the seek bar to match. The seek bar's
 * progress is the shared position: previous and next only move the seek bar, and its listener
 * copies progress into fileInd and calls loadPicture. Delete and rotate change the file on disk
 * and then rescan or reload, and each button first gives feedback through playSound.
 */
package com.syneno.SplitCamera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

public class showPicture extends Activity 
{
	/**
	 * Preference file name; PREF_RESIND is stored as a string and parsed as an int.
	 */
	private static final String PREF="HEREYOUARE_CLONECAMERA";
	private static final int VIBRATE_TIME=50;
	
	private static final String PREF_FILEDIR="CLONECAMERA_FILEDIR";
	private static final String PREF_RESIND="CLONECAMERA_RESIND";
	private static final String PREF_SOUND="CLONECAMERA_SOUND";
	private static final String PREF_VIBRATE="CLONECAMERA_VIBRATE";
	
	private WebView webView_main;
	private SeekBar seekBar_picture;
	private ImageButton imageButton_previous;
	private ImageButton imageButton_next;
	private ImageButton imageButton_delete;
	private ImageButton imageButton_share;
	private ImageButton imageButton_back;
	private ImageButton imageButton_rotate;
	
	private AdView adView;
	
	private MediaPlayer mpSound=null;
    private Vibrator vibrator;
 
    
	private String[] fileName;
	private File[] filesData=null; 
	/**
	 * Index into fileName of the picture being shown; kept equal to the seek bar's progress.
	 */
	private int fileInd=0;
	/**
	 * Number of leading slots in fileName that hold matching files; later slots stay null because
	 * the array is sized to every folder entry.
	 */
	private int fileNum;
	
	private String htmlStr;
	private File folder=null;
	private boolean bSound;
	private boolean bVibrate;
	
	/**
	 * Missing keys fall back to index 0, sound off and vibration on, then the folder is resolved.
	 */
	private void getPref()
	{
		SharedPreferences settings=getSharedPreferences(PREF,Context.MODE_PRIVATE);
		String resIndStr=settings.getString(PREF_RESIND, "");
		if ("".equals(resIndStr))
			fileInd=0;
		else
		fileInd=Integer.parseInt(resIndStr);
		
		if (settings.getString(PREF_SOUND, "false").equals("true"))
			bSound=true;
		else
			bSound=false;
		
		if (settings.getString(PREF_VIBRATE, "true").equals("true"))
			bVibrate=true;
		else
			bVibrate=false;
		
		createFolder();
	}
	
	
	/**
	 * Uses SplitCamera under the external storage root when that root exists, otherwise a relative
	 * SplitCamera path, and creates the directory if it is absent.
	 */
	private void createFolder()
	{
		if (Environment.getExternalStorageDirectory().exists())
		{
			folder=new File(Environment.getExternalStorageDirectory(),
                    "SplitCamera");   
			if (!folder.exists()) { folder.mkdirs(); } 
		}
		else
		{
			folder=new File("SplitCamera");   
			if (!folder.exists()) { folder.mkdirs(); } 
		}
				
	}
	
	private void loadPicture()
	{
		
		// Skips loading when there is no list yet or the index is past the array.
		if (fileName!=null && (fileInd<fileName.length))
		{
			 webView_main.getSettings().setJavaScriptEnabled(true);
			 
			 htmlStr="<html><center>";
			 htmlStr+="<img width=\"80%\" height=\"80%\" ";
			 htmlStr+=" src=\"file://"+fileName[fileInd]+"\"/>"; 
			 htmlStr+="</html>";
			  
			 webView_main.loadDataWithBaseURL("", htmlStr, "text/html", "UTF-8", "");
			 
			 //fit in the webview
			 webView_main.getSettings().setBuiltInZoomControls(true);			 
			 // A scale of 1 together with the wide viewport below makes the page start zoomed out,
			 // so the whole image fits the view.
			 webView_main.setInitialScale(1);			 
			 
			 webView_main.setBackgroundColor(Color.TRANSPARENT);
			 
			 //no padding around picture!
			 webView_main.setPadding(0, 0, 0, 0);
			 webView_main.getSettings().setUseWideViewPort(true);
		}

	}

	private void findView()
	{
		webView_main=(WebView)findViewById(R.id.webView_main);
		seekBar_picture=(SeekBar)findViewById (R.id.seekBar_picture);		
		imageButton_previous=(ImageButton)findViewById(R.id.imageButton_previous);
		imageButton_next=(ImageButton)findViewById(R.id.imageButton_next);
		imageButton_delete=(ImageButton)findViewById(R.id.imageButton_deleteFile);
		imageButton_share=(ImageButton)findViewById(R.id.imageButton_shareFile);
		imageButton_back=(ImageButton)findViewById(R.id.imageButton_back);
		imageButton_rotate=(ImageButton)findViewById(R.id.imageButton_rotate);
		
	 // Create the adView
	  adView=new AdView(this);
	  // Banner is created in code and appended to the AdLayout container from the layout.
	  adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
	  adView.setAdSize(AdSize.BANNER);
	  
	  
	  // search for AdLayout and add ad view to AdLayout
	  LinearLayout layout = (LinearLayout)findViewById(R.id.AdLayout);
	  layout.addView(adView);
	  
	  AdRequest adRequest;
	  adRequest = new AdRequest.Builder()
      .build();
	  // request an ad for the adView above
	  adView.loadAd(adRequest);

	}
	 @Override
	public void onDestroy()
	{
	    // destroy the adView
	    adView.destroy();
	    if (mpSound!=null)
	    {
	    	mpSound.release();
	    	mpSound=null;
	    }
	    super.onDestroy();
	}
	/**
	 * Rescans the folder, keeps the non-directory entries whose names start with SplitCamera, and
	 * clamps fileInd to the result.
	 */
	private void  getData()
	{
		 filesData=folder.listFiles();

		fileNum=0;
		
            if (filesData!=null)
            {
                fileName=new String[filesData.length];
                // The array is sorted ascending by pathname and then walked from the end, so
                // fileName holds the matches in descending pathname order.
                Arrays.sort(filesData);

                for(int i=filesData.length-1;i>=0;i--){
                    File file = filesData[i];
                    if (file.isDirectory()==false && file.getName().startsWith("SplitCamera"))
                    {
                        fileName[fileNum]=file.getAbsolutePath();
                        fileNum++;
                    }
                }
            }
		// finish() returns at once, so the clamping below still runs with fileNum of 0.
		if (fileNum==0 || filesData.length==0)
			finish();
		
		// Clamps a stale saved index, for example fileNum 5 and fileInd 7 gives 4.
		if (fileInd>=fileNum-1) fileInd=fileNum-1;
		if (fileInd<0) fileInd=0;

        // Setting the range and progress fires the change listener once it is attached, which
        // loads the picture.
        seekBar_picture.setMax(fileNum-1);
		seekBar_picture.setProgress(fileInd);	
		
		
	}
	
	/**
	 * resInd picks the clip: 1 click, 2 deleteme, 3 rotate2, and 0 or any other value cameraclick.
	 */
	private void playSound(int resInd)
	{
		if (bVibrate)
		vibrator.vibrate(VIBRATE_TIME);
		
		if (bSound)
		{
	    // Stops and releases any previous clip before a new player is created, so only one player
	    // is ever held.
	    if (mpSound!=null)
	    {
	    	mpSound.stop();
	    	mpSound.release();
	    	mpSound=null;
	    }
	    
	    switch (resInd)
	    {
	    case 1:
	    	mpSound=MediaPlayer.create(this, R.raw.click);	    	
	    	break;
	    case 2:
	    	mpSound=MediaPlayer.create(this, R.raw.deleteme);	    	
	    	break;
	    case 3:
	    	mpSound=MediaPlayer.create(this, R.raw.rotate2);	    	
	    	break;
	    case 0:
	    default:
	    	mpSound=MediaPlayer.create(this, R.raw.cameraclick);	    	
			break;
	    }
	    
	    // MediaPlayer.create returns null when the clip cannot be prepared.
	    if(mpSound!=null)
	    mpSound.start();
	    
		}
	}
		 
		 
	@Override
	public void onCreate(Bundle savedInstanceState)
	{

		// Runs before super.onCreate; it only reads preferences and touches the file system.
		getPref();
		
		vibrator=(Vibrator)  getApplication().getSystemService(VIBRATOR_SERVICE);
		
		// The window feature must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.showpicture);
		// Views must be bound first because getData writes to the seek bar.
		findView();
		
		// The listener is attached only after this call, so the first setProgress loads nothing;
		// onResume does the first load.
		getData();		
		
		//every time the progress of the seekbar is changed change the picture
		seekBar_picture.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) 
			{
				
				fileInd=progress;
				loadPicture();							 
									
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) 
			{
				
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) 
			{
								
			}
		
		});
	
		imageButton_previous.setOnClickListener(new ImageButton.OnClickListener()
		{

			@Override
			public void onClick(View v) 
			{
			    playSound(1);	
				// Adding fileNum before subtracting keeps the result non-negative, so stepping
				// back from 0 with 5 files wraps to 4.
				seekBar_picture.setProgress((fileNum+seekBar_picture.getProgress()-1) % fileNum);
			}
			
		});
		
		imageButton_next.setOnClickListener(new ImageButton.OnClickListener()
		{

			@Override
			public void onClick(View v) 
			{
			    playSound(1);	
				// Wraps forward, for example progress 4 with 5 files gives 0.
				seekBar_picture.setProgress((seekBar_picture.getProgress()+1) % fileNum);
			}
			
		});
		
		imageButton_delete.setOnClickListener(new ImageButton.OnClickListener()
		{

			@Override
			public void onClick(View v) 
			{
			    playSound(1);	
			    
			    //confirm!
			    AlertDialog.Builder dialog=new AlertDialog.Builder(showPicture.this);
			    dialog.setMessage(getString(R.string.deleteConfirm));
			    dialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener()
			    {

					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						if (fileName!=null && (fileInd<fileName.length))
						{
							try
							{
							File file = new File(fileName[fileInd]); 
							file.delete();
							
							// The rescan re-clamps the index: deleting the last of 5 pictures at
							// index 4 leaves 4 files and index 3.
							getData();

							// Called explicitly because the progress may not change after a
							// delete, and then the listener does not reload.
							loadPicture();
							}
							catch(Exception ex)
							{
								Toast.makeText(getApplicationContext(),getString(R.string.error_file), Toast.LENGTH_SHORT).show();
							}
						}
						else
							Toast.makeText(getApplicationContext(),getString(R.string.error_file), Toast.LENGTH_SHORT).show();
					}
					
				});
			    
			    dialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener()
			    {

					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						
					}
					
				});
			    
			    dialog.show();
			}
			
		
			
		});
		
		
		imageButton_share.setOnClickListener(new ImageButton.OnClickListener()
		{

			@Override
			public void onClick(View v) 
			{
			     playSound(1);	
		
				 Intent sendIntent = new Intent(Intent.ACTION_SEND);
				 sendIntent.putExtra(Intent.EXTRA_TITLE, getString(R.string.share_title));
	             // Shares the current file by its file URI, declared as JPEG.
	             sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(fileName[fileInd])));
	 			 sendIntent.setType("image/jpeg");
	 			 startActivity(Intent.createChooser(sendIntent, getString(R.string.share_choose)));				 
				 
				
			}
			
		});
		
		imageButton_back.setOnClickListener(new ImageButton.OnClickListener()
		{

			@Override
			public void onClick(View v) 
			{
			    playSound(1);	
		
				finish();			 		
				
			}
			
		});
	    	
		imageButton_rotate.setOnClickListener(new ImageButton.OnClickListener()
		{

			@Override
			public void onClick(View v) 
			{
			    playSound(1);	
		
			    File file = new File(fileName[fileInd]);
			    Bitmap tempBmp=BitmapFactory.decodeFile(file.toString());
			    
			    if (tempBmp==null)
					Toast.makeText(getApplicationContext(),getString(R.string.error_file), Toast.LENGTH_LONG).show();
			    else
			    {
			    
			    Matrix matrix=new Matrix();
			    // Rotates by 90 degrees; the filter flag in createBitmap smooths the resampled
			    // pixels.
			    matrix.postRotate(90);
			    Bitmap rotatedBitmap=Bitmap.createBitmap(tempBmp , 0, 0, tempBmp.getWidth(), tempBmp.getHeight(), matrix, true);
									 			
			    FileOutputStream out=null;
			    try 
			    {					  
			       // Overwrites the original file in place with the rotated image at JPEG quality
			       // 100.
			       out = new FileOutputStream(file);			     
				   rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);				    
			       out.flush();
			       out.close();		
			       							       
			       // The path stays the same, so the WebView cache is cleared before reloading to
			       // show the new pixels.
			       webView_main.clearCache(true);						
			       loadPicture();
			    } 
			    catch (Exception e) 
			    {
			       // Closes the stream if opening succeeded, so the file handle is released before
			       // the failure message.
			       if (out!=null)
			       {
			           try
			           {
			               out.close();
			           }
			           catch (Exception e2)
			           {
			           }
			       }
			       Toast.makeText(getApplicationContext(),getString(R.string.save_fail), Toast.LENGTH_LONG).show();
			    }		
			    }
				
			}
			
		});
			
		
	}
	@Override
	public void onResume()
	{
		super.onResume();
		// Rescans on each resume so files added or removed elsewhere are picked up.
		getData();
		
	    Handler handler=new Handler();								
	    // The picture is loaded 100 ms later on the main thread rather than at once.
	    handler.postDelayed(new Runnable()
		{

			@Override
			public void run() 
			{									
				loadPicture();									
			}
				    	
		},100);						
	}
}
