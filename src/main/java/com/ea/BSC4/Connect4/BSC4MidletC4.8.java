package com.ea.BSC4.Connect4;

import android.util.Log;

import com.ea.BSC4.AAL.AALDevice;
import com.ea.BSC4.Interfaces.ITweak;
import com.ea.BSC4.Midlet.BSC4Midlet;
import com.fentefen.android.tools.Image;

public class BSC4MidletC4 {
	
	public static int s_c4MainLoopState;
	
	public static int s_c4MainLoopStateTimer;
	
	private static int s_c4MainLoopTimerDefaultColumn;
	
	public static int s_c4MainLoopTimerTurn;
	
	public static int s_c4MainLoopTimerGlobal;
	
	public static int s_c4MainLoopPlayerColumn;
	
	private static int s_c4MainLoopPlayer1StoredPos;
	
	private static int s_c4MainLoopPlayer2StoredPos;
	
	private static int s_c4MainLoopCPUColumn;
	
	private static int s_c4MainLoopCPUChoiceTimer;
	
	public static int s_c4MainLoopPlayerInTurn;
	
	public static int s_c4MainLoopWinner;
	
	public static int[] s_c4MainLoopScoreModifierP1 = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	
	public static int[] s_c4MainLoopScoreModifierP2 = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	
	public static int s_c4MainLoopScoreP1;
	
	public static int s_c4MainLoopScoreP2;
	
	
	public static int s_c4RendererHUDScoreP1;
	
	public static int s_c4RendererHUDScoreP2;
	
	public static int s_c4RendererGridClearPriority;
	
	public static int s_c4GridConstructionColumn;
	
	public static int s_c4MainLoopPlayerChipType;
	
	public static int[] s_c4MainLoopChipStack;
	
	public static int[] s_c4MainLoopStats;
	
	private static int[] s_c4MainLoopIsConnect4 = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	
	
	public static int s_c4aiChosenColumn;
	
	public static int s_c4aiWhitePlayer;
	
	
	public static void initC4MainLoopState(int p_newState) {
		
		// The state being left is cleaned up before the new one is set up, so softkeys that
		// cleanup adds can be replaced by those set below.
		cleanupC4MainLoopState(s_c4MainLoopState);
		
		switch (p_newState) {
		
			case 0: {
				resetC4MainLoopStats();
				
				// The random first player is also taken as the AI's white player, so the AI sees
				// the same starting side.
				s_c4MainLoopPlayerInTurn = BSC4Midlet.getRandomInt(0, 1);
				
				s_c4MainLoopScoreP1 = 0;
				s_c4MainLoopScoreP2 = 0;
				
				
				if (BSC4Midlet.s_gameDataRulesConnect4 == 1) {
					s_c4MainLoopTimerGlobal = ITweak.TWEAK_C4_TIME_ATTACK_TIMER_INIT_GLOBAL[BSC4Midlet.s_gameDataModeConnect4Enhanced];
				}
				
				
				s_c4aiWhitePlayer = s_c4MainLoopPlayerInTurn;
				
				
				s_c4MainLoopPlayerColumn = 3;
				
				s_c4MainLoopPlayer1StoredPos = 3;
				s_c4MainLoopPlayer2StoredPos = 3;
				
				s_c4MainLoopWinner = -1;
				
				
				// Against opponent type 3 the AI choice runs on the worker thread;
				// s_c4aiChosenColumn is set to -1 first so that a column left from an earlier game
				// is not read as this turn's answer.
				if ((BSC4Midlet.s_gameDataOpponent == 3) && (s_c4MainLoopPlayerInTurn == 1)) {
					s_c4aiChosenColumn = -1;
					BSC4Midlet.setWorkerThreadTask(1);
				}
				
				
				BSC4Midlet.removeSoftkeys();
				BSC4Midlet.addSoftkey(2);
				BSC4Midlet.addSoftkey(5);
				
				break;
			}
			
			case 1: {
				// While a confirmation is open, re-entering this state leaves scores, timer and
				// softkeys untouched.
				if(!in_Confirm){
				s_c4RendererHUDScoreP1 = s_c4MainLoopScoreP1;
				s_c4RendererHUDScoreP2 = s_c4MainLoopScoreP2;
								
				// The turn timer is reset to 14000 for each turn; a player 1 turn in state 2 uses
				// the same value.
				s_c4MainLoopTimerTurn = 14000;
				
				if (BSC4Midlet.s_gameDataRulesConnect4 == 1) {
					s_c4MainLoopPlayerChipType = getC4ChipFromStackCurrent(s_c4MainLoopChipStack, s_c4MainLoopPlayerInTurn);
				}
				else {
					s_c4MainLoopPlayerChipType = 0;
				}
				
				
				initC4RendererState(1);
				
				
				BSC4Midlet.s_soundTimeIsRunningOutPlayed = false;
				
				
				BSC4Midlet.removeSoftkeys();
				BSC4Midlet.addSoftkey(2);
				
				// The rules box is shown once per rule set; its flag is cleared and saved at once
				// so it is not shown again on later turns or later runs.
				if (((BSC4Midlet.s_gameDataDisplayRulesC4Classic == true) && (BSC4Midlet.s_gameDataRulesConnect4 == 0)) || ((BSC4Midlet.s_gameDataDisplayRulesC4Enhanced == true) && (BSC4Midlet.s_gameDataRulesConnect4 == 1))) {
					BSC4Midlet.resetTextAreaScrollerPosition();
					BSC4Midlet.openTextBox();
					
					if (BSC4Midlet.s_gameDataRulesConnect4 == 1) {
						BSC4Midlet.s_gameDataDisplayRulesC4Enhanced = false;
						BSC4Midlet.saveBSC4Settings();
					}
					else {
						BSC4Midlet.s_gameDataDisplayRulesC4Classic = false;
						BSC4Midlet.saveBSC4Settings();
					}
					
					BSC4Midlet.addSoftkey(5);
				}
				else {
					if (BSC4Midlet.s_gameDataRulesConnect4 == 1) {
						BSC4Midlet.addSoftkey(4);
					}
				}
					}
				break;
			}
			
			case 2: {
				s_c4RendererHUDScoreP1 = s_c4MainLoopScoreP1;
				s_c4RendererHUDScoreP2 = s_c4MainLoopScoreP2;
				
				
				s_c4MainLoopTimerTurn = 14000;
				
				
				if (BSC4Midlet.s_gameDataRulesConnect4 == 1) {
					s_c4MainLoopPlayerChipType = getC4ChipFromStackCurrent(s_c4MainLoopChipStack, s_c4MainLoopPlayerInTurn);
				}
				else {
					s_c4MainLoopPlayerChipType = 0;
				}
				
				// The CPU cursor starts where the last player column was, and its choice timer
				// starts from zero.
				s_c4MainLoopCPUColumn = s_c4MainLoopPlayerColumn;
				s_c4MainLoopCPUChoiceTimer = 0;
				
				
				BSC4Midlet.s_soundTimeIsRunningOutPlayed = false;
				
				
				BSC4Midlet.removeSoftkeys();
				BSC4Midlet.addSoftkey(2);
				
				if (((BSC4Midlet.s_gameDataDisplayRulesC4Classic == true) && (BSC4Midlet.s_gameDataRulesConnect4 == 0)) || ((BSC4Midlet.s_gameDataDisplayRulesC4Enhanced == true) && (BSC4Midlet.s_gameDataRulesConnect4 == 1))) {
					BSC4Midlet.resetTextAreaScrollerPosition();
					BSC4Midlet.openTextBox();
					
					if (BSC4Midlet.s_gameDataRulesConnect4 == 1) {
						BSC4Midlet.s_gameDataDisplayRulesC4Enhanced = false;
						BSC4Midlet.saveBSC4Settings();
					}
					else {
						BSC4Midlet.s_gameDataDisplayRulesC4Classic = false;
						BSC4Midlet.saveBSC4Settings();
					}
					
					BSC4Midlet.addSoftkey(5);
				}
				initC4RendererState(1);
				
				break;
			}
			
			case 3: {
				int distance = 0;
				int distanceDelta = 1;
				
				// search outwards (+1, -1, +2, -2, ...) for the nearest free column
				while ((((s_c4MainLoopPlayerColumn + distance) < 0) || ((s_c4MainLoopPlayerColumn + distance) >= 7) || ((s_c4MainLoopPlayerColumn + distance) == s_c4GridConstructionColumn) || !isC4GridCellEmpty((s_c4MainLoopPlayerColumn + distance), 0))) {
					distance = distanceDelta;
					distanceDelta *= -1;
					
					if (distanceDelta > 0) {
						distanceDelta++;
					}
				}
				
				// The loop exits only once some column in 0..6 other than
				// s_c4GridConstructionColumn has an empty row 0, so a grid with every column full
				// or blocked would spin here forever.
				s_c4MainLoopTimerDefaultColumn = s_c4MainLoopPlayerColumn + distance;
				
				break;
			}
			
			case 4: {
				if (BSC4Midlet.s_gameDataRulesConnect4 == 1) {
					int priority = 0;
					
					boolean connectFound = true;
					
					// Each pass looks for connects at level priority+1; a find clears the
					// connected cells and rebalances the grid, which can form new connects, so the
					// loop repeats until a pass finds none. Slot k of s_c4MainLoopIsConnect4 holds
					// the result for level k+1.
					do {
						s_c4MainLoopIsConnect4[priority] = 0;
						
						if (isConnect4OnC4Grid(0, priority + 1)) {
							// Bit 0x1 marks a connect for player 0 and 0x2 for player 1; both may
							// be set in the same pass.
							s_c4MainLoopIsConnect4[priority] |= 0x1;
						}
						
						if (isConnect4OnC4Grid(1, priority + 1)) {
							s_c4MainLoopIsConnect4[priority] |= 0x2;
						}
						
						connectFound = (s_c4MainLoopIsConnect4[priority] == 0) ? false : true;
						
						if (connectFound) {
							priority++;
							
							clearC4GridConnectedCells();
							balanceC4Grid(priority);
						}
					}
					while (connectFound);
				}
				else {
					// Classic rules only check the player who just moved, so at most that player's
					// bit is set.
					s_c4MainLoopIsConnect4[0] = 0;
					
					if (isConnect4OnC4Grid(s_c4MainLoopPlayerInTurn, 0)) {
						s_c4MainLoopIsConnect4[0] = (1 << s_c4MainLoopPlayerInTurn);
					}
				}
				
				
				// The task starts when player 0 has just moved, so the AI (player 1) can work
				// while the drop is animated.
				if ((BSC4Midlet.s_gameDataOpponent == 3) && (s_c4MainLoopPlayerInTurn == 0)) {
					s_c4aiChosenColumn = -1;
					BSC4Midlet.setWorkerThreadTask(1);
				}
				
				
				s_c4RendererGridClearPriority = 0;
				
				
				initC4RendererState(3);
				
				break;
			}
			
			case 5: {
				if (BSC4Midlet.s_gameDataRulesConnect4 == 1) {
					initC4RendererState(5);
				}
				
				break;
			}
			
			case 6: {
				if (BSC4Midlet.s_gameDataRulesConnect4 == 1) {
					// Any connect at the current clear level credits the player in turn, whichever
					// player's bit is set. The slot is zeroed so that the same level is not
					// counted twice.
					if (s_c4MainLoopIsConnect4[s_c4RendererGridClearPriority] != 0) {
						s_c4MainLoopWinner = s_c4MainLoopPlayerInTurn;
						
						s_c4MainLoopIsConnect4[s_c4RendererGridClearPriority] = 0;
					}
					else {
						s_c4MainLoopWinner = -1;
					}
				}
				else {
					if ((s_c4MainLoopIsConnect4[0] & 0x1) != 0) {
						s_c4MainLoopWinner = 0;
					}
					else if ((s_c4MainLoopIsConnect4[0] & 0x2) != 0) {
						s_c4MainLoopWinner = 1;
					}
					else {
						s_c4MainLoopWinner = -1;
					}
				}
				
				break;
			}
			
			case 7: {
				// Garbage collection is asked for between turns, once the drop and clearing of
				// chips have finished.
				System.gc();
				
				if (BSC4Midlet.s_gameDataRulesConnect4 == 1) {
					popC4ChipFromStack(s_c4MainLoopChipStack, s_c4MainLoopPlayerInTurn);
				}
				
				c4SwitchToNextPlayer();
				
				break;
			}
			
			case 8: {
				if (BSC4Midlet.s_gameDataRulesConnect4 == 1) {
					s_c4RendererGridClearPriority++;
					
					// s_c4RendererGridClearPriority is raised before it is used as an index, so
					// score modifiers are read from index 1 up and index 0 is never added. The HUD
					// score is capped at 999.
					s_c4RendererHUDScoreP1 = Math.min(s_c4RendererHUDScoreP1 + s_c4MainLoopScoreModifierP1[s_c4RendererGridClearPriority], 999);
					s_c4RendererHUDScoreP2 = Math.min(s_c4RendererHUDScoreP2 + s_c4MainLoopScoreModifierP2[s_c4RendererGridClearPriority], 999);
					
					
					BSC4Midlet.playSound(4);
				}
				else {
					s_c4RendererGridClearPriority = 0;
				}
				
				initC4RendererState(5);
				
				break;
			}
			
			case 9: {
				initC4RendererState(4);
				
				break;
			}
			
			case 10: {
				// 41 is the draw text; it stays so when s_c4MainLoopWinner is neither 0 nor 1.
				int endgameStringId = 41;
				
				boolean playWinSound = true;
				
				
				if (s_c4MainLoopWinner == 0) {
					BSC4Midlet.s_gdScorePlayer1++;
					
					// Only with opponent type 2 do both outcomes play the win sound; otherwise a
					// win for either side plays sound 14.
					if (BSC4Midlet.s_gameDataOpponent == 2) {
						endgameStringId = 39;
					}
					else {
						endgameStringId = 43;
						playWinSound = false;
					}
					
					s_c4MainLoopStats[0] += 1;
				}
				else if (s_c4MainLoopWinner == 1) {
					BSC4Midlet.s_gdScorePlayer2++;
					
					if (BSC4Midlet.s_gameDataOpponent == 2) {
						endgameStringId = 40;
					}
					else {
						endgameStringId = 42;
						playWinSound = false;
					}
					
					s_c4MainLoopStats[1] += 1;
				}
				
				
				BSC4Midlet.playSound((playWinSound == true) ? 13 : 14);
				
				BSC4Midlet.clearTextBoxContents();
				
				BSC4Midlet.setTextBoxStyle(160, 260, 216, 40, 3, 0);
				
				BSC4Midlet.addTextBoxContent(0, endgameStringId, 18);
				
				Log.d("ENDGAME", " IT IS");
				
				// howManyTimes and whichOne are set before drawWinImage, so that it and later
				// calls pick the banner from this result.
				howManyTimes = -1;
				whichOne = endgameStringId;
				drawWinImage(endgameStringId);
				
				
				BSC4Midlet.removeSoftkeys();
				BSC4Midlet.addSoftkey(2);
				BSC4Midlet.addSoftkey(5);
				
				
				break;
			}
			
			case 11: {
				c4RenderClearGrid();
				
				s_c4RendererGridClearPriority = 0;
				
				initC4RendererState(4);
				
				BSC4Midlet.playSound(6);
				
				
				BSC4Midlet.removeSoftkeys();
				BSC4Midlet.addSoftkey(2);
				
				break;
			}
			
			case 12: {
				BSC4Midlet.setGameStats(0, 7, s_c4MainLoopStats[0]);
				BSC4Midlet.setGameStats(1, 7, s_c4MainLoopStats[1]);
				BSC4Midlet.setGameStats(0, 8, s_c4MainLoopStats[2]);
				BSC4Midlet.setGameStats(1, 8, s_c4MainLoopStats[3]);
				BSC4Midlet.setGameStats(0, 11, s_c4MainLoopStats[4]);
				BSC4Midlet.setGameStats(1, 11, s_c4MainLoopStats[5]);
				BSC4Midlet.setGameStats(0, 12, s_c4MainLoopStats[6]);
				BSC4Midlet.setGameStats(1, 12, s_c4MainLoopStats[7]);
				BSC4Midlet.setGameStats(0, 13, s_c4MainLoopStats[8]);
				BSC4Midlet.setGameStats(1, 13, s_c4MainLoopStats[9]);
				BSC4Midlet.setGameStats(0, 10, s_c4MainLoopScoreP1);
				BSC4Midlet.setGameStats(1, 10, s_c4MainLoopScoreP2);
				BSC4Midlet.setGameStats(0, 9, s_c4MainLoopStats[10]);
				BSC4Midlet.setGameStats(1, 9, s_c4MainLoopStats[11]);
				
				
				// Match stats are written to the per-player stat slots before the menu opens on
				// root screen 11.
				BSC4Midlet.s_gameStateNext = 2;
				BSC4Midlet.s_menuScreenRoot = 11;
				
				
				break;
			}
		}
		
		
		// The state and its timer are stored only after setup, so code in the setup still sees the
		// state being left.
		s_c4MainLoopState = p_newState;
		
		s_c4MainLoopStateTimer = 0;
	}
	
	private static Image winGoldBanner = null;
	private static Image winRedBanner = null;
	private static Image drawBanner = null;
	public static int howManyTimes = 0;
	private static int whichOne = 41;
	private static int winIMGCounter = 0;
	public static boolean in_Confirm = false;
	
	/**
	 * Each call steps a 20-step counter; the banner is drawn only on steps 0 to 10, which gives a
	 * blink. Images are loaded once on first use, and a load error is ignored.
	 */
	public static void drawWinImage(int stringID) {
		winIMGCounter = (winIMGCounter + 1) % 20;
		if(winIMGCounter <= 10) {
			try{if(winGoldBanner == null || winGoldBanner == null){
						winGoldBanner = Image.createImage("/C4_wingoldbanner_title.png");
						winRedBanner = Image.createImage("/C4_winredbanner_title.png");
						drawBanner = Image.createImage("/C4_drawbanner_title.png");
			}} catch (Exception e) {}
			
			// The translation is undone and the clip reset to a fixed 320x540 area, so the banner
			// sits at absolute coordinate (160, 130) with anchor 3.
			AALDevice.s_activeGraphics.translate(-AALDevice.s_activeGraphics.getTranslateX(), -AALDevice.s_activeGraphics.getTranslateY());
			AALDevice.s_activeGraphics.setClip(0, 0, 320, 540);
			Log.d("WLAZLEM TUTAJ","ANO");
			if(s_c4MainLoopWinner == 0 || s_c4MainLoopWinner == 1) {
				
				switch(whichOne) {
					case 39:
					case 40:
					case 43:
					break;
					
					case 41:
						AALDevice.s_activeGraphics.drawImage(drawBanner, 160, 130, 3);
					break;
					
					case 42:
						AALDevice.s_activeGraphics.drawImage(winRedBanner, 160, 130, 3);
					return;
					
					default: 
					return;
				}
				AALDevice.s_activeGraphics.drawImage(winGoldBanner, 160, 130, 3);
			}
		}
	}
	
	public static void cleanupC4MainLoopState(int p_state) {
		switch (p_state) {
		
			case 0:
			case 1: {
				// While a confirmation is open, the softkeys it set up are kept.
				if(!in_Confirm){
				BSC4Midlet.removeSoftkeys();
				BSC4Midlet.addSoftkey(2);
				}
				break;
			}
			
			case 4: {
				// Leaving state 4 finishes any chip still being dropped, so the grid is settled
				// before the next state reads it.
				endDroppingLastChipInC4Grid();
				
				break;
			}
		}
	}
	
}
