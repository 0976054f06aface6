/*
 * Turns Android touch events into ship-placement actions and simulated key presses. Every handler
 * first scales raw screen coordinates into a 320x540 logical space. onTouchDown lets the soft-key
 * test go first, then either picks up an existing ship or starts a drag. onTouchMove converts the
 * finger position into grid-cell deltas, and onTouchUp ends the drag and treats an unmoved touch
 * as a key 5 press. The handlers coordinate through static flags in BSState and BSPosition.
 */
package com.ea.BSC4.Battleship;

import android.view.MotionEvent;

import com.ea.BSC4.Common.BSC4View;
import com.ea.BSC4.Interfaces.IKeyRemap;
import com.ea.BSC4.Midlet.BSC4Midlet;
import com.ea.sdk.Settings;

public class BSShipPlacement		
{
	
	public static void drawSoftkeys(){
		
	}
		
	public static boolean onTouchDown(MotionEvent event){
		int x=(int)event.getX();
		// Scales into logical space: a raw x of 240 becomes 160, and y uses 540/800, so a raw 400
		// becomes 270.
		x = (x *320) / 480;

		int y= (int)event.getY();
		y = (y *540) / 800;
		System.out.println("******  BSShipPlacement *****   onTouchDown ******  x = "+ x + " ; y = "+ y);
			
		// Soft keys get the first chance; the method only goes on when they did not consume the
		// touch.
		if(onTouchDownSoftkeys(event)){
			return true;
		}
		try{
			
			// Grid area test: in logical units, x from 16 to 316 and y from 199 to 525.
			if(Math.abs(x-(150+ 16))<151 && Math.abs(y-(164+ 198))<164){
				// Once every ship is placed, a touch picks up an existing ship instead of moving
				// the current one.
				if (BSPosition.s_PosUnitFinished == true)
				{
					if(BSPosition.s_PosUnitMoving==false){
						// -1 means no ship is under the finger; the drag flag is still set, but no
						// ship is selected.
						byte index=BSUnit.getShipIndexAtPosition(x,y);
						if(index>=-1 && index<BSPosition.s_PosNbMaxUnitInList){
							BSPosition.s_PosUnitMoving = true;
							BSState.isMovingShip=true;
							if(index!=-1 && BSPosition.validateBSHPPositionShip())
							{
								// Stores index - 1 as the ship in use and re-enters placement so
								// that ship can be dragged, but only while the current layout
								// validates.
								BSPosition.s_PosInUse =(byte) (index-1);
								BSPosition.initBSHPPositionState(BSPosition.BSHPPOS_STATE_PLACEMENT);
							}
						}
					}
				}
				else
				{
					// While ships are still being placed, a pending isHit first sends key 5 once
					// and is cleared, so the drag below always starts.
					if(BSState.isHit)
					{
						BSC4Midlet.keyPressed(IKeyRemap.KEY_NUM5);
						BSState.isHit=false;
					}
					if(BSState.isHit==false)
						BSState.isMovingShip=true;
					// The start cell is kept so onTouchUp can tell a tap from a drag.
					BSPosition.firstShipPosX=BSPosition.s_PosX;
					BSPosition.firstShipPosY=BSPosition.s_PosY;
				}
			}
			else{
				// Outside the grid, the touch is mapped to a key code by BSC4View and dispatched
				// as a key press.
				BSState.isHit=false;
				int code = BSC4View.checkSoftKeys(x, y);
				BSC4Midlet.keyPressed(code);	
			}
		}
		catch (Exception e){

		}
		// Exceptions from the placement calls are swallowed, and the touch is reported as not
		// consumed.
		return false;
		
	}
	
	public static boolean onTouchDownSoftkeys(MotionEvent event){
		int x=(int)event.getX();
		x = (x *320) / 480;

		int y= (int)event.getY();
		y = (y *540) / 800;
		System.out.println("******  BSShipPlacement *****   onTouchDownSoftkeys ******  x = "+ x + " ; y = "+ y);
		
		// Outside the placement state, every touch is treated as a soft-key press and consumed.
		if (BSPosition.s_bshpPositionState != BSPosition.BSHPPOS_STATE_PLACEMENT)
		{
			int code = BSC4View.checkSoftKeys(x, y);
			BSC4Midlet.keyPressed(code);
			return true;
		}
		else
		{
			
			System.out.println("on touch : "+BSPosition.s_PosUnitFinished);
			// undo
			if ( !BSPosition.s_PosUnitFinished )
			{
				// While ships are being placed, the middle soft key undoes; after all ships are
				// placed it confirms instead, but only with a valid layout.
				if (BSSoftkeys.isOnMiddleSoftKey(x, y) )
				{
					BSPosition.undoBSHPPosition();
					return true;
				}
			}
			else
			{
				if (BSSoftkeys.isOnMiddleSoftKey(x, y) && BSPosition.validateBSHPPositionShip() )
				{
					BSPosition.initBSHPPositionState(BSPosition.BSHPPOS_STATE_VALIDATION);
					return true;
				}
			}
		}
		
		return false;
	}
	
	public static boolean onTouchUp(MotionEvent event){
		int x=(int)event.getX();
		x = (x *320) / 480;

		int y= (int)event.getY();
		y = (y *540) / 800;
		System.out.println("******  BSShipPlacement *****   onTouchUp ******  x = "+ x + " ; y = "+ y);
		if (BSPosition.s_PosUnitFinished == true)
		{
			if(BSPosition.s_PosUnitMoving==true){
				BSPosition.s_PosUnitMoving=false;
			}
		}
		// The position target is updated on every release, whether or not a drag happened.
		BSPosition.setBSHPPositionTargetPos();
		// A release on the same cell the touch started on, with no recorded move, counts as a tap
		// and sends key 5 with haptic feedback.
		if(BSPosition.s_PosUnitFinished == false && BSPosition.firstShipPosX==BSPosition.s_PosX && BSPosition.firstShipPosY==BSPosition.s_PosY && BSState.wasMoved==false &&  BSState.isMovingShip)
		{
			Settings.hapticFeedback();
			BSC4Midlet.keyPressed(IKeyRemap.KEY_NUM5);
		}
		BSState.isMovingShip=false;
		return true;
	}
	
	public static boolean onTouchMove(MotionEvent event){
		
		
			int x=(int)event.getX();
			x = (x *320) / 480;

			int y= (int)event.getY();
			y = (y *540) / 800;
			System.out.println("******  BSShipPlacement *****   onTouchMove ******  x = "+ x + " ; y = "+ y);
			
			// Dragging moves a ship only in the placement state; during the game loop the move
			// goes to the targeting handler instead.
			if ( BSState.isMovingShip  && BSPosition.s_bshpPositionState == BSPosition.BSHPPOS_STATE_PLACEMENT) 
			{
				if(BSPosition.s_PosUnitFinished == false || BSPosition.s_PosUnitMoving==true){

					// Columns are found by the placement cell boundaries. The result stays -1 when
					// x lies outside them, and the move delta is still applied.
					int pos_x_on_table = -1;
					int rc_index = 0;
					// Column i covers x in (bounds[0][i], bounds[0][i+1]], so an x just above
					// bounds[0][0] gives column 0.
					while(rc_index<BSGrid.BSHPGRID_GRID_SIZE && pos_x_on_table == -1) {
						if (x > BSRender.s_placementCellBounds[0][rc_index] && x<= BSRender.s_placementCellBounds[0][rc_index+1] ) {
							pos_x_on_table = rc_index;
						}
						rc_index++;
					}
					int pos_y_on_table = -1;
					rc_index = 0;
					// Rows use the previous bound as their lower edge, with 147 as the top edge of
					// row 0, so row i covers y in (bounds[1][i-1], bounds[1][i]].
					while(rc_index<BSGrid.BSHPGRID_GRID_SIZE && pos_y_on_table == -1) {
						if (y > (rc_index==0 ? 147 :BSRender.s_placementCellBounds[1][rc_index-1]) && y<= BSRender.s_placementCellBounds[1][rc_index] ) {
							pos_y_on_table = rc_index;
						} 

						rc_index++;
					}
					// The cell index becomes a delta from the ship's current cell: a finger in
					// column 5 with the ship in column 3 moves it by +2.
					BSPosition.moveBSHPPositionShipPosTouch(pos_x_on_table -  BSPosition.s_PosX,pos_y_on_table- BSPosition.s_PosY);
					BSPosition.moveBSHPPositionShip();
	
					BSC4Midlet.s_vStringID = 0;		// vertical softkey's string ID
					BSC4Midlet.s_lStringID = 0;		// left softkey's string ID
				}

			}
			else if ( BSInGame.s_ingameState == BSInGame.BSHPINGAME_STATE_GAMELOOP ) 
			{
				BSTouch.handleTouchMovingToTarget(x,y, true);
			}
			
			return false;
		
	}
}
