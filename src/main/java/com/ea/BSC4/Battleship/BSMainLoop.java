/*
 * Runs one battle as a state machine held in the static fields below. bshpMainLoopInit sets up the
 * subsystems and enters the start state. bshpMainLoopUpdateState and bshpMainLoopDrawState are
 * then called once per frame, and bshpMainLoopCleanup releases the subsystems at the end. Every
 * transition goes through bshpMainLoopInitState, which runs bshpMainLoopCleanupState for the state
 * being left, resets the softkeys, runs the new state's entry actions and zeroes the state timer.
 * Player input and the AI both attack through battleManagerLaunchAttack, which queues replay
 * actions and marks cells; bshpMainLoopGetWinner reads the remaining ships each time a result
 * state is entered.
 */
package com.ea.BSC4.Battleship;

import android.util.Log;

import com.ea.BSC4.AAL.AALMidlet;
import com.ea.BSC4.Interfaces.ICurrent;
import com.ea.BSC4.Interfaces.IStringConstants;
import com.ea.BSC4.Midlet.BSC4Midlet;

public class BSMainLoop
{
//--CONSTANTS------------------------------------------------------------------------------------------------

	private static final int	BSHPML_TIMER_DIALOG_CPU			= 500;
	/**
	 * Pause before WAIT_AFTER_STROKE moves on; TEST_RESULT_CPU also uses it before going to the
	 * end dialog. Pressing NEXT skips it in both states.
	 */
	private static final int	BSHPML_TIMER_WAIT_AFTER_STROKE	= 800;
	/**
	 * Pause in WAIT_AFTER_REPLAY before the turn dialog of the player in turn opens; NEXT skips
	 * it.
	 */
	private static final int	BSHPML_TIMER_WAIT_AFTER_REPLAY	= 800;
	/**
	 * Pause in WAIT_BEFORE_STROKE between the last salvo aim and the stroke display; NEXT skips
	 * it.
	 */
	private static final int	BSHPML_TIMER_WAIT_BEFORE_STROKE	= 800;
	
//--CONSTANTS------------------------------------------------------------------------------------------------
	
	public static final int		BSHPML_STATE_CHOOSE_START_PLAYER	= 0;
	public static final int		BSHPML_STATE_FIRST_SWAP_SCREEN		= 1;
	public static final int		BSHPML_STATE_DIALOG_CPU				= 2;
	public static final int		BSHPML_STATE_TARGETTING_CPU			= 3;
	public static final int		BSHPML_STATE_REPLAY_CPU				= 4;
	public static final int		BSHPML_STATE_TEST_RESULT_CPU		= 5;
	public static final int		BSHPML_STATE_DIALOG_PLAYER_1		= 6;
	public static final int		BSHPML_STATE_RULES_RECALL			= 7;
	public static final int		BSHPML_STATE_PRE_START_BLITZ		= 8;
	public static final int		BSHPML_STATE_TARGETTING_PLAYER		= 9;
	public static final int		BSHPML_STATE_BATTLE_REPORT			= 10;
	public static final int		BSHPML_STATE_DISPLAY_STROKE			= 11;
	public static final int		BSHPML_STATE_WAIT_AFTER_STROKE		= 12;
	public static final int		BSHPML_STATE_WAIT_BEFORE_STROKE		= 13;
	public static final int		BSHPML_STATE_TEST_RESULT_PLAYER		= 14;
	public static final int		BSHPML_STATE_DIALOG_PLAYER_2		= 15;
	public static final int		BSHPML_STATE_SWAP_SCREEN_PLAYER		= 16;
	public static final int		BSHPML_STATE_REPLAY_PLAYER			= 17;
	public static final int		BSHPML_STATE_WAIT_AFTER_REPLAY		= 18;
	public static final int		BSHPML_STATE_DIALOG_END				= 19;
	public static final int		BSHPML_STATE_EXIT					= 20;
	
//--MEMBERS--------------------------------------------------------------------------------------------------
	
	public static int[]			s_bshpMainLoopRegisteredPlayers;
	
	/**
	 * bshpMainLoopInitState writes this only after the entry actions have run, so during those
	 * actions it still holds the state being left.
	 */
	public static int			s_bshpMainLoopState;
	/**
	 * Time spent in the current state. It is zeroed on every transition and grows by
	 * s_elapsedTimeClamped on each update, which is how the timed states measure their delays.
	 */
	public static int			s_bshpMainLoopStateTimer;
	public static int			s_bshpMainLoopTextBoxAnim;
	
	/**
	 * Latch for the HUD arrows on the own ocean grid. bshpSwapGrid clears it, and drawing sets it
	 * once the camera has stopped, so the arrows appear only after the camera first settles
	 * following a swap.
	 */
	public static boolean		s_bshpMainLoopDisplayStartText;
	/**
	 * Index 0 or 1 of the player acting now. On the AI path the CPU is always 1, because
	 * DIALOG_CPU forces that value.
	 */
	public static int			s_bshpMainLoopPlayerInTurn;
		
	/**
	 * Cleared on leaving TEST_RESULT_CPU, TEST_RESULT_PLAYER and REPLAY_PLAYER. The result states
	 * read it for type 7, where a hit gives another shot.
	 */
	public static boolean		s_bshpMainLoopShipHasBeenHit;
	public static boolean		s_bshpMainLoopShipHasBeenSunk;
	/**
	 * Reset to false on entering each targetting state and set by battleManagerLaunchAttack when a
	 * power level above zero is used. It stops the extra-turn rules and selects the battle-report
	 * paths.
	 */
	public static boolean		s_bshpMainLoopSpecialAttackHasBeenUsed;
	/**
	 * Always false when a replay starts here; it is handed to BSReplay.updateReplayState in the
	 * two replay states.
	 */
	public static boolean		s_bshpMainLoopFastReplay;
	/**
	 * Shots left in a salvo. bshpSetSalvoNbShotLeft sets it, and leaving a targetting state takes
	 * one off. Because re-entering a targetting state first runs that cleanup, a value of 3 gives
	 * three shots: fire at 3, re-enter at 2, re-enter at 1, then 1 > 1 fails and the loop exits.
	 */
	public static byte			s_bshpMainLoopSalvoNbShotLeft;
	/**
	 * Cached ship counts, refreshed by bshpMainLoopGetWinner each time a result state is entered.
	 */
	public static byte			s_bshpMainLoopShipLeftP1;
	public static byte			s_bshpMainLoopShipLeftP2;
	
	/**
	 * -1 while nobody has won, otherwise 0 or 1; the result and wait states test it with "> -1".
	 */
	public static byte			s_bshpMainLoopWinner;
	
	/**
	 * Running battle time summed over all states, reset in CHOOSE_START_PLAYER.
	 */
	private static int			s_bshpMainLoopTotalDuration;
	/**
	 * Per-player playing time, written as stat group 3 on EXIT. For type 9 the CPU side gets a
	 * flat 10000 per turn instead of per-frame time.
	 */
	private static int			s_bshpMainLoopTotalDurationP1;
	private static int			s_bshpMainLoopTotalDurationP2;

//--METHODS--------------------------------------------------------------------------------------------------
	
	public static void bshpMainLoopInit(int p_player1, int p_player2)
	{
		//call GC before starting
		//
		AALMidlet.callGarbageCollector();
		
		// Set before bshpMainLoopInitState is called below, so that call's cleanup step runs for
		// CHOOSE_START_PLAYER rather than for whatever state a previous battle ended in.
		s_bshpMainLoopState = BSHPML_STATE_CHOOSE_START_PLAYER;
		
		//init player ids
		//
		s_bshpMainLoopRegisteredPlayers = new int[] { p_player1, p_player2 };
		
		//init AI
		//
		if (BSC4Midlet.s_gameDataOpponent == 3)
			BSAI.initBSHPAI(BSC4Midlet.s_gdPlayer2AvatarID);
		
		//init various sub routines
		//
		BSUserInterface.initUserInterface();
		// Replay, target and battle-report managers are set up here and released in reverse order
		// by bshpMainLoopCleanup.
		BSTarget.initBSHPTarget();
		BSReplay.initReplayManager();
		BSBattleReport.initBattleReport();
		
		//init game state
		//
		s_bshpMainLoopShipHasBeenHit	= false;
		// Cleared here and later filled from bshpMainLoopGetWinner; the value -1 is what keeps the
		// result states looping through turns.
		s_bshpMainLoopWinner			= -1;
		// Initial ship counts, so the fields hold valid values before the first result check.
		s_bshpMainLoopShipLeftP1 		= (byte) BSPlayer.getBSHPPlayerNbShipLeft(0);
		s_bshpMainLoopShipLeftP2 		= (byte) BSPlayer.getBSHPPlayerNbShipLeft(1);
		
		//skip help text if the rules display is disabled
		//
		if ((BSC4Midlet.s_gameDataMode	== 5))
		{
			// In mode 5, when the stored display-rules setting for the current type is off, both
			// players are marked as already helped, so RULES_RECALL never opens the help box for
			// them.
			if (BSC4Midlet.s_gameDataType == 9)
			{
				if (!BSC4Midlet.s_gameDataDisplayRulesBSBlitz)
				{
					BSPlayer.setBSHPPlayerGotHelpTxt(0);
					BSPlayer.setBSHPPlayerGotHelpTxt(1);
				}
			}
			else
			{
				if (!BSC4Midlet.s_gameDataDisplayRulesBSPower)
				{
					BSPlayer.setBSHPPlayerGotHelpTxt(0);
					BSPlayer.setBSHPPlayerGotHelpTxt(1);
				}
			}
		}
		
		//init text box and softkeys
		//
		BSC4Midlet.initTextBox();
		// bshpMainLoopInitState below removes these again and adds PAUSE and NEXT itself, so the
		// final softkeys come from that call.
		BSC4Midlet.removeSoftkeys();
		BSC4Midlet.addSoftkey(BSC4Midlet.SOFTKEY_PAUSE);
		BSC4Midlet.addSoftkey(BSC4Midlet.SOFTKEY_NEXT);
		
		// Runs the start-state entry: random first player, target placement, environment load and
		// stat reset.
		bshpMainLoopInitState(BSHPML_STATE_CHOOSE_START_PLAYER);
		
		BSC4Midlet.playSound(15, -1);
	}
	
	/**
	 * Undoes bshpMainLoopInit. AI cleanup runs only for opponent 3, which is the same condition
	 * under which init created the AI; the environment is not unloaded here because EXIT already
	 * does that.
	 */
	public static void bshpMainLoopCleanup()
	{
		BSC4Midlet.cleanupTextBox();
		
		if (BSC4Midlet.s_gameDataOpponent == 3)
			BSAI.cleanupBSHPAI();
		
		BSBattleReport.cleanupBattleReport();
		BSReplay.cleanupReplayManager();
		BSTarget.cleanupBSHPTarget();
		
		// Dropping the array before System.gc lets the collector reclaim it along with what the
		// subsystems released.
		s_bshpMainLoopRegisteredPlayers = null;
		
		//clean up after all
		//
		System.gc();
	}
	
	/**
	 * The single transition point. It cleans up the state being left, resets the softkeys to
	 * PAUSE, runs the new state's entry actions, then stores the new state and zeroes its timer.
	 * Entry actions may rely on s_bshpMainLoopState still holding the old state.
	 */
	public static void bshpMainLoopInitState(int p_newState)
	{
		//cleanup inter-state
		//
	    bshpMainLoopCleanupState(s_bshpMainLoopState);

		//activate buttons default
		//
	    BSC4Midlet.removeSoftkeys();
	    // Every state keeps PAUSE; each case below adds NEXT, or SWITCH for player targetting.
	    BSC4Midlet.addSoftkey(BSC4Midlet.SOFTKEY_PAUSE);
	    
		//state specific init
		//
		switch (p_newState)
		{
		case BSHPML_STATE_CHOOSE_START_PLAYER:
			{
				System.out.println();
				BSC4Midlet.addSoftkey(BSC4Midlet.SOFTKEY_NEXT);
				
				//reset variables
				//
				s_bshpMainLoopPlayerInTurn = BSC4Midlet.getRandomInt(0,1);
				
				// Salvo shot count for whichever player the random draw picked.
				bshpSetSalvoNbShotLeft(s_bshpMainLoopPlayerInTurn);
				
				// The target starts on the starting player's attack grid, horizontally centred.
				BSTarget.s_bsTarget[BSTarget.BSTARGET_OFFSET_GRID_OFFSET]		= BSPlayer.getBSHPPlayerAttackGridOffset(s_bshpMainLoopPlayerInTurn);
				BSTarget.s_bsTarget[BSTarget.BSTARGET_OFFSET_GRID_X] 		= BSGrid.getGridSize() / 2;
				BSTarget.s_bsTarget[BSTarget.BSTARGET_OFFSET_GRID_Y] 		= BSGrid.getGridSize() / 2 - 200;
				
				//load the environment of player 0 against the bot, else of the player in turn
				//
				if (BSC4Midlet.s_gameDataOpponent == 3)
					BSHP.loadEnvironment(BSC4Midlet.s_gdEnvironmentID, 0);
				else
					BSHP.loadEnvironment(BSC4Midlet.s_gdEnvironmentID, s_bshpMainLoopPlayerInTurn);
				
				// The camera follows the target area of the environment just loaded.
				BSCamera.cameraSetTrackingPoint(BSHP.s_bshpAreaPosXY, BSHP.AREA_TAG_CAM_TARGET);
				
				//reset scores
				bshpMainLoopClearGameStat(0);
				// Stats for both players are reset at the start of every battle, not only on the
				// first one.
				bshpMainLoopClearGameStat(1);
				
				//reset durations
				s_bshpMainLoopTotalDuration = 0;
				// Durations are reset here, on entering the first state, rather than in
				// bshpMainLoopInit.
				s_bshpMainLoopTotalDurationP1 = 0;
				s_bshpMainLoopTotalDurationP2 = 0;
			}
			break;
		case BSHPML_STATE_FIRST_SWAP_SCREEN:
			{
				BSC4Midlet.addSoftkey(BSC4Midlet.SOFTKEY_NEXT);
			}
			break;
		case BSHPML_STATE_DIALOG_CPU:
			{
				BSC4Midlet.addSoftkey(BSC4Midlet.SOFTKEY_NEXT);
									
				// The CPU turn always belongs to player 1, whatever the previous value was.
				s_bshpMainLoopPlayerInTurn = 1;
				bshpSetSalvoNbShotLeft(s_bshpMainLoopPlayerInTurn);
				
				//Blitz : start the blitzbar
				//or set the powerbar for the cpu
				//
				BSPowerbar.setPowerbarPlayer(1);
				
				if (BSC4Midlet.s_gameDataType == 9)
				{
					// For type 9 the blitzbar gets the CPU player's recharge time and its timer
					// starts right away, unlike the human turn, where it is paused at once.
					BSBlitzbar.setBlitzbarRechargeTime(BSPlayer.getBSHPPlayerRechargeTime(s_bshpMainLoopPlayerInTurn));
					BSBlitzbar.startBlitzbarTimer();
				}
			}
			break;
		case BSHPML_STATE_TARGETTING_CPU:
			{
				//activate buttons default
				//
				BSC4Midlet.addSoftkey(BSC4Midlet.SOFTKEY_NEXT);
				
				// Cleared before the AI attack, because battleManagerLaunchAttack sets it when a
				// power level is used.
				s_bshpMainLoopSpecialAttackHasBeenUsed = false;
				
				//trigger the AI
				//
				//power attacks are allowed depending on the game mode
				BSAI.computeBSHPAI(BSC4Midlet.s_gameDataMode == 5);
				// The AI's chosen cell becomes the target that battleManagerLaunchAttack reads
				// back from s_bsTarget.
				BSTarget.s_bsTarget[BSTarget.BSTARGET_OFFSET_GRID_X] = BSAI.s_bshpaiTargetCol;
				BSTarget.s_bsTarget[BSTarget.BSTARGET_OFFSET_GRID_Y] = BSAI.s_bshpaiTargetRow;
				
				//treat the action
				//
				battleManagerLaunchAttack(1, BSAI.s_bshpaiUsePower > 0);
				
				// Each salvo shot re-enters this state, so the interface is opened again for every
				// shot.
				BSUserInterface.openUserInterface(3);
			}
			break;
		case BSHPML_STATE_REPLAY_CPU:
			{
				//activate buttons default
				//
				BSC4Midlet.addSoftkey(BSC4Midlet.SOFTKEY_NEXT);
				
				// The CPU's shots are replayed at normal speed for the human player.
				s_bshpMainLoopFastReplay = false;
				BSReplay.startReplay(s_bshpMainLoopPlayerInTurn);
				BSUserInterface.openUserInterface(3);
			}
			break;
		case BSHPML_STATE_TEST_RESULT_CPU:
			{
				//activate buttons default
				//
				BSC4Midlet.addSoftkey(BSC4Midlet.SOFTKEY_NEXT);
				
				// For type 8 the battle report is activated before the winner check.
				if (BSC4Midlet.s_gameDataType == 8)
					BSBattleReport.activateBattleReport(true);
				
				// The winner is computed once on entry, and the update step only reads the cached
				// value.
				s_bshpMainLoopWinner = bshpMainLoopGetWinner();
			}
			break;
		case BSHPML_STATE_DIALOG_PLAYER_1:
			{
				//activate buttons default
				//
				BSC4Midlet.addSoftkey(BSC4Midlet.SOFTKEY_NEXT);
				
				//use alternate powerbar (player powerbar)
				//
				BSPowerbar.setPowerbarPlayer(s_bshpMainLoopPlayerInTurn);
				
				// Recomputed every turn, so the shot count follows the player's current ships and
				// free cells.
				bshpSetSalvoNbShotLeft(s_bshpMainLoopPlayerInTurn);
				
				//Blitz #1 : set and start the blitzbar
				//
				if (BSC4Midlet.s_gameDataType == 9)
				{
					// The blitzbar is started and paused at once; handleMovingToTarget resumes it
					// only when the player moves on the attack grid, so the clock does not run
					// during the dialog.
					BSBlitzbar.setBlitzbarRechargeTime(BSPlayer.getBSHPPlayerRechargeTime(s_bshpMainLoopPlayerInTurn));
					BSBlitzbar.startBlitzbarTimer();
					BSBlitzbar.pauseBlitzbarTimer();
					
					//Blitz #2 : Blitz battle report is always on
					//
					BSBattleReport.clearBattleReport();
					BSBattleReport.setBattleReportTypeAttack(true);
				}

				// Life-point changes shown during the last replay are committed before the new
				// turn begins.
				BSUserInterface.commitUserInterfaceLifePoints();

				BSCamera.cameraSetTrackingPoint(BSHP.s_bshpAreaPosXY, BSHP.AREA_TAG_CAM_TARGET);
				
				// The target goes back to where this player last aimed on their attack grid.
				BSTarget.setBSHPTargetOnGrid(BSPlayer.getBSHPPlayerAttackGridOffset(s_bshpMainLoopPlayerInTurn),
																		BSPlayer.getBSHPPlayerLastGridX(s_bshpMainLoopPlayerInTurn),
																		BSPlayer.getBSHPPlayerLastGridY(s_bshpMainLoopPlayerInTurn));
			}
			break;
		case BSHPML_STATE_RULES_RECALL:
			{
				Log.i("BS!!!", "State recall");

				//activate buttons default
				//
				BSC4Midlet.addSoftkey(BSC4Midlet.SOFTKEY_NEXT);
				
				//activate help text
				//
				if ((BSC4Midlet.s_gameDataMode	== 5) &&
					(!BSPlayer.hasBSHPPlayerGotHelpTxt(s_bshpMainLoopPlayerInTurn)))
				{
					// The help box opens once per player, and only in mode 5; afterwards
					// hasBSHPPlayerGotHelpTxt keeps it closed.
					int txt;
					int height;
					
					if (BSC4Midlet.s_gameDataType == 9)
					{
						txt		= IStringConstants.TXT_BS_PRE_GAME_HELP_BLITZ_MODE;
						height	= ICurrent.BS_TXTBOX_HELP_BLITZ_HEIGHT;
					}
					else
					{
						txt		= IStringConstants.TXT_BS_PRE_GAME_HELP_ENHANCED_MODE;
						height	= ICurrent.BS_TXTBOX_HELP_POWER_HEIGHT;
					}
					
					BSC4Midlet.clearTextBoxContents();
					// The box is centred on the viewport, with a height chosen for the game type.
					BSC4Midlet.setTextBoxStyle(BSC4Midlet.s_viewportCenterX, BSC4Midlet.s_viewportCenterY, ICurrent.BS_TXTBOX_HELP_WIDTH, height, 3, 132);
					BSC4Midlet.addTextBoxContent(0, txt, 0);
					BSC4Midlet.openTextBox();	
					
					// Marking the player prevents the box from opening again on their later turns.
					BSPlayer.setBSHPPlayerGotHelpTxt(s_bshpMainLoopPlayerInTurn);
					
					//update the persistent storage of the rules display
					//
					if (BSC4Midlet.s_gameDataType == 9)
					{
						// Settings are saved only when the flag actually flips, so storage is
						// written at most once per type rather than every turn.
						if (BSC4Midlet.s_gameDataDisplayRulesBSBlitz)
						{
							BSC4Midlet.s_gameDataDisplayRulesBSBlitz = false;
							BSC4Midlet.saveBSC4Settings();
						}
					}
					else
					{
						if (BSC4Midlet.s_gameDataDisplayRulesBSPower)
						{
							BSC4Midlet.s_gameDataDisplayRulesBSPower = false;
							BSC4Midlet.saveBSC4Settings();
						}
					}
				}
			}
			break;
		case BSHPML_STATE_PRE_START_BLITZ:
			{
				//activate buttons default
				//
				BSC4Midlet.addSoftkey(BSC4Midlet.SOFTKEY_NEXT);
				
				//activate help text 
				//
				if (BSC4Midlet.s_gameDataType == 9)
				{
					// Only type 9 opens this box. While it is open, the update step only drives
					// the text box, so the state waits until the player closes it.
					BSC4Midlet.clearTextBoxContents();
					BSC4Midlet.setTextBoxStyle(BSC4Midlet.s_viewportCenterX, BSC4Midlet.s_viewportCenterY, ICurrent.BS_TXTBOX_START_BLITZ_WIDTH, ICurrent.BS_TXTBOX_START_BLITZ_HEIGHT, 3, 132);
					BSC4Midlet.addTextBoxContent(0, IStringConstants.TXT_BS_TEMPO_BLITZ, 0);
					BSC4Midlet.openTextBox();	
				}
			}
			break;
		case BSHPML_STATE_TARGETTING_PLAYER:
			{
				//activate buttons default
				//
				BSC4Midlet.addSoftkey(BSC4Midlet.SOFTKEY_SWITCH);
				
				// Cleared at the start of each aim; for type 8 this happens before every salvo
				// shot, since each shot re-enters this state.
				s_bshpMainLoopSpecialAttackHasBeenUsed = false;
			}
			break;
		case BSHPML_STATE_BATTLE_REPORT:
			{
				BSC4Midlet.addSoftkey(BSC4Midlet.SOFTKEY_NEXT);
				
				// The report runs for type 8, for type 9 once the blitz timer has stopped, or
				// whenever a power attack was used.
				if ((BSC4Midlet.s_gameDataType	== 8) ||		//display battle report at the end in salvo mode
					((BSC4Midlet.s_gameDataType == 9) && !BSBlitzbar.isBlitzbarTimerCounting()) ||
					s_bshpMainLoopSpecialAttackHasBeenUsed)											//display when special attack is used
				{
					BSBattleReport.activateBattleReport(true);
					BSBattleReport.startBattleReport();
				}
			}
			break;
		case BSHPML_STATE_DISPLAY_STROKE:
			{
				BSC4Midlet.addSoftkey(BSC4Midlet.SOFTKEY_NEXT);
				
				//enable display of battle report at the end of a stroke in salvo mode,
				//or if special has been used outside of blitz mode
				//
				if ((BSC4Midlet.s_gameDataType == 8) || 
					((BSC4Midlet.s_gameDataType != 9) && s_bshpMainLoopSpecialAttackHasBeenUsed))
				{
					// The report is cleared and set to attack type for type 8, or when a power
					// attack was used outside type 9.
					BSBattleReport.clearBattleReport();
					BSBattleReport.setBattleReportTypeAttack(true);
				}
				
				// Starts replaying the actions queued by this player's attacks.
				BSReplay.startReplay(s_bshpMainLoopPlayerInTurn);
			}
			break;
		case BSHPML_STATE_WAIT_AFTER_STROKE:
			{
				BSC4Midlet.addSoftkey(BSC4Midlet.SOFTKEY_NEXT);
			}
			break;
		case BSHPML_STATE_WAIT_BEFORE_STROKE:
			{
				BSC4Midlet.addSoftkey(BSC4Midlet.SOFTKEY_NEXT);
			}
			break;
		case BSHPML_STATE_TEST_RESULT_PLAYER:
			{
				//activate buttons default
				//
				BSC4Midlet.addSoftkey(BSC4Midlet.SOFTKEY_NEXT);
				
				// For every type except 8, the report is switched off while results are tested.
				if (BSC4Midlet.s_gameDataType != 8)
					BSBattleReport.activateBattleReport(false);
				
				// Same one-time winner check as TEST_RESULT_CPU.
				s_bshpMainLoopWinner = bshpMainLoopGetWinner();
			}
			break;
		case BSHPML_STATE_DIALOG_PLAYER_2:
			{
				//activate buttons default
				//
				BSC4Midlet.addSoftkey(BSC4Midlet.SOFTKEY_NEXT);
				
				// The report is cleared and set to the non-attack type for the handover between
				// two human players.
				BSBattleReport.clearBattleReport();
				BSBattleReport.setBattleReportTypeAttack(false);
			}
			break;
		case BSHPML_STATE_SWAP_SCREEN_PLAYER:
			{
				//activate buttons default
				//
				BSC4Midlet.addSoftkey(BSC4Midlet.SOFTKEY_NEXT);
				
				// The player switches before the environment reloads, so the new environment and
				// target belong to the incoming player.
				bshpSwitchToNextPlayer();
				
				//use alternate powerbar (player powerbar)
				//
				BSPowerbar.setPowerbarPlayer(s_bshpMainLoopPlayerInTurn);
				
				//switch environment to correct player
				//
				BSHP.unloadEnvironment();
				// Collecting garbage between unload and load frees the old environment before the
				// new one is allocated.
				AALMidlet.callGarbageCollector();
				BSHP.loadEnvironment(BSC4Midlet.s_gdEnvironmentID, s_bshpMainLoopPlayerInTurn);
				
				// Unlike DIALOG_PLAYER_1, the target is placed on the incoming player's own ocean
				// grid, so the replay of the opponent's shots is seen there.
				BSTarget.setBSHPTargetOnGrid(BSPlayer.getBSHPPlayerOceanGridOffset(s_bshpMainLoopPlayerInTurn),
																		BSPlayer.getBSHPPlayerLastGridX(s_bshpMainLoopPlayerInTurn),
																		BSPlayer.getBSHPPlayerLastGridY(s_bshpMainLoopPlayerInTurn));
				
				BSCamera.cameraSetTrackingPoint(BSHP.s_bshpAreaPosXY, BSHP.AREA_TAG_CAM_OCEAN_MIDDLE);
			}
			break;
		case BSHPML_STATE_REPLAY_PLAYER:
			{
				//activate buttons default
				//
				BSC4Midlet.addSoftkey(BSC4Midlet.SOFTKEY_NEXT);
				
				// The replay of the previous player's shots always starts at normal speed.
				s_bshpMainLoopFastReplay = false;
				BSReplay.startReplay(s_bshpMainLoopPlayerInTurn);
				BSUserInterface.openUserInterface(3);
			}
			break;
		case BSHPML_STATE_WAIT_AFTER_REPLAY:
			{
				//activate buttons default
				//
				BSC4Midlet.addSoftkey(BSC4Midlet.SOFTKEY_NEXT);
			}
			break;
		case BSHPML_STATE_DIALOG_END:
			{
				//activate buttons default
				//
				BSC4Midlet.addSoftkey(BSC4Midlet.SOFTKEY_NEXT);
				
				//show winning
				//				
				boolean displayWin = true;
				
				// Sound 25 plays instead of 24 only when player 1 won and the opponent setting is
				// not 2; every other outcome plays 24.
				if ((s_bshpMainLoopWinner == 1) && (BSC4Midlet.s_gameDataOpponent != 2))
					displayWin = false;
				
				BSC4Midlet.playSound(displayWin ? 24 : 25);
												
				BSC4Midlet.clearTextBoxContents();

				// Mask 3 combines the two opening/closing elements, so the player icon and ship
				// summary close together.
				BSUserInterface.closeUserInterface(3);
			}
			break;
		case BSHPML_STATE_EXIT:
			{
				BSC4Midlet.addSoftkey(BSC4Midlet.SOFTKEY_NEXT);
				
				// EXIT releases the environment, stores both durations as stat group 3, and hands
				// control to the menu, opening on the stats screen.
				BSHP.unloadEnvironment();
				
				BSC4Midlet.setGameStats(0, 3, s_bshpMainLoopTotalDurationP1);
				BSC4Midlet.setGameStats(1, 3, s_bshpMainLoopTotalDurationP2);
				
				BSC4Midlet.s_gameStateNext = BSC4Midlet.GAME_STATE_MENU;
				BSC4Midlet.s_menuScreenRoot = BSC4Midlet.MENU_SCREEN_STATS_BS;
			}
			break;
		}
		
		// Assigned last, so the entry actions above still see the old state.
		s_bshpMainLoopState = p_newState;
		s_bshpMainLoopStateTimer = 0;
	}
	
	/**
	 * Runs for the state being left, before the next state's entry actions.
	 */
	public static void bshpMainLoopCleanupState(int p_State)
	{
		switch (p_State)
		{
		case BSHPML_STATE_CHOOSE_START_PLAYER:
			{
				if (BSC4Midlet.s_gameDataOpponent == 3)
				{
				}
			}
			break;
		case BSHPML_STATE_TARGETTING_CPU:
			// One shot is spent when a targetting state is left, including when the state
			// re-enters itself for the next salvo shot; see the worked count on
			// s_bshpMainLoopSalvoNbShotLeft.
			s_bshpMainLoopSalvoNbShotLeft--;						//one bomb has exploded
			break;
		case BSHPML_STATE_TARGETTING_PLAYER:
			s_bshpMainLoopSalvoNbShotLeft--;						//one bomb has exploded
			break;
		case BSHPML_STATE_TEST_RESULT_CPU:
		case BSHPML_STATE_TEST_RESULT_PLAYER:
		case BSHPML_STATE_REPLAY_PLAYER:
			// Hit and sunk flags last only for one result check, so a later shot cannot inherit a
			// hit.
			s_bshpMainLoopShipHasBeenHit = false;
			s_bshpMainLoopShipHasBeenSunk = false;
			break;
		case BSHPML_STATE_DIALOG_PLAYER_1:
			//re-opens the user interface
			//
			BSUserInterface.openUserInterface(3);
			break;
		}
	}
	
	/**
	 * Called every frame. It advances the timers and the interface, then either runs the state
	 * logic (text box closed) or handles the text box alone (text box open).
	 */
	public static void bshpMainLoopUpdateState()
	{
		// Both timers use the clamped frame time, so one long frame cannot jump past several timed
		// delays.
		s_bshpMainLoopStateTimer		+= BSC4Midlet.s_elapsedTimeClamped;
		s_bshpMainLoopTotalDuration		+= BSC4Midlet.s_elapsedTimeClamped;
	
		//update various sub routines
		//
		BSUserInterface.updateUserInterface();
		
		// An open text box holds the whole state machine. For example, the help box opened in
		// RULES_RECALL keeps that state until it is closed.
		if (BSC4Midlet.isTextBoxClosed())
		{
			// The target keeps updating in every state while no box is open.
			BSTarget.updateBSHPTarget();
			
			//handle timer the state last long enough to be seen by player,
			//or handle player's input
			//
			switch (s_bshpMainLoopState)
			{
			case BSHPML_STATE_CHOOSE_START_PLAYER:
				{
					// For opponent 3, a CPU start goes straight to the CPU dialog. Every other
					// case shows the first swap screen.
					if (BSC4Midlet.isBSC4ControlPressed(1) || BSC4Midlet.isSoftkeyPressed(BSC4Midlet.SOFTKEY_NEXT))
					{
						//check for player vs computer so player gets first init state
						//
						if ((BSC4Midlet.s_gameDataOpponent == 3)&&
							(s_bshpMainLoopPlayerInTurn != 0))
							bshpMainLoopInitState(BSHPML_STATE_DIALOG_CPU);
						else
							bshpMainLoopInitState(BSHPML_STATE_FIRST_SWAP_SCREEN);
					}
				}
				break;
			case BSHPML_STATE_FIRST_SWAP_SCREEN:
				{
					// For opponent 3 there is nothing to hide, so the swap screen passes on the
					// first frame without input.
					if ((BSC4Midlet.s_gameDataOpponent == 3) ||
						(BSC4Midlet.isBSC4ControlPressed(1)) || BSC4Midlet.isSoftkeyPressed(BSC4Midlet.SOFTKEY_NEXT))
						bshpMainLoopInitState(BSHPML_STATE_DIALOG_PLAYER_1);
				}
				break;
			case BSHPML_STATE_DIALOG_CPU:
				{
					// For type 9, the CPU turn adds a flat 10000 to player 2's time;
					// TARGETTING_CPU skips its per-frame timing for that type.
					if ((s_bshpMainLoopStateTimer > BSHPML_TIMER_DIALOG_CPU) || BSC4Midlet.isSoftkeyPressed(BSC4Midlet.SOFTKEY_NEXT))
					{
						//blitz : add 10 seconds to the duration of player 2
						//
						if (BSC4Midlet.s_gameDataType == 9)
							s_bshpMainLoopTotalDurationP2 += 10000;
						
						// Entering TARGETTING_CPU runs the AI and launches its attack at once; the
						// update step only decides what follows.
						bshpMainLoopInitState(BSHPML_STATE_TARGETTING_CPU);
					}
				}
				break;
			case BSHPML_STATE_TARGETTING_CPU:
				{
					// Only one frame of CPU time is counted per shot, because this state always
					// transitions on its first update.
					if (BSC4Midlet.s_gameDataType != 9)
						s_bshpMainLoopTotalDurationP2 += BSC4Midlet.s_elapsedTimeClamped;
					
					//continue the states until end of salvo...
					//
					if ((BSC4Midlet.s_gameDataType == 8) && (s_bshpMainLoopSalvoNbShotLeft > 1))		//target again
						bshpMainLoopInitState(BSHPML_STATE_TARGETTING_CPU);
					else
					{
						//...or pass hand to player 1
						//
						s_bshpMainLoopPlayerInTurn = 0;
						// The turn goes back to player 0 before REPLAY_CPU, whose entry passes
						// this value to startReplay.
						bshpMainLoopInitState(BSHPML_STATE_REPLAY_CPU);
					}
				}
				break;
			case BSHPML_STATE_REPLAY_CPU:
				{
					BSReplay.updateReplayState(s_bshpMainLoopFastReplay);
					
					// The result state is entered only after the replay has fully finished, so the
					// winner check sees every shot applied.
					if (!BSReplay.isReplayInProgress())
						bshpMainLoopInitState(BSHPML_STATE_TEST_RESULT_CPU);
				}
				break;
			case BSHPML_STATE_TEST_RESULT_CPU:
				//wait before the end dialog takes the lead
				//
				if (s_bshpMainLoopWinner > -1)
				{
					// With a winner, the end dialog waits for the delay or a NEXT press.
					if ((s_bshpMainLoopStateTimer > BSHPML_TIMER_WAIT_AFTER_STROKE) || BSC4Midlet.isSoftkeyPressed(BSC4Midlet.SOFTKEY_NEXT))
						bshpMainLoopInitState(BSHPML_STATE_DIALOG_END);
				}
				else if ((BSC4Midlet.s_gameDataType == 7) &&
						 (s_bshpMainLoopShipHasBeenHit) && (!s_bshpMainLoopSpecialAttackHasBeenUsed))	//you hit a ship, you keep going
				{
					// Restored to 1 because leaving TARGETTING_CPU set it to 0; type 7 gives
					// another shot after a hit without a power attack.
					s_bshpMainLoopPlayerInTurn = 1;
					bshpMainLoopInitState(BSHPML_STATE_TARGETTING_CPU);
				}
				else if ((BSC4Midlet.s_gameDataType == 9) && BSBlitzbar.isBlitzbarTimerCounting() && !s_bshpMainLoopSpecialAttackHasBeenUsed)			//you still have time, you keep going
				{
					// For type 9, the CPU keeps shooting while its blitz timer runs, unless a
					// power attack ended the turn.
					s_bshpMainLoopPlayerInTurn = 1;
					bshpMainLoopInitState(BSHPML_STATE_TARGETTING_CPU);
				}
				else if (BSUserInterface.isUserInterfaceIdleing())
				{
					// The player icon is closed first; a later idle frame then takes the else
					// branch to WAIT_AFTER_REPLAY.
					if (BSUserInterface.s_bshpUserInterfaceIsVisiblePlayerIcon)
					{
						//close player icon visible at same time
						//
						BSUserInterface.closeUserInterface(BSUserInterface.BSHP_USERINTERFACE_OPENINGCLOSING_ELEMENT_PLAYERICON);
					}
					else
						bshpMainLoopInitState(BSHPML_STATE_WAIT_AFTER_REPLAY);
				}
				break;
			case BSHPML_STATE_DIALOG_PLAYER_1:
				{
					//in blitz mode, wait for the camera to stop
					//
					if ((BSC4Midlet.s_gameDataType != 9) || !BSCamera.isCameraMoving())
						bshpMainLoopInitState(BSHPML_STATE_RULES_RECALL);
				}
				break;
			case BSHPML_STATE_RULES_RECALL:
				{
					// Type 9 inserts the PRE_START_BLITZ notice before targetting.
					if (BSC4Midlet.s_gameDataType == 9)
						bshpMainLoopInitState(BSHPML_STATE_PRE_START_BLITZ);
					else
						bshpMainLoopInitState(BSHPML_STATE_TARGETTING_PLAYER);
				}
				break;
			case BSHPML_STATE_PRE_START_BLITZ:
				{
					// The notice box blocks updates until closed, so this runs only after the
					// player dismisses it.
					bshpMainLoopInitState(BSHPML_STATE_TARGETTING_PLAYER);
				}
				break;
			case BSHPML_STATE_TARGETTING_PLAYER:
				{
					//update replays
					//
					BSReplay.updateReplayState(false);
					// Replays and the report keep animating while the player aims.
					BSBattleReport.updateBattleReportState();
					
					// Aiming time is charged to whichever player is in turn.
					if (s_bshpMainLoopPlayerInTurn == 0)
						s_bshpMainLoopTotalDurationP1 += BSC4Midlet.s_elapsedTimeClamped;
					else
						s_bshpMainLoopTotalDurationP2 += BSC4Midlet.s_elapsedTimeClamped;
					
					// While a battle report is on screen, no aiming input is read.
					if (BSBattleReport.isBattleReportVisible())
						break;
					
					//handle player's controls, a launched attack with replays to do moves on
					//
					if (!handleMovingToTarget() && BSReplay.hasReplayToDo(s_bshpMainLoopPlayerInTurn))
					{
						// handleMovingToTarget returns false only right after a fire press; for
						// type 8 only if that shot was accepted. Type 8 then loops for another
						// shot while more than one is left, or pauses in WAIT_BEFORE_STROKE after
						// the last shot.
						if ((BSC4Midlet.s_gameDataType == 8) && (s_bshpMainLoopSalvoNbShotLeft > 1))		//target again
							bshpMainLoopInitState(BSHPML_STATE_TARGETTING_PLAYER);
						else if (BSC4Midlet.s_gameDataType == 8)
							bshpMainLoopInitState(BSHPML_STATE_WAIT_BEFORE_STROKE);
						else
							bshpMainLoopInitState(BSHPML_STATE_DISPLAY_STROKE);
					}
					//Blitz : if timer has ended
					//
					else if ((BSC4Midlet.s_gameDataType == 9) && !BSBlitzbar.isBlitzbarTimerCounting())
						bshpMainLoopInitState(BSHPML_STATE_TEST_RESULT_PLAYER);
				}
				break;
			case BSHPML_STATE_BATTLE_REPORT:
				{
					//update replays
					//
					BSReplay.updateReplayState(false);
					BSBattleReport.updateBattleReportState();
							
					if (!BSBattleReport.isBattleReportVisible())
						bshpMainLoopInitState(BSHPML_STATE_TEST_RESULT_PLAYER);
				}
				break;
			case BSHPML_STATE_DISPLAY_STROKE:
				{
					//update replays
					//
					BSReplay.updateReplayState(false);
					
					//blitz : test the result right away while the timer still runs and no special attack was used
					//
					if (BSC4Midlet.s_gameDataType == 9 && BSBlitzbar.isBlitzbarTimerCounting() && !s_bshpMainLoopSpecialAttackHasBeenUsed)
						bshpMainLoopInitState(BSHPML_STATE_TEST_RESULT_PLAYER);
					else if (!BSReplay.isReplayInProgress())
					{
						//go to test result state,
						//or show the battle report first and test the result after it has been seen
						if (BSC4Midlet.s_gameDataMode == 4)
						{
							// In mode 4, type 8 shows the battle report before the result test.
							if (BSC4Midlet.s_gameDataType == 8)
								bshpMainLoopInitState(BSHPML_STATE_BATTLE_REPORT);
							else
								bshpMainLoopInitState(BSHPML_STATE_TEST_RESULT_PLAYER);
						}
						
						if (BSC4Midlet.s_gameDataMode == 5)
						{
							// In mode 5, the state waits for the power bar to finish; a power
							// attack then routes through the battle report first.
							if (!BSPowerbar.isPowerbarInProgress())
								if (s_bshpMainLoopSpecialAttackHasBeenUsed)
									bshpMainLoopInitState(BSHPML_STATE_BATTLE_REPORT);
								else
									bshpMainLoopInitState(BSHPML_STATE_TEST_RESULT_PLAYER);
						}
					}
				}
				break;
			case BSHPML_STATE_WAIT_AFTER_STROKE:
				{
					//update replays
					//
					BSReplay.updateReplayState(false);
					
					// After the delay, or on NEXT, a winner ends the game; otherwise the turn
					// passes once the interface is idle.
					if ((s_bshpMainLoopStateTimer > BSHPML_TIMER_WAIT_AFTER_STROKE) || BSC4Midlet.isSoftkeyPressed(BSC4Midlet.SOFTKEY_NEXT))
					{	
						//there is a winner, game over
						//
						if (s_bshpMainLoopWinner > -1)
							bshpMainLoopInitState(BSHPML_STATE_DIALOG_END);
						//switch to player 2
						//
						else if (BSUserInterface.isUserInterfaceIdleing())
						{
							if (BSUserInterface.s_bshpUserInterfaceIsVisiblePlayerIcon)
							{
								//close the player icon to let player read properly and adjust commit curve of life point
								//
								int closingElementFlag = BSUserInterface.BSHP_USERINTERFACE_OPENINGCLOSING_ELEMENT_PLAYERICON;
								
								// For opponent 2 the ship summary closes with the icon, so the
								// next human does not see it.
								if (BSC4Midlet.s_gameDataOpponent == 2)
									closingElementFlag |= BSUserInterface.BSHP_USERINTERFACE_OPENINGCLOSING_ELEMENT_SHIPSUMMARY;
								
								BSUserInterface.closeUserInterface(closingElementFlag);
							}
							else
							{
								// Any opponent setting other than 2 hands the next turn to the CPU
								// dialog.
								if (BSC4Midlet.s_gameDataOpponent != 2)
									bshpMainLoopInitState(BSHPML_STATE_DIALOG_CPU);
								else
								{
									// Life points shown are reverted before the second human's
									// dialog.
									BSUserInterface.revertUserInterfaceLifePoints();
									bshpMainLoopInitState(BSHPML_STATE_DIALOG_PLAYER_2);
								}
							}
						}					
					}
				}
				break;
			case BSHPML_STATE_WAIT_BEFORE_STROKE:
				{
					// Salvo shots are shown only after this short pause or a NEXT press.
					if ((s_bshpMainLoopStateTimer > BSHPML_TIMER_WAIT_BEFORE_STROKE) || BSC4Midlet.isSoftkeyPressed(BSC4Midlet.SOFTKEY_NEXT))
						bshpMainLoopInitState(BSHPML_STATE_DISPLAY_STROKE);
				}
				break;
			case BSHPML_STATE_TEST_RESULT_PLAYER:
				{
					//update replays
					//
					BSReplay.updateReplayState(false);
					
					if (s_bshpMainLoopWinner > -1)
					{
						// With a winner, the state waits for the replay to end before the final
						// delay.
						if (!BSReplay.isReplayInProgress())
							bshpMainLoopInitState(BSHPML_STATE_WAIT_AFTER_STROKE);
					}
					else if ((BSC4Midlet.s_gameDataType == 7) &&
							 (s_bshpMainLoopShipHasBeenHit) && (!s_bshpMainLoopSpecialAttackHasBeenUsed))
						bshpMainLoopInitState(BSHPML_STATE_TARGETTING_PLAYER);
					else if ((BSC4Midlet.s_gameDataType == 9) && BSBlitzbar.isBlitzbarTimerCounting() && !s_bshpMainLoopSpecialAttackHasBeenUsed)			//you still have time, you keep going
						bshpMainLoopInitState(BSHPML_STATE_TARGETTING_PLAYER);
					else
						bshpMainLoopInitState(BSHPML_STATE_WAIT_AFTER_STROKE);
				}
				break;
			case BSHPML_STATE_DIALOG_PLAYER_2:
				{
					// Both interface elements close together only when both are shown.
					if (BSUserInterface.s_bshpUserInterfaceIsVisibleShipSummary && BSUserInterface.s_bshpUserInterfaceIsVisiblePlayerIcon)
						BSUserInterface.closeUserInterface(3);
					
					// Passes straight to the swap screen on the next frame.
					bshpMainLoopInitState(BSHPML_STATE_SWAP_SCREEN_PLAYER);
				}
				break;
			case BSHPML_STATE_SWAP_SCREEN_PLAYER:
				{
					// The swap screen waits for the incoming player's own input, so the outgoing
					// player's screen stays hidden.
					if ((BSC4Midlet.isBSC4ControlPressed(1)) || BSC4Midlet.isSoftkeyPressed(BSC4Midlet.SOFTKEY_NEXT))
						bshpMainLoopInitState(BSHPML_STATE_REPLAY_PLAYER);
				}
				break;
			case BSHPML_STATE_REPLAY_PLAYER:
				{
					BSReplay.updateReplayState(s_bshpMainLoopFastReplay);
					
					if (!BSReplay.isReplayInProgress())
					{
						if (BSUserInterface.isUserInterfaceIdleing())
						{
							if (BSUserInterface.s_bshpUserInterfaceIsVisiblePlayerIcon)
								BSUserInterface.closeUserInterface(BSUserInterface.BSHP_USERINTERFACE_OPENINGCLOSING_ELEMENT_PLAYERICON);
						}
						else
							bshpMainLoopInitState(BSHPML_STATE_WAIT_AFTER_REPLAY);
					}
				}
				break;
			case BSHPML_STATE_WAIT_AFTER_REPLAY:
				{
					// After the delay or NEXT, the turn dialog of the player in turn opens.
					if (((s_bshpMainLoopStateTimer > BSHPML_TIMER_WAIT_AFTER_REPLAY) || BSC4Midlet.isSoftkeyPressed(BSC4Midlet.SOFTKEY_NEXT)))
						bshpMainLoopInitState(BSHPML_STATE_DIALOG_PLAYER_1);
				}
				break;
			case BSHPML_STATE_DIALOG_END:
				{
					// The end dialog leaves on its first update; its entry already played the
					// result sound.
					bshpMainLoopInitState(BSHPML_STATE_EXIT);
				}
				break;
			}
			
			//update the camera
			//
			BSCamera.updateCamera();
		}
		else
		{
			// While a box is open, NEXT or control 1 closes it, and controls 4 and 3 scroll it up
			// and down by elapsed time.
			if (BSC4Midlet.isTextBoxOpened())
			{
				if (BSC4Midlet.isBSC4ControlPressed(1) || BSC4Midlet.isSoftkeyPressed(BSC4Midlet.SOFTKEY_NEXT))
				{
					BSC4Midlet.closeTextBox();
				}
				else if (BSC4Midlet.isBSC4ControlDown(4))
					BSC4Midlet.shiftTextAreaScrollerPosition(BSC4Midlet.s_elapsedTimeClamped, 1);
				else if (BSC4Midlet.isBSC4ControlDown(3))
					BSC4Midlet.shiftTextAreaScrollerPosition(BSC4Midlet.s_elapsedTimeClamped, -1);
			}
			
			// The box animates every frame, including while it opens or closes.
			BSC4Midlet.updateTextBox();
		}
	}
	
	/**
	 * Draws the scene for the current state, then overlays the interface, the battle report and
	 * the text box in that order, so the text box stays on top.
	 */
	public static void bshpMainLoopDrawState()
	{
		switch (s_bshpMainLoopState)
		{
		case BSHPML_STATE_CHOOSE_START_PLAYER:
			{
				BSRender.renderBattleBackground();
				BSRender.bshpRenderChoosePlayerScreen(s_bshpMainLoopPlayerInTurn);
			}
			break;
		case BSHPML_STATE_SWAP_SCREEN_PLAYER:
			{
				BSRender.bshpRenderSwapScreen(s_bshpMainLoopPlayerInTurn);
			}
			break;
		case BSHPML_STATE_FIRST_SWAP_SCREEN:
			{
				// For opponent 3 the first swap screen draws no scene, only the overlays below.
				if (BSC4Midlet.s_gameDataOpponent != 3)
					BSRender.bshpRenderSwapScreen(s_bshpMainLoopPlayerInTurn);
			}
			break;
		case BSHPML_STATE_TARGETTING_CPU:
		case BSHPML_STATE_DIALOG_CPU:
		case BSHPML_STATE_REPLAY_CPU:
			{
				// The CPU states always draw grids from player 0's view, even while player 1 is in
				// turn.
				BSRender.renderBattleBackground();
				BSGrid.renderGridsMark(0);
				BSGrid.renderGrids(0);
			}
			break;
		case BSHPML_STATE_TARGETTING_PLAYER:
			{
				BSRender.renderBattleBackground();
				
				BSGrid.renderGridsMark(s_bshpMainLoopPlayerInTurn);

				BSRender.bshpRenderTarget();

				BSGrid.renderGrids(s_bshpMainLoopPlayerInTurn);
				
				//if ocean grid and camera has stopped once since the swap, display the arrows
				//
				int playerOceanGridId	= BSPlayer.getBSHPPlayerOceanGridOffset(s_bshpMainLoopPlayerInTurn);
				// Grid the target is on right now; the arrows show only when it is the player's
				// own ocean grid.
				int targetGridId		= BSTarget.s_bsTarget[BSTarget.BSTARGET_OFFSET_GRID_OFFSET];
				
				// Latched with OR, so once the camera has stopped after a swap, the arrows stay
				// while it moves again.
				s_bshpMainLoopDisplayStartText |= !BSCamera.isCameraMoving();
				
				// Arrows are drawn only when the target is on the own ocean grid and the latch is
				// set.
				if ((targetGridId == playerOceanGridId) && s_bshpMainLoopDisplayStartText)
					BSRender.bshpRenderHUDArrowsX();
			}
			break;
		case BSHPML_STATE_TEST_RESULT_CPU:
		case BSHPML_STATE_BATTLE_REPORT:
		case BSHPML_STATE_TEST_RESULT_PLAYER:
		case BSHPML_STATE_RULES_RECALL:
		case BSHPML_STATE_DIALOG_PLAYER_1:
		case BSHPML_STATE_DIALOG_PLAYER_2:
		case BSHPML_STATE_DISPLAY_STROKE:
		case BSHPML_STATE_WAIT_AFTER_STROKE:
		case BSHPML_STATE_WAIT_BEFORE_STROKE:
		case BSHPML_STATE_REPLAY_PLAYER:
		case BSHPML_STATE_WAIT_AFTER_REPLAY:
		case BSHPML_STATE_PRE_START_BLITZ:
		case BSHPML_STATE_DIALOG_END:
			{
				// All remaining states draw the in-turn player's grids without the target.
				BSRender.renderBattleBackground();
				
				BSGrid.renderGridsMark(s_bshpMainLoopPlayerInTurn);

				BSGrid.renderGrids(s_bshpMainLoopPlayerInTurn);
			}
			break;
		}
		
		//update various sub routines
		//
		BSUserInterface.drawUserInterface();
		// The battle report and text box draw over the interface.
		BSBattleReport.drawBattleReport();
		BSC4Midlet.drawTextBox();
	}
	
	/**
	 * Who plays next is decided by BSPlayer.
	 */
	private static void bshpSwitchToNextPlayer()
	{
		// The next player comes from the current one, not from a fixed 0/1 flip.
		s_bshpMainLoopPlayerInTurn = BSPlayer.getBSHPPlayerNextId(s_bshpMainLoopPlayerInTurn);
	}
	
	/**
	 * Toggles the target between the player's own ocean grid and attack grid, repositions the
	 * target and retargets the camera, then stores the chosen grid offset in the target.
	 */
	private static void bshpSwapGrid()
	{
		//check if on our ocean
		//
		int oceanGridId		= BSPlayer.getBSHPPlayerOceanGridOffset(s_bshpMainLoopPlayerInTurn);
		// A swap re-arms the arrow latch, so the arrows wait for the camera to stop again.
		s_bshpMainLoopDisplayStartText = false;
		
		// The local variable is reused: on this branch it is replaced by the attack grid offset,
		// and it is written into the target at the end.
		if (BSTarget.s_bsTarget[BSTarget.BSTARGET_OFFSET_GRID_OFFSET] == oceanGridId)
		{
		    Log.d("SWAP GRID", "IF");
			//ocean -> ennemy
			//
			oceanGridId = BSPlayer.getBSHPPlayerAttackGridOffset(s_bshpMainLoopPlayerInTurn);
			
			// The target returns to the last cell this player aimed at on the attack grid.
			BSTarget.s_bsTarget[BSTarget.BSTARGET_OFFSET_GRID_X] = BSPlayer.getBSHPPlayerLastGridX(s_bshpMainLoopPlayerInTurn);
			BSTarget.s_bsTarget[BSTarget.BSTARGET_OFFSET_GRID_Y] = BSPlayer.getBSHPPlayerLastGridY(s_bshpMainLoopPlayerInTurn);
			
			BSCamera.cameraSetTrackingPoint(BSHP.s_bshpAreaPosXY, BSHP.AREA_TAG_CAM_TARGET);
		}
		else
		{
		    Log.d("SWAP GRID", "ELSE");
			//ennemy -> ocean
			//
			
			//stop timer time ennemy-> ocean
			//
			if (BSC4Midlet.s_gameDataType == 9)
				BSBlitzbar.pauseBlitzbarTimer();
			
			// On the ocean grid the target is centred, and the blitz timer is paused above so time
			// on the own grid is not charged.
			BSTarget.s_bsTarget[BSTarget.BSTARGET_OFFSET_GRID_X] = BSGrid.getGridSize() / 2;
			BSTarget.s_bsTarget[BSTarget.BSTARGET_OFFSET_GRID_Y] = BSGrid.getGridSize() / 2;
			
			// The camera position is set directly to the ocean middle and then tracked, rather
			// than tracking an area tag.
			BSCamera.s_camPos[0] = BSHP.getBSHPAreaPosX(BSHP.AREA_TAG_CAM_OCEAN_MIDDLE);
			BSCamera.s_camPos[1] = BSHP.getBSHPAreaPosY(BSHP.AREA_TAG_CAM_OCEAN_MIDDLE);
			
			BSCamera.cameraSetTrackingPoint(BSCamera.s_camPos, 0);
		}
		
		//set the grid id
		//
		BSTarget.s_bsTarget[BSTarget.BSTARGET_OFFSET_GRID_OFFSET] = oceanGridId;	
	}

	/**
	 * Returns false only right after a fire press; for type 8 only when the shot was accepted.
	 * Every other frame, including a grid swap, returns true, so the caller's replay check runs
	 * only after a firing attempt.
	 */
	public static boolean handleMovingToTarget()
	{
		if (BSC4Midlet.isSoftkeyPressed(BSC4Midlet.SOFTKEY_SWITCH))
		{
			//swap grids
			//
			bshpSwapGrid();
			
			// A swap uses up the frame; no shot or move is read together with it.
			return true;
		}
		else
		{
			//if you can shoot
			//
			if ((BSC4Midlet.s_gameDataType != 9) ||
					((BSC4Midlet.s_gameDataType == 9) && BSBlitzbar.isBlitzbarFull()))
			{
				// Firing is allowed for every type except 9; type 9 needs a full blitzbar.
				if (BSC4Midlet.isBSC4ControlPressed(1))
				{
					//salvo : play a sound on each shot
					//
					if (BSC4Midlet.s_gameDataType == 8)
						BSC4Midlet.playSound(16);
					
					boolean noMoreShotPossible = !battleManagerLaunchAttack(s_bshpMainLoopPlayerInTurn, false);
					
					// Outside type 8 the result of the launch is ignored, and false is returned as
					// soon as fire was pressed.
					return (BSC4Midlet.s_gameDataType == 8) ? noMoreShotPossible : false;
				}
				else if ((BSC4Midlet.s_gameDataMode == 5) && BSC4Midlet.isBSC4ControlPressed(2))
				{
					//salvo : play a sound on each shot
					//
					if (BSC4Midlet.s_gameDataType == 8)
						BSC4Midlet.playSound(16);
					
					// Control 2 fires the power attack, in mode 5 only; its launch reads the power
					// bar level.
					boolean noMoreShotPossible = !battleManagerLaunchAttack(s_bshpMainLoopPlayerInTurn, true);
					
					return (BSC4Midlet.s_gameDataType == 8) ? noMoreShotPossible : false;
				}
			}
			
			//if camera is still rolling, movement is not possible
			//
			if (!BSCamera.isCameraMoving())
			{
				// Moving the target is blocked while the camera moves.
				int oceanGridId = BSPlayer.getBSHPPlayerOceanGridOffset(s_bshpMainLoopPlayerInTurn);
				
				//on the own ocean grid only horizontal moves are possible
				//
				if (BSTarget.s_bsTarget[BSTarget.BSTARGET_OFFSET_GRID_OFFSET] == oceanGridId)
				{
					// On the own ocean grid only controls 5 and 6 apply, moving the target one
					// cell left or right.
					if (BSC4Midlet.isBSC4ControlDown(5))
						BSTarget.moveBSHPTarget(-1, 0, false);
					if (BSC4Midlet.isBSC4ControlDown(6))
						BSTarget.moveBSHPTarget(1, 0, false);
				}
				else
				{
					// Moving on the attack grid resumes the blitz timer that DIALOG_PLAYER_1 and
					// bshpSwapGrid paused.
					if (BSC4Midlet.s_gameDataType == 9)
						BSBlitzbar.resumeBlitzbarTimer();
					
					// Each control move entry gives a control id and its x and y step; repeated
					// presses move the target by that step.
					for (int i = 0; i < BSC4Midlet.getBSC4ControlMovesLength(); i++)
					{
						if (BSC4Midlet.isBSC4ControlPressedRepeat(BSC4Midlet.getBSC4ControlMovesCtrl(i)))
							BSTarget.moveBSHPTarget(BSC4Midlet.getBSC4ControlIncX(i), BSC4Midlet.getBSC4ControlIncY(i), false);
					}
				}
			}
			
			//true always here
			//
			return true;
		}
	}
	
	/**
	 * Tries to attack the target cell for p_playerId and returns true only when the attack was
	 * accepted. It rejects a target on the attacker's own ocean grid, or a cell already hit, sunk
	 * or salvo-marked. Accepted shots queue replay actions and salvo-mark the cells. A power level
	 * above zero spreads the attack over a 9 by 9 pattern.
	 */
	public static boolean battleManagerLaunchAttack(int p_playerId, boolean p_isSpecialAttack)
	{
		boolean attackHasBeenAllowed   	= false;
		
		// The target is read from the shared s_bsTarget array, which both player input and the AI
		// write to before calling this method.
		int targetGridId	= BSTarget.s_bsTarget[BSTarget.BSTARGET_OFFSET_GRID_OFFSET];
		int targetX			= BSTarget.s_bsTarget[BSTarget.BSTARGET_OFFSET_GRID_X];
		int targetY			= BSTarget.s_bsTarget[BSTarget.BSTARGET_OFFSET_GRID_Y];
		
		// A target on the attacker's own ocean grid is refused, and the method returns false.
		if (targetGridId == BSPlayer.getBSHPPlayerOceanGridOffset(p_playerId))
		{
			//cant shoot on your grid, obviously
		}
		else
		{
			// The opponent's grid is reached through the attacker's attack-grid offset.
			int targetGridIdOpponent = BSPlayer.getBSHPPlayerAttackGridOffset(p_playerId);
			int attackLevel = 0;
			
			// The power level is read only for a power attack; a normal shot keeps level 0.
			if (p_isSpecialAttack)
				attackLevel = BSPowerbar.getPowerbarLevel(s_bshpMainLoopPlayerInTurn);
			
			// The status is computed once for the centre cell and reused for every replay action
			// queued below, including the pattern cells.
			int attackStatus	= BSGrid.gridGetAttackStatus(BSPlayer.getBSHPPlayerAvatar(p_playerId), targetGridIdOpponent, targetX, targetY, attackLevel);
			int gridId 			= BSGrid.getGridId(targetGridIdOpponent);
			
			//refuse a target that was already shot
			//
			if (!BSCell.isCellStatusUnitHit(gridId, targetX, targetY) && !BSCell.isCellStatusUnitSunken(gridId, targetX, targetY) && !BSCell.isCellStatusSalvoMarked(gridId, targetX, targetY))
			{
				// Accepted once the centre cell is untouched, even if no pattern cell qualifies.
				attackHasBeenAllowed   	= true;
				
				//player used the special ability ? update powerbar and trigger replay
				//
				boolean isCpu = (BSC4Midlet.s_gameDataOpponent == 3) && (s_bshpMainLoopPlayerInTurn == 1);
				
				// The blitzbar resets on every accepted shot; the CPU flag covers opponent 3 with
				// player 1 in turn.
				BSBlitzbar.resetBlitzbar(isCpu);
				
				// A level of 0 or below queues a single action with delay 0 and marks the cell, so
				// it cannot be shot again.
				if (attackLevel <= 0)
				{
					//tell the AI this cell has been targeted
					//
					if (isCpu)
						BSAI.bsaiSetCellTargetted(targetX, targetY);
					
					BSReplay.addReplayAction(p_playerId, attackLevel, targetX, targetY, attackStatus, 0);
					BSCell.setCellStatusSalvoMark(gridId, targetX, targetY);
				}
				else
				{
					// The power path stops the blitz timer, empties this player's power bar and
					// starts an attack-type battle report.
					s_bshpMainLoopSpecialAttackHasBeenUsed = true;
					
					//power bar and power mode
					//
					BSBlitzbar.stopBlitzbarTimer();
					BSPowerbar.resetPowerbar(s_bshpMainLoopPlayerInTurn); 
					
					//add the power action to the battle report
					//
					BSBattleReport.clearBattleReport();
					BSBattleReport.setBattleReportTypeAttack(true);
					
					// Level 1 counts in stat group 4, level 2 in group 5, and level 3 or more in
					// group 6.
					int statsGroup = 4;
					
					if (attackLevel >= 2)
						statsGroup = 5;
					
					if (attackLevel >= 3)
						statsGroup = 6;
					
					BSC4Midlet.addGameStats(s_bshpMainLoopPlayerInTurn, statsGroup, 1);
					
					// Each avatar has 3 levels of 81 pattern values. For example, avatar 2 at
					// level 3 starts at 2*243 + 2*81 = 648.
					int avatarOffset = BSPlayer.getBSHPPlayerAvatar(s_bshpMainLoopPlayerInTurn) * 3 * 81 + (attackLevel - 1) * 81;

					// The delays 1 to 9 are swept in order, so actions are queued by delay. A
					// pattern value of 0, or any value outside 1 to 9, never matches and that cell
					// is skipped.
					for (int delay = 1; delay <= 9; delay++)
					{
						for (int i = 0; i < 81; i++)
						{
							//compute the power position
							//
							int pwDelay = BSAvatar.AVATAR_ATTACKS[avatarOffset  + i];
							// Index i maps to a 9 by 9 grid centred on the target: i = 0 gives
							// offset (-4,-4), and i = 40 gives (0,0), the target cell itself.
							int xPw		= (i % 9) - 4 + targetX;
							int yPw		= (i / 9) - 4 + targetY;
							
							// Pattern cells off the grid, or already hit, sunk or marked, are
							// skipped. Marking each accepted cell keeps it from being queued
							// twice.
							if ((delay == pwDelay) && ((xPw >= 0) && (xPw < BSGrid.getGridSize()) && (yPw >= 0) && (yPw < BSGrid.getGridSize())) && !BSCell.isCellStatusUnitHit(gridId, xPw, yPw) && 
								!BSCell.isCellStatusUnitSunken(gridId, xPw, yPw) && !BSCell.isCellStatusSalvoMarked(gridId, xPw, yPw))
							{
								//tell the AI this cell has been targeted
								//
								if (isCpu)
									BSAI.bsaiSetCellTargetted(xPw, yPw);
								
								// Each pattern cell's delay is stored with its replay action.
								BSReplay.addReplayAction(p_playerId, attackLevel, xPw, yPw, attackStatus, delay);
								BSCell.setCellStatusSalvoMark(gridId, xPw, yPw);
							}
						}
					}
				}
			}
		}
		
		// False for a refused or own-grid target; the AI path ignores this value.
		return attackHasBeenAllowed;
	}
	
	/**
	 * Refreshes both ship counts and returns the winner index, or -1. Player 1 is checked first,
	 * so if both counts are 0, player 1 wins. The winner also gets +1 in stat group 0 on each call
	 * that finds one.
	 */
	public static byte bshpMainLoopGetWinner()
	{
		s_bshpMainLoopShipLeftP1 = (byte) BSPlayer.getBSHPPlayerNbShipLeft(0);
		s_bshpMainLoopShipLeftP2 = (byte) BSPlayer.getBSHPPlayerNbShipLeft(1);
		
		//if the opponent has no ship left, you win
		//
		int winner = -1;
		
		if (s_bshpMainLoopShipLeftP1 == 0)
		{
			BSC4Midlet.addGameStats(1, 0, 1);
			winner = 1;
		}
		else if (s_bshpMainLoopShipLeftP2 == 0)
		{
			BSC4Midlet.addGameStats(0, 0, 1);
			winner = 0;
		}
		
		// A winner of -1 fits in a byte as -1, matching the initial value of s_bshpMainLoopWinner.
		return (byte) winner;
	}
	
	/**
	 * Resets stat groups 1 to 6 for one player; group 0, which bshpMainLoopGetWinner adds to, is
	 * not reset here.
	 */
	private static void bshpMainLoopClearGameStat(int p_player)
	{
		//reset scores and durations
		//
		BSC4Midlet.setGameStats(p_player, 3, 0);
		BSC4Midlet.setGameStats(p_player, 1, 0);
		BSC4Midlet.setGameStats(p_player, 2, 0);
		BSC4Midlet.setGameStats(p_player, 4, 0);
		BSC4Midlet.setGameStats(p_player, 5, 0);
		BSC4Midlet.setGameStats(p_player, 6, 0);
	}
	
	/**
	 * Shots per salvo are the number of ships left, capped at the free cells reported by BSGrid.
	 * For example, 4 ships with 2 free cells gives 2 shots, and 0 ships gives 0.
	 */
	private static void bshpSetSalvoNbShotLeft(int p_playerId)
	{
		//number of shots is the number of ships left, limited by the number of free cells
		//
		int nbCellShot = BSGrid.getGridNbFreeCells(p_playerId, 1);
		
		s_bshpMainLoopSalvoNbShotLeft = (byte) BSPlayer.getBSHPPlayerNbShipLeft(p_playerId);
		// Takes the smaller of the two values; both are narrowed to a byte.
		s_bshpMainLoopSalvoNbShotLeft = (byte) (s_bshpMainLoopSalvoNbShotLeft > nbCellShot ? nbCellShot : s_bshpMainLoopSalvoNbShotLeft);
	}
}
