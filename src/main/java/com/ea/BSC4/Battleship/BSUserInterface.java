/*
 * Animates and draws the in-game HUD: each player's damaged-ship summary panel, the avatar icon of
 * the player being shown, the fire button and the mode-specific bars below the icon.
 * openUserInterface and closeUserInterface only queue a request. updateUserInterface, called every
 * frame, starts the queued state once the current one is idle, then slides the panel and icon
 * between hidden and visible positions over 250 ms. drawUserInterface reads the resulting
 * positions and visibility flags. Ship damage is kept in two life-point arrays: hits change the
 * working copy, which is later committed or reverted.
 */
package com.ea.BSC4.Battleship;

import android.util.Log;

import com.ea.BSC4.AAL.AALDevice;
import com.ea.BSC4.Interfaces.ICurrent;
import com.ea.BSC4.Midlet.BSC4Midlet;
import com.ea.sdk.SDKString;
import com.fentefen.android.tools.Image;

public class BSUserInterface
{
  /**
   * The three states; OPENING and CLOSING both run a timed slide and then always fall back to IDLE
   * or to whatever state was queued meanwhile.
   */
  private static final int BSHP_USERINTERFACE_STATE_IDLE    =  0;
  private static final int BSHP_USERINTERFACE_STATE_OPENING =  1;
  private static final int BSHP_USERINTERFACE_STATE_CLOSING =  2;

  /**
   * Length in milliseconds of one open or close slide, compared against the state timer that
   * accumulates clamped frame time.
   */
  private static final int BSHP_USERINTERFACE_DURATION_OPENINGCLOSING = 250;
  /**
   * How long, in milliseconds, a freshly hit ship keeps blinking in the summary.
   */
  private static final int BSHP_USERINTERFACE_DURATION_EMPHASIZING    = 1300;

  /**
   * Bit flags combined into the element mask given to openUserInterface and closeUserInterface, so
   * either element or both can slide.
   */
  public static final int BSHP_USERINTERFACE_OPENINGCLOSING_ELEMENT_SHIPSUMMARY = 0x01;
  public static final int BSHP_USERINTERFACE_OPENINGCLOSING_ELEMENT_PLAYERICON  = 0x02;

  private static final int BSHP_USERINTERFACE_SHIPSUMMARY_POSITION_X_VISIBLE_LEFT = 2;
  /**
   * -86 is the 84-pixel width plus the 2-pixel margin, negated, so the hidden summary sits fully
   * off the left edge.
   */
  private static final int BSHP_USERINTERFACE_SHIPSUMMARY_POSITION_X_HIDDEN_LEFT  = -86;
  private static final int BSHP_USERINTERFACE_SHIPSUMMARY_MARGIN                  = 2;
  private static final int BSHP_USERINTERFACE_SHIPSUMMARY_WIDTH                   = 84;

  private static final int BSHP_USERINTERFACE_PLAYER_MARGIN                       = 11;
  private static final int BSHP_USERINTERFACE_PLAYER_HEIGHT                       = -12;

  private static final int BSHP_USERINTERFACE_PLAYERICON_POSITION_Y_VISIBLE       = 2;
  /**
   * -66 is the 64-pixel icon height plus the 2-pixel margin, negated, so the hidden icon sits
   * fully above the top edge.
   */
  private static final int BSHP_USERINTERFACE_PLAYERICON_POSITION_Y_HIDDEN        = -66;
  private static final int BSHP_USERINTERFACE_PLAYERICON_HEIGHT                   = 64;
  private static final int BSHP_USERINTERFACE_PLAYERICON_MARGIN                   = 2;

  /**
   * Blink period in milliseconds; a blinking ship shows its lower damage frame during the first
   * 105 ms of each period.
   */
  private static final int BSHP_USERINTERFACE_DURATION_BLINK          = 210;

  /**
   * Avatar animation strips loaded once by readAvatarTable, 4 rows by 8 columns; entries whose
   * file failed to load stay null.
   */
  public static Image[][] s_avatarTable;
  /**
   * Frame index within the current avatar strip; while it is not 0 the strip keeps playing even if
   * the ship count has not changed.
   */
  public static int  avatarAnimCounter            = 0;


  /**
   * Animation ids for damaged ships, grouped per unit type. Inside a group, each damage level has
   * two entries: normal, then inverted.
   */
  private static final int[] S_BSHP_USERINTERFACE_HITANIMS = {
     92,  93,  94,  95, 102, 103, 104, 105, 106, 107,  96,  97,
     98,  99, 100, 101, 108, 109, 110, 111, 112, 113, 114, 115,
    116, 117, 118, 119, 120, 121, 122, 123, 124, 125
  };

  /**
   * Start of each unit type's group in S_BSHP_USERINTERFACE_HITANIMS, indexed by unit type minus
   * 1. The gaps of 4, 6, 6, 8 and the remaining 10 entries give 2, 3, 3, 4 and 5 damage levels.
   */
  private static final int[] S_BSHP_USERINTERFACE_HITANIMS_INDEXES = {
    0,
    4,
    10,
    16,
    24
  };

  /**
   * Panel frame animations, indexed by (player << 1) + inverted, so player 0 uses the first two
   * and player 1 the last two.
   */
  private static final int[] S_BSHP_USERINTERFACE_FRAMEANIMS = {
    126, 127, 128, 129
  };

  /**
   * Working life points, updated by hitUserInterfaceShip; the entry for a unit type and player is
   * at ((type - 1) << 1) + player, e.g. type 3, player 1 is index 5.
   */
  private static int[] s_bshpUserInterfaceLifePointsCurrent;  // [[unit type][player]]
  /**
   * Committed life points with the same layout; revertUserInterfaceLifePoints and
   * commitUserInterfaceLifePoints copy between this and the working array.
   */
  private static int[] s_bshpUserInterfaceLifePointsPrevious; // [[unit type][player]]

  /**
   * Player whose avatar and bars are drawn; chosen when an OPENING state starts from a closed or
   * hidden icon.
   */
  private static int s_bshpUserInterfaceOpeningClosingPlayerId;

  private static int s_bshpUserInterfaceState;

  private static int s_bshpUserInterfaceStateOpeningClosingElements;
  private static int s_bshpUserInterfaceStateTimer;

  /**
   * Queued state, applied by updateUserInterface once the running slide ends;
   * initUserInterfaceState resets it to IDLE each time a state starts.
   */
  private static int s_bshpUserInterfaceStateNext;

  public static boolean s_bshpUserInterfaceIsVisibleShipSummary;
  public static boolean s_bshpUserInterfaceIsVisiblePlayerIcon;

  /**
   * Current animated positions; drawUserInterface uses these, and initUserInterfaceState compares
   * them to the final values to skip slides that are already done.
   */
  private static int s_bshpUserInterfaceShipSummaryPositionX;
  public static int s_bshpUserInterfacePlayerIconPositionY;

  /**
   * Start and end of the current slide. updateUserInterface passes the start and the
   * end-minus-start distance to the interpolation.
   */
  private static int s_bshpUserInterfaceShipSummaryPositionXInitial;
  private static int s_bshpUserInterfacePlayerIconPositionYInitial;

  private static int s_bshpUserInterfaceShipSummaryPositionXFinal;
  private static int s_bshpUserInterfacePlayerIconPositionYFinal;

  /**
   * Remaining blink time in milliseconds. It counts down each frame and may end below zero;
   * blinking only happens while it is positive.
   */
  private static int s_bshpUserInterfaceHitShipTimer;
  private static int s_bshpUserInterfaceHitShipLastPlayer;
  private static int s_bshpUserInterfaceHitShipLastType;

  /**
   * Reused text buffer for the salvo shot counter, whose first two characters are the fixed "X "
   * prefix.
   */
  private static SDKString s_strSalvo;

  /**
   * Resets the HUD to hidden with full life points for every unit type and both players; the power
   * and blitz bars are reset too.
   */
  public static void initUserInterface()
  {
    s_strSalvo = new SDKString (4, 1);

    s_strSalvo.append ("X ");

    s_bshpUserInterfaceShipSummaryPositionXFinal     = BSHP_USERINTERFACE_SHIPSUMMARY_POSITION_X_HIDDEN_LEFT;
    s_bshpUserInterfacePlayerIconPositionYFinal      = BSHP_USERINTERFACE_PLAYERICON_POSITION_Y_HIDDEN;

    // The final positions are set to hidden first, so this IDLE start snaps both elements off
    // screen.
    initUserInterfaceState (BSHP_USERINTERFACE_STATE_IDLE);

    // Done after the state call because initUserInterfaceState always sets both flags true first.
    s_bshpUserInterfaceIsVisibleShipSummary = false;
    s_bshpUserInterfaceIsVisiblePlayerIcon  = false;

    BSPowerbar.initPowerbar();
    BSBlitzbar.initBlitzbar();

    // Two slots per unit type, one per player; this assumes unit types run from 1 up to the list
    // length.
    s_bshpUserInterfaceLifePointsPrevious = new int [BSUnit.BSHPUNIT_LIST.length * 2];
    s_bshpUserInterfaceLifePointsCurrent  = new int [BSUnit.BSHPUNIT_LIST.length * 2];

    for (int u1 = BSUnit.BSHPUNIT_LIST.length - 1 ; u1 >= 0 ; u1--)
    {
      int unitType = BSUnit.BSHPUNIT_LIST [u1];
      int unitLifePoints = BSUnit.getUnitTypeLifePoints (unitType);
      s_bshpUserInterfaceLifePointsPrevious [(unitType - 1) << 1]     = unitLifePoints;
      s_bshpUserInterfaceLifePointsPrevious [((unitType - 1) << 1) + 1] = unitLifePoints;
    }

    // Copies the full committed values into the working array so both start equal.
    revertUserInterfaceLifePoints();

    s_bshpUserInterfaceHitShipTimer = 0;
  }

  /**
   * Called once per frame: ticks the bars and timers, then either advances the running slide or
   * starts a queued request.
   */
  public static void updateUserInterface()
  {
    BSPowerbar.updatePowerbar();
    BSBlitzbar.updateBlitzbar();
    s_bshpUserInterfaceStateTimer += BSC4Midlet.s_elapsedTimeClamped;
    if (s_bshpUserInterfaceHitShipTimer > 0)
    {
      s_bshpUserInterfaceHitShipTimer -= BSC4Midlet.s_elapsedTimeClamped;
    }

    // While sliding, positions are recomputed from the elapsed time. A request queued during the
    // slide waits until the 250 ms are over and then starts here directly.
    if (s_bshpUserInterfaceState != BSHP_USERINTERFACE_STATE_IDLE)
    {
      s_bshpUserInterfaceShipSummaryPositionX = BSC4Midlet.toolsInterpolatePosition (s_bshpUserInterfaceStateTimer, 0, BSHP_USERINTERFACE_DURATION_OPENINGCLOSING, s_bshpUserInterfaceShipSummaryPositionXInitial,   s_bshpUserInterfaceShipSummaryPositionXFinal   - s_bshpUserInterfaceShipSummaryPositionXInitial);
      s_bshpUserInterfacePlayerIconPositionY  = BSC4Midlet.toolsInterpolatePosition (s_bshpUserInterfaceStateTimer, 0, BSHP_USERINTERFACE_DURATION_OPENINGCLOSING, s_bshpUserInterfacePlayerIconPositionYInitial, s_bshpUserInterfacePlayerIconPositionYFinal - s_bshpUserInterfacePlayerIconPositionYInitial);

      if (s_bshpUserInterfaceStateTimer >= BSHP_USERINTERFACE_DURATION_OPENINGCLOSING)
      {
        initUserInterfaceState (s_bshpUserInterfaceStateNext);

        // Returns without further work for this frame; the new state's slide begins on the next
        // update.
        return;
      }
    }
    else if (s_bshpUserInterfaceStateNext != BSHP_USERINTERFACE_STATE_IDLE)
    {
      // Idle with a queued open or close: start it now with the timer at zero.
      initUserInterfaceState (s_bshpUserInterfaceStateNext);
    }
  }

  /**
   * Loads the avatar strips on first use only; a missing file is logged and its slot left null,
   * and later calls do not retry it.
   */
  public static void readAvatarTable()
  {
    if(s_avatarTable==null)
    {
        s_avatarTable = new Image [4][8];
        for(int i=0; i<4;i++)
        {
            for(int j=0; j<8;j++)
            {
                try
                {
                       // File name is the row digit followed by the column digit, e.g. row 2,
                       // column 5 gives "/avatars/25.png".
                       s_avatarTable[i][j] = Image.createImage ("/avatars/"+i+j+".png");
                }
                catch (Exception e)
                {
                    Log.d("Avatar Creation failed ",""+i+j+".png");
                }   
            }
        }
    }
  }

    /**
     * Ship count per player seen on the last animated draw; it starts at 0, so the first draw with
     * ships left plays the strip once.
     */
    private static int shipsleft[]=new int[2];
    /**
     * Set by the salvo section of drawUserInterface from s_gameDataRulesBattleship, whether or not
     * the salvo counter is drawn.
     */
    public static boolean  drawing_salvo=false;
  /**
   * Draws the HUD from the positions and flags left by updateUserInterface; it changes state only
   * for the avatar animation, the pressed-button flag and drawing_salvo.
   */
  public static void drawUserInterface()
  {
     if (s_bshpUserInterfaceIsVisibleShipSummary)
     {
        //
        // Draw ship summary
        //

        for (int p1 = 1 ; p1 >= 0 ; p1--)
        {

           // The reference side is player 0 when s_gameDataOpponent is 3, else the player in turn;
           // the other player's panel is inverted.
           boolean invertFrame = (p1 != ((BSC4Midlet.s_gameDataOpponent == 3) ? 0 : BSMainLoop.s_bshpMainLoopPlayerInTurn));

           // When inverted, x becomes viewportWidth - 60 - x, mirroring the panel to the right,
           // e.g. width 240 and x 2 give 178.
           BSC4Midlet.toolsDrawAnim (S_BSHP_USERINTERFACE_FRAMEANIMS [(p1 << 1) + (invertFrame ? 1 : 0)], s_bshpUserInterfaceShipSummaryPositionX + (((BSC4Midlet.s_viewportWidth - 60 - (s_bshpUserInterfaceShipSummaryPositionX << 1)) * (invertFrame ? 1 : 0))), BSHP_USERINTERFACE_SHIPSUMMARY_MARGIN);

           for (int u1 = BSUnit.BSHPUNIT_LIST.length - 1 ; u1 >= 0 ; u1--)
           {
              int unitType = BSUnit.BSHPUNIT_LIST [u1];
              int unitLifePoints = BSUnit.getUnitTypeLifePoints (unitType);
              // Damage taken so far, from full life minus the working life points; an undamaged
              // ship draws nothing.
              int unitHitPoints = unitLifePoints - s_bshpUserInterfaceLifePointsCurrent [((unitType - 1) << 1) + p1];
              if (unitHitPoints > 0)
              {
                 // Only the last hit ship of the last hit player blinks, and only while the
                 // emphasis timer runs: on when timer % 210 is below 105.
                 boolean blink = (((s_bshpUserInterfaceHitShipTimer > 0) && (p1 == s_bshpUserInterfaceHitShipLastPlayer) && (unitType == s_bshpUserInterfaceHitShipLastType)) ? ((s_bshpUserInterfaceHitShipTimer % BSHP_USERINTERFACE_DURATION_BLINK) < (BSHP_USERINTERFACE_DURATION_BLINK >> 1)) : false);
                 // While blinking, the previous damage level is shown; a ship with its first hit
                 // has no lower level, so it vanishes instead.
                 if (!blink || (unitHitPoints > 1))
                 {
                    // Index is group start + (shown damage - 1) * 2 + inverted; e.g. type 2,
                    // damage 2, inverted gives 4 + 2 + 1 = 7. Inverted x is viewportWidth - 1 - x.
                    BSC4Midlet.toolsDrawAnim (S_BSHP_USERINTERFACE_HITANIMS [S_BSHP_USERINTERFACE_HITANIMS_INDEXES [unitType - 1] + ((unitHitPoints - 1 - (blink ? 1 : 0)) << 1) + (invertFrame ? 1 : 0)], s_bshpUserInterfaceShipSummaryPositionX + (((BSC4Midlet.s_viewportWidth - 1 - (s_bshpUserInterfaceShipSummaryPositionX << 1)) * (invertFrame ? 1 : 0))), BSHP_USERINTERFACE_SHIPSUMMARY_MARGIN);
                 }                  
                    
              }
           }
        }
     }

    if (s_bshpUserInterfaceIsVisiblePlayerIcon)
    {
      BSC4Midlet.setFont (1);
      // Loads the strips lazily on the first draw that shows the icon.
      readAvatarTable();
      //
      // Draw player icon
      //

      if(avatarAnimCounter==0  &&  BSPlayer.getBSHPPlayerNbShipLeft (s_bshpUserInterfaceOpeningClosingPlayerId)==shipsleft[s_bshpUserInterfaceOpeningClosingPlayerId])
           BSC4Midlet.toolsDrawAnim (BSAvatar.AVATAR_RESOURCES [(BSPlayer.getBSHPPlayerAvatar (s_bshpUserInterfaceOpeningClosingPlayerId) << 1) + s_bshpUserInterfaceOpeningClosingPlayerId], BSC4Midlet.s_viewportCenterX - 16, s_bshpUserInterfacePlayerIconPositionY);        
      else
      {
         // animated avatar strip, row chosen by the number of ships left
         shipsleft[s_bshpUserInterfaceOpeningClosingPlayerId]=BSPlayer.getBSHPPlayerNbShipLeft (s_bshpUserInterfaceOpeningClosingPlayerId);
         // Row is 3 minus ships left rounded up to pairs, e.g. 5 ships give 3 - 3 = row 0 and 1
         // ship gives row 2. Column is (avatar << 1) + player. Each frame is a 46 by 53 region at
         // counter * 46.
         AALDevice.s_activeGraphics.drawRegion(s_avatarTable[3-(BSPlayer.getBSHPPlayerNbShipLeft (s_bshpUserInterfaceOpeningClosingPlayerId)/2+BSPlayer.getBSHPPlayerNbShipLeft (s_bshpUserInterfaceOpeningClosingPlayerId)%2)][((BSPlayer.getBSHPPlayerAvatar (s_bshpUserInterfaceOpeningClosingPlayerId) << 1) + s_bshpUserInterfaceOpeningClosingPlayerId)], avatarAnimCounter*46, 0, 46, 53, 0, BSC4Midlet.s_viewportCenterX, s_bshpUserInterfacePlayerIconPositionY, 17);
          avatarAnimCounter++;
          // Wraps the frame counter at the number of 46-pixel frames in the strip. Returning to 0
          // lets the static avatar show again.
          avatarAnimCounter%=s_avatarTable[3-(BSPlayer.getBSHPPlayerNbShipLeft (s_bshpUserInterfaceOpeningClosingPlayerId)/2+BSPlayer.getBSHPPlayerNbShipLeft (s_bshpUserInterfaceOpeningClosingPlayerId)%2)][((BSPlayer.getBSHPPlayerAvatar (s_bshpUserInterfaceOpeningClosingPlayerId) << 1) + s_bshpUserInterfaceOpeningClosingPlayerId)].getWidth()/46;
      }
              //
                        // fire button
                        //
                         if (s_fireButton == null)
                         {
                             // Both images are loaded together on first need. If loading fails, it
                             // is attempted again on each later draw while the unpressed image is
                             // still null.
                             try {
                                 s_fireButton = Image.createImage ("/fireButton.png");
                                 s_fireButtonPressed = Image.createImage ("/fireButtonPressed.png");
                             } catch (Exception e) { }
                         }

                         if (!s_isButtonPressed)
                         {
                             // The button shows only while the human player is targeting and the
                             // target cursor is on a grid other than that player's own ocean grid.
                             if (BSTarget.s_bsTarget[BSTarget.BSTARGET_OFFSET_GRID_OFFSET]!=BSPlayer.getBSHPPlayerOceanGridOffset(BSMainLoop.s_bshpMainLoopPlayerInTurn)
                                 && BSMainLoop.s_bshpMainLoopState == BSMainLoop.BSHPML_STATE_TARGETTING_PLAYER)
                             {
                                  AALDevice.s_activeGraphics.drawImage(s_fireButton, BSC4Midlet.s_viewportCenterX, (s_bshpUserInterfacePlayerIconPositionY) +77, 17);
                             }
                         }
                         else if (BSTarget.s_bsTarget[BSTarget.BSTARGET_OFFSET_GRID_OFFSET]!=BSPlayer.getBSHPPlayerOceanGridOffset(BSMainLoop.s_bshpMainLoopPlayerInTurn)
                                  && BSMainLoop.s_bshpMainLoopState == BSMainLoop.BSHPML_STATE_TARGETTING_PLAYER)
                         {
                             // A press is shown for a single frame. If the condition does not
                             // hold, the flag stays set until it does.
                             s_isButtonPressed = false;
                             AALDevice.s_activeGraphics.drawImage(s_fireButtonPressed, BSC4Midlet.s_viewportCenterX, (s_bshpUserInterfacePlayerIconPositionY) +77, 17);
                         }

                        // False when the icon shows a replay on the ocean grid, a CPU test result,
                        // or CPU targeting, as decided in initUserInterfaceState.
                        if (s_bshpUserInterfaceDrawAvatarBars)
                        {
                           //
                           // Draw Salvo mode
                           //

                           boolean drawSalvo = ((BSC4Midlet.s_gameDataType == 8) && ( BSMainLoop.s_bshpMainLoopState != BSMainLoop.BSHPML_STATE_REPLAY_PLAYER));

                           // When s_gameDataOpponent is 3, the counter is suppressed for player 1.
                           drawSalvo &= ((BSC4Midlet.s_gameDataOpponent != 3) || (s_bshpUserInterfaceOpeningClosingPlayerId != 1));

                           if (BSC4Midlet.s_gameDataRulesBattleship==0)
                               drawing_salvo=true;
                           else
                              drawing_salvo=false;
                           
                           
                           if (drawSalvo)
                              {
                                // salvo tile
                                  int x_offset=20;

                     BSC4Midlet.toolsDrawTile (2304, (BSC4Midlet.s_viewportCenterX - x_offset)-25, s_bshpUserInterfacePlayerIconPositionY + ICurrent.SALVO_OFFSET_Y_TILE);

                            // Cuts the buffer back to "X " before appending, so the shot count
                            // does not pile up from frame to frame.
                            s_strSalvo.setLength(2);
                     s_strSalvo.append (BSMainLoop.s_bshpMainLoopSalvoNbShotLeft);

                     BSC4Midlet.toolsDrawString (s_strSalvo, BSC4Midlet.s_viewportCenterX + 10, s_bshpUserInterfacePlayerIconPositionY + ICurrent.SALVO_OFFSET_Y_TXT + 15, 0);
                              }                     
                           //
                           // Draw Battleship mode
                           //

                           if (BSC4Midlet.s_gameDataMode == 5)
                           {
                              BSPowerbar.drawPowerbar (BSC4Midlet.s_viewportCenterX, s_bshpUserInterfacePlayerIconPositionY);
                           }

                           //
                           // Draw Blitz mode
                           //

                           if (BSC4Midlet.s_gameDataType == 9)
                           {
                              BSBlitzbar.drawBlitzbar (BSC4Midlet.s_viewportCenterX, s_bshpUserInterfacePlayerIconPositionY);
                              BSBlitzbar.drawBlitzTimer (BSC4Midlet.s_viewportCenterX, s_bshpUserInterfacePlayerIconPositionY);
                           }
                        }

    }
  }
  private static Image s_fireButton              = null;
    private static Image s_fireButtonPressed       = null;
    public static  boolean s_isButtonPressed              = false;

  /**
   * Starts a state: it sets the visibility flags, picks slide end points for the masked elements,
   * resets the timer and clears the queued state. If nothing needs to move, it turns an open or
   * close into IDLE at once.
   */
  private static void initUserInterfaceState(int p_state)
  {
    // Saved before the flags are forced true below, so the OPENING case can tell if the icon was
    // hidden.
    boolean wasVisiblePlayerIcon = s_bshpUserInterfaceIsVisiblePlayerIcon;

    // Every state starts with both elements visible; only IDLE reached from CLOSING hides the
    // masked ones again.
    s_bshpUserInterfaceIsVisibleShipSummary = true;
    s_bshpUserInterfaceIsVisiblePlayerIcon  = true;

    switch (p_state)
    //-----------------------------------------------------
    {
      case BSHP_USERINTERFACE_STATE_IDLE:

        if (s_bshpUserInterfaceState == BSHP_USERINTERFACE_STATE_CLOSING)
        {
          if ((s_bshpUserInterfaceStateOpeningClosingElements & BSHP_USERINTERFACE_OPENINGCLOSING_ELEMENT_SHIPSUMMARY) != 0)
          {
            s_bshpUserInterfaceIsVisibleShipSummary = false;
          }

          if ((s_bshpUserInterfaceStateOpeningClosingElements & BSHP_USERINTERFACE_OPENINGCLOSING_ELEMENT_PLAYERICON)  != 0)
          {
            s_bshpUserInterfaceIsVisiblePlayerIcon = false;
          }
        }

        // Snaps to the end points so a slide that overshot or stopped early ends exactly in place.
        s_bshpUserInterfaceShipSummaryPositionX = s_bshpUserInterfaceShipSummaryPositionXFinal;
        s_bshpUserInterfacePlayerIconPositionY  = s_bshpUserInterfacePlayerIconPositionYFinal;

        break;
      //-----------------------------------------------------

      case BSHP_USERINTERFACE_STATE_OPENING:

        // Unmasked elements keep their previous end points; the checks below stop an element that
        // is already at its end from moving.
        if ((s_bshpUserInterfaceStateOpeningClosingElements & BSHP_USERINTERFACE_OPENINGCLOSING_ELEMENT_SHIPSUMMARY) != 0)
        {
          s_bshpUserInterfaceShipSummaryPositionXInitial = BSHP_USERINTERFACE_SHIPSUMMARY_POSITION_X_HIDDEN_LEFT;
          s_bshpUserInterfaceShipSummaryPositionXFinal   = BSHP_USERINTERFACE_SHIPSUMMARY_POSITION_X_VISIBLE_LEFT;
        }

        if ((s_bshpUserInterfaceStateOpeningClosingElements & BSHP_USERINTERFACE_OPENINGCLOSING_ELEMENT_PLAYERICON) != 0)
        {
          s_bshpUserInterfacePlayerIconPositionYInitial = BSHP_USERINTERFACE_PLAYERICON_POSITION_Y_HIDDEN;
          s_bshpUserInterfacePlayerIconPositionYFinal   = BSHP_USERINTERFACE_PLAYERICON_POSITION_Y_VISIBLE;
        }

        // Both elements are already in place, so the slide is skipped; the timer is still reset by
        // the common code below.
        if ((s_bshpUserInterfaceShipSummaryPositionX == s_bshpUserInterfaceShipSummaryPositionXFinal) && (s_bshpUserInterfacePlayerIconPositionY == s_bshpUserInterfacePlayerIconPositionYFinal))
        {
          p_state = BSHP_USERINTERFACE_STATE_IDLE;
        }
        else if (s_bshpUserInterfaceShipSummaryPositionX == s_bshpUserInterfaceShipSummaryPositionXFinal)
        {
          // Start equals end, so the interpolation distance is zero and this element stays still
          // while the other slides.
          s_bshpUserInterfaceShipSummaryPositionXInitial = s_bshpUserInterfaceShipSummaryPositionXFinal;
        }
        else if (s_bshpUserInterfacePlayerIconPositionY == s_bshpUserInterfacePlayerIconPositionYFinal)
        {
          s_bshpUserInterfacePlayerIconPositionYInitial = s_bshpUserInterfacePlayerIconPositionYFinal;
        }

        // The shown player is picked again only when the icon comes back from closing or hidden,
        // not when an open interrupts an already visible icon.
        if ((s_bshpUserInterfaceState == BSHP_USERINTERFACE_STATE_CLOSING) || !wasVisiblePlayerIcon)
        {
          s_bshpUserInterfaceOpeningClosingPlayerId = BSMainLoop.s_bshpMainLoopPlayerInTurn;
          s_bshpUserInterfaceDrawAvatarBars         = true;

          // During a CPU test result, or a replay on the ocean grid, the icon shows the player
          // after the one in turn, and the bars are not drawn.
          if (((BSMainLoop.s_bshpMainLoopState == BSMainLoop.BSHPML_STATE_TEST_RESULT_CPU) || (((BSMainLoop.s_bshpMainLoopState == BSMainLoop.BSHPML_STATE_REPLAY_PLAYER) || (BSMainLoop.s_bshpMainLoopState == BSMainLoop.BSHPML_STATE_REPLAY_CPU)) && BSReplay.s_bshpReplayIsOceanGrid)))
          {
            s_bshpUserInterfaceOpeningClosingPlayerId = BSPlayer.getBSHPPlayerNextId (s_bshpUserInterfaceOpeningClosingPlayerId);
            s_bshpUserInterfaceDrawAvatarBars         = false;
          }
          else if (BSMainLoop.s_bshpMainLoopState == BSMainLoop.BSHPML_STATE_TARGETTING_CPU)
          {
            s_bshpUserInterfaceDrawAvatarBars = false;
          }
        }

        break;
      //-----------------------------------------------------

      case BSHP_USERINTERFACE_STATE_CLOSING:

        if ((s_bshpUserInterfaceStateOpeningClosingElements & BSHP_USERINTERFACE_OPENINGCLOSING_ELEMENT_SHIPSUMMARY) != 0)
        {
          s_bshpUserInterfaceShipSummaryPositionXInitial = BSHP_USERINTERFACE_SHIPSUMMARY_POSITION_X_VISIBLE_LEFT;
          s_bshpUserInterfaceShipSummaryPositionXFinal   = BSHP_USERINTERFACE_SHIPSUMMARY_POSITION_X_HIDDEN_LEFT;
        }

        if ((s_bshpUserInterfaceStateOpeningClosingElements & BSHP_USERINTERFACE_OPENINGCLOSING_ELEMENT_PLAYERICON) != 0)
        {
          s_bshpUserInterfacePlayerIconPositionYInitial = BSHP_USERINTERFACE_PLAYERICON_POSITION_Y_VISIBLE;
          s_bshpUserInterfacePlayerIconPositionYFinal   = BSHP_USERINTERFACE_PLAYERICON_POSITION_Y_HIDDEN;
        }

        if ((s_bshpUserInterfaceShipSummaryPositionX == s_bshpUserInterfaceShipSummaryPositionXFinal) && (s_bshpUserInterfacePlayerIconPositionY == s_bshpUserInterfacePlayerIconPositionYFinal))
        {
          p_state = BSHP_USERINTERFACE_STATE_IDLE;
        }
        else if (s_bshpUserInterfaceShipSummaryPositionX == s_bshpUserInterfaceShipSummaryPositionXFinal)
        {
          s_bshpUserInterfaceShipSummaryPositionXInitial = s_bshpUserInterfaceShipSummaryPositionXFinal;
        }
        else if (s_bshpUserInterfacePlayerIconPositionY == s_bshpUserInterfacePlayerIconPositionYFinal)
        {
          s_bshpUserInterfacePlayerIconPositionYInitial = s_bshpUserInterfacePlayerIconPositionYFinal;
        }

        break;
      //-----------------------------------------------------
    }

    // The timer restarts for every state, and the queue is cleared so a finished slide falls back
    // to IDLE unless a new request arrives.
    s_bshpUserInterfaceStateTimer = 0;
    s_bshpUserInterfaceStateNext  = BSHP_USERINTERFACE_STATE_IDLE;
    s_bshpUserInterfaceState      = p_state;
  }

  /**
   * Set only in the OPENING case; it controls whether drawUserInterface draws the salvo, power and
   * blitz bars.
   */
  private static boolean s_bshpUserInterfaceDrawAvatarBars;

  /**
   * Only queues the request; a later call before it starts replaces both the mask and the queued
   * state.
   */
  public static void openUserInterface(int p_elementsCombo)
  {
    s_bshpUserInterfaceStateOpeningClosingElements = p_elementsCombo;
    s_bshpUserInterfaceStateNext                   = BSHP_USERINTERFACE_STATE_OPENING;
  }

  /**
   * Queued like openUserInterface; when it finishes, the masked elements are hidden by the IDLE
   * state.
   */
  public static void closeUserInterface(int p_elementsCombo)
  {
    s_bshpUserInterfaceStateOpeningClosingElements = p_elementsCombo;
    s_bshpUserInterfaceStateNext                   = BSHP_USERINTERFACE_STATE_CLOSING;
  }

  /**
   * True only once no slide is running; a request queued but not yet started still reads as idle.
   */
  public static boolean isUserInterfaceIdleing()
  {
    return (s_bshpUserInterfaceState == BSHP_USERINTERFACE_STATE_IDLE);
  }

  /**
   * Removes one life point from the working copy and restarts the 1300 ms blink for that ship;
   * there is no lower bound on the value.
   */
  public static void hitUserInterfaceShip(int p_player, int p_type)
  {
    s_bshpUserInterfaceHitShipLastPlayer = p_player;
    s_bshpUserInterfaceHitShipLastType   = p_type;

    s_bshpUserInterfaceLifePointsCurrent [(((p_type - 1) << 1) + p_player)]--;

    s_bshpUserInterfaceHitShipTimer = BSHP_USERINTERFACE_DURATION_EMPHASIZING;
  }

  /**
   * Throws away uncommitted hits by restoring the working array from the committed copy.
   */
  public static void revertUserInterfaceLifePoints()
  {
    for (int upli1 = s_bshpUserInterfaceLifePointsPrevious.length - 1 ; upli1 >= 0 ; upli1--)
    {
      s_bshpUserInterfaceLifePointsCurrent [upli1] = s_bshpUserInterfaceLifePointsPrevious [upli1];
    }
  }

  /**
   * Keeps the current hits by copying the working array into the committed copy, so a later revert
   * returns to this point.
   */
  public static void commitUserInterfaceLifePoints()
  {
    for (int cpli1 = s_bshpUserInterfaceLifePointsCurrent.length - 1 ; cpli1 >= 0 ; cpli1--)
    {
      s_bshpUserInterfaceLifePointsPrevious [cpli1] = s_bshpUserInterfaceLifePointsCurrent [cpli1];
    }
  }
}
