package com.ea.BSC4.Common;

import com.ea.BSC4.Battleship.BS;
import com.ea.BSC4.Battleship.BSSoftkeys;
import com.ea.BSC4.Connect4.C4;
import com.ea.BSC4.Connect4.C4Softkeys;
import com.ea.BSC4.Midlet.BSC4Midlet;

/**
 * Class for high-level functions of the game (independent from games)
 */
public final class BSC4Game {

	/**
	 * Returns 0 when not in a game or when neither game claims the touch; otherwise returns the
	 * active game's softkey result.
	 */
	public static int checkSoftKeys(int x, int y) {
		int res = 0; 
		if (isInGame()) { // check softkeys
			if (BS.isInBSGame()) res=BSSoftkeys.checkSoftKeys(x, y);
			else if (C4.isInC4Game()) res=C4Softkeys.checkSoftKeys(x, y);
		}
		return res;
	}
	
	 /**
     * Guess state of game.
     * @return true if in game
     */
    public static boolean isInGame() { return (BSC4Midlet.s_gameState == BSC4Midlet.GAME_STATE_INGAME && BSC4Midlet.s_pauseState < 0); }
   
}
