/*
 * Hit-tests touches in logical coordinates against soft-key areas and returns the key code to
 * simulate.
 */
package com.ea.BSC4.Battleship;

import android.util.Log;

import com.ea.BSC4.AAL.AALDevice;
import com.ea.BSC4.Interfaces.IKeyRemap;
import com.ea.BSC4.Midlet.BSC4Midlet;

public class BSSoftkeys {
	
	
	public static int checkSoftKeys(int x,int y){
		int code=0;
		// Quick fire returns key 0 only in the game loop's targeting phase in mode 5, when the
		// target is not the player's own ocean grid, and only for x 140 to 182 and y 501 to 539.
		if(BSInGame.s_ingameState==BSInGame.BSHPINGAME_STATE_GAMELOOP && BSTarget.s_bsTarget[BSTarget.BSTARGET_OFFSET_GRID_OFFSET]!=BSPlayer.getBSHPPlayerOceanGridOffset( BSMainLoop.s_bshpMainLoopPlayerInTurn) && BSMainLoop.s_bshpMainLoopState == BSMainLoop.BSHPML_STATE_TARGETTING_PLAYER && BSC4Midlet.s_gameDataMode ==5
				&& x < 183 && x>139 && y>500 && y<540  /*QuickFire*/ )
		{
			Log.i("BSSoft:","x="+x+" y="+y+" KEY_NUM0");
			code=IKeyRemap.KEY_NUM0;
		}
		else if(BSC4Midlet.isTextBoxOpened())
		{
			Log.i("BSSoft:","x="+x+" y="+y+" CODE LEFT1");
			code=AALDevice.SOFTKEY_CODE_LEFT;		
		}
		else if( AALDevice.getCommandIndexFromSoftkey(AALDevice.SOFTKEY_LEFT) == BSC4Midlet.SOFTKEY_NEXT )
		{
			Log.i("BSSoft:","x="+x+" y="+y+" CODE LEFT2");
			code=AALDevice.SOFTKEY_CODE_LEFT;	
		}

		// Returns 0 when no rule matches. An open text box turns any other touch into the left
		// soft key.
		return code;
	}
	
	public static boolean isOnMiddleSoftKey(int x,int y)
	{
		return y>500 && x>140 && x<180;
	}
}
