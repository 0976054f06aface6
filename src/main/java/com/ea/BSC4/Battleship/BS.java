package com.ea.BSC4.Battleship;

import com.ea.BSC4.Midlet.BSC4Midlet;

public class BS {
	/**
	 * Tells whether we are currently playing a Battleship game or not
	 * 
	 * @return whether we are currently playing a Battleship game or not
	 */
	public static boolean isInBSGame() {
		// Only true in game state 1, with no pause active and game data index 0; any pause state
		// of 0 or more reports false.
		return BSC4Midlet.s_gameState == BSC4Midlet.GAME_STATE_INGAME && BSC4Midlet.s_pauseState < 0 && BSC4Midlet.s_gameDataGame == 0;
	}
}
