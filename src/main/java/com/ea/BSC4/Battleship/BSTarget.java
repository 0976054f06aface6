/*
 * Keeps one targeting cursor as a five-int static array: grid cell X and Y, the grid offset it
 * sits on, and a 16.16 fixed-point world position. initBSHPTarget must run before the other
 * methods, since each one indexes s_bsTarget directly, and cleanupBSHPTarget drops the array.
 * setBSHPTargetOnGrid and moveBSHPTarget change the cell, updateBSHPTarget turns that cell into
 * the world position, and setBSHPTargetAsTrackingPoint hands the array and its world indices to
 * BSCamera.
 */
package com.ea.BSC4.Battleship;

import com.ea.BSC4.Midlet.BSC4Midlet;

//--------------------------------------------
public class BSTarget
{
	/*
	** --------------------------------------------------------------------
	** CONSTANTS 
	** --------------------------------------------------------------------
	*/
	
	private static final int SIZEOF_STRUCT_BSTARGET 		= 5;		
	
	/** Offset properties **/
	public static final int BSTARGET_OFFSET_GRID_OFFSET 	= 2;		
	public static final int BSTARGET_OFFSET_GRID_X 			= 0;		
	public static final int BSTARGET_OFFSET_GRID_Y 			= 1;	
	/**
	 * World X and Y hold pixel values shifted left by 16, as written by updateBSHPTarget and by
	 * the ocean scroll in moveBSHPTarget.
	 */
	public static final int BSTARGET_OFFSET_FP_WORLD_X		= 3;	
	public static final int BSTARGET_OFFSET_FP_WORLD_Y		= 4;	

	/** Ocean grid scroll speed **/
	public static final int BSTARGET_OCEAN_GRID_SPEED 		= 50;				/** Pixels **/
	
	/*
	** --------------------------------------------------------------------
	** MEMBERS 
	** --------------------------------------------------------------------
	*/
	
	public static int[] s_bsTarget;
	
	//--------------------------------------------
	public static void initBSHPTarget()
	{
		// A new int array is all zeros, so the cursor sits at cell 0,0 of grid offset 0 until
		// setBSHPTargetOnGrid is called.
		s_bsTarget = new int[SIZEOF_STRUCT_BSTARGET];
	}
	
	//--------------------------------------------
	public static void updateBSHPTarget()
	{
		// Reads the cell fields, so it must follow setBSHPTargetOnGrid or a move; the hotspot
		// pixel is shifted into 16.16, e.g. 120 becomes 7864320.
		s_bsTarget[BSTARGET_OFFSET_FP_WORLD_X] = BSGrid.getGridCellHotSpotX(s_bsTarget[BSTARGET_OFFSET_GRID_OFFSET], s_bsTarget[BSTARGET_OFFSET_GRID_X], s_bsTarget[BSTARGET_OFFSET_GRID_Y]) << 16;
		s_bsTarget[BSTARGET_OFFSET_FP_WORLD_Y] = BSGrid.getGridCellHotSpotY(s_bsTarget[BSTARGET_OFFSET_GRID_OFFSET], s_bsTarget[BSTARGET_OFFSET_GRID_X], s_bsTarget[BSTARGET_OFFSET_GRID_Y]) << 16;
	}	

	//--------------------------------------------
	public static void cleanupBSHPTarget()
	{
		// After this every method here that indexes the array throws until initBSHPTarget runs
		// again, while onTouchDown checks for null first.
		s_bsTarget = null;
	}
	
	//--------------------------------------------
	public static void setBSHPTargetOnGrid( int p_gridOffset, int p_gridX, int p_gridY)
	{
		s_bsTarget[BSTARGET_OFFSET_GRID_OFFSET] 	= p_gridOffset;
		s_bsTarget[BSTARGET_OFFSET_GRID_X] 	= p_gridX;
		s_bsTarget[BSTARGET_OFFSET_GRID_Y] 	= p_gridY;
	}
	
//--------------------------------------------
public static void moveBSHPTarget( int p_deltaX, int p_deltaY, boolean p_isInPositionningStep )
{
    int targetCurrentGridOffset = s_bsTarget[BSTARGET_OFFSET_GRID_OFFSET];

    // If the target is on the attack grid of the player in turn
    if (targetCurrentGridOffset == BSPlayer.getBSHPPlayerAttackGridOffset(BSMainLoop.s_bshpMainLoopPlayerInTurn))
    {
        int gridX = s_bsTarget[BSTARGET_OFFSET_GRID_X] + p_deltaX;
        // Each axis goes through castMinMax with bounds 0 and getGridSize()-1, so the stored cell
        // index stays within the grid's range.
        s_bsTarget[BSTARGET_OFFSET_GRID_X] = BSC4Midlet.castMinMax(gridX, 0, (BSGrid.getGridSize() - 1));

        int gridY = s_bsTarget[BSTARGET_OFFSET_GRID_Y] + p_deltaY;
        s_bsTarget[BSTARGET_OFFSET_GRID_Y] = BSC4Midlet.castMinMax(gridY, 0, (BSGrid.getGridSize() - 1));
        // The resulting cell is stored as the in-turn player's last grid position.
        BSPlayer.setBSHPPlayerLastGridXY(BSMainLoop.s_bshpMainLoopPlayerInTurn, s_bsTarget[BSTARGET_OFFSET_GRID_X], s_bsTarget[BSTARGET_OFFSET_GRID_Y]);
    }
    else
    {
        // Otherwise scroll horizontally
        if (p_isInPositionningStep)
        {
            // Only X scrolls here and p_deltaY is ignored; one step is 50 pixels in 16.16, so a
            // delta of -1 adds -3276800, bounded by the ocean camera area's left and right X.
            s_bsTarget[BSTARGET_OFFSET_FP_WORLD_X] = BSC4Midlet.castMinMax(
            		s_bsTarget[BSTARGET_OFFSET_FP_WORLD_X] + (((p_deltaX * BSTARGET_OCEAN_GRID_SPEED)) << 16),
            		BSHP.getBSHPAreaPosX(BSHP.AREA_TAG_CAM_OCEAN_LEFT), 
            		BSHP.getBSHPAreaPosX(BSHP.AREA_TAG_CAM_OCEAN_RIGHT));
        }
        else
        {
        	// Move the Camera
            BSCamera.s_camPos[0] = BSC4Midlet.castMinMax(
            		BSCamera.s_camPos[0]
            				+ (((p_deltaX * BSTARGET_OCEAN_GRID_SPEED)) << 16),
            		BSHP.getBSHPAreaPosX(BSHP.AREA_TAG_CAM_OCEAN_LEFT), 
            		BSHP.getBSHPAreaPosX(
                            BSHP.AREA_TAG_CAM_OCEAN_RIGHT));

            // The camera is given s_camPos itself, with X at index 0 and Y at index 1.
            BSCamera.cameraSetTrackingPoint(BSCamera.s_camPos,
            		0,
            		1, 1);
        }
    }
}
	
	//--------------------------------------------
	public static void setBSHPTargetAsTrackingPoint()
	{
		// Passes the array with world indices 3 and 4, so updateBSHPTarget must have filled them
		// first.
		BSCamera.cameraSetTrackingPoint(	s_bsTarget, 	
											BSTARGET_OFFSET_FP_WORLD_X, 	
											BSTARGET_OFFSET_FP_WORLD_Y, 
											8); 	
	}	
}
