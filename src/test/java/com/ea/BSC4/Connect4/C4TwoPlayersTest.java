package com.ea.BSC4.Connect4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.ea.BSC4.BSC4Host;
import com.ea.BSC4.Common.BSC4View;
import com.ea.BSC4.Midlet.BSC4Midlet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class C4TwoPlayersTest {
	private C4Driver game;

	/** Plays the columns in turn, checking that the turn passes each time, then the winner. */
	private void round(int[] columns, int statistic) throws Exception {
		game.start(true, false);
		assertEquals(2, BSC4Midlet.s_gameDataOpponent);
		int first = -1;
		for (int column : columns) {
			game.awaitTurn();
			int player = BSC4MidletC4.s_c4MainLoopPlayerInTurn;
			// The first player is taken from the first turn.
			first = (first < 0) ? player : first;
			game.play(column);
			if (BSC4MidletC4.s_c4MainLoopState < BSC4MidletC4.C4ML_STATE_END_GAME) {
				// Checked only while the round goes on; the winning chip passes no turn.
				assertEquals(1 - player, BSC4MidletC4.s_c4MainLoopPlayerInTurn);
			}
		}
		// Each list gives the first player the chips at even indices.
		assertEquals(first, BSC4MidletC4.s_c4MainLoopWinner);
		game.finish();
		// The statistic is 11 for a row, 12 for a column, 13 for a diagonal.
		assertEquals(1, BSC4Midlet.getGameStats(first, statistic));
		host().tap(30, 520);
		host().awaitScreen(BSC4Midlet.MENU_SCREEN_MAIN);
	}

	private BSC4Host host() {
		return game.host;
	}

	@Test
	public void turnsAlternateAFullColumnRefusesAChipAndRowsColumnsDiagonalsWin() throws Exception {
		BSC4Host host = new BSC4Host();
		host.toMainMenu();
		game = new C4Driver(host);

		// a tap over the chip's column while the rules close drops no chip; no frame comes between
		game.start(true, false);
		assertTrue(host.await(() -> BSC4Midlet.isTextBoxOpened()));
		// The centre of the chip's column, as C4Driver taps it.
		int overChip = 30 + 41 * BSC4MidletC4.s_c4MainLoopPlayerColumn + 20;
		// Holding the holder's lock blocks lockCanvas, so the game draws no frame until the events
		// are sent.
		host.holder.lock.lock();
		try {
			BSC4Midlet.closeTextBox();
			host.send(MotionEvent.ACTION_DOWN, overChip, 300);
			host.send(MotionEvent.ACTION_UP, overChip, 300);
			assertEquals(BSC4MidletC4.C4ML_STATE_PLAYER_PLAY, BSC4MidletC4.s_c4MainLoopState);
		} finally {
			host.holder.lock.unlock();
		}

		// while a finger is down the chip is a 48 px disc from its column's left edge, 32 + 40 * col
		game.awaitTurn();
		// Set as if a finger were down.
		BSC4View.isCoinBig = true;
		host.frames(3);
		// 24 is half the 48 px disc: for column 3, x is 32 + 120 + 24 = 176.
		int colour = host.pixel(32 + 40 * BSC4MidletC4.s_c4MainLoopPlayerColumn + 24, 125);
		BSC4View.isCoinBig = false;
		// Either player's colour; the hex value shows in the failure message.
		assertTrue(Integer.toHexString(colour), colour == 0xFFD22828 || colour == 0xFFF0C81E);

		// six chips fill the first column; a seventh leaves the player in turn
		for (int i = 0; i < 6; i++) {
			game.play(0);
		}
		int player = BSC4MidletC4.s_c4MainLoopPlayerInTurn;
		game.drop(0);
		// Ten frames give a refused chip time to change the state, which must not happen.
		host.frames(10);
		assertEquals(BSC4MidletC4.C4ML_STATE_PLAYER_PLAY, BSC4MidletC4.s_c4MainLoopState);
		assertEquals(player, BSC4MidletC4.s_c4MainLoopPlayerInTurn);
		// Each round starts a new game from the main menu.
		host.leaveGame();

		// the first player's chips: a row, a column, then a diagonal
		round(new int[] { 0, 0, 1, 1, 2, 2, 3 }, 11);
		round(new int[] { 0, 1, 0, 1, 0, 1, 0 }, 12);
		// The first player ends at height 1 in column 0, 2 in 1, 3 in 2 and 4 in 3; the chip in
		// column 6 only passes the turn.
		round(new int[] { 0, 1, 1, 2, 2, 3, 2, 3, 3, 6, 3 }, 13);
	}
}
