/*
 * Plays a whole one-player round against the computer through C4Driver, until the main loop state
 * reaches the end-game range. It then checks the statistics screen's chip counts and winner count,
 * and returns to the main menu with the left softkey.
 */
package com.ea.BSC4.Connect4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ea.BSC4.BSC4Host;
import com.ea.BSC4.Midlet.BSC4Midlet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class C4MatchTest {
	@Test
	public void aMatchAgainstTheComputerEndsAndItsStatisticsShow() throws Exception {
		BSC4Host host = new BSC4Host();
		host.toMainMenu();
		C4Driver game = new C4Driver(host);
		game.start(false, false);
		assertEquals(3, BSC4Midlet.s_gameDataOpponent);
		// the player drops into the first column with room until the round ends
		while (BSC4MidletC4.s_c4MainLoopState < BSC4MidletC4.C4ML_STATE_END_GAME) {
			game.awaitTurn();
			int column = 0;
			// Scans for the first column whose row 0 cell is empty; if columns 0 to 5 are all
			// taken, column 6 is tried unchecked.
			while (column < 6 && !BSC4MidletC4.isC4GridCellEmpty(column, 0)) {
				column++;
			}
			// awaitTurn also returns once the round has ended, so a chip is dropped only while the
			// player can still play.
			if (BSC4MidletC4.s_c4MainLoopState == BSC4MidletC4.C4ML_STATE_PLAYER_PLAY) {
				game.drop(column);
			}
		}
		int winner = BSC4MidletC4.s_c4MainLoopWinner;
		game.finish();
		int chips = BSC4Midlet.getGameStats(0, 8);
		assertTrue(chips > 0);
		// the computer plays after the player, or just before
		assertTrue(Math.abs(BSC4Midlet.getGameStats(1, 8) - chips) <= 1);
		assertTrue(BSC4Midlet.getGameStats(0, 9) > 0);
		if (winner >= 0) {
			assertEquals(1, BSC4Midlet.getGameStats(winner, 7));
		}
		host.tap(30, 520);
		host.awaitScreen(BSC4Midlet.MENU_SCREEN_MAIN);
	}
}
