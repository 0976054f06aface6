/*
 * Turns Android touch events into game key presses and cursor moves, switching on the in-game
 * state. During ship positioning each handler hands the event to BSShipPlacement; otherwise
 * onTouchDown scales the point to a 320x540 layout, hit-tests fixed rectangles for fire, hit,
 * edge-scroll zones and soft keys, and moves the target through handleTouchMovingToTarget.
 * onTouchUp releases the keys onTouchDown may have pressed, so each press lasts only until the
 * finger lifts.
 */
package com.ea.BSC4.Battleship;

import android.util.Log;
import android.view.MotionEvent;

import com.ea.BSC4.AAL.AALDevice;
import com.ea.BSC4.Common.BSC4View;
import com.ea.BSC4.Interfaces.IKeyRemap;
import com.ea.BSC4.Midlet.BSC4Midlet;
import com.ea.sdk.Settings;

//--------------------------------------------
public class BSTouch
{
	/**
	 * Maps a scaled touch point to a grid cell and, on a double tap, moves the target by the
	 * difference from its current cell; returns true only for a single tap sharing the target's
	 * row or column, and false in positioning states or off the grid.
	 */
	public static boolean handleTouchMovingToTarget( int x, int y, boolean isDoubleTap )
	{
        y += 8; // offset
        x += 10; // offset
        
        if (BSInGame.s_ingameState != BSInGame.BSHPINGAME_STATE_POSITIONNING_P1
                && BSInGame.s_ingameState != BSInGame.BSHPINGAME_STATE_POSITIONNING_P2)
        {
            int indexMaxX;
            int indexMaxY;
            int indexX;
            int indexY;
                
            // Columns are 30 pixels wide starting after x 27; e.g. a touch at 90 becomes 100 and
            // matches index 2, since 87 < 100 <= 117. With no match the loop ends at
            // getGridSize()+1.
            for (indexX = 0; indexX <= BSGrid.getGridSize(); indexX++)
            {
                if (x > (27 + ((indexX) * 30)) && x <= (27 + ((indexX + 1) * 30)))
                {
                    break;
                }
            }
    
            for (indexY = 0; indexY <= BSGrid.getGridSize(); indexY++)
            {
                // Row bands start at 153 and are 50 pixels tall on a 30-pixel pitch, so neighbours
                // overlap by 20 and the first, lower index wins; e.g. y 192 becomes 200 and
                // matches row 0.
                if (y > (153 + ((indexY) * 30)) && y <= (203 + ((indexY) * 30)))
                {
                    break;
                }
            }
            
            indexMaxX = BSGrid.getGridSize();
            indexMaxY = BSGrid.getGridSize();
            
            // A column or row index equal to or past the grid size, including the no-match case,
            // rejects the touch.
            if (indexX >= indexMaxX || indexY >= indexMaxY)
                    return false;
            
            if (isDoubleTap)
            {
            	// Passing false for the positioning flag means a target that is not on the attack
            	// grid scrolls the camera instead of changing cell.
            	BSTarget.moveBSHPTarget((indexX - BSTarget.s_bsTarget[BSTarget.BSTARGET_OFFSET_GRID_X]), (indexY - BSTarget.s_bsTarget[BSTarget.BSTARGET_OFFSET_GRID_Y]), false);
            }
            else if (indexX - BSTarget.s_bsTarget[BSTarget.BSTARGET_OFFSET_GRID_X] == 0 || indexY - BSTarget.s_bsTarget[BSTarget.BSTARGET_OFFSET_GRID_Y] == 0 )
            {
            	return true;
            }	
        }

		return false;
	}

	public static boolean onTouchMove(MotionEvent e) {
		System.out.println("******  BSTouch ***** " + "  onTouchMove " + "******  " + "x = " + e.getX() + " ; y = " + e.getY());
        if (BSInGame.s_ingameState == BSInGame.BSHPINGAME_STATE_POSITIONNING_P1
                || BSInGame.s_ingameState == BSInGame.BSHPINGAME_STATE_POSITIONNING_P2)
        {
            // Moves are only forwarded during ship positioning; the method returns true whatever
            // the state.
            BSShipPlacement.onTouchMove(e);
        }
	return true;
	}
	
    //--------------------------------------------
	public static boolean onTouchUp( MotionEvent e )
	{
    	System.out.println("******  BSTouch ***** " + "  onTouchUp "+"******  " + "x = " + e.getX() + " ; y = " + e.getY());
        // Key 12 is released on every touch up, before the state check, so a press from
        // onTouchDown never stays held; so are 11 and 13, which scroll the placement view.
        BSC4Midlet.keyReleased(IKeyRemap.KEY_NUM5);
        BSC4Midlet.keyReleased(IKeyRemap.KEY_NUM4);
        BSC4Midlet.keyReleased(IKeyRemap.KEY_NUM6);

        if (BSInGame.s_ingameState == BSInGame.BSHPINGAME_STATE_POSITIONNING_P1
                || BSInGame.s_ingameState == BSInGame.BSHPINGAME_STATE_POSITIONNING_P2)
        {
            return BSShipPlacement.onTouchUp(e);
        }
        else
        {
            // Outside positioning, the direction keys and KEY_NUM5 are released as well, and false
            // is returned.
            BSC4Midlet.keyReleased(IKeyRemap.KEY_NUM2);
            BSC4Midlet.keyReleased(IKeyRemap.KEY_NUM4);
            BSC4Midlet.keyReleased(IKeyRemap.KEY_NUM5);
            BSC4Midlet.keyReleased(IKeyRemap.KEY_NUM6);
            BSC4Midlet.keyReleased(IKeyRemap.KEY_NUM8);
        }
		
		return false;
	}
    //--------------------------------------------
	public static boolean onTouchDown( MotionEvent e )
	{
		System.out.println ("******  BSTouch ***** " + "  onTouchDown "+"******  " + "x = " + e.getX() + " ; y = " + e.getY());
		
        int x = (int) e.getX();
        // Raw coordinates are scaled from a 480x800 screen to 320x540, e.g. (240, 760) becomes
        // (160, 513), which falls on the fire button.
        x = (x * 320) / 480;
        int y = (int) e.getY();
        y = (y * 540) / 800;
        
		if (BSInGame.s_ingameState == BSInGame.BSHPINGAME_STATE_GAMELOOP)
        {
            if (BSTarget.s_bsTarget == null)
                return false;

            // Off the in-turn player's ocean grid, one tap may fire or press a soft key, then move
            // the target, then press the hit button, in that order.
            if (BSTarget.s_bsTarget[BSTarget.BSTARGET_OFFSET_GRID_OFFSET]
                    != BSPlayer.getBSHPPlayerOceanGridOffset(BSMainLoop.s_bshpMainLoopPlayerInTurn))
            {
            	int tmpWhichSoftPressed;
            	tmpWhichSoftPressed = BSC4View.checkSoftKeys(x, y);
        		System.out.println("tmpWhichSoftPressed : " + tmpWhichSoftPressed);
        		
                if (y > 500 && x>140 && x<200) // Fire button
                {   
                	
                	if(BSUserInterface.drawing_salvo!=true)
                	{
                		// Fire is skipped while drawing_salvo is set; otherwise the VK_NUM0 bit is
                		// set and handleMovingToTarget runs before KEY_NUM5 is pressed.
                		AALDevice.s_virtualKeysPressed |= AALDevice.VK_NUM0;
                        BSMainLoop.handleMovingToTarget();
                        BSC4Midlet.keyPressed(IKeyRemap.KEY_NUM5);
                	}	
                }
                else if (tmpWhichSoftPressed!= IKeyRemap.KEY_NUM0)
                    BSC4Midlet.keyPressed(tmpWhichSoftPressed);

                Log.d("BS KEYS","1");
                   
                // The array is checked again before its cells are read, after the key handling
                // above.
                if (BSTarget.s_bsTarget == null)
                    return true;
                
                int oldx = BSTarget.s_bsTarget[BSTarget.BSTARGET_OFFSET_GRID_X];
                int oldy = BSTarget.s_bsTarget[BSTarget.BSTARGET_OFFSET_GRID_Y];
                
                handleTouchMovingToTarget( x, y, true );
                // isHit starts true and is cleared, with wasMoved set, only when the tap changed
                // the target's cell.
                BSState.isHit = true;
                        
                if (oldx != BSTarget.s_bsTarget[BSTarget.BSTARGET_OFFSET_GRID_X] || 
                	oldy != BSTarget.s_bsTarget[BSTarget.BSTARGET_OFFSET_GRID_Y] )
                {
                	BSState.wasMoved = true;
                	BSState.isHit = false;
                }               
                    
                //hit button
                if(
                		y > BSUserInterface.s_bshpUserInterfacePlayerIconPositionY+57
                		&&y<BSUserInterface.s_bshpUserInterfacePlayerIconPositionY+117
                
                		&&x>140 &&x<180)
                {
                	// The hit button sits 57 to 117 pixels below the player icon's Y, between x
                	// 140 and 180; a press there gives haptic feedback and presses KEY_NUM5.
                	Settings.hapticFeedback();
                	BSUserInterface.s_isButtonPressed = true;
                    BSC4Midlet.keyPressed(IKeyRemap.KEY_NUM5);
                }
                    
            }
            else
            {
            	Log.d("BS KEYS","1b");
            	
            	// On the ocean grid, thin strips at the left and right edges between y 240 and 280
            	// press KEY_NUM4 and KEY_NUM6; any other point presses whatever checkSoftKeys
            	// returns, without the KEY_NUM0 filter used above.
            	if( x < 30 && y > 240 && y < 280 )
                   BSC4Midlet.keyPressed(IKeyRemap.KEY_NUM4);
                   
                else if (x > 290 && y > 240 && y < 280 )
                   BSC4Midlet.keyPressed(IKeyRemap.KEY_NUM6);

              else
                   BSC4Midlet.keyPressed(BSC4View.checkSoftKeys(x,y));
                                        
            }
        }       
        else if (BSPosition.s_bshpPositionState == BSPosition.BSHPPOS_STATE_VALIDATION)
        {   
        	Log.d("BS KEYS","2");
        	
            // Validation uses the same edge strips and soft-key fallback as the ocean-grid branch.
            if( x < 30 && y > 240 && y < 280 )
                BSC4Midlet.keyPressed(IKeyRemap.KEY_NUM4);
                
            else if (x > 290 && y > 240 && y < 280)
                BSC4Midlet.keyPressed(IKeyRemap.KEY_NUM6);

            else
                BSC4Midlet.keyPressed(BSC4View.checkSoftKeys(x,y));
        }
		
        else
        {
        	if (BSInGame.s_ingameState == BSInGame.BSHPINGAME_STATE_POSITIONNING_P1
                    || BSInGame.s_ingameState == BSInGame.BSHPINGAME_STATE_POSITIONNING_P2)
            {
                // BSShipPlacement receives the unscaled event, not the 320x540 coordinates
                // computed above.
                return BSShipPlacement.onTouchDown(e);
            }
        }

		return false;
	}
	
}
