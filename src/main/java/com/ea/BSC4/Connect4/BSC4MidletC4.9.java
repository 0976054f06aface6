package com.ea.BSC4.Connect4;

import android.util.Log;

import com.ea.BSC4.AAL.AALDevice;
import com.ea.BSC4.Midlet.BSC4Midlet;

public class BSC4MidletC4 {
	private static int C4ML_DISPLAY_HELP_PAGE_INDEXES_CLASSIC[] = {79,81};
	private static int C4ML_DISPLAY_HELP_PAGE_INDEXES_ENHANCED[] = {79,80,82,83,84,85};

	public static int howManyTimes = 0;
	public static int counter = 0;
	public static boolean in_Confirm = false;
	private static boolean s_c4MainLoopAddSwitchCommand;
	public static boolean s_c4GridHeavyChipHasCrushedSomething;
	public static int s_c4GridLastDropCol;
	public static int s_c4GridLastDropRow;
	
	public static int s_c4aiChosenColumn;
	public static boolean s_c4aiSwapChip;

		
	public static int       s_c4MainLoopState;
	public static int       s_c4MainLoopStateTimer; 
	private static int       s_c4MainLoopDisplayHelpPagesIndex;
	private static int       s_c4MainLoopCPUColumn;
	private static int       s_c4MainLoopCPUChoiceTimer;
	public static int       s_c4MainLoopPlayerInTurn;
	private static int       s_c4MainLoopPlayer1StoredPos;
	private static int       s_c4MainLoopPlayer2StoredPos;
	
	public static int [] s_c4MainLoopStats;
	public static int [] s_c4MainLoopChipStack;
	
	
	public static int       s_c4MainLoopPlayerColumn;
	public static int       s_c4MainLoopPlayerChipType;
	public static int       s_c4MainLoopScoreP1;
	
	public static int       s_c4MainLoopScoreP2;
	

	private static int       s_c4MainLoopTimerDefaultColumn;
	public static int       s_c4MainLoopTimerGlobal;                       
	public static int       s_c4MainLoopTimerTurn;                         
	public static int       s_c4MainLoopWinner;

	public static void updateC4MainLoopState()
	{
		int[] displayHelpPageIndexes;
		s_c4MainLoopStateTimer += BSC4Midlet.s_elapsedTimeClamped;
		
		// Mise a jour du renderer
		updateC4RendererState();
		
		// Mise a jour de la textbox tant qu'elle n'est pas fermee
		if (!BSC4Midlet.isTextBoxClosed())
		{
			// Verification quand la TB est ouverte
			if (BSC4Midlet.isTextBoxOpened())
			{
				if ( BSC4Midlet.isBSC4ControlPressed(1) || BSC4Midlet.isSoftkeyPressed(5) )
				{
					howManyTimes = 0;

					// Next text page
					if (BSC4Midlet.s_gameDataRulesConnect4 == 1)
						displayHelpPageIndexes = C4ML_DISPLAY_HELP_PAGE_INDEXES_ENHANCED;
					else
						displayHelpPageIndexes = C4ML_DISPLAY_HELP_PAGE_INDEXES_CLASSIC;
					
					// The pre-increment moves to the next help page only while one is left; when
					// the last page is passed, the box is closed and the index stays beyond the
					// array.
					if ( s_c4MainLoopState != 10 && ++s_c4MainLoopDisplayHelpPagesIndex < displayHelpPageIndexes.length )
					{

							BSC4Midlet.clearTextBoxContents();
							
							// The last page gets a different style and text argument from the
							// earlier ones, so the final page is shown apart from the rest.
							BSC4Midlet.setTextBoxStyle(160, 20, 310, 270, 3, (s_c4MainLoopDisplayHelpPagesIndex < (displayHelpPageIndexes.length - 1)) ? 66 : 99);
							BSC4Midlet.addTextBoxContent(0, displayHelpPageIndexes[s_c4MainLoopDisplayHelpPagesIndex], (s_c4MainLoopDisplayHelpPagesIndex < (displayHelpPageIndexes.length - 1)) ? 126 : 144);
						
						BSC4Midlet.resetTextAreaScrollerPosition();
						
						BSC4Midlet.openTextBox();
					}
					else
					{
						if ( s_c4MainLoopState != 10 )
						{
							BSC4Midlet.removeSoftkeys();
							BSC4Midlet.addSoftkey(2);
							// En mode avance, la commande de changement de pion sera ajoutee a la fermeture de la tb
							if (BSC4Midlet.s_gameDataRulesConnect4 == 1) s_c4MainLoopAddSwitchCommand = true;
						}
						BSC4Midlet.closeTextBox();
					}
				}
				// Scrollbar keyboard management
				else if (BSC4Midlet.isBSC4ControlDown( 4 ))
					BSC4Midlet.shiftTextAreaScrollerPosition( BSC4Midlet.s_elapsedTimeClamped, 1 );
				else if (BSC4Midlet.isBSC4ControlDown( 3 ))
					BSC4Midlet.shiftTextAreaScrollerPosition( BSC4Midlet.s_elapsedTimeClamped, -1 );
			}
				
			BSC4Midlet.updateTextBox();
		}
		else
		{
			// TextBox fermee
			// Si on doit ajouter la commande de changement de pion lors de la fermeture de la tb, on l'ajoute
			if (s_c4MainLoopAddSwitchCommand) 
			{
				BSC4Midlet.addSoftkey(4);
				s_c4MainLoopAddSwitchCommand = false;
			}
			
			// Gestion du temps (etats 1 et 2)
			if ((((1 << s_c4MainLoopState) & 6) != 0x0))
			{
				// Si l'etat (partie en cours) -> on met a jour les stats
				s_c4MainLoopStats[s_c4MainLoopPlayerInTurn + 10] += BSC4Midlet.s_elapsedTimeClamped;
				
				if (BSC4Midlet.s_gameDataRulesConnect4 == 1)
				{
					// Timer global et pour chaque tour en mode avance
					s_c4MainLoopTimerGlobal -= BSC4Midlet.s_elapsedTimeClamped;
					s_c4MainLoopTimerTurn   -= BSC4Midlet.s_elapsedTimeClamped;
					
					// Timer global a zero fait partir sur l' ecran de score final
					if (s_c4MainLoopTimerGlobal < 0)
					{
						// Determination du gagnant
						if (s_c4MainLoopScoreP1 > s_c4MainLoopScoreP2) 
							s_c4MainLoopWinner = 0;
						else if  (s_c4MainLoopScoreP2 > s_c4MainLoopScoreP1) 
							s_c4MainLoopWinner = 1;
						
						// Init affichage ecran de score final
						Log.d("ZAKONCZ GRE", "C4");
						initC4MainLoopState(10);
					}
					// Timer du tour a zero fait jouer le joueur par defaut
					else if (s_c4MainLoopTimerTurn < 0)
					{
						initC4MainLoopState(3);
					}	
				}
			}
			
			// Gestion des etats
			switch (s_c4MainLoopState)
			{
			// ChoosePlayer
			case 0:
				
				// Softkeys are rebuilt only when one of them is unset, so they are not added again
				// on every frame.
				if (AALDevice.s_rightSoftkeyCommandIndex == -1 || AALDevice.s_leftSoftkeyCommandIndex == -1)
				{
					BSC4Midlet.removeSoftkeys();
					BSC4Midlet.addSoftkey(2);
					BSC4Midlet.addSoftkey(5);
				}
				
				// Validation du choix
				if ((BSC4Midlet.isBSC4ControlPressed(1)) || BSC4Midlet.isSoftkeyPressed(5))
				{
					// Lancement du jeu en fonction du mode de jeu
					if (BSC4Midlet.s_gameDataOpponent == 3 && s_c4MainLoopPlayerInTurn == 1)
						initC4MainLoopState(2);
					else
						initC4MainLoopState(1);
				}
				
				break;
			// Attente saisie joueur
			case 1:
				
				// in_Confirm is set to false on every draw, so this check only blocks the update
				// that runs before the next draw.
				if(in_Confirm == false)
				{
					if (s_c4RendererState == 0)
				{
					if (!handleMovingChip())
					{
						// Lachage du pion
						if (pushChipInC4Grid(s_c4MainLoopPlayerInTurn, s_c4MainLoopPlayerChipType, s_c4MainLoopPlayerColumn))
						{
							s_c4MainLoopStats[s_c4MainLoopPlayerInTurn + 2]++;
							initC4MainLoopState(4);
						}
					}
				}
				}
				
				break;
			// Attente choix IA
			case 2:
				
				// While the renderer is busy or the thinking delay is running, the AI waits; the
				// delay counts down even while the renderer is busy.
				if (s_c4RendererState != 0 || s_c4MainLoopCPUChoiceTimer > 0) {
					s_c4MainLoopCPUChoiceTimer -= BSC4Midlet.s_elapsedTimeClamped;
					break;
				}
				
				// Si les positions sont disctinctes
				if (s_c4MainLoopPlayerColumn != s_c4MainLoopCPUColumn)
				{
					if (s_c4MainLoopPlayerColumn < s_c4MainLoopCPUColumn)
						++s_c4MainLoopPlayerColumn;
					else
						--s_c4MainLoopPlayerColumn;
					
					s_c4MainLoopPlayerColumn = BSC4Midlet.castMinMax(s_c4MainLoopPlayerColumn, 0, 6);
					
        			initC4RendererState(2);
				}
				// On a trouve le choix de l' IA 
				else if (s_c4MainLoopCPUColumn == s_c4aiChosenColumn)
				{
					// Lancement du pion
					pushChipInC4Grid(s_c4MainLoopPlayerInTurn, s_c4MainLoopPlayerChipType, s_c4MainLoopPlayerColumn);
					s_c4MainLoopStats[s_c4MainLoopPlayerInTurn + 2]++;
					initC4MainLoopState(4);
				}
				// On doit encore calculer la colonne choisie
				else
				{
					// Recupere la colonne calculee sur le thread BG
					if (BSC4Midlet.isWorkerThreadIdle())
					{
						s_c4MainLoopCPUColumn = s_c4aiChosenColumn;
						
						// Si le pion est swape ("change pion")
						if (BSC4Midlet.s_gameDataRulesConnect4 == 1 && s_c4aiSwapChip)
						{
							swapC4ChipInStack(s_c4MainLoopChipStack, 1);
							s_c4MainLoopPlayerChipType = getC4ChipFromStackCurrent(s_c4MainLoopChipStack, s_c4MainLoopPlayerInTurn);
						}
					}
					// Sinon, deplacement vers une colonne au hasard en attendant
					else
					{
						s_c4MainLoopCPUChoiceTimer = BSC4Midlet.getRandomInt(250, 800);
						s_c4MainLoopCPUColumn      = BSC4Midlet.getRandomInt(0, 6);
					}
				}
				
				break;
			// Lancement du pion joueur suite a valeur par defaut
			case 3:
				
				// Uniquement deplacement quand renderer autorise
				if (s_c4RendererState == 0)
				{
					// Si les positions sont disctinctes
					if (s_c4MainLoopPlayerColumn != s_c4MainLoopTimerDefaultColumn)
					{
						// Positionnement sur la colonne par defaut
						if (s_c4MainLoopPlayerColumn < s_c4MainLoopTimerDefaultColumn)
							++s_c4MainLoopPlayerColumn;
						else
							--s_c4MainLoopPlayerColumn;
						
						s_c4MainLoopPlayerColumn = BSC4Midlet.castMinMax(s_c4MainLoopPlayerColumn, 0, 6);
						
	        			initC4RendererState(2);
					}
					// Colonne par defaut correspond a la colonne actuelle, on lance le pion
					else
					{
						pushChipInC4Grid(s_c4MainLoopPlayerInTurn, s_c4MainLoopPlayerChipType, s_c4MainLoopPlayerColumn);
						s_c4MainLoopStats[s_c4MainLoopPlayerInTurn + 2]++;
						initC4MainLoopState(4);
					}
				}
				
				break;
			// Chute du pion, le renderer est force a l'arret au bout de 18 passages
			case 4:	
						
					// The drop animation is cut off after eighteen frames even if the renderer has
					// not finished, so the loop cannot hang in state 4.
					if(counter == 17)
					{
						s_c4RendererState = 0;
						counter = 0;
					}
					else
						counter++;
					if (s_c4RendererState == 0)
					{
						initC4MainLoopState(5);
					}
				
				break;
			// Suppression d' une colonne marquee a supprimer
			case 5:	
				
				if (s_c4RendererState == 0)
					initC4MainLoopState(6);
				
				break;
			// Verification de victoire
			case 6:
				
				// On a un gagnant
				if (s_c4MainLoopWinner > -1)
					initC4MainLoopState(8);
				// Grille complete ou score maximal atteint, on bascule sur l' endScreen
				else if (isC4GridFull() || s_c4MainLoopScoreP1 >= 999 || s_c4MainLoopScoreP2 >= 999)
				{
					// Le plus grand score gagne
					if (s_c4MainLoopScoreP1 > s_c4MainLoopScoreP2)
						s_c4MainLoopWinner = 0;
					else if  (s_c4MainLoopScoreP2 > s_c4MainLoopScoreP1)
						s_c4MainLoopWinner = 1;
					
					initC4MainLoopState(10);
				}
				else  
					initC4MainLoopState(7);
				
				break;
			// Joueur suivant
			case 7:
			
					// Lancement du jeu en fonction du mode de jeu
					if (BSC4Midlet.s_gameDataOpponent == 3 && s_c4MainLoopPlayerInTurn == 1)
						initC4MainLoopState(2);
					else
						initC4MainLoopState(1);
				
				break;
			// Alignement gagnant
			case 8:
				if (s_c4RendererState == 0)
				{
					// Only enhanced rules go through state 9, which comes back to the win check
					// after the renderer finishes, so one drop can give more than one line.
					if (BSC4Midlet.s_gameDataRulesConnect4 == 1)
						initC4MainLoopState(9);
					else
						initC4MainLoopState(10);
				}
				
				break;
			// Retour a la verification apres le renderer
			case 9:
				
				if (s_c4RendererState == 0)
					initC4MainLoopState(6);
				
				break;
			// Affichage ecran de fin de partie
			case 10:
				
				// Seules les touches de validation valident l' ecran
				if (BSC4Midlet.isTextBoxClosed() && (BSC4Midlet.isBSC4ControlPressed(1) || BSC4Midlet.isSoftkeyPressed(5)) )
				{
					initC4MainLoopState(11);
				}
				
				break;
			case 11:
				
				if (s_c4RendererState == 0 )
					initC4MainLoopState(12);
				
				break;
			default:
				
				break;
			}
			
		}
	}
	
	
	public static void drawC4MainLoopState()
	{
		in_Confirm = false;
		
		
		switch (s_c4MainLoopState)
		{
		case 0:
			
			// Affichage choix joueur
			c4RenderChoosePlayerScreen(s_c4MainLoopPlayerInTurn);
			
			break;
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 11:
			
			// Affichage ecran jeu
			c4RenderGameScreen();
			
			break;
			
		case 10:
			
			c4RenderGameScreen();
			drawWinImage(1);
			
			break;
			
		case 12:
			
			// Exceptions here are only printed, so a failure while drawing the last screen does
			// not stop the loop.
			try {
				c4RenderGameScreen();
			} catch (Exception e) {
				System.out.println("exception comes ..." + e);
			}    		
			
			break;
			
		default:
			
			break;
		}
		
	}
	
	/**
	 * Each player keeps their own cursor column; the leaving player's column is saved and the
	 * coming player's saved column is restored.
	 */
	public static void c4SwitchToNextPlayer()
	{
		if (s_c4MainLoopPlayerInTurn == 0)
		{
			s_c4MainLoopPlayerInTurn = 1;
			s_c4MainLoopPlayer1StoredPos = s_c4MainLoopPlayerColumn;
			s_c4MainLoopPlayerColumn = s_c4MainLoopPlayer2StoredPos;
		}
		else
		{
			s_c4MainLoopPlayerInTurn = 0;
			s_c4MainLoopPlayer2StoredPos = s_c4MainLoopPlayerColumn;
			s_c4MainLoopPlayerColumn = s_c4MainLoopPlayer1StoredPos;
		}
	}
	
	public static boolean handleMovingTouchChip(int x, int y, boolean isReleased) {
		int i; 
		 
		 System.out.println("******  BSC4MidletC4 *****   handleMovingTouchChip ******  x = " + x + " ; y = " + y);
	        
		 
		 if (BSC4Midlet.isTextBoxOpened()) return false;
		 
		 // Touches outside the band from 100 to 540 in Y are ignored, and none are taken while the
		 // pause state is 0.
		 if (y < 100 || y > 540 || BSC4Midlet.s_pauseState == 0) return false;
		
		  if (isReleased == false)
		    {
		       // Recherche de la colonne touchee (colonnes de 41 pixels a partir de x = 30)
		       for (i = 0; i <= 7 && (x <= i * 41 + 30 || x >= (i + 1) * 41 + 30); i++)
		        {
		        }
		       
		        if(i < 7)
		   	          s_c4MainLoopPlayerColumn = i;
		       
		    	initC4RendererState(2);
		        return true;
		    }
		    else
		    	
		    {
			       for (i = 0; i <= 7 && (x <= i * 41 + 30 || x >= (i + 1) * 41 + 30); i++)
			        {
			        }
			       
			        if(i < 7)
			        	 {
			        	    // On release, a tap on a new column only moves the chip there; a
			        	    // second tap on the same column drops it.
			        	    if(s_c4MainLoopPlayerColumn != i)
			        	    	{
			        	    	s_c4MainLoopPlayerColumn = i;
			        	    	initC4RendererState(2);
			        	    	}
			        	    else
			        	    	{
			        	    		if (pushChipInC4Grid(s_c4MainLoopPlayerInTurn, s_c4MainLoopPlayerChipType, s_c4MainLoopPlayerColumn))
			        				{
			        				s_c4MainLoopStats[s_c4MainLoopPlayerInTurn + 2]++;
			        				initC4MainLoopState(4);
			        				}
			        	    	}
			        	}
			        	
		        
		    	

		        // special for enhanced mode
		        if (BSC4Midlet.s_gameDataRulesConnect4 == 1 && (BSC4Midlet.isSoftkeyPressed(4) || BSC4Midlet.isBSC4ControlPressed(3)))
				{
					swapC4ChipInStack(s_c4MainLoopChipStack, s_c4MainLoopPlayerInTurn);
					s_c4MainLoopPlayerChipType = getC4ChipFromStackCurrent(s_c4MainLoopChipStack, s_c4MainLoopPlayerInTurn);
				}
		    }
	      
	        
	        // Only a press returns true; a release, even one that drops a chip, returns false.
	        return false;
	    }
	

	public static boolean handleMovingChip() {
	    
	    // Returning false on control 1 or 4 tells the caller to drop the chip in state 1.
	    if (BSC4Midlet.isBSC4ControlPressed(1) ||	BSC4Midlet.isBSC4ControlPressed(4) )
	    {
	        return false;
	    }
	    
	    

	    // special for enhanced mode
	    if (BSC4Midlet.s_gameDataRulesConnect4 == 1 && (BSC4Midlet.isSoftkeyPressed(4) || BSC4Midlet.isBSC4ControlPressed(3)))
		{
			swapC4ChipInStack(s_c4MainLoopChipStack, s_c4MainLoopPlayerInTurn);
			s_c4MainLoopPlayerChipType = getC4ChipFromStackCurrent(s_c4MainLoopChipStack, s_c4MainLoopPlayerInTurn);
		}
	    
	    if (BSC4Midlet.isBSC4ControlPressed(6) )
	    {
	    	s_c4MainLoopPlayerColumn++;
	    	s_c4MainLoopPlayerColumn = BSC4Midlet.castMinMax(s_c4MainLoopPlayerColumn, 0, 6);
	    	initC4RendererState(2);
	    }
	    else if (BSC4Midlet.isBSC4ControlPressed(5))
	    {
	    	s_c4MainLoopPlayerColumn--;
	    	s_c4MainLoopPlayerColumn = BSC4Midlet.castMinMax(s_c4MainLoopPlayerColumn, 0, 6);
			initC4RendererState(2);
	    }
	   
	    
	    else if (BSC4Midlet.s_gameDataRulesConnect4 == 1 && (BSC4Midlet.isSoftkeyPressed(4) || BSC4Midlet.isBSC4ControlPressed(3)))
		{
			swapC4ChipInStack(s_c4MainLoopChipStack, s_c4MainLoopPlayerInTurn);
			s_c4MainLoopPlayerChipType = getC4ChipFromStackCurrent(s_c4MainLoopChipStack, s_c4MainLoopPlayerInTurn);
		}
	    
	    
	    return true;
	}
	
	private static void resetC4MainLoopStats()
	{
		// Only indexes 2 to 11 are cleared; indexes 0 and 1 keep their values across games.
		for (int i = 2; i < 12; i++)
			s_c4MainLoopStats[i] = 0;
	}
	
	public static int s_c4RendererState;
	public static int s_c4RendererStateTimer;

	private static int    s_c4RendererChipPosX;
	private static int    s_c4RendererChipEndX;
	private static int    s_c4RendererChipEndY;
	private static int    s_c4RendererChipStartX;
	private static int    s_c4RendererChipStartY;
	private static int    s_c4RendererEmphasizeCount;
	private static int    s_c4RendererFireworksCount;
	private static boolean  s_c4RendererFireworksOver;
	private static boolean  s_c4RendererEmphasizeC4Over;
	private static boolean  s_c4RendererGridClearOver;
	private static int    s_c4RendererGridChipCount;
	private static int[] s_c4RendererChipPosY;
	private static int[] s_c4RendererFireworksList;
	private static int[] s_c4RendererGrid;
	private static int[] s_c4RendererEmphasize;
	
	
	private static int    c4DroppingChipSpdY;
	private static int    c4DroppingChipDampingY;
	
	public static void initC4Renderer()
	{
		s_c4RendererState = 0;
		
		BSC4Midlet.toolsRestartAnimInstance(140);
		BSC4Midlet.toolsRestartAnimInstance(141);
		BSC4Midlet.toolsRestartAnimInstance(142);
		BSC4Midlet.toolsRestartAnimInstance(143);
		
		s_c4RendererChipPosY   = new int[3];
		
		// The buffer sizes are fixed at init and must cover the largest count that the renderer
		// writes into each list.
		s_c4RendererGrid       = new int[2816];
		s_c4RendererGridChipCount = 0;
		
		s_c4RendererEmphasize  = new int[3360]; 
		s_c4RendererEmphasizeCount = 0;
		
		s_c4RendererFireworksList = new int[48];		
	}
	
	public static void cleanupC4Renderer()
	{
		s_c4RendererFireworksList = null;
		s_c4RendererEmphasize  = null;
		s_c4RendererGrid       = null; 
		s_c4RendererChipPosY   = null;    
	}
	
	public static void initC4RendererState(int p_newState)
	{
		// The outgoing renderer state is cleaned up before the switch, so a case may assume the
		// previous state's data has already been released.
		cleanupC4RendererState(s_c4RendererState);
		
		switch (p_newState) {
		case 1:
			
			// Pion place au dessus de la colonne du joueur
			s_c4RendererChipStartX = (s_c4MainLoopPlayerColumn << 8);
			s_c4RendererChipStartY = -1536;
			s_c4RendererChipPosX   = s_c4RendererChipStartX;
			// The stored Y is kept with 16 more fraction bits than the start Y, so -1536 becomes
			// -1536 << 16 here; every later read shifts back by 16 with rounding.
			s_c4RendererChipPosY[0] = s_c4RendererChipStartY << 16;
			s_c4RendererChipEndX   = s_c4RendererChipStartX;
			s_c4RendererChipEndY   = -256;
			
			break;
		case 2:
			
			if (s_c4RendererChipPosY != null)
			{
				s_c4RendererChipStartX = s_c4RendererChipPosX;
				// Adding 0x8000 before the shift by 16 rounds the 16.16 Y to the nearest integer
				// instead of truncating it, so a sideways move starts and ends at the chip's
				// current height.
				s_c4RendererChipStartY = ((s_c4RendererChipPosY[0] + 0x00008000) >> 16);
				
				s_c4RendererChipEndX   = (s_c4MainLoopPlayerColumn  << 8) ;
				s_c4RendererChipEndY   = (((s_c4RendererChipPosY[0] + 0x00008000) >>16));
			}
			
			break;
		case 3:

			BSC4Midlet.s_soundChipLandingPlayed   = false;
			BSC4Midlet.s_soundChipBlockingPlayed  = false;
			
			BSC4Midlet.playSound(3);
			
			s_c4RendererChipStartX = (s_c4GridLastDropCol << 8);
			s_c4RendererChipStartY = ((s_c4RendererChipPosY[0] + 0x00008000) >>16);
			
			// Les positions Y precedentes reprennent la position actuelle
			for (int index = 1 ; index < 3 ; index++)
				s_c4RendererChipPosY[index] = s_c4RendererChipPosY[index - 1];
			
			s_c4RendererChipEndX   = s_c4RendererChipStartX;
			s_c4RendererChipEndY   = (  s_c4GridLastDropRow << 8);
			c4DroppingChipSpdY     = 0;
			// The damping factor is 0.4 in 16.16 fixed point, 0.4 * 65536 = 26214 after the cast
			// truncates.
			c4DroppingChipDampingY = (int)(0.4*0x00010000);
			
			// En mode avance, pas d'amortissement pour certains pions qui ne tombent pas en bas de la grille
			if (BSC4Midlet.s_gameDataRulesConnect4 == 1 && s_c4GridLastDropRow != 5
					&& (s_c4MainLoopPlayerChipType == 1 
							|| (s_c4MainLoopPlayerChipType == 4 && s_c4GridHeavyChipHasCrushedSomething)))
				c4DroppingChipDampingY = 0;
						
			break;
		case 4:
			
			s_c4RendererGridClearOver = false;
			
			// Ready to play sound
			BSC4Midlet.s_soundChipDroppingOutPlayed = false;
			
			break;
		case 5:
			
			s_c4RendererEmphasizeC4Over = false;
			
			break;
		case 6:

			{
				// Pas de feux d' artifice quand le joueur 2 gagne face a cet adversaire
				if (s_c4MainLoopWinner == 1 && BSC4Midlet.s_gameDataOpponentConnect4 != 0)
				{
					s_c4RendererFireworksOver = true;
				}
				else
				{
					// Initialisation des feux d' artifice (4 valeurs par element)
					s_c4RendererFireworksCount = 9;
					
					// Each firework takes four ints, so nine of them fill indexes 0 to 35 of the
					// 48-int list; the loop starts at 32 and steps down by 4.
					for (int index = (4 * (s_c4RendererFireworksCount - 1)) ; index >= 0 ; index -= 4)
					{
						s_c4RendererFireworksList[index + 0] = BSC4Midlet.getRandomInt(200,1500);
						s_c4RendererFireworksList[index + 1] = BSC4Midlet.s_anims[184].startInstanceAtFrame(0);
						s_c4RendererFireworksList[index + 2] = BSC4Midlet.getRandomInt(20,300); 
						s_c4RendererFireworksList[index + 3] = BSC4Midlet.getRandomInt(100,390); 
					}
					
					
					
					s_c4RendererFireworksOver = false;
				}
			}
			    			
			break;
		default:
			
			break;
		}
		// The new state and its zeroed timer are stored only after the case has set its start
		// values, so no state runs on the old state's positions.
		s_c4RendererState = p_newState;
		s_c4RendererStateTimer = 0;
	}
}
