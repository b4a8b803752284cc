/*
 * Shows a video ad for the stored zone as soon as the scene loads, and switches the kernel to the
 * stored next scene only when the ad's listener reports that the video finished.
 */
package com.fenvotor.android.puzzlebaby.animal_es_de;

import com.jirbo.adcolony.AdColonyVideoAd;
import com.jirbo.adcolony.AdColonyVideoListener;
import com.fenvotor.android.kernel.Kernel;
import com.fenvotor.android.kernel.Scene;

public class VideoAdColonyScene extends Scene {
	Scene nextScene;
	String zone_id;

	public VideoAdColonyScene(Scene nextScene, String zone_id) {
		super();
		
		this.nextScene = nextScene;
		this.zone_id = zone_id;
	}

	@Override
	public void load() {
		super.load();

		// A new ad object is built on every load, so the ad plays each time this scene is loaded.
		AdColonyVideoAd ad = new AdColonyVideoAd(zone_id);
		ad.show(new AdColonyVideoListener() {
		     @Override
		     public void onAdColonyVideoFinished(){
	    	 	Kernel.instance.setScene(nextScene);
		     }
	    });
	}

	@Override
	public void unload() {
		super.unload();
	}
}
