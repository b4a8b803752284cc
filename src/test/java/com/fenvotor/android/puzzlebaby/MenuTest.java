/*
 * Drives the main menu through touches and the back key: each mode button sets GameData.mode and
 * opens the level selection; the exit menu either returns to the main menu or ends the game and
 * clears Kernel.instance; in landscape both menus' titles and buttons are centred.
 */
package com.fenvotor.android.puzzlebaby;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenvotor.android.kernel.Kernel;
import com.fenvotor.android.puzzlebaby.animal_es_de.App;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** Jobs 2 and 3: the main menu's modes, and leaving the game. */
public class MenuTest extends Game {

	@Test
	public void theModeButtonsSetTheModeAndOpenTheLevels() throws Exception {
		Menu menu = start();
		tap(menu.buttons[1]);
		showing(LevelSelectionScene.class);
		assertEquals(1, GameData.mode);
		// Mode 1's entry in GameData.modes is checked as {3, 3}.
		assertArrayEquals(new byte[] {3, 3}, GameData.modes[GameData.mode]);
		back();
		tap(showing(Menu.class).buttons[2]);
		showing(LevelSelectionScene.class);
		assertEquals(2, GameData.mode);
	}

	@Test
	public void theExitMenuGoesBackOrEndsTheGame() throws Exception {
		start();
		tap(App.exit_button);
		tap(showing(ExitMenu.class).buttons[1]);
		showing(Menu.class);
		back();
		ExitMenu exit = showing(ExitMenu.class);
		// Once Kernel.exit is called, Kernel.run ends the process: the surface goes first.
		screen.stop();
		tap(exit.buttons[0]);
		// Ending the game leaves no Kernel instance behind.
		assertNull(Kernel.instance);
	}

	@Test
	@Config(qualifiers = "land")
	public void inLandscapeBothMenusAreCentred() throws Exception {
		Menu menu = start();
		assertTrue(kernel.width > kernel.height);
		// A title is centred when twice its left margin equals the width less its own width,
		// within 1 pixel for rounding.
		assertEquals(kernel.width - menu.title.getWidth(), 2 * menu.x_title, 1);
		// A button is centred when its left and right edges add up to the width, within 2 pixels.
		assertEquals(kernel.width, menu.buttons[1].left + menu.buttons[1].right, 2);
		tap(App.exit_button);
		ExitMenu exit = showing(ExitMenu.class);
		assertEquals(kernel.width - exit.title.getWidth(), 2 * exit.x_title, 1);
	}
}
