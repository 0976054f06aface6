/*
 * Returns true only while the midlet game state is in-game, the pause state is negative and the
 * game data selector equals 1.
 */
package com.ea.BSC4.Connect4;

import com.ea.BSC4.Midlet.BSC4Midlet;

public class C4
{
    public static boolean isInC4Game()
    {
        return BSC4Midlet.s_gameState == BSC4Midlet.GAME_STATE_INGAME && BSC4Midlet.s_pauseState < 0 && BSC4Midlet.s_gameDataGame == 1;
    }

}
