/*
 * Maps a touch at (x, y) to -6 or 0, depending on the C4 main loop state, whether a text box is
 * open and the left softkey's command.
 */
package com.ea.BSC4.Connect4;

import com.ea.BSC4.AAL.AALDevice;
import com.ea.BSC4.Midlet.BSC4Midlet;

public class C4Softkeys
{
    public static int checkSoftKeys(int x, int y)
    {
        // In the start-player, swap-player, CPU-play and end-game states, the else branch returns
        // -6 for any position. In every other state, a touch yields -6 only when a text box is
        // open or the touch hits the switch corner.
        if (BSC4MidletC4.s_c4MainLoopState != BSC4MidletC4.C4ML_STATE_CHOOSE_START_PLAYER && BSC4MidletC4.s_c4MainLoopState != BSC4MidletC4.C4ML_STATE_SWAP_PLAYER && BSC4MidletC4.s_c4MainLoopState != BSC4MidletC4.C4ML_STATE_CPU_PLAY && BSC4MidletC4.s_c4MainLoopState != BSC4MidletC4.C4ML_STATE_END_GAME)
        {
            if (BSC4Midlet.isTextBoxOpened())
            {
                return -6;
            }
            // Corner test needs y above 440 and x below 80: (40, 500) returns -6, while (100, 500)
            // falls through to 0.
            if (AALDevice.getCommandIndexFromSoftkey(AALDevice.SOFTKEY_LEFT) == BSC4Midlet.SOFTKEY_SWITCH && y > 440 && x < 80)
            {
                return -6;
            }
        }
        else
        {
        	return -6;
        }
        return 0;
    }

}
