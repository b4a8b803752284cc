/*
 * Entry activity. On creation it sets up a fullscreen window. On the first run it configures the
 * video ad library and builds the app through App.reset; later creations reuse the running Kernel,
 * unpause it and rebind it to the new activity. Key presses go to the Kernel first, focus changes
 * pause and resume it, and configuration changes keep the screen in portrait.
 */
package com.fenvotor.android.puzzlebaby.animal_es_de;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.jirbo.adcolony.AdColony;
import com.fenvotor.android.kernel.Kernel;

public class AppActivity extends Activity {

	public static AppActivity activity;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 try {
			 activity = this;
			 // Makes gamedata usable from the start; on a first run reset replaces it with a
			 // loaded instance.
			 if (App.gamedata==null) App.gamedata = new GameData();
			 setVolumeControlStream(AudioManager.STREAM_MUSIC);
			 // Window features must be requested before content is set, so this comes before
			 // setContentView below.
			 requestWindowFeature(Window.FEATURE_NO_TITLE);
			 getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
					 				WindowManager.LayoutParams.FLAG_FULLSCREEN);
			 
			 System.out.println("CREATE KERNEL");
			 // A null Kernel means this is the first creation in the process, so the app is built
			 // from scratch.
			 if (Kernel.instance == null){				 
				 setAdColony("1.0",
						 	"ADCOLONY_APP_ID",
						 	"ADCOLONY_ZONE_ID");
				 
				 App.application.reset(this);
			 }
			 else Kernel.instance.bPause = false;
			 Kernel.instance.setActivity(this);
			 
			// With no layout, setContentView is skipped.
			if (Kernel.instance.layout != null)				
	 			setContentView(Kernel.instance.layout);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setAdColony(String version, String app_id, String zone_id){
		AdColony.configure(this, version, app_id, "ADCOLONY_ZONE_ID", zone_id);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The Kernel sees each key first; only keys it does not handle reach the default handling.
		if (Kernel.instance != null)
			if (Kernel.instance.onKeyDown(keyCode, event))
				return true;
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Losing window focus pauses the Kernel; regaining focus resumes it.
		if (!hasFocus){	
			if (Kernel.instance != null) 
				Kernel.instance.bPause = true;
		}
		else if (Kernel.instance != null) 			
			Kernel.instance.bPause = false;
	}
	
}
