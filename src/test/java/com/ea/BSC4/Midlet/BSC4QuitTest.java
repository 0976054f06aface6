/*
 * Checks that the back key and the quit icon on the main menu both open the confirmation screen.
 * No returns to the main menu, and Yes makes the activity finish.
 */
package com.ea.BSC4.Midlet;

import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.ea.BSC4.BSC4Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BSC4QuitTest {
	@Test
	public void quitAsksNoReturnsYesEndsTheApp() throws Exception {
		BSC4Host host = new BSC4Host();
		host.toMainMenu();

		host.key(KeyEvent.KEYCODE_BACK);
		host.awaitScreen(BSC4Midlet.MENU_SCREEN_CONFIRM);
		host.tap(160, BSC4Midlet.optionNoY);
		host.awaitScreen(BSC4Midlet.MENU_SCREEN_MAIN);

		host.mainMenuIcon(250);
		host.awaitScreen(BSC4Midlet.MENU_SCREEN_CONFIRM);
		host.tap(160, BSC4Midlet.optionYesY);
		// The activity from the host's Robolectric controller reports that it is finishing.
		assertTrue(host.await(() -> host.controller.get().isFinishing()));
	}
}
