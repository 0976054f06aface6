/*
 * Runs a battleship match through four states: start, placement for player 1, placement for player
 * 2, then the main loop. initIngame loads resources and initialises the subsystems before entering
 * START, and each update adds elapsed time and dispatches on s_ingameState. ingameInitState always
 * cleans up the outgoing state before setting up the new one. START builds two players, each with
 * an ocean and an attack grid, while the environment is briefly loaded. On entering the loop, each
 * player's ocean grid and units are copied into the opponent's attack grid.
 */
package com.ea.BSC4.Battleship;

import android.util.Log;

import com.ea.BSC4.Midlet.BSC4Midlet;

public class BSInGame 
{
	public static final int BSHPINGAME_STATE_POSITIONNING_P1	= 0x01;
	public static final int BSHPINGAME_STATE_POSITIONNING_P2	= 0x02;
	public static final int BSHPINGAME_STATE_GAMELOOP			= 0x03;

	/**
	 * Private because START lasts a single update and is never requested from outside.
	 */
	private static final int BSHPINGAME_STATE_START			= 0x00;
	
	public static int			s_ingameState;
	/**
	 * Reset to 0 on every state change and grown by s_elapsedTimeClamped each update.
	 */
	private static int			s_ingameStateTimer;
	/**
	 * Accumulates s_elapsedTimeClamped across all states since initIngame.
	 */
	private static int			s_ingameTotalTimer;

	public static void initIngame()
	{
		BSC4Midlet.s_menuScreenRoot = BSC4Midlet.MENU_SCREEN_PAUSE_BS;

		BSC4Midlet.loadBSC4Resources(0);
		BSC4Midlet.loadBSC4Resources(6);

		BSHP.initBSHPArea();
		BSRender.initRenderer();
		BSCamera.initCamera();
		BSGrid.initGrid();
		BSPlayer.initBSHPPlayer();
		BSFX.initFX();
		
		s_ingameTotalTimer = 0;

		// ingameInitState first cleans up whatever state s_ingameState currently holds, before
		// running START.
		ingameInitState(BSHPINGAME_STATE_START);

		BSC4Midlet.removeSoftkeys();

		// default softkey are for default ingame mode //
		BSC4Midlet.addSoftkey(BSC4Midlet.SOFTKEY_PAUSE);
	}

	public static void updateIngame()
	{
		// update total timer
		s_ingameTotalTimer += BSC4Midlet.s_elapsedTimeClamped;
		
		ingameUpdateState();
		
		// back softkey opens the pause menu
		if (BSC4Midlet.isSoftkeyPressed(BSC4Midlet.SOFTKEY_PAUSE))
		{
			// Checked after ingameUpdateState, so the pause request is made on the same update
			// that a state reacts to.
			BSC4Midlet.s_pauseStateNext = 0;
		}
	}

	public static void drawIngame()
	{
		ingameDrawState();
	}

	public static void cleanupIngame()
	{
		BSRender.cleanupRenderer();
		BSCamera.cleanupCamera();
		BSGrid.cleanupGrid();
		BSPlayer.cleanupBSHPPlayer();
		BSFX.cleanupFX();
		BSHP.cleanupBSHPArea();
		// The main loop is cleaned here as well as in ingameCleanupState for GAMELOOP.
		BSMainLoop.bshpMainLoopCleanup();

		BSC4Midlet.cleanupBSC4Resources(0);
		BSC4Midlet.cleanupBSC4Resources(6);
	}

	public static void ingameInitState(int p_newState)
	{
		// cleanup current state
		ingameCleanupState(s_ingameState);

		// init new state
		switch (p_newState)
		{
			case BSHPINGAME_STATE_START					:
				int l_player1OceanGrid;
	        	int l_player1AttackGrid;
	        	int l_player2OceanGrid;
	        	int l_player2AttackGrid;
	        	int l_player1;
	        	int l_player2;
				
				// init environment and players
				BSHP.loadEnvironment(BSC4Midlet.s_gdEnvironmentID, 0);

				// allocate first player grids
				l_player1OceanGrid		= BSGrid.createGrid(0, BSGrid.BSHPGRID_TYPE_OCEAN);
				l_player1AttackGrid	 	= BSGrid.createGrid(0, BSGrid.BSHPGRID_TYPE_ATTACK);
				l_player1				= BSPlayer.addBSHPPlayer(BSC4Midlet.s_gdPlayer1AvatarID, l_player1OceanGrid, l_player1AttackGrid, BSGrid.getGridSize());

				// init ocean grid cell with new created player
				BSGrid.initGridCellPlayerOffset(l_player1OceanGrid, l_player1);

				// init attack grid cells with new created player
				BSGrid.initGridCellPlayerOffset(l_player1AttackGrid, l_player1);

				// alloc second client grids
				l_player2OceanGrid		= BSGrid.createGrid(1, BSGrid.BSHPGRID_TYPE_OCEAN);
				l_player2AttackGrid		= BSGrid.createGrid(1, BSGrid.BSHPGRID_TYPE_ATTACK);
				l_player2				= BSPlayer.addBSHPPlayer(BSC4Midlet.s_gdPlayer2AvatarID, l_player2OceanGrid, l_player2AttackGrid, BSGrid.getGridSize());

				// init ocean grid cell with new created player
				BSGrid.initGridCellPlayerOffset(l_player2OceanGrid, l_player2);

				// init attack grid cells with new created player
				BSGrid.initGridCellPlayerOffset(l_player2AttackGrid, l_player2);
				
				// unload environment
				BSHP.unloadEnvironment();
			break;

			case BSHPINGAME_STATE_POSITIONNING_P1		:
				BSPosition.initBSHPPosition(0);
			break;
			
			case BSHPINGAME_STATE_POSITIONNING_P2		:
				BSPosition.initBSHPPosition(1);
			break;
			
			case BSHPINGAME_STATE_GAMELOOP				:
				// finalize gamegrids
				BSGrid.copyGrid(BSPlayer.getBSHPPlayerOceanGridOffset(0), BSPlayer.getBSHPPlayerAttackGridOffset(1));
				BSGrid.copyGrid(BSPlayer.getBSHPPlayerOceanGridOffset(1), BSPlayer.getBSHPPlayerAttackGridOffset(0));

				// Units are copied along the same pairing, using grid ids rather than the players'
				// grid offsets.
				BSUnit.copyUnits(BSGrid.getGridId(0, BSGrid.BSHPGRID_TYPE_OCEAN), BSGrid.getGridId(1, BSGrid.BSHPGRID_TYPE_ATTACK));
				BSUnit.copyUnits(BSGrid.getGridId(1, BSGrid.BSHPGRID_TYPE_OCEAN), BSGrid.getGridId(0, BSGrid.BSHPGRID_TYPE_ATTACK));
				
				// start main game loop
				BSMainLoop.bshpMainLoopInit(BSPlayer.getBSHPPlayerOffset(0), BSPlayer.getBSHPPlayerOffset(1));
			break;
		}
		// Assigned only after the init code, so anything in that code that reads s_ingameState
		// still sees the old state.
		s_ingameState = p_newState;

		// always init with a null timer
		s_ingameStateTimer = 0;
	}

	public static void ingameUpdateState()
	{
		// update avatar anims
		BSC4Midlet.toolsUpdateAnimsInstances(14, 50);
		// update current state
		s_ingameStateTimer += BSC4Midlet.s_elapsedTimeClamped;
		switch (s_ingameState)
		{
			case BSHPINGAME_STATE_START					:
				// START therefore lasts exactly one update.
				ingameInitState(BSHPINGAME_STATE_POSITIONNING_P1);
			break;

			case BSHPINGAME_STATE_POSITIONNING_P1		:
				BSPosition.updateBSHPPositionState();
				if (BSPosition.isBSHPPositionFinished())
				{
					ingameInitState(BSHPINGAME_STATE_POSITIONNING_P2);
				}
			break;
			
			case BSHPINGAME_STATE_POSITIONNING_P2		:
				BSPosition.updateBSHPPositionState();
				if (BSPosition.isBSHPPositionFinished())
				{
					ingameInitState(BSHPINGAME_STATE_GAMELOOP);
				}
			break;
			
			case BSHPINGAME_STATE_GAMELOOP				:
				BSMainLoop.bshpMainLoopUpdateState();
				
				if (BSC4Midlet.isSoftkeyPressed(BSC4Midlet.SOFTKEY_PAUSE))
				{
					// The menu root is also reset here, because the loop may have changed it.
					BSC4Midlet.s_pauseStateNext = 0;
					BSC4Midlet.s_menuScreenRoot = BSC4Midlet.MENU_SCREEN_PAUSE_BS;
				}
			break;
		}
	}

	public static void ingameDrawState()
	{
        // draw current state
        switch (s_ingameState)
        {
			case BSHPINGAME_STATE_POSITIONNING_P1		:
			case BSHPINGAME_STATE_POSITIONNING_P2		:
				BSPosition.drawBSHPPositionState();
				// Refreshed every frame after drawing, using the camera-target pair stored in
				// 16.16.
				BSCamera.cameraSetTrackingPoint(BSHP.s_bshpAreaPosXY, BSHP.AREA_TAG_CAM_TARGET);
			break;

			case BSHPINGAME_STATE_GAMELOOP				:
				BSMainLoop.bshpMainLoopDrawState();
			break;
			
			default:
			break;
        }
	}

	/**
	 * START has nothing to clean up and falls through the switch.
	 */
	public static void ingameCleanupState(int p_cleanupState)
	{
		switch (p_cleanupState)
		{
			case BSHPINGAME_STATE_POSITIONNING_P1		:
			case BSHPINGAME_STATE_POSITIONNING_P2		:
				Log.i("Cleanup!!!!","Cleanup bs_logo!!!");
				BSPosition.cleanupBSHPPosition();
			break;

			case BSHPINGAME_STATE_GAMELOOP				:
				BSMainLoop.bshpMainLoopCleanup();
			break;
		}
	}
}
