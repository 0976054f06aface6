/*
 * Pauses a two-player game with the menu key, resumes it, and checks that a further chip still
 * counts. It then leaves through the pause menu, first refusing the confirmation and then
 * accepting it with a slow tap. Finally it checks that the app is back in the menu state and the
 * game's statistics are cleared.
 */
package com.ea.BSC4.Connect4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.MotionEvent;

import com.ea.BSC4.BSC4Host;
import com.ea.BSC4.Midlet.BSC4Midlet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class C4PauseTest {
	@Test
	public void theMenuKeyPausesTheGameWhichResumesOrIsLeft() throws Exception {
		BSC4Host host = new BSC4Host();
		host.toMainMenu();
		C4Driver game = new C4Driver(host);
		game.start(true, false);
		game.play(3);
		// Adding stats entries 2 and 3 gives a count that rises by one per dropped chip, as the
		// check after the resumed turn shows.
		int chips = BSC4MidletC4.s_c4MainLoopStats[2] + BSC4MidletC4.s_c4MainLoopStats[3];

		// Key code 82 is Android's menu key.
		host.key(82);
		host.awaitScreen(BSC4Midlet.MENU_SCREEN_PAUSE_C4);
		assertEquals(0, BSC4Midlet.s_pauseState);
		host.tap(160, BSC4Midlet.resumeGameTextY);
		// A negative pause state marks the game as running again.
		host.await(() -> BSC4Midlet.s_pauseState < 0);
		game.play(3);
		assertEquals(chips + 1, BSC4MidletC4.s_c4MainLoopStats[2] + BSC4MidletC4.s_c4MainLoopStats[3]);

		// leaving asks first; the game is cleaned up
		host.key(4);
		// Key code 4, Android's back key, opens the same pause screen as the menu key.
		host.awaitScreen(BSC4Midlet.MENU_SCREEN_PAUSE_C4);
		host.tap(160, BSC4Midlet.mainMenuTextY);
		host.awaitScreen(BSC4Midlet.MENU_SCREEN_CONFIRM_INGAME);
		host.tap(160, BSC4Midlet.optionNoY);
		host.awaitScreen(BSC4Midlet.MENU_SCREEN_PAUSE_C4);
		host.tap(160, BSC4Midlet.mainMenuTextY);
		host.awaitScreen(BSC4Midlet.MENU_SCREEN_CONFIRM_INGAME);
		// a slow tap: the press leaves the game, and the release acts on no menu
		host.touch(MotionEvent.ACTION_DOWN, 160, BSC4Midlet.optionYesY);
		// The main menu is awaited between press and release, which proves the press alone left
		// the game.
		host.awaitScreen(BSC4Midlet.MENU_SCREEN_MAIN);
		host.touch(MotionEvent.ACTION_UP, 160, BSC4Midlet.optionYesY);
		assertEquals(BSC4Midlet.MENU_SCREEN_MAIN, BSC4Midlet.s_menuScreen);
		assertEquals(BSC4Midlet.GAME_STATE_MENU, BSC4Midlet.s_gameState);
		// Leaving the game releases its statistics array.
		assertNull(BSC4MidletC4.s_c4MainLoopStats);
	}
}
