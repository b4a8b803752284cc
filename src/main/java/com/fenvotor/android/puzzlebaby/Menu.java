/*
 * Main menu scene that lays out a title bitmap with three mode buttons under it, plus a shared
 * exit button, and turns touches into a mode choice that opens the level menu. load sizes
 * everything from 90% of the screen's shorter side. The three touch handlers share pressed_button:
 * began picks it, moved drops it once the finger leaves it, and ended fires it only if the finger
 * is still on it. unload recycles the title and the mode buttons; the exit button is kept in App
 * and reused on the next load.
 */
package com.fenvotor.android.puzzlebaby;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.fenvotor.android.kernel.Kernel;
import com.fenvotor.android.kernel.Scene;
import com.fenvotor.android.kernel.Util;
import com.fenvotor.android.puzzlebaby.animal_es_de.App;

public class Menu extends Scene
{
	BitmapButton[] buttons;
	BitmapButton pressed_button;
	float pressed_x, pressed_y;
	Paint paint_pressed;
	int x_title, y_title;
	Bitmap title;
	
	public Menu()
	{
		showAd = true;
		
		paint_pressed = new Paint();
		// Passed to draw for whichever button is currently pressed; all other buttons get a null
		// paint.
		paint_pressed.setAlpha(25);
		paint_pressed.setShadowLayer(0.5f, 3, 3, 0x4F090909);
	}

	@Override
	public void load() 
	{	
		App.loadBackground();
		
		int w_area = (int)(Kernel.instance.width * 0.9f);
		int h_area = (int)(Kernel.instance.height * 0.9f);
		int w_button;
		
		// Sizes from the smaller 90% dimension, e.g. a 1080x1920 screen gives w_area 972 and
		// h_area 1728, so the title is sized to 972 and each button is 291 wide.
		if(w_area <= h_area)
		{
			title = Util.loadResizedBitmap(Kernel.instance.resources, App.gamedata.drawable_title, w_area);
			w_button = (int)(w_area * 0.3f);
		}
		else
		{
			title = Util.loadResizedBitmap(Kernel.instance.resources, App.gamedata.drawable_title, h_area);
			w_button = (int)(h_area * 0.3f);
		}
		
		// Centres the resized title horizontally.
		x_title = (Kernel.instance.width - title.getWidth())/2;
		
		buttons = new BitmapButton[3];
		buttons[0] = new BitmapButton("icon_0.png", w_button);
		buttons[1] = new BitmapButton("icon_1.png", w_button);
		buttons[2] = new BitmapButton("icon_2.png", w_button);
		
		int h_title = title.getHeight();
		int h_sep = (int)(buttons[0].bitmap.getHeight() * 0.3f);
		// Height of the whole block: title, a gap of 30% of a button's height, then one row of
		// buttons; the next line centres this block vertically.
		int h = h_title + buttons[0].bitmap.getHeight() + h_sep;
		
		y_title = (Kernel.instance.height - h)/2;
		
		// Left button is aligned to the title's left edge, middle button centred under it, right
		// button placed w_button in from the title's right edge.
		buttons[0].setPosition(x_title, y_title + h_sep + h_title);
		buttons[1].setPosition(x_title + (title.getWidth() - buttons[1].bitmap.getWidth())/2, y_title + h_sep + h_title);
		buttons[2].setPosition(x_title + title.getWidth() - w_button, y_title + h_sep + h_title);
		
		// Created only once and stored in App, so its size comes from the first load's w_area.
		if(App.exit_button == null) App.exit_button = new BitmapButton("exit.png", (int)(w_area * 0.15f));
		
		App.exit_button.setPosition(4, 4);
		
		super.load();
	}
	
	@Override
	public void unload() 
	{	
		title.recycle();
		title = null;
		
		// Only the mode buttons are recycled; the exit button lives in App and is reused.
		for(int i = buttons.length - 1; i >= 0; i--)
		{
			buttons[i].recycle();
			buttons[i] = null;
		} buttons = null;
		
		super.unload();
	}

	@Override
	public void onChangedViewDimensions(int width, int height) 
	{	
	}
	
	public void buttonClick(int index)
	{
		switch(index)
		{
		case 0:
			GameData.mode = 0;
			Kernel.instance.setScene(App.levelMenu);
		break;
		case 1:
			GameData.mode = 1;
			Kernel.instance.setScene(App.levelMenu);
		break;
		case 2:
			GameData.mode = 2;
			Kernel.instance.setScene(App.levelMenu);
		break;
		default:
		break;
		}
	}

	@Override
	public void doPaint(Canvas canvas) 
	{
		super.doPaint(canvas);
		
		App.background.draw(canvas, 0, 0);
		
		canvas.drawBitmap(title, x_title, y_title, null);
		
		for(int i = buttons.length - 1; i >= 0; i--)
		{
			buttons[i].draw(canvas, pressed_button == buttons[i] ? paint_pressed : null);
		}
		
		App.exit_button.draw(canvas, pressed_button == App.exit_button ? paint_pressed : null);
		
	}
	
	@Override
	public boolean back() 
	{	
		// Hands this scene to ExitMenu instead of leaving directly.
		Kernel.instance.setScene(new ExitMenu(this));
		
		return true;
	}

	@Override
	public void asyncTouchesBeganAtPoint(float pt_x, float pt_y) 
	{
		pressed_x = pt_x;
		pressed_y = pt_y;
		pressed_button = null;
		
		// The exit button is tested first, so it wins where it overlaps a mode button.
		if(App.exit_button.isTouchedByPoint(pt_x, pt_y))
		{
			pressed_button = App.exit_button;
		}
		else
		{			
			for(int i = buttons.length - 1; i >= 0; i--)
			{
				if(buttons[i].isTouchedByPoint(pt_x, pt_y))
				{
					pressed_button = buttons[i];
					break;
				}
			}
		}
	}

	@Override
	public void asyncTouchesMovedAtPoint(float pt_x, float pt_y) 
	{
		// Sliding off cancels the press for good; sliding back onto the button does not restore
		// it.
		if(pressed_button != null && !pressed_button.isTouchedByPoint(pt_x, pt_y))
		{
			pressed_button = null;
		}
	}

	@Override
	public void asyncTouchesEndedAtPoint(float pt_x, float pt_y) 
	{
		if(pressed_button != null && pressed_button.isTouchedByPoint(pt_x, pt_y))
		{
			if(pressed_button == App.exit_button)
			{
				pressed_button = null;
				back();
			}
			else
			{
				// Recovers the index by identity; if nothing matches, -1 falls to the default case
				// in buttonClick and does nothing.
				int index = -1;
				for(int i = buttons.length - 1; i >= 0; i--)
				{
					if(pressed_button == buttons[i])
					{
						index = i;
						break;
					}
				}
				
				buttonClick(index);
			}
		}
		
		pressed_button = null;
	}

}
