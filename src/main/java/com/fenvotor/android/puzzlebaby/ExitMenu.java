/*
 * Scene that asks whether to leave: a title image with two icon buttons beneath it, drawn over the
 * shared background. load sizes and lays out the bitmaps. The touch handlers remember which button
 * a finger went down on, and a release still over that button calls buttonClick: index 0 exits the
 * app and index 1 returns to the scene given to the constructor. unload recycles every bitmap, so
 * load must run again before painting.
 */
package com.fenvotor.android.puzzlebaby;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.fenvotor.android.kernel.Kernel;
import com.fenvotor.android.kernel.Scene;
import com.fenvotor.android.kernel.Util;
import com.fenvotor.android.puzzlebaby.animal_es_de.App;

public class ExitMenu extends Scene {
	Scene backScene;

	Bitmap title;
	BitmapButton buttons[];

	int x_title;
	int y_title;
	
	float pressed_x, pressed_y;
	BitmapButton pressed_button;
	
	Paint paint_pressed;

	public ExitMenu(Scene backScene) {
		this.backScene = backScene;

		showAd = true;

		paint_pressed = new Paint();
		// About 10% opacity (25 of 255) marks the button currently held down.
		paint_pressed.setAlpha((int)(0.1f * 255));
		paint_pressed.setShadowLayer(0.5f, 3.0f, 3.0f, 0x4F090909);
	}

	public void load() {
		// Layout fits a box of 90% of the screen: the title takes the box's shorter side, and each
		// icon 30% of that. A 1000x600 screen gives h_area 540, so the title is 540 wide and the
		// icons 162.
		int w_area = (int) (Kernel.instance.width * 0.9f);
		int h_area = (int) (Kernel.instance.height * 0.9f);
		int w_icon;
		if (w_area <= h_area) {
			title = Util.loadResizedBitmap(Kernel.instance.resources, App.gamedata.drawable_title_exit, w_area);
			w_icon = (int) (w_area * 0.3f);
		}
		else {
			title = Util.loadResizedBitmap(Kernel.instance.resources, App.gamedata.drawable_title_exit, h_area);
			w_icon = (int) (h_area * 0.3f);
		}
		// This centres the resized title horizontally.
		x_title = (Kernel.instance.width - title.getWidth()) / 2;
		buttons = new BitmapButton[2];
		buttons[0] = new BitmapButton(Kernel.instance.resources, App.gamedata.drawable_icon_exit_0, w_icon);
		buttons[1] = new BitmapButton(Kernel.instance.resources, App.gamedata.drawable_icon_exit_1, w_icon);

		// The title, a gap of 30% of an icon's height and the icon row are stacked and centred
		// vertically as one block.
		int h_title = title.getHeight();
		int h_sep = (int) (buttons[0].bitmap.getHeight() * 0.3f);
		int h = h_title + buttons[0].bitmap.getHeight() + h_sep;
		y_title = (Kernel.instance.height - h) / 2;
		// Icons are centred at one quarter and three quarters of the title's width, both using
		// buttons[1]'s width, on one row below the gap.
		buttons[0].setPosition(x_title + title.getWidth() / 4 - buttons[1].bitmap.getWidth() / 2, y_title + h_sep + h_title);
		buttons[1].setPosition(x_title + title.getWidth() * 3 / 4 - buttons[1].bitmap.getWidth() / 2, y_title + h_sep + h_title);

		super.load();
	}

	public void unload() {
		title.recycle(); title = null;
		for (int i = buttons.length - 1; i >= 0; i--) { buttons[i].recycle(); buttons[i] = null; }
		buttons = null;
		super.unload();
	}

	public void buttonClick(int index) {
		switch (index) {
			case 0: Kernel.instance.exit(); break;
			case 1: Kernel.instance.setScene(backScene); break;
		}
	}

	public void doPaint(Canvas canvas) {
		super.doPaint(canvas);
		App.background.draw(canvas, 0, 0);
		canvas.drawBitmap(title, x_title, y_title, null);
		for (int i = buttons.length - 1; i >= 0; i--) buttons[i].draw(canvas, pressed_button == buttons[i] ? paint_pressed : null);
	}

	public boolean back() {
		return false;
	}

	public void asyncTouchesBeganAtPoint(float pt_x, float pt_y) {
		pressed_x = pt_x;
		pressed_y = pt_y;
		pressed_button = null;

		// The first button hit, scanning from the last, wins; a touch outside both leaves
		// pressed_button null.
		for (int i = buttons.length - 1; i >= 0; i--) {
			if (buttons[i].isTouchedByPoint(pt_x, pt_y)) {
				pressed_button = buttons[i];
				break;
			}
		}
	}

	public void asyncTouchesMovedAtPoint(float pt_x, float pt_y) {
		// Sliding off the pressed button cancels it, and sliding back on does not re-arm it.
		if (pressed_button != null) if (!pressed_button.isTouchedByPoint(pt_x, pt_y)) pressed_button = null;
	}

	public void asyncTouchesEndedAtPoint(float pt_x, float pt_y) {
		if (pressed_button != null) {
			if (pressed_button.isTouchedByPoint(pt_x, pt_y)) {
				// The index is recovered by identity, so buttonClick gets 0 or 1.
				int index = -1;
				for (int i = buttons.length - 1; i >= 0; i--) {
					if (pressed_button == buttons[i]) {
						index = i;
						break;
					}
				}
				buttonClick(index);
			}
		}
		// Cleared on every release, so the highlight ends even without a click.
		pressed_button = null;
	}
}
