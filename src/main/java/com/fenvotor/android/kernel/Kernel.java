/*
 * Runs the app on a SurfaceView with one background thread that loops over frames: each pass lets
 * the current Scene update and paint into the locked canvas, then sleeps out the rest of the frame
 * period. Scenes are swapped only by that thread, between frames, after setScene records the
 * request, so load and unload never overlap a paint in the loop. Touches arrive on the UI thread,
 * go straight to the scene and are also stored for the loop. View changes, such as scene subviews
 * and the ad strip, go through the viewManager handler, and BackgroundLayout sizes the surface and
 * the bottom ad strip.
 */
package com.fenvotor.android.kernel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.fenvotor.android.topscores.TopScores;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class Kernel extends SurfaceView implements
		SurfaceHolder.Callback, View.OnTouchListener, Runnable, AdListener

		{
			
	/**
	 * Message codes handled by viewManager; each is sent as msg.what with no payload.
	 */
	public static final byte MSG_REMOVE_SUBVIEWS 	= 0;
	public static final byte MSG_SCENE_SUBVIEWS 	= 1;
	public static final byte MSG_SHOW_AD 			= 2;
	public static final byte MSG_HIDE_AD 			= 3;

	/**
	 * Minimum frame period in milliseconds, set by setFrameRate; at its default of 0 the loop
	 * never sleeps.
	 */
	int milis;
	boolean bStop;
	/**
	 * Written both by surfaceChanged and by BackgroundLayout.onLayout; height_noad is height minus
	 * the ad strip height, even when no strip was built.
	 */
	public int width, height, height_noad;
	/**
	 * The scene the render loop drives; only run replaces it, taking the value from next_scene.
	 */
	public Scene scene;
	/**
	 * scene_ok is false while run swaps scenes, so the frame body skips a scene that is not loaded
	 * yet.
	 */
	boolean sync_touch, scene_ok;
	float touch_point_x, touch_point_y;
	float moved_point_x, moved_point_y;
	float untouch_point_x, untouch_point_y;
	/**
	 * Set on the UI thread by onTouch and cleared by the render loop when it replays them; only
	 * the latest point of each kind is kept.
	 */
	boolean touchBegan, touchMoved, touchEnded;
	SurfaceHolder holder;
	Thread thread;
	public BackgroundLayout layout;
	public Activity activity;
	public RelativeLayout ad_layout;
	public RelativeLayout.LayoutParams lp;
	public ImageView fenvotor_ad;
	public AdView adView;
	public boolean hasAds;
	/**
	 * While true the loop skips locking and drawing but still sleeps and still performs pending
	 * scene switches.
	 */
	public boolean bPause;
	/**
	 * Cleared by exit; the loop then finishes its current pass and calls System.exit.
	 */
	boolean running;
	public AssetManager assetManager;
	public Resources resources;	
	/**
	 * prev_scene keeps the last unloaded scene referenced; next_scene holds the request from
	 * setScene.
	 */
	Scene prev_scene;
	Scene next_scene;
	public TopScores topscores;
	/** When false, pending touches are also delivered to the scene from the render thread. */
	boolean syncTouch = true;

	/**
	 * Singleton set by createInstance and cleared by exit; Scene, SplashScene and BackgroundLayout
	 * reach the kernel through it.
	 */
	public static Kernel instance;
	
	Handler handler;
	/**
	 * Created in the constructor, so it handles messages on the thread that built the Kernel; code
	 * on the render thread uses it to change views.
	 */
	public Handler viewManager;
	
	public Application application;
	
	Vector<Scene> scenes;
	
	/**
	 * Returns null until setApplication has been called.
	 */
	public Context getApplicationContext()
	{
		if (application!=null)
			return application.getApplicationContext();
		else
			return null;
	}
	
	public void setActivity(Activity a)
	{		
		activity = a;
	}
	
	public void setAssetManager(AssetManager a)	
	{
		assetManager = a;
	}
	
	public void setResources(Resources r)
	{
		resources = r;
	}
		
	
	/**
	 * Registers the surface callbacks and the touch listener and creates the render thread without
	 * starting it; surfaceCreated starts it.
	 */
	public Kernel(Activity a, boolean fullscreen) {
		super(a);
		activity = a;
		holder = getHolder();
		holder.addCallback(this);
		thread = new Thread(this);
		
		layout = new BackgroundLayout(a);
		layout.setBackgroundColor(Color.BLACK);
		layout.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		
		this.setClickable(true);
		this.setOnTouchListener(this);
		topscores = new TopScores(a);
		
		hasAds = false;
		
		scenes = new Vector<Scene>();
		
		
		viewManager = new Handler()
				{
			@Override
			public void handleMessage(Message msg) {

				switch (msg.what)
				{
				case MSG_REMOVE_SUBVIEWS:
					if (scene!=null)
					{
						// Removes from the last child down to index 2, so the first two children
						// stay: after createInstance(a, true) and setAds these are the surface and
						// the ad strip. Going backwards keeps the remaining indices valid; with 5
						// children it removes indices 4, 3 and 2.
						int len = layout.getChildCount();
						
						System.out.println("REMOVE: " + len);
						for (int i=len-1; i>1; i--)					
							layout.removeViewAt(i);
					}					
					break;
					
				case MSG_SCENE_SUBVIEWS:
					if (scene!=null)
					{					
						// Lets the scene add its widgets, then queues a show or hide message for
						// the ad strip from scene.showAd; requestLayout makes
						// BackgroundLayout.onLayout run again.
						scene.loadView(layout);				
						showAd(scene.showAd);
						layout.requestLayout();
					}
					break;
					
				case MSG_HIDE_AD:
					if (ad_layout!=null)
						ad_layout.setVisibility(INVISIBLE);					
					break;
					
				case MSG_SHOW_AD:
					if (ad_layout!=null)
						ad_layout.setVisibility(VISIBLE);
					break;
				}
			}
				};
	}

	/**
	 * Adds the kernel as the first child of its BackgroundLayout, which then sizes it to full
	 * bounds; the one-argument form below leaves the surface unattached.
	 */
	public static void createInstance(Activity a, boolean fullscreen) {
		instance = new Kernel(a, fullscreen);		
		
		instance.layout.addView(instance);
	}

	public static void createInstance(Activity a) {
		instance = new Kernel(a, false);		
	}
	
	public void setApplication(Application a)
	{
		application = a;
	}
	
	/**
	 * Keeps reading because read may return fewer bytes than asked. It returns only once length
	 * bytes have arrived, and throws EOFException if the stream ends first.
	 */
	public static final void readStreamData(InputStream is, byte b[], int offset, int length) throws IOException
	{
		int count;
		
		while (length>0)
		{
			count = is.read(b, offset,length);
			// read returns -1 at the end of the stream; without this check the loop would add 1
			// back to length each time and never finish.
			if (count < 0) throw new EOFException();
							
			offset += count;
			length -= count;
		}
	}
	
	
	/**
	 * The stream is closed even if decoding throws, and data the decoder cannot read gives null.
	 */
	public Bitmap loadBitmap(int res_id)
	{
		Bitmap bitmap = null;
		InputStream is = activity.getResources().openRawResource(res_id);
		
		try
		{
			bitmap = BitmapFactory.decodeStream(is);
		}
		finally
		{
			try {
				is.close();
			}
			catch(IOException e){}			
		}		
		return bitmap;		
	}
	
	
	
	/**
	 * Big-endian: writeInt(0x01020304, b, 0) stores 1, 2, 3, 4 in b[0..3], and readInt below
	 * reverses it.
	 */
	public static void writeInt(int value, byte[] b, int offset)
	{
		b[offset+0] = (byte) (value >>> 24);
		b[offset+1] = (byte) (value >>> 16);
		b[offset+2] = (byte) (value >>> 8);
		b[offset+3] = (byte) value;
	}
	
	
	public static int readInt(byte[] b, int offset)
	{
		// Masking turns each signed byte into 0..255; without it a byte 0xFF would sign-extend to
		// -1 and set all the high bits when ORed.
		int ch1 = b[offset] & 0xFF;
		int ch2 = b[offset+1] & 0xFF;
		int ch3 = b[offset+2] & 0xFF;
		int ch4 = b[offset+3] & 0xFF;
		return (ch1 << 24) | (ch2 << 16) | (ch3 << 8) | ch4;
		
	}

	public Scene getCurrentScene()
	{
		return scene;
	}
	
	
	public synchronized void scoreRecorded(boolean cameFromNotify)
	{

	}
	
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {

		// Only the first press of Back is offered to the scene, and held-key repeats are ignored;
		// false lets the system handle keys the scene does not take.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			
			if (scene!=null)
				return scene.back();
		}
		return false;
	}

	/**
	 * Only clears the loop flag; the render thread still finishes its pass, including the frame,
	 * the sleep and any pending swap, before System.exit runs.
	 */
	public void exit() 
	{
		running = false;
		System.out.println("EXIT");	
		// From here Kernel.instance is null, which BackgroundLayout.onLayout checks for.
		instance = null;
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) 
	{

		this.width = width;
		this.height = height;
				
		// The scene is told the new size on this callback's thread, not on the render thread.
		if (scene!=null)
			scene.onChangedViewDimensions(width, height);
		bPause = false;
	}

	public void surfaceCreated(SurfaceHolder holder) 
	{
		bPause = false;
		
		// A Thread can be started only once, so a later surfaceCreated does not start it again
		// while the loop is alive.
		if (!thread.isAlive())
		{
			thread.start();
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) 
	{
	}
	
	/**
	 * The value is a period, not a rate: 40 gives at most about 25 frames per second, since each
	 * pass sleeps 40 minus its drawing time.
	 */
	public void setFrameRate(int milis)
	{
		this.milis = milis;
	}

	public void run() 
	{
		bPause = false;
		running = true;
		long time_start;
		long rendering_time;
		while (running)
		{
			time_start = System.currentTimeMillis();
			if (!bPause)
			{
				Canvas c = null;
				try
				{
					// The canvas is posted in the finally block, so it is released even if the
					// scene throws while drawing.
					c = holder.lockCanvas(null);
					synchronized(holder)
					{
						if (scene != null && scene_ok)
						{
							// Replay comes before doActions, so the scene sees the input first in
							// the frame; each flag is cleared after delivery.
							if (!syncTouch)
							{
								if (touchBegan)
								{
									scene.touchesBeganAtPoint(touch_point_x, touch_point_y);
									touchBegan = false;
								}					
								if (touchMoved)
								{
									scene.touchesMovedAtPoint(moved_point_x, moved_point_y);
									touchMoved = false;
								}
								if (touchEnded)
								{
									scene.touchesEndedAtPoint(untouch_point_x, untouch_point_y);
									touchEnded = false;
								}						
							}								

							scene.doActions();
							scene.doPaint(c);						
						}
					}
				} 
				finally 
				{
					if (c != null)
						holder.unlockCanvasAndPost(c);
				}
			}


			rendering_time = System.currentTimeMillis() - time_start;
			
			// Sleeps the unused rest of the period: with milis 33 and 10 ms of drawing it sleeps
			// 23, and a slow frame gets no sleep.
			if (rendering_time < milis)
			{
				try
				{
					Thread.sleep(milis - rendering_time);					
				}
				catch (Exception e){}				
			}

			// Swapping here, between frames on the render thread, keeps unload and load apart from
			// this loop's drawing. Setting the current scene again, or null, changes nothing.
			if (next_scene != scene && next_scene != null)
			{
				scene_ok = false;
				if (scene!=null)
				{					
					scene.unload();
					// The old scene stays referenced in prev_scene after its unload.
					prev_scene = scene;
					System.gc();
				}
				scene = next_scene;
				scene.load();
				scene_ok = true;
			}		
		}

		// Ends the whole process once exit has cleared running.
		System.exit(0);
	}

	/**
	 * Only records the request; the render loop switches after its next frame and sleep, calling
	 * unload on the old scene and load on the new one.
	 */
	public void setScene(Scene s) 
	{
		next_scene = s;
	}
	

	/**
	 * Each event goes to the scene at once on the UI thread, through both the plain and the async
	 * hooks, and is also stored for the render loop; only DOWN, UP and MOVE are handled, and
	 * nothing is stored while there is no scene.
	 */
	public boolean onTouch(View v, MotionEvent event) 
	{
		if (scene!=null)
		{
			switch (event.getAction()) 
			{
			case MotionEvent.ACTION_DOWN:
				touchBegan = true;
				touch_point_x = event.getX();
				touch_point_y = event.getY();
				
				if (scene!=null)
				{
					scene.touchesBeganAtPoint(touch_point_x, touch_point_y);
					scene.asyncTouchesBeganAtPoint(touch_point_x, touch_point_y);
				}
				
				break;
	
			case MotionEvent.ACTION_UP:
				touchEnded = true;
				untouch_point_x = event.getX();
				untouch_point_y = event.getY();
				if (scene!=null)
				{
					scene.touchesEndedAtPoint(untouch_point_x, untouch_point_y);
					scene.asyncTouchesEndedAtPoint(untouch_point_x, untouch_point_y);
				}
				
				break;
	
			case MotionEvent.ACTION_MOVE:
				touchMoved = true;
				moved_point_x = event.getX();
				moved_point_y = event.getY();
				if (scene!=null)
				{
					scene.touchesMovedAtPoint(moved_point_x, moved_point_y);
					scene.asyncTouchesMovedAtPoint(moved_point_x, moved_point_y);
				}
				
				break;
			}
		}
		// Returning false lets the view's own touch handling run; since the constructor made the
		// view clickable, it still claims the gesture, so later MOVE and UP events arrive.
		return false;
	}

	
	public void showAlert(String title, String text, String button_text)
	{	
		// Uses the singleton's activity rather than this object's field.
		AlertDialog.Builder alert = new AlertDialog.Builder(Kernel.instance.activity);
		
		alert.setTitle(title);
		alert.setMessage(text);
		
		alert.setCancelable(true);

		alert.setPositiveButton(button_text, new DialogInterface.OnClickListener() 
		{
		public void onClick(DialogInterface dialog, int whichButton) 
		{
		  // Do nothing.
		}
		});
		
		alert.show();
	}
	
	public void showAlert(String title, String text, String button_text, final Handler handler)
	{	
		AlertDialog.Builder alert = new AlertDialog.Builder(Kernel.instance.activity);
		
		alert.setTitle(title);
		alert.setMessage(text);
		
		alert.setCancelable(true);

		alert.setPositiveButton(button_text, new DialogInterface.OnClickListener() 
		{
		public void onClick(DialogInterface dialog, int whichButton) 
		{
			// The handler gets message 0 only from the button; cancelling the dialog with Back
			// sends nothing.
			handler.sendEmptyMessage(0);
		}
		});
		
		alert.show();
	}
	
	public void setRankingAlert(int pos, final Handler handler)
	{
		// Picks the text from the rank: 1 to 3 get the medal texts, 4 to 10 the top-10 text, 11 to
		// 100 the top-100 text, and anything higher the plain one. For example, pos 57 shows Good
		// job!, and a pos of 0 or below falls into the top-10 branch.
		if (pos==1)
			showAlert("Congratulations!!!","You are the best player on the World!!!","OK",handler);
		else if (pos==2)
			showAlert("Congratulations!!!","You currently own the silver medal!","OK",handler);
		else if (pos==3)
			showAlert("Congratulations!!!","You currently own the bronze medal!","OK",handler);
		else if (pos<11)
			showAlert("Well done!","You are among the best 10 players on the World!" +
						" You are at position " + pos,"OK",handler);
		else if (pos<101)
			showAlert("Good job!","You are a Top 100!" +
						" You are at position " + pos,"OK",handler);
		else
			showAlert("Keep playing!","In the worldwide ranking, you are at position " + pos,"OK",handler);
	}
	
	
	public class BackgroundLayout extends RelativeLayout
	{
		public BackgroundLayout(Context context) 
		{
			super(context);
		}

	    @Override
	    public void onLayout(boolean changed, int left, int top, int right, int bottom)
	    {
	        super.onLayout(changed, left, top, right, bottom);
	        // The strip height keeps a 320 by 50 ratio to the layout width: a 480-pixel width
	        // gives 480*50/320 = 75. Multiplying first keeps the integer precision.
	        int h_ad = (right-left) * 50 / 320;
	        if (Kernel.instance!=null)
	        {
	        	Kernel.instance.width = right - left;
	        	Kernel.instance.height = bottom - top;
	        	Kernel.instance.height_noad = Kernel.instance.height - h_ad;
	        	// The surface fills the whole layout, the ad strip covers its bottom h_ad pixels,
	        	// and the house banner fills the strip in the strip's own coordinates.
	        	Kernel.instance.layout(left, top, right, bottom);
		        if (Kernel.instance.scene!=null)
		        	Kernel.instance.scene.onLayout(changed, left, top, right, bottom);
		        if (Kernel.instance.ad_layout!=null)
		        {
		        	Kernel.instance.ad_layout.layout(left, bottom - h_ad, right, bottom);
		        	Kernel.instance.fenvotor_ad.layout(left, 0, right, h_ad);
		        }
	        }
	    }
	}
	
	/**
	 * Builds the ad strip. The house banner comes from fenvotor_ad_id, or from the asset banner.png
	 * if that fails to load. The strip starts invisible until MSG_SHOW_AD.
	 */
	public void setAds(boolean bNewDevice, String adId, String fenvotor_ad_id, String url) 
	{
		ad_layout = new RelativeLayout(activity);				

		ad_layout.setWillNotDraw(false);
		ad_layout.setBackgroundColor(Color.WHITE);		

		fenvotor_ad = new ImageView(activity);		
		fenvotor_ad.setClickable(true);
		// Any failure in this block, network or asset, skips the click listener, adding the house
		// banner and hiding the strip; the strip then keeps its default visibility without the
		// house banner.
		try
		{
		// Downloads the image synchronously on the calling thread, with the connect and read
		// timeouts set in Util.
		Bitmap bmp = Util.getOnlineBitmap(fenvotor_ad_id);
		if (bmp!=null)
			fenvotor_ad.setImageBitmap(bmp);
		else
		{
			InputStream is = activity.getAssets().open("banner.png");
			fenvotor_ad.setImageBitmap(BitmapFactory.decodeStream(is));
			is.close();
		}
		
		fenvotor_ad.setOnClickListener(new View.OnClickListener() 
		{    		
			@Override	        
			public void onClick(View v) 
			{
				// The link target is parsed at click time from the captured url argument.
				Uri uriUrl = Uri.parse(url);
				Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
				activity.startActivity(launchBrowser); 
			}
		});    		       

		ad_layout.addView(fenvotor_ad);	
		
		ad_layout.setVisibility(INVISIBLE);
		}
		catch(Exception e){}
		
		// Requests the network banner; its listener callbacks decide whether the house banner
		// shows underneath.
		adView = new AdView(activity, AdSize.BANNER, adId);				
		adView.setAdListener(this);

		AdRequest request = new AdRequest();
		request.addTestDevice(AdRequest.TEST_EMULATOR);
		adView.loadAd(request);
		
		adView.setAdListener(this);

		ad_layout.setGravity(Gravity.CENTER_HORIZONTAL);
		ad_layout.addView(adView);

		// When createInstance(a, true) has already added the surface, the strip becomes child 1,
		// one of the two children MSG_REMOVE_SUBVIEWS keeps.
		layout.addView(ad_layout);
	}
	
	public void onDismissScreen(Ad arg0) {
		
	}

	public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
		
		// When the network banner fails, the house banner is shown in the strip instead.
		fenvotor_ad.setVisibility(VISIBLE);
	}

	public void onLeaveApplication(Ad arg0) {
		
	}

	public void onPresentScreen(Ad arg0) {
		
	}

	public void onReceiveAd(Ad arg0) {
		
		int wad = adView.getWidth();
		// Centres the received banner in the strip: a 480-wide strip and a 320-wide banner give x
		// = 80. The house banner is hidden beneath it.
		int x = (ad_layout.getWidth() - wad) / 2;
		
		fenvotor_ad.setVisibility(INVISIBLE);
		
		adView.layout(x, 0, x + wad, adView.getHeight());			
	}
	
	public void showAd(boolean bShow)
	{
		// Posted rather than applied directly, so it can be called from any thread, because
		// Android views may only change on the thread that created them. When called from
		// MSG_SCENE_SUBVIEWS it queues a second message behind the current one.
		viewManager.sendEmptyMessage(bShow?MSG_SHOW_AD:MSG_HIDE_AD);
	}
	
}
