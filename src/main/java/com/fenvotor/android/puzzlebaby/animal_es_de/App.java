/*
 * Holds app-wide state in static fields (game data, shared scenes, buttons and the tiled
 * background), and scenes reach one another through them. reset builds it all. It creates the
 * Kernel and gives it assets, resources, frame rate and ad settings. It then loads the game data,
 * constructs the menu, puzzle and both selection scenes, and starts on a splash scene wrapped in a
 * video ad scene. onCreate only records the instance; AppActivity calls reset on it when no Kernel
 * exists yet.
 */
package com.fenvotor.android.puzzlebaby.animal_es_de;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.graphics.Paint;

import com.fenvotor.android.kernel.Kernel;
import com.fenvotor.android.kernel.SplashScene;
import com.fenvotor.android.puzzlebaby.BitmapButton;
import com.fenvotor.android.puzzlebaby.LevelSelectionScene;
import com.fenvotor.android.puzzlebaby.Menu;
import com.fenvotor.android.puzzlebaby.PuzzleScene;
import com.fenvotor.android.puzzlebaby.PuzzleSelectionScene;
import com.fenvotor.android.puzzlebaby.TileBackground;

public class App extends Application {
		
	public static App application;
		
	public static Activity activity;
	
	public static Menu menuScene;
	
	public static GameData gamedata;
			
	public static TileBackground background;
	
	public static final int milis = 45; 
	
	public static Paint paint_button;	
	public static BitmapButton exit_button;
	public static BitmapButton replay_button;
	public static BitmapButton continue_button;
	public static BitmapButton back_button;
		
	public static PuzzleScene puzzleScene;
	public static LevelSelectionScene levelMenu;	
	public static PuzzleSelectionScene puzzleMenu;
	
	public App(){		
		System.out.println("APPLICATION CONSTRUCTOR");
	}
	
	public void reset(Activity activity){			
		// Every later step in reset goes through Kernel.instance, so the Kernel is created first.
		Kernel.createInstance(activity, true);
		Kernel.instance.setAssetManager(getAssets());
		Kernel.instance.setResources(getResources());
		Kernel.instance.setFrameRate(milis);
		Kernel.instance.setAds(false, 
								"ADMOB_PUBLISHER_ID", 
								"http://www.puzzlegames.example/banners/banner_online_en.png", 
								"market://search?q=pub:puzzlegames");
		
		// A fresh GameData replaces any instance the activity made, and is loaded here.
		gamedata = new GameData();
		gamedata.load();
				
		paint_button = new Paint();
		paint_button.setAntiAlias(true);
		
		menuScene   = new Menu();		
		
		puzzleScene = new PuzzleScene();
								
		levelMenu = new LevelSelectionScene();
		
		puzzleMenu = new PuzzleSelectionScene();
						
		SplashScene splash_fenvotor = new SplashScene();	
		splash_fenvotor.setBackground(R.drawable.logo, 0.8f, 1, 1);
		// After its timer the splash switches to menuScene. The splash is not set directly; it is
		// passed into the video ad scene, which becomes the first scene.
		splash_fenvotor.setTimer(2000, menuScene);
		splash_fenvotor.setBackgroundColor(Color.WHITE);		
		VideoAdColonyScene vcolony = new VideoAdColonyScene(splash_fenvotor, "ADCOLONY_ZONE_ID");
		
		Kernel.instance.setScene(vcolony);	
		
	}
	
	@Override
	public void onCreate(){
		application = this;		
		System.out.println("APPLICATION CREATE");		
	}	
	
	public static void loadBackground(){
		// Built once, on first use, at the Kernel's full height rather than height_noad; later
		// calls reuse it, even if the view size changes.
		if (background == null){
			background = new TileBackground("tile.png", Kernel.instance.width, Kernel.instance.height);
		}
	}
	
}
