/*
 * Records every shot of a battle in a shared, fixed-size action log and replays the actions a
 * given player has not seen yet, using a per-frame state machine. addReplayAction appends to the
 * log, and startReplay enters the start state. updateReplayState must then be called every frame:
 * it moves through camera, cut-scene, shot-effect and end states until it returns to idle. Each
 * player keeps its own read cursor in BSPlayer, so hasReplayToDo compares that cursor with the log
 * length. initReplayState is the single entry point for every transition: it tears down the old
 * state, reads the action at the cursor and applies the new state's effects on grids, stats,
 * powerbars and FX.
 */
package com.ea.BSC4.Battleship;

import com.ea.BSC4.Midlet.BSC4Midlet;
import com.ea.sdk.Settings;

public class BSReplay
{
	/**
	 * True when the action at the cursor was made by the other player, so it is shown on the
	 * replaying player's ocean grid instead of the attack grid. It is set in initReplayState and
	 * read by the start state to choose the camera path.
	 */
	public static boolean s_bshpReplayIsOceanGrid;
	public static int	  s_bshpReplayState;
	/**
	 * Frame time that the last updateReplayState call added to the timers, doubled while speed-up
	 * is on.
	 */
	public static int	  s_bshpReplayStateTimerClamped;
	
	private static final int REPLAY_STATE_IDLE					= 0;
	private static final int REPLAY_STATE_START					= 1;
	private static final int REPLAY_STATE_CAMERA_MOVE			= 2;
	private static final int REPLAY_STATE_CAMERA_MOVE_END		= 3;
	private static final int REPLAY_STATE_CUT_SCENE				= 4;
	private static final int REPLAY_STATE_ATTACK_MISS			= 5;
	/**
	 * The two _HIT states share the handling of their _MISS counterparts both here and in the
	 * update step; the transitions in this class only ever enter the _MISS states.
	 */
	private static final int REPLAY_STATE_ATTACK_HIT			= 6;
	private static final int REPLAY_STATE_OCEAN_MISS			= 7;
	private static final int REPLAY_STATE_OCEAN_HIT				= 8;
	private static final int REPLAY_STATE_END					= 9;

	// replay struct parameters	  : state + player + atkLvl + x + y + atkStatus + attackDelay
	private static final int REPLAY_OFFSET_STATE 				= 0;
	private static final int REPLAY_OFFSET_PLAYER_ID 			= 1;                           
	private static final int REPLAY_OFFSET_ATTACK_LEVEL 			= 2;                           
	private static final int REPLAY_OFFSET_GRID_X 					= 3;                           
	private static final int REPLAY_OFFSET_GRID_Y 					= 4;                           
	private static final int REPLAY_OFFSET_STATUS 					= 5;
	private static final int REPLAY_OFFSET_DELAY 					= 6;
	private static final int SIZEOF_STRUCT_REPLAY = 7;
	
	// columns of s_bshpReplayDisabledTile used for the cut scene animations
	private static final int REPLAY_CSD_ANIM_HIT		= 2;
	private static final int REPLAY_CSD_ANIM_SUNK_1		= 3;
	
	// replay timings
	private static final int REPLAY_TIMER_CAM_END 						= 250;
	private static final int REPLAY_TIMER_SPECIAL_ATTACK_SHOT_DELAY 	= 800;

	private static final int	REPLAY_KIN_WIDTH	= 310;
	private static final int	REPLAY_KIN_HEIGHT	= 148;
	
	/**
	 * Set when the player skips during a shot effect. It stays set until the idle state clears it,
	 * so later camera moves in the same replay are skipped as well.
	 */
	private static boolean		s_bshpAbortReplay;
	private static int			s_bshpReplayTimer;
	/**
	 * Time spent in the current state, reset by every initReplayState; only the camera-move-end
	 * state compares it with REPLAY_TIMER_CAM_END.
	 */
	private static int			s_bshpReplayStateTimer;
	private static int			s_bshpReplayPlayer;
	
	// logs the actions of both players, from start of the fight until now
	private static int			s_replay[];
	/**
	 * Number of actions written so far, which is also the slot the next addReplayAction fills.
	 */
	private static int			s_replayNextActionId;
	// max number of stored actions during a battle
	private static final int	MAX_SIZE_REPLAY_STACK	= 200;

	/**
	 * Five ints per row, scanned in steps of 5. The first column is matched against a unit type,
	 * and the second is the cut-scene tile greyed out when that unit is already destroyed. The
	 * rest are animation ids picked by the REPLAY_CSD_ANIM_ column offsets.
	 */
	private static final int[] s_bshpReplayDisabledTile = 
	{
		// {	unit type,	cut scene tile,	hit anim,	sunk anim 1,	sunk anim 2	}
			1, 2821, 24, 25, 26,
			2, 2819, 27, 28, 29,
			3, 2820, 30, 31, 32,
			4, 2818, 33, 34, 35,
			5, 2822, 36, 37, 38
	};	
	
	
	/**
	 * Must run before addReplayAction or initReplayState, which both index into s_replay; it also
	 * rewinds the log to empty and leaves the machine idle.
	 */
	public static void initReplayManager()
	{
		// Flat log of 7-int records indexed by action id: action n starts at n*7, so the 200 slots
		// take 1400 ints.
		s_replay = new int[SIZEOF_STRUCT_REPLAY * MAX_SIZE_REPLAY_STACK];

		s_replayNextActionId = 0;

		// cache of disabled tiles used by the replay cut scene
		BSC4Midlet.initDisabledTileArray(6);
		
		s_bshpReplayState = REPLAY_STATE_IDLE;
	}

	/**
	 * After this the log is gone, so addReplayAction and initReplayState cannot be used until
	 * initReplayManager runs again.
	 */
	public static void  cleanupReplayManager()
	{
		s_replay = null;

		BSC4Midlet.clearDisabledTileArray();
	}

	public static boolean isReplayInProgress()
	{
		return s_bshpReplayState != REPLAY_STATE_IDLE;
	}
	
	/**
	 * True from ATTACK_MISS upward, that is the four shot-effect states and END.
	 */
	public static boolean isReplaySupportingFX()
	{
		return s_bshpReplayState >= REPLAY_STATE_ATTACK_MISS;
	}
	
	// return true while some actions remains to feed in the replay stack
	public static boolean hasReplayToDo( final int p_playerId )
	{
		// The log is shared by both players, and a player still has work while its cursor is below
		// the number of recorded actions. For example, cursor 4 with 6 actions logged leaves two
		// to replay.
		return s_replayNextActionId > BSPlayer.getBSHPPlayerNextActionID( p_playerId );
	}

	
	/**
	 * Clears the abort flag before entering START, so a skip from an earlier replay does not carry
	 * over.
	 */
	public static void startReplay( final int p_playerId )
	{
		s_bshpReplayTimer = 0;
		s_bshpAbortReplay = false;

		initReplayState(REPLAY_STATE_START, p_playerId);
	}

	public static void addReplayAction(
		final int p_attackingPlayer, 
		final int p_attackLevel, 
		final int p_gridX, 
		final int p_gridY, 
		final int p_attackStatus,
		final int p_attackDelay
	)
	{
		int actionOffset = s_replayNextActionId * SIZEOF_STRUCT_REPLAY;

		// A delay of 0 is treated as 1 so the stored value is never negative. The stored value is
		// (delay - 1) * 800: delay 0 or 1 gives 0 and delay 3 gives 1600, which staggers the shots
		// of a multi-shot attack.
		final int delay = p_attackDelay == 0 ? 1 : p_attackDelay;
		
		//  state + player + atkLvl + x + y + atkStatus + attackDelay
		s_replay[actionOffset + REPLAY_OFFSET_STATE] = REPLAY_STATE_START;
		s_replay[actionOffset + REPLAY_OFFSET_PLAYER_ID] = p_attackingPlayer;
		s_replay[actionOffset + REPLAY_OFFSET_ATTACK_LEVEL] = p_attackLevel;
		s_replay[actionOffset + REPLAY_OFFSET_GRID_X] = p_gridX;
		s_replay[actionOffset + REPLAY_OFFSET_GRID_Y] = p_gridY;
		s_replay[actionOffset + REPLAY_OFFSET_STATUS] = p_attackStatus;
		
		// calculate delay 
		// we assume delay is a multiple of replay shot
		s_replay[actionOffset + REPLAY_OFFSET_DELAY] = (delay - 1) * REPLAY_TIMER_SPECIAL_ATTACK_SHOT_DELAY;
		
		++s_replayNextActionId;
	}

	/**
	 * Switches the replay to p_newState for p_player and applies that state's entry effects, using
	 * the logged action at the player's cursor.
	 */
	public static void initReplayState(final int p_newState, final int p_player)
	{
		// The outgoing state is torn down first; for the cut scene this empties the greyed-out
		// tile cache before the new state runs.
		cleanupReplayState();

		s_bshpReplayStateTimer = 0;		  
		s_bshpReplayState = p_newState;
		s_bshpReplayPlayer = p_player;
		
		// Every state, idle included, reads the record at the player's cursor, so the grid chosen
		// below always follows the action about to be replayed.
		final int nextActionId = BSPlayer.getBSHPPlayerNextActionID( s_bshpReplayPlayer );
		final int actionOffset = nextActionId * SIZEOF_STRUCT_REPLAY;

		final int 	playerId		= s_replay[ actionOffset + REPLAY_OFFSET_PLAYER_ID];
		final int 	x				= s_replay[ actionOffset + REPLAY_OFFSET_GRID_X];
		final int 	y				= s_replay[ actionOffset + REPLAY_OFFSET_GRID_Y];
		final int 	attackLevel		= s_replay[ actionOffset + REPLAY_OFFSET_ATTACK_LEVEL];
		final int 	attackDelay		= s_replay[ actionOffset + REPLAY_OFFSET_DELAY];

		s_bshpReplayIsOceanGrid = false;

		int	gridOffset = BSPlayer.getBSHPPlayerAttackGridOffset( playerId );

		// For an action by the other player, the grid used is the ocean grid of the player that
		// BSPlayer.getBSHPPlayerNextId returns for the attacker, not the attacker's own attack
		// grid.
		if (playerId != s_bshpReplayPlayer )
		{
			final int playerToGridId = BSPlayer.getBSHPPlayerNextId( playerId );
			gridOffset = BSPlayer.getBSHPPlayerOceanGridOffset( playerToGridId );

			s_bshpReplayIsOceanGrid = true;
		}
		
		final int gridId = BSGrid.getGridId( gridOffset );
		final int unitOffset = BSCell.getCellUnitOffset( gridId, x, y);
		final int unitType = BSUnit.getUnitType( gridId, unitOffset );
		
		switch( p_newState )
		{
			case REPLAY_STATE_CAMERA_MOVE:
			{
				// When the replay was skipped, the camera is left where it is, and the update step
				// then leaves this state at once.
				if ( !s_bshpAbortReplay )
				{
					// place the camera on the grid currently attacked in the height of the corners
					BSCamera.s_camPos[0]= BSHP.getBSHPAreaXCamBetweenOceanTag( x, y);
					BSCamera.s_camPos[1]= BSHP.getBSHPAreaPosY(BSHP.AREA_TAG_CAM_OCEAN_MIDDLE);
					BSCamera.cameraSetTrackingPoint( BSCamera.s_camPos , 0);
				}
			}
			break;
			
			// show the cut scene for the shot cell
			case REPLAY_STATE_CUT_SCENE:
			{
				BSGrid.gridSetCellAsHit( gridOffset, x, y );

				BSC4Midlet.clearTextBoxContents();
				
				// -1 marks an empty cell. It matches no row of the table, so no ship tile is
				// exempted below and the animation lookup falls back to 23.
				int shipShotType;
				if ( !BSCell.isCellStatusHasUnit(gridId, x, y ) )
				{
					shipShotType = -1;
				}
				else
				{
					shipShotType = unitType;
				}

				// Greys out the cut-scene tile of every ship whose life is already 0, except the
				// ship just shot, so a ship sunk by this very shot is still drawn in its own cut
				// scene.
				for( int i = 0; i < s_bshpReplayDisabledTile.length; i+=5 )
				{
					final int matchingUnit = s_bshpReplayDisabledTile[ i + 0 ];

					// do the ship life is 0 and the ship is not the one being shot
					if (BSUnit.getUnitLife( gridId, BSUnit.getUnitOffset( gridId, matchingUnit ) ) == 0 && shipShotType != matchingUnit )
					{
						BSC4Midlet.addDisabledTile( BSC4Midlet.getTileIdFromTileNum( s_bshpReplayDisabledTile[ i + 1 ] ));
					}
				}
				
				// get the appropriate cut scene to display
				if ( BSMainLoop.s_bshpMainLoopShipHasBeenSunk )
				{
					
					// Sunk is tested before hit. For example, a sunk unit of type 3 shows
					// animation 31, a hit on it shows 30, and a miss shows 23.
					BSMainLoop.s_bshpMainLoopTextBoxAnim = getReplayCutSceneSunk1Animation(shipShotType);
				}
				else if ( BSMainLoop.s_bshpMainLoopShipHasBeenHit )
				{
					BSMainLoop.s_bshpMainLoopTextBoxAnim = getReplayCutSceneHitAnimation(shipShotType);
				}
				else
				{
					BSMainLoop.s_bshpMainLoopTextBoxAnim = 23;
				}
			
				BSC4Midlet.setTextBoxStyle( BSC4Midlet.s_viewportCenterX, BSC4Midlet.s_viewportCenterY, REPLAY_KIN_WIDTH, REPLAY_KIN_HEIGHT, 3, 132 );
				BSC4Midlet.addTextBoxContent( 1, BSMainLoop.s_bshpMainLoopTextBoxAnim, 36);
				BSC4Midlet.playSound(19);
				BSC4Midlet.openTextBox();
			}
			break;
		
			// shots on the attack grid
			case REPLAY_STATE_ATTACK_MISS:
			case REPLAY_STATE_ATTACK_HIT:
			{
				BSGrid.gridSetCellAsHit( gridOffset, x, y );

				// Stats and powerbar credit go to the player in turn. With opponent setting 3,
				// player 0 is credited instead, and player 1's powerbar gets the been-hit bonus
				// for a hit on this grid.
				int	playerIndex = BSMainLoop.s_bshpMainLoopPlayerInTurn;
				
				if ( BSC4Midlet.s_gameDataOpponent == 3 )
				{
					if ( BSCell.isCellStatusUnitHit( gridId, x, y ) && BSCell.isCellStatusHasUnit( gridId, x, y ))
					{
						BSPowerbar.incPowerbar( 1, BSPowerbar.POWERBAR_INCREMENT_BEEN_HIT );
					}
					
					playerIndex = 0;
				}

				// a missed basic attack charges the powerbar
				if ( attackLevel == 0 && !BSCell.isCellStatusHasUnit( gridId, x, y ))
				{
					BSPowerbar.incPowerbar( playerIndex, BSPowerbar.POWERBAR_INCREMENT_MISS);
				}
				
				int fxtype = BSFX.FX_TYPE_TG_MISS;
				int fxCallback = BSParticles.PARTICLE_CALLBACK_NONE;
				
				// Sunk is checked before hit, so a cell on a sunken unit gets the sunk effect and
				// the vibration callback rather than the hit effect.
				if ( BSCell.isCellStatusUnitSunken( gridId, x, y ) )
				{
					fxtype = BSFX.FX_TYPE_TG_SUNK;
					fxCallback = BSParticles.PARTICLE_CALLBACK_SUNK_VIBRATION;

					BSC4Midlet.addGameStats( playerIndex, 1, 1 );
					// Turns 0 into 1 and 1 into 0, so the interface marks a ship of the player who
					// was attacked.
					final int playerIdHit = (playerId+1)&1; 
					
					BSUserInterface.hitUserInterfaceShip( playerIdHit, 
							BSUnit.getUnitType( gridId, BSCell.getCellUnitOffset( gridId, x, y) ) );

				}
				else if ( BSCell.isCellStatusUnitHit( gridId, x, y ) && BSCell.isCellStatusHasUnit( gridId, x, y ))
				{
					fxtype = BSFX.FX_TYPE_TG_HIT;
					fxCallback = BSParticles.PARTICLE_CALLBACK_NONE;
					BSC4Midlet.addGameStats( playerIndex, 1, 1 );
					
					final int playerIdHit = (playerId+1)&1; 
					
					BSUserInterface.hitUserInterfaceShip( playerIdHit, 
							BSUnit.getUnitType( gridId, BSCell.getCellUnitOffset( gridId, x, y) ) );

					// Only game types 8 and 9 add a sound on a plain hit, plus a 300 ms vibration
					// when vibration is enabled.
					if (BSC4Midlet.s_gameDataType == 8
						|| BSC4Midlet.s_gameDataType == 9 )
					{
						BSC4Midlet.playSound(17);
						if ( BSC4Midlet.getVibrationEnabled() )
							Settings.vibrate( 300 );
					}
				}
				else
				{
					// A miss is counted under stats category 2, while hits and sinks use category
					// 1.
					BSC4Midlet.addGameStats( playerIndex, 2, 1 );

				}

				// play anim fx
				BSFX.addFX( fxtype, gridOffset, x, y, attackDelay, fxCallback );
				
				// multi-shot attacks in game mode 5 chain straight into the next stored action
				if ( BSC4Midlet.s_gameDataMode == 5 && attackLevel > 0 )
				{
					// The cursor moves past this shot, and if another action is logged, this same
					// state is re-entered for it. All shots of the attack therefore queue their
					// effects in one call, each offset by its stored delay. Chaining goes on while
					// each next action also has an attack level above 0. The cursor ends either on
					// the last processed action or at the end of the log, and END steps past it
					// only if more remain.
					if ( hasReplayToDo( s_bshpReplayPlayer ) )
					{
						BSPlayer.incBSHPPlayerNextActionID( s_bshpReplayPlayer );
					
						if ( hasReplayToDo( s_bshpReplayPlayer ) )
						{
							initReplayState(s_bshpReplayState, s_bshpReplayPlayer );
						}
					}
				}
				
			}
			break;	
			case REPLAY_STATE_OCEAN_MISS:
			case REPLAY_STATE_OCEAN_HIT:
			{
				BSGrid.gridSetCellAsHit( gridOffset, x, y );

				// With opponent setting 3, a miss on this grid counts as player 1's stats and, for
				// a basic attack, charges player 1's powerbar. The been-hit charge below then goes
				// to player 0.
				int	playerIndex = BSMainLoop.s_bshpMainLoopPlayerInTurn;

				if ( BSC4Midlet.s_gameDataOpponent == 3 )
				{
					if ( !BSCell.isCellStatusHasUnit( gridId, x, y ) )
					{
						BSC4Midlet.addGameStats( 1, 2, 1 );

						if ( attackLevel == 0 )
						{
							BSPowerbar.incPowerbar( 1, BSPowerbar.POWERBAR_INCREMENT_MISS);
						}
					}
					
					playerIndex = 0;
				}

				// a hit charges the powerbar
				if ( BSCell.isCellStatusUnitHit( gridId, x, y ) && BSCell.isCellStatusHasUnit( gridId, x, y ))
				{
					if ( BSC4Midlet.s_gameDataOpponent == 3 )
					{
						BSC4Midlet.addGameStats( 1, 1, 1 );
					}
					
					BSPowerbar.incPowerbar( playerIndex, BSPowerbar.POWERBAR_INCREMENT_BEEN_HIT );
				}

				int fxtype = BSFX.FX_TYPE_OG_MISS;
				int fxCallback = BSParticles.PARTICLE_CALLBACK_NONE;

				// Sunk and hit effects both refresh the HUD through their callback; only a miss
				// uses none.
				if ( BSCell.isCellStatusUnitSunken( gridId, x, y ) )
				{
					fxtype = BSFX.FX_TYPE_OG_SUNK;
					fxCallback = BSParticles.PARTICLE_CALLBACK_UPDATE_HUD;
				}
				else if ( BSCell.isCellStatusUnitHit( gridId, x, y ) && BSCell.isCellStatusHasUnit( gridId, x, y ))
				{
					fxtype = BSFX.FX_TYPE_OG_HIT;
					fxCallback = BSParticles.PARTICLE_CALLBACK_UPDATE_HUD;
				}
				
				// play anim fx
				BSFX.addFX( fxtype, gridOffset, x, y, attackDelay, fxCallback );
				
				// multi-shot attacks in game mode 5 chain straight into the next stored action
				if ( BSC4Midlet.s_gameDataMode == 5 && attackLevel > 0 )
				{
					if ( hasReplayToDo( s_bshpReplayPlayer ) )
					{
						BSPlayer.incBSHPPlayerNextActionID( s_bshpReplayPlayer );
					
						if ( hasReplayToDo( s_bshpReplayPlayer ) )
						{
							initReplayState(s_bshpReplayState, s_bshpReplayPlayer );
						}
					}
				}
			}	
			break;		
			case REPLAY_STATE_END:
			{
				// Marks both of the replaying player's grids as replayed, then moves its cursor
				// past the action just shown, but only if more actions remain.
				BSGrid.setGridCellsReplayed(BSGrid.getGridOffset( BSGrid.getGridId( s_bshpReplayPlayer, BSGrid.BSHPGRID_TYPE_ATTACK ) ));
				BSGrid.setGridCellsReplayed(BSGrid.getGridOffset( BSGrid.getGridId( s_bshpReplayPlayer, BSGrid.BSHPGRID_TYPE_OCEAN ) ));
				
				// update the replay offsets
				if ( hasReplayToDo( s_bshpReplayPlayer ) )
				{
					BSPlayer.incBSHPPlayerNextActionID( s_bshpReplayPlayer );
				}
			}
			break;

			case REPLAY_STATE_IDLE:
			{
				s_bshpAbortReplay = false;
			}
			break;
		}
	}	

	/**
	 * Teardown hook run at the start of every transition. Only the cut scene has something to
	 * release: its greyed-out tile cache.
	 */
	public static void cleanupReplayState()
	{
		switch( s_bshpReplayState )
		{
			case REPLAY_STATE_IDLE:
			{
			}
			break;

			case REPLAY_STATE_START:
			{
			}
			break;

			case REPLAY_STATE_CAMERA_MOVE:
			{
			}
			break;

			case REPLAY_STATE_CAMERA_MOVE_END:
			{
			}
			break;

			case REPLAY_STATE_CUT_SCENE:
			{
				BSC4Midlet.resetDisabledTileArray();
			}
			break;
			
			case REPLAY_STATE_OCEAN_MISS:
			case REPLAY_STATE_OCEAN_HIT:
			{
			}	
			break;
			case REPLAY_STATE_ATTACK_MISS:
			case REPLAY_STATE_ATTACK_HIT:
			{
			}	
			break;
			case REPLAY_STATE_END:
			{
			}	
			break;
			
		}
	}
	
	/**
	 * Advances the replay by one frame. Elapsed time is doubled on speed-up, so a clamped frame of
	 * 40 adds 80 to the state timer. FX are updated before the state logic, so the effect check
	 * below sees this frame's progress.
	 */
	public static void	updateReplayState (final boolean p_isSpeedUp  )
	{
		s_bshpReplayStateTimerClamped = p_isSpeedUp ?  BSC4Midlet.s_elapsedTimeClamped * 2 : BSC4Midlet.s_elapsedTimeClamped  ;

		s_bshpReplayStateTimer += s_bshpReplayStateTimerClamped;
		s_bshpReplayTimer += s_bshpReplayStateTimerClamped;
		
		if (s_bshpReplayState != REPLAY_STATE_IDLE )
			BSFX.updateFX();

		switch (s_bshpReplayState)
		{
			case REPLAY_STATE_IDLE:
			{
			}
			break;

			// The ocean flag was computed when START was entered, from the action at the cursor.
			// The other player's shots therefore go through the camera move, while the replaying
			// player's own shots go through the cut scene or straight to the shot effect.
			case REPLAY_STATE_START:
			{
				// in case of ocean replay
				if ( s_bshpReplayIsOceanGrid)
				{
					// skip straight to camera move
					initReplayState(REPLAY_STATE_CAMERA_MOVE, s_bshpReplayPlayer);
				}
				// if no more action to process, bypass camera move
				else if ( !hasReplayToDo( s_bshpReplayPlayer ))
				{
					initReplayState(REPLAY_STATE_IDLE, s_bshpReplayPlayer);
				}
				else
				{
					// skip the cut scene for game types 8 and 9 and after a special attack
					if ( BSC4Midlet.s_gameDataType == 8 || BSC4Midlet.s_gameDataType == 9 || BSMainLoop.s_bshpMainLoopSpecialAttackHasBeenUsed)
					{
						initReplayState(REPLAY_STATE_ATTACK_MISS, s_bshpReplayPlayer);
					}
					else
					{
						initReplayState(REPLAY_STATE_CUT_SCENE, s_bshpReplayPlayer);
					}
				}
			}
			break;

			case REPLAY_STATE_CAMERA_MOVE:
			{
				// Leaves as soon as the camera stops or the replay was skipped.
				if ( s_bshpAbortReplay || !BSCamera.isCameraMoving() )
				{
					initReplayState(REPLAY_STATE_CAMERA_MOVE_END, s_bshpReplayPlayer);
				}
			}
			break;

			case REPLAY_STATE_CAMERA_MOVE_END:
			{
				if ( !hasReplayToDo( s_bshpReplayPlayer ))
				{
					initReplayState(REPLAY_STATE_IDLE, s_bshpReplayPlayer);
				}
				else
				{
					// Holds the camera on the ocean grid for longer than REPLAY_TIMER_CAM_END of
					// state time before the shot is shown.
					if ( s_bshpReplayStateTimer > REPLAY_TIMER_CAM_END )
					{
						initReplayState(REPLAY_STATE_OCEAN_MISS, s_bshpReplayPlayer);
					}
				}
			}
			break;

			case REPLAY_STATE_CUT_SCENE:
			{
				// The cut scene lasts a single update: its box and sound were started on entry,
				// and leaving the state resets the greyed-out tiles.
				initReplayState(REPLAY_STATE_ATTACK_MISS, s_bshpReplayPlayer);
			}
			break;
			
			// wait for fx completed
			case REPLAY_STATE_OCEAN_MISS:
			case REPLAY_STATE_OCEAN_HIT:
			case REPLAY_STATE_ATTACK_MISS:
			case REPLAY_STATE_ATTACK_HIT:
			{
				// Fire control 1 or the NEXT soft key skips: all effects are aborted at once, and
				// the sticky abort flag makes the rest of this replay skip its camera moves.
				if ( s_bshpAbortReplay || BSC4Midlet.isBSC4ControlPressed(1)
					 || BSC4Midlet.isSoftkeyPressed(BSC4Midlet.SOFTKEY_NEXT) )
				{
					 s_bshpAbortReplay = true;
					 BSFX.abortFXAll();
				}

				// The action is complete once no effect is active, including the delayed effects
				// of every chained shot.
				if ( !BSFX.isFXAllActive() )
				{	
					// update the replay offsets
					initReplayState(REPLAY_STATE_END, s_bshpReplayPlayer);
				}
			}
			break;
			
			// switch to next replay action
			// or to idle state
			case REPLAY_STATE_END:
			{
				// Loops back to START for the next logged action, so a backlog is replayed one
				// action at a time.
				if ( hasReplayToDo( s_bshpReplayPlayer ))
				{
					initReplayState(REPLAY_STATE_START, s_bshpReplayPlayer);
				}
				else
				{
					initReplayState(REPLAY_STATE_IDLE, s_bshpReplayPlayer);
				}
			}
			break;
		}
	}
	
	/**
	 * Scans the table row by row for the unit type and returns the column at p_animType (2 for
	 * hit, 3 for first sunk). It returns 23 when no row matches, for example for the -1 of an
	 * empty cell.
	 */
	private static int getReplayCutSceneAnimation( final int p_unitType, final int p_animType )
	{
		for( int i = 0; i < s_bshpReplayDisabledTile.length; i+=5 )
		{
			if (p_unitType == s_bshpReplayDisabledTile[ i + 0 ])
			{
				return s_bshpReplayDisabledTile[ i + p_animType ];
			}
		}
			
		return 23;		
	}

	private static int getReplayCutSceneHitAnimation( final int p_unitType )
	{
		return getReplayCutSceneAnimation(p_unitType, REPLAY_CSD_ANIM_HIT);
	}
	
	private static int getReplayCutSceneSunk1Animation( final int p_unitType )
	{
		return getReplayCutSceneAnimation(p_unitType, REPLAY_CSD_ANIM_SUNK_1);
	}
}
