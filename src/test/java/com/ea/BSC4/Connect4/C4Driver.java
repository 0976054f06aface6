package com.ea.BSC4.Connect4;

import com.ea.BSC4.BSC4Host;
import com.ea.BSC4.Midlet.BSC4Midlet;

/**
 * Plays the four-in-a-row game through the app's screens and taps, as a player would.
 */
public class C4Driver {
	public final BSC4Host host;

	public C4Driver(BSC4Host host) {
		this.host = host;
	}

	/** From the main menu: the game's settings, one or two players, the rules, then start. */
	public void start(boolean twoPlayers, boolean enhanced) throws Exception {
		host.tap(160, 370);
		host.awaitScreen(BSC4Midlet.MENU_SCREEN_SETTINGS_C4);
		// the settings are kept from the last game: each tap changes one
		while ((BSC4Midlet.s_gameDataOpponentConnect4 == 0) != twoPlayers) {
			host.tap(BSC4Midlet.player2ButtonX, BSC4Midlet.playersButtonY + 10);
		}
		while ((BSC4Midlet.s_gameDataRulesConnect4 == 1) != enhanced) {
			host.tap(BSC4Midlet.c4MenuButtonsX - 20, BSC4Midlet.rulesButtonY);
		}
		// The left softkey starts the game.
		host.tap(30, 520);
		await(BSC4MidletC4.C4ML_STATE_CHOOSE_START_PLAYER);
		// the screen that tells who starts goes on with a tap
		host.tap(160, 300);
	}

	public void await(int state) throws Exception {
		// host.await returns false when the state never comes; the error names the state reached
		// instead.
		if (!host.await(() -> BSC4MidletC4.s_c4MainLoopState == state)) {
			throw new AssertionError("state " + state + " not reached, in " + BSC4MidletC4.s_c4MainLoopState);
		}
	}

	/** Waits for a player's turn, a tap closing the rules shown at the first one. */
	public void awaitTurn() throws Exception {
		// The end states are awaited too, so a round's last chip does not leave this waiting for a
		// turn.
		host.await(() -> BSC4MidletC4.s_c4MainLoopState == BSC4MidletC4.C4ML_STATE_PLAYER_PLAY
				|| BSC4MidletC4.s_c4MainLoopState >= BSC4MidletC4.C4ML_STATE_END_GAME);
		// a tap turns an open page; the chip must not fall while a page opens or closes
		while (!BSC4Midlet.isTextBoxClosed()) {
			if (BSC4Midlet.isTextBoxOpened()) {
				host.tap(160, 300);
			} else {
				host.frames(1);
			}
		}
	}

	/**
	 * The player in turn drops a chip: a tap moves it over the column, a tap over its column drops
	 * it; a column that takes no chip leaves the player in turn.
	 */
	public void drop(int column) throws Exception {
		awaitTurn();
		// At most three taps: the first moves the chip, the second drops it. A full column keeps
		// the state, so the loop ends after three.
		for (int i = 0; i < 3 && BSC4MidletC4.s_c4MainLoopState == BSC4MidletC4.C4ML_STATE_PLAYER_PLAY; i++) {
			// The column's centre: 30 + 41 * column + 20, e.g. 173 for column 3.
			host.tap(30 + 41 * column + 20, 300);
		}
	}

	/** Drops the chip and waits for the next turn or the end of the round. */
	public void play(int column) throws Exception {
		drop(column);
		awaitTurn();
	}

	/** After the round's end: the result, then the statistics screen. */
	public void finish() throws Exception {
		await(BSC4MidletC4.C4ML_STATE_END_GAME);
		// The left softkey goes on from the result.
		host.tap(30, 520);
		host.awaitScreen(BSC4Midlet.MENU_SCREEN_STATS_C4);
	}
}
