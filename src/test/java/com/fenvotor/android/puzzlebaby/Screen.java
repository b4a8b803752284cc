package com.fenvotor.android.puzzlebaby;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.fenvotor.android.kernel.Kernel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The device's part that Robolectric leaves out: a SurfaceView whose holder hands out a Canvas on a
 * Bitmap, and whose surface is created and sized as a device does it.
 */
@Implements(SurfaceView.class)
public class Screen extends ShadowSurfaceView {

	final Holder holder = new Holder();

	@Implementation
	protected SurfaceHolder getHolder() {
		return holder;
	}

	public static class Holder extends FakeSurfaceHolder {
		Bitmap bitmap;
		volatile int frames;
		boolean gone, parked;

		/** The surface appears: created, then sized, as a device calls them. */
		void show(int width, int height) {
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			for (Callback c : getCallbacks()) {
				c.surfaceCreated(this);
				c.surfaceChanged(this, PixelFormat.RGBA_8888, width, height);
			}
		}

		/** The surface goes for good: the render thread waits at its next frame, never reaching exit. */
		synchronized void stop() throws InterruptedException {
			if (bitmap == null) return;
			gone = true;
			for (Callback c : getCallbacks()) ((Kernel) c).bPause = false;
			long end = System.currentTimeMillis() + 2000;
			while (!parked && System.currentTimeMillis() < end) wait(50);
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			synchronized (this) {
				while (gone) {
					parked = true;
					notifyAll();
					try { wait(); } catch (InterruptedException e) { }
				}
			}
			return new Canvas(bitmap);
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			frames++;
		}

		/** Read between frames: the Kernel paints while it holds this holder. */
		synchronized int pixel(int x, int y) {
			return bitmap.getPixel(x, y);
		}
	}
}
