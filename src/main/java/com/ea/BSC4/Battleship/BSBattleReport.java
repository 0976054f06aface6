/*
 * Keeps a fixed table of hit reports grouped by ship type and shows them as a paged box that
 * slides horizontally, one page per ship. Game code fills the table with addBattleReport and then
 * calls startBattleReport, which counts the occupied ship blocks into pages. Each frame,
 * updateBattleReportState moves through the idle, move-in, read and move-out states using the
 * elapsed time and the input checks. drawBattleReport then paints the box, page counter, title,
 * ship icon and coordinate rows at the current slide position. All state is static, so
 * initBattleReport must run before any other call, and cleanupBattleReport drops the table.
 */
package com.ea.BSC4.Battleship;

import android.graphics.Color;
import android.graphics.Paint;

import com.ea.BSC4.AAL.AALDevice;
import com.ea.BSC4.Common.BSC4Activity;
import com.ea.BSC4.Interfaces.ICurrent;
import com.ea.BSC4.Interfaces.IStringConstants;
import com.ea.BSC4.Midlet.BSC4Midlet;
import com.ea.sdk.SDKString;
import com.ea.sdk.SDKUtils;

public class BSBattleReport
{
  // States
  private static final int BSBR_STATE_IDLE        = 0;
  private static final int BSBR_STATE_MOVE_IN     = 1;
  private static final int BSBR_STATE_READ        = 2;
  private static final int BSBR_STATE_MOVE_OUT    = 3;

  // Battle Report Box x, y, size
  private static final int BSBR_Y_POSITION  = 280;
  private static final int BSBR_X_POSITION_OUT = 320;
  private static final int BSBR_X_POSITION_IN = 160;
  /**
   * Horizontal centre of the box, which every draw method offsets from; it moves between 320
   * (parked, set on entering idle) and 160 (shown, set on entering read).
   */
  private static int       s_bsbrPosX         = BSBR_X_POSITION_IN;
  private static final int BSBR_Y_SIZE       = 300;
  private static final int BSBR_X_SIZE       = 320;
  private static final int BSBR_TIMER_IN_OUT = 500; //in ms

  //Ship icon x, y, increments
  private static final int BSBR_SHIP_INCX   = -6;
  private static final int BSBR_SHIP_INCY   = 10;
  private static final int BSBR_SHIP_DELTAX = 8;
  private static final int BSBR_SHIP_DELTAY = 15;

  // Corner icon resource, x, y
  private static final int BSBR_CORNER_RESOURCE    = 0;
  private static final int BSBR_CORNER_SIDE_X      = 1;
  private static final int BSBR_CORNER_SIDE_Y      = 2;
  private static final int BSBR_CORNER_STRUCT_SIZE = 3;

  // Battle Report Title x, y, increment
  private static final int BSBR_TITLE_POSY = 20;
  private static final int BSBR_TITLE_INCX = 5;
  
  // Battle Report Page x, y, arrow incx
  private static final int BSBR_PAGE_POSY     = -18;
  private static final int BSBR_PAGE_POSX     = 80;
  private static final int BSBR_ARROW_POSY    = -2;
  private static final int BSBR_ARROW_LEFT_POSX  = 61;
  private static final int BSBR_ARROW_RIGHT_POSX = 102;

  // Report grid coordinate offsets
  private static final int BSBR_REPORT_GRIDX = 1;
  private static final int BSBR_REPORT_GRIDY = 2;

  // Report values offset
  private static final int BSBR_REPORT_OFFSET_X_COORDS = 27;
  private static final int BSBR_REPORT_OFFSET_X_DOTS   = 15;
  private static final int BSBR_REPORT_OFFSET_X_TXT    = 62;
  private static final int BSBR_REPORT_OFFSET_Y        = 14;
  private static final int BSBR_REPORT_OFFSET_Y_TXT    = 4;


  //Report item structure size
  private static final int BSBR_REPORT_SHIPTYPE   = 0;
  private static final int BSBR_REPORT_STRUCT_SIZE=4;
  // { BSBR_SHIPTYPE, GRIDX, GRIDY, BSBR_SUNKEN }
  private static final int BSBR_REPORT_SUNKEN      = 3;
  /**
   * The table holds 5 blocks of 5 entries of 4 ints, 100 ints in all; a ship type of 0 marks a
   * free entry, so type 0 cannot be told apart from an empty slot.
   */
  private static final int BSBR_MAX_REPORT_PER_SHIP= 5;
  private static final int BSBR_MAX_SHIP           = 5;
  private static final int BSBR_BG_COLOR           = 0xFFFFCC;
  private static final int BSBR_CORNER_WIDTH       = 30;
  private static final int BSBR_CORNER_HEIGHT      = 30;

  
  
  // Border line colors, from the outside in
  private static final int[] BSBR_LINES_COLOR = new int[]
  {
    0xFF777766,
    0xFFAAAA88,
    0xFFCCCCAA,
    0xFFCCCCAA,
    0xFF999977
  };

  // Corner icons: resource, side x, side y
  private static final int[] BSBR_CORNERS =
    new int [] {
      83, -1, -1,
      84, 1, -1,
      85, -1, 1,
      86, 1, 1,
  };

  // local variable use to the battle report state
  private static int                 s_bsbrState;
  private static SDKString           s_bsbrStringBuffer;
  
  private static boolean             s_bsbrIsActivated;
  private static boolean             s_bsbrIsAttackReport = true;
  /**
   * True when the last move-in found no reports, which switches drawing to the miss message.
   */
  private static boolean             s_bsbrIsAttackMissed;
  /**
   * Milliseconds spent in the current state, reset to 0 on every state change; drives the 500 ms
   * slides.
   */
  private static int                 s_bsbrTimer;
  /**
   * Recomputed on every move-in as the number of occupied ship blocks, never below 1.
   */
  private static int                 s_bsbrNbPage = 5;
  private static int                 s_bsbrCurrentPage = 1;
  private static int[]               s_bsbrReport;

  /**
   * The table must be allocated before clearBattleReport walks it; entering idle parks the box at
   * x 320.
   */
  public static void initBattleReport()
  {
    s_bsbrReport      = new int[BSBR_MAX_SHIP*BSBR_MAX_REPORT_PER_SHIP*BSBR_REPORT_STRUCT_SIZE];
    s_bsbrStringBuffer= new SDKString(6,1);

    clearBattleReport();
    s_bsbrIsActivated = false;
    initBattleReportState(BSBR_STATE_IDLE);
  }

  /**
   * Runs the exit step of the current state, then drops the table, so initBattleReport must run
   * again before any clear, add or start, all of which index the array.
   */
  public static void cleanupBattleReport()
  {
    cleanupBattleReportState(s_bsbrState);
    s_bsbrState  = BSBR_STATE_IDLE;
    s_bsbrReport = null;
  }
  
  public static void setBattleReportTypeAttack(
    final boolean isAttack)
  {
    s_bsbrIsAttackReport = isAttack;
  }

  /**
   * Moves to the slide-in state from any state, which recounts the pages; the slide only advances
   * while the report is activated.
   */
  public static void startBattleReport()
  {
    initBattleReportState(BSBR_STATE_MOVE_IN);
    BSC4Midlet.playSound(21);
  }

  /**
   * Zeroing every int frees every entry, since a zero type means free, and paging restarts at 1.
   */
  public static void clearBattleReport()
  {
    for (int i=0; i<s_bsbrReport.length; i++)
    {
      s_bsbrReport[i] = 0;
    }

    s_bsbrCurrentPage = 1;
  }

  public static void activateBattleReport(
    final boolean isActivated)
  {
    s_bsbrIsActivated = isActivated;
  }

  /**
   * Stores the report in the block that already holds its ship type, or else in the first free
   * block, so occupied blocks stay packed at the front and page n shows block n-1. Example: ship
   * 3, ship 3, then ship 1 land at indexes 0, 4 and 20. If no slot is found the report is dropped
   * without notice.
   */
  public static void addBattleReport(
    final int shipType,
    final int gridX,
    final int gridY,
    final boolean isSunk)
  {
    int start = 0;

    // Steps one block (20 ints) at a time; the first block that is free or already holds this ship
    // type ends the search.
    while (start < s_bsbrReport.length)
    {
      // find a free location
      if (s_bsbrReport[start+BSBR_REPORT_SHIPTYPE] == 0)
      {
        break;
      }

      if (s_bsbrReport[start+BSBR_REPORT_SHIPTYPE] == shipType)
      {
        // already exists, find the next free slot from this ship's block
        while ( (start < s_bsbrReport.length) &&
                (s_bsbrReport[start+BSBR_REPORT_SHIPTYPE] != 0))
        {
          // Moves one entry at a time past used entries; this inner walk is bounded by the table
          // end, not by the block end.
          start += BSBR_REPORT_STRUCT_SIZE;
        }

        // break out the 1st loop
        break;
      }

      start += BSBR_MAX_SHIP*BSBR_REPORT_STRUCT_SIZE;
    }

    // Is there a free location?
    if (start < s_bsbrReport.length)
    {
      s_bsbrReport[start+BSBR_REPORT_SHIPTYPE]  = shipType;
      s_bsbrReport[start+BSBR_REPORT_GRIDX]     = gridX;
      s_bsbrReport[start+BSBR_REPORT_GRIDY]     = gridY;
      s_bsbrReport[start+BSBR_REPORT_SUNKEN]    = isSunk ? 1 : 0;
    }
  }

  /**
   * Runs the exit step of the current state before the entry step of newState, then records
   * newState and restarts the timer, so every transition resets the slide clock.
   */
  private static void initBattleReportState(
    final int newState)
  {
    cleanupBattleReportState(s_bsbrState);

    //Initialize the new state
    switch(newState)
    {
      case BSBR_STATE_IDLE:
      {
        s_bsbrPosX = BSBR_X_POSITION_OUT;
        break;
      }
      case BSBR_STATE_MOVE_IN:
      {
        // Move-in leaves s_bsbrPosX as it is; the interpolation in updateBattleReportState sets it
        // from the first active frame.
        s_bsbrNbPage = 0;
        s_bsbrCurrentPage = 1;
        s_bsbrIsAttackMissed = true;

        // Only the first entry of each block is checked, since a block is used only if its first
        // entry is. Example: blocks at 0 and 20 in use give two pages and clear the miss flag.
        for (int i=0; i<s_bsbrReport.length; i+=BSBR_MAX_SHIP*BSBR_REPORT_STRUCT_SIZE)
        {
          if (s_bsbrReport[i+BSBR_REPORT_SHIPTYPE] != 0)
          {
            s_bsbrNbPage++;
            s_bsbrIsAttackMissed = false;
          }
        }

        // An empty table still shows one page, which carries the miss message.
        s_bsbrNbPage = s_bsbrNbPage == 0 ? 1 : s_bsbrNbPage;

        break;
      }
      case BSBR_STATE_READ:
      {
        // Pins the box at x 160 whatever the last interpolated value was.
        s_bsbrPosX = BSBR_X_POSITION_IN;
        BSC4Midlet.removeSoftkeys();
        BSC4Midlet.addSoftkey(BSC4Midlet.SOFTKEY_PAUSE);
        BSC4Midlet.addSoftkey(BSC4Midlet.SOFTKEY_NEXT);
        break;
      }
      default: break;
    }

    s_bsbrState = newState;
    s_bsbrTimer = 0;
  }

  /**
   * Callers pass the state being left; only leaving READ does anything, replacing the next softkey
   * with the switch softkey.
   */
  private static void cleanupBattleReportState(
    final int nextState)
  {
    //Cleanup the current state
    switch(nextState)
    {
      case BSBR_STATE_READ:
      {
        BSC4Midlet.removeSoftkeys();
        BSC4Midlet.addSoftkey(BSC4Midlet.SOFTKEY_PAUSE);
        BSC4Midlet.addSoftkey(BSC4Midlet.SOFTKEY_SWITCH);
        break;
      }
      default: break;
    }
  }

  public static void updateBattleReportState()
  {
    if (s_bsbrIsActivated)
    {
      // Time and input are handled only while activated, so a deactivated report freezes
      // mid-slide.
      s_bsbrTimer += BSC4Midlet.s_elapsedTimeClamped;

      switch (s_bsbrState)
      {
        case BSBR_STATE_IDLE:
        {
          if (isBattleReportKeyPressed())
          {
            // read again
            initBattleReportState(BSBR_STATE_MOVE_IN);
          }
          break;
        }
        case BSBR_STATE_MOVE_IN:
        {
          // Start 320 with delta 160 - 320 = -160 over 500 ms carries the centre from the parked
          // to the shown position.
          s_bsbrPosX = BSC4Midlet.toolsInterpolatePosition(
              s_bsbrTimer, 0, 
              BSBR_TIMER_IN_OUT, 
              BSBR_X_POSITION_OUT,
              BSBR_X_POSITION_IN - BSBR_X_POSITION_OUT);

          if (s_bsbrTimer > BSBR_TIMER_IN_OUT)
          {
            // Switches only once more than 500 ms have passed; the READ entry step then fixes x at
            // 160.
            initBattleReportState(BSBR_STATE_READ);
          }
          break;
        }         
        case BSBR_STATE_READ:
        {
          // The close check runs first, so on the last page the next input closes the box instead
          // of paging.
          if (isBattleReportKeyPressed())
          {
            initBattleReportState(BSBR_STATE_MOVE_OUT);
          }
          else
          {
            handleBattleReportNavigation();
          }
          break;
        }         
        case BSBR_STATE_MOVE_OUT:
        {
          // Mirror of the slide-in: start 160 with delta +160 back toward 320, after which the
          // idle entry parks it exactly.
          s_bsbrPosX = BSC4Midlet.toolsInterpolatePosition(
              s_bsbrTimer, 0, 
              BSBR_TIMER_IN_OUT, 
              BSBR_X_POSITION_IN,
              BSBR_X_POSITION_OUT - BSBR_X_POSITION_IN);

          if (s_bsbrTimer > BSBR_TIMER_IN_OUT)
          {
            initBattleReportState(BSBR_STATE_IDLE);
          }
          break;
        }
        default : break;
      }    
    }
  }

  public static boolean isBattleReportVisible()
  {
    return s_bsbrState != BSBR_STATE_IDLE;
  }

  /**
   * Nothing is drawn while idle or deactivated; the background goes first so text and icons sit on
   * top of it.
   */
  public static void drawBattleReport()
  {
    if (s_bsbrIsActivated && isBattleReportVisible())
    {
      drawBattleReportBG();
      drawBattleReportPage();

      if (s_bsbrIsAttackMissed)
      {
        drawBattleReportTitle(true);
        drawBattleReportMissedAttack();
      }
      else
      {
        drawBattleReportTitle(false);

        // Blocks are 5 entries of 4 ints, so page 2 starts at index 20, the same 20-int stride
        // used when counting pages.
        final int base = (s_bsbrCurrentPage-1)
                      *BSBR_MAX_REPORT_PER_SHIP
                      *BSBR_REPORT_STRUCT_SIZE;

        drawBattleReportShip(s_bsbrReport[base + BSBR_REPORT_SHIPTYPE]);
        drawBattleReportDetails(base);
      }           
    }
  }

  private static void drawBattleReportDetails(
    final int base)
  {
    // Left edge of the box, centre minus 160. Rows start from y 205, and each shown entry adds 14
    // before it is drawn, so the first row is at 219 and the next at 233; empty entries add
    // nothing, which keeps rows packed.
    final int originX = s_bsbrPosX - (BSBR_X_SIZE >> 1);
    int originY = 205;

    for (int i=base; i<(base + BSBR_MAX_REPORT_PER_SHIP*BSBR_REPORT_STRUCT_SIZE); i+=BSBR_REPORT_STRUCT_SIZE)
    {
      if (s_bsbrReport[i+BSBR_REPORT_SHIPTYPE] != 0)
      {
        originY += BSBR_REPORT_OFFSET_Y;

        BSC4Midlet.toolsDrawAnim(91, 
            originX + BSBR_REPORT_OFFSET_X_DOTS,
            originY);

        BSC4Midlet.setFont(0);
        s_bsbrStringBuffer.setLength(0);
        // Writes a placeholder digit and then the column plus one, then overwrites the placeholder
        // with the row letter. Example: gridX 2, gridY 4 gives "03", then "E3".
        s_bsbrStringBuffer.append(0).append(s_bsbrReport[i+BSBR_REPORT_GRIDX]+1);
        s_bsbrStringBuffer.setCharAt(0,(char)('A'+s_bsbrReport[i+BSBR_REPORT_GRIDY]));
        BSC4Midlet.toolsDrawString(s_bsbrStringBuffer,
            originX + BSBR_REPORT_OFFSET_X_COORDS,
            originY + BSBR_REPORT_OFFSET_Y_TXT,
            36);

        // Picks icon 89 when the sunken flag is 0, otherwise 90.
        BSC4Midlet.toolsDrawAnim(s_bsbrReport[i+BSBR_REPORT_SUNKEN] == 0 ? 89 : 90,
              originX + BSBR_REPORT_OFFSET_X_TXT,
              originY);
      }
    }

  }

  private static void drawBattleReportMissedAttack()
  {
    // Chooses the message by report side and builds a new string and paint on every frame; the
    // text is drawn from posX - 100 at y 240, with 190 passed to drawSplitText.
    final int stringID = s_bsbrIsAttackReport ? IStringConstants.TXT_BS_BATTLE_REPORT_MISS : 
                                             IStringConstants.TXT_BS_BATTLE_REPORT_MISSED;
    
    SDKString tempStrings = new SDKString("");
    SDKUtils.getString(stringID, tempStrings);
    BSC4Midlet.setFont(0);
    Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    textPaint.setTextSize(ICurrent.TEXT_SIZE_SMALL);
    textPaint.setColor(Color.BLACK);
    textPaint.setTypeface(BSC4Activity.faceDV);
    BSC4Midlet.drawSplitText(tempStrings.toString(),
            s_bsbrPosX-100,
            240,190,textPaint);
  }


  private static void drawBattleReportPage()
  {
    BSC4Midlet.setFont(0);

    s_bsbrStringBuffer.setLength(0);
    s_bsbrStringBuffer.append(s_bsbrCurrentPage).append(" / ").append(s_bsbrNbPage);
    // Draws the page counter, for example "2 / 3", from posX - 80 at y 128.
    BSC4Midlet.toolsDrawString(s_bsbrStringBuffer,
        s_bsbrPosX - (BSBR_X_SIZE >> 1) + BSBR_PAGE_POSX,
        128,
        3);

    // left arrow is displayed only if current page > 1
    if (s_bsbrCurrentPage > 1)
    {
      // Left arrow x is posX - 160 + 61 + 13 = posX - 86; y is 280 - 150 - 2 = 128, level with the
      // page text.
      BSC4Midlet.toolsDrawAnim(87, 
              s_bsbrPosX - (BSBR_X_SIZE >> 1) + BSBR_ARROW_LEFT_POSX+13,
              BSBR_Y_POSITION - (BSBR_Y_SIZE >> 1) + BSBR_ARROW_POSY);
    }

    // right arrow is display only if current page < max page
    if (s_bsbrCurrentPage < s_bsbrNbPage)
    {
      // Right arrow x is posX - 160 + 102 + 13 = posX - 45.
      BSC4Midlet.toolsDrawAnim(88, 
              s_bsbrPosX - (BSBR_X_SIZE >> 1) + BSBR_ARROW_RIGHT_POSX+13,
              BSBR_Y_POSITION - (BSBR_Y_SIZE >> 1) + BSBR_ARROW_POSY);
    }
  }

  private static void drawBattleReportTitle(
    final boolean drawCentered)
  {
    BSC4Midlet.setFont(0);
    final int stringID = s_bsbrIsAttackReport
                      ?IStringConstants.TXT_BS_BATTLE_REPORT_ATTACK
                      :IStringConstants.TXT_BS_BATTLE_REPORT_LOSS;

    // A report with entries shifts the title 5 px right, while the miss message keeps it
    // unshifted. Example: posX 160 gives x 135 or 130, at y 150.
    final int offsetX = drawCentered ? 0 : BSBR_TITLE_INCX;
    final int posX = s_bsbrPosX + offsetX;

    BSC4Midlet.toolsDrawString(stringID,
        posX - 30,
        BSBR_Y_POSITION - (BSBR_Y_SIZE >> 1) + BSBR_TITLE_POSY,
        3);
  }

  private static void drawBattleReportShip(
    final int shipType)
  {
    int gfxIndex = 63;

    switch (shipType)
    {
      case BSUnit.BATTLE_UNIT_1X3_01: gfxIndex = 64; break;
      case BSUnit.BATTLE_UNIT_1X3_02: gfxIndex = 65; break;
      case BSUnit.BATTLE_UNIT_1X4: gfxIndex = 66; break;
      case BSUnit.BATTLE_UNIT_1X5: gfxIndex = 67; break;
      default : break;
    }

    // Each step up in ship type moves the icon 6 px left and 10 px down. Example: type 2 gives x
    // posX - 24 and y 315.
    final int posX = s_bsbrPosX+BSBR_SHIP_DELTAX
                  +shipType*BSBR_SHIP_INCX-20;
    final int posY = BSBR_Y_POSITION+BSBR_SHIP_DELTAY
                  +shipType*BSBR_SHIP_INCY;

    BSC4Midlet.toolsDrawAnim(gfxIndex, posX, posY);
  }


  private static void drawBattleReportBG()
  {
    // The box spans posX ± 160 and y 130 to 430. The three fills leave its 30 by 30 corners empty:
    // a top strip from y 135, a bottom strip from y 400, and a middle band from x posX - 155, y
    // 160, 241 high. Each edge then gets five parallel lines stepping inward, and the horizontal
    // lines stop 30 px short of each corner.
    AALDevice.s_activeGraphics.setColor(BSBR_BG_COLOR);

    AALDevice.s_activeGraphics.fillRect(
        s_bsbrPosX - (BSBR_X_SIZE >> 1) + BSBR_CORNER_WIDTH,
        (BSBR_Y_POSITION-(BSBR_Y_SIZE >> 1))+BSBR_LINES_COLOR.length,
        BSBR_X_SIZE-(BSBR_CORNER_WIDTH<<1),
        BSBR_CORNER_HEIGHT);

    AALDevice.s_activeGraphics.fillRect(
        s_bsbrPosX - (BSBR_X_SIZE >> 1) + BSBR_CORNER_WIDTH,
        BSBR_Y_POSITION+(BSBR_Y_SIZE >> 1)-BSBR_CORNER_HEIGHT,
        BSBR_X_SIZE-(BSBR_CORNER_WIDTH<<1),
        BSBR_CORNER_HEIGHT);

    AALDevice.s_activeGraphics.fillRect(
        s_bsbrPosX - (BSBR_X_SIZE >> 1) + BSBR_LINES_COLOR.length,
        BSBR_Y_POSITION-(BSBR_Y_SIZE >> 1)+BSBR_CORNER_HEIGHT,
        BSBR_X_SIZE-BSBR_LINES_COLOR.length,
        BSBR_Y_SIZE-(BSBR_CORNER_HEIGHT<<1)+1);

    // colored line
    drawBattleReportSideLines(
        s_bsbrPosX - (BSBR_X_SIZE >> 1) + BSBR_CORNER_WIDTH,
        BSBR_Y_POSITION-(BSBR_Y_SIZE >> 1),
        s_bsbrPosX + (BSBR_X_SIZE >> 1) - BSBR_CORNER_WIDTH,
        BSBR_Y_POSITION-(BSBR_Y_SIZE >> 1),
        0,1);

    drawBattleReportSideLines(
        s_bsbrPosX - (BSBR_X_SIZE >> 1) + BSBR_CORNER_WIDTH,
        BSBR_Y_POSITION+(BSBR_Y_SIZE >> 1),
        s_bsbrPosX + (BSBR_X_SIZE >> 1) - BSBR_CORNER_WIDTH,
        BSBR_Y_POSITION+(BSBR_Y_SIZE >> 1),
        0,-1);

    drawBattleReportSideLines(
        s_bsbrPosX - (BSBR_X_SIZE >> 1),
        BSBR_Y_POSITION-(BSBR_Y_SIZE >> 1)+BSBR_CORNER_HEIGHT,
        s_bsbrPosX - (BSBR_X_SIZE >> 1),
        BSBR_Y_POSITION+(BSBR_Y_SIZE >> 1)-BSBR_CORNER_HEIGHT,
        1,0);

    drawBattleReportSideLines(
        s_bsbrPosX + (BSBR_X_SIZE >> 1),
        BSBR_Y_POSITION-(BSBR_Y_SIZE >> 1)+BSBR_CORNER_HEIGHT,
        s_bsbrPosX + (BSBR_X_SIZE >> 1),
        BSBR_Y_POSITION+(BSBR_Y_SIZE >> 1)-BSBR_CORNER_HEIGHT,
        -1,0);

    // Each corner icon is drawn at the centre plus side times half size; for example, side (1, -1)
    // gives (posX + 160, 130).
    for (int i=0; i<BSBR_CORNERS.length; i+=BSBR_CORNER_STRUCT_SIZE)
    {
      BSC4Midlet.toolsDrawAnim(BSBR_CORNERS[i+BSBR_CORNER_RESOURCE],
          s_bsbrPosX + BSBR_CORNERS[i+BSBR_CORNER_SIDE_X] * (BSBR_X_SIZE >> 1),
          BSBR_Y_POSITION+ BSBR_CORNERS[i+BSBR_CORNER_SIDE_Y]*  (BSBR_Y_SIZE >> 1));
    }
  }

  private static void drawBattleReportSideLines(
    final int originX,
    final int originY,
    final int destinationX,
    final int destinationY,
    final int xIncrement,
    final int yIncrement)
  {
    // Line i is shifted by i times the increment, so the first colour lies on the outer edge and
    // later ones move inward.
    for (int i=0; i<BSBR_LINES_COLOR.length; i++)
    {
      AALDevice.s_activeGraphics.setColor(BSBR_LINES_COLOR[i]);
      AALDevice.s_activeGraphics.drawLine(originX+xIncrement*i,
          originY+yIncrement*i,
          destinationX + xIncrement*i,
          destinationY + yIncrement*i);
    }
  }

  private static boolean isBattleReportKeyPressed()
  {
    // While shown, control 11 closes the box; the next softkey or control 1 closes it only when
    // activated and on the last page. While hidden, control 11 alone reopens it.
    return isBattleReportVisible() ?
      //The state is visible : back, or next/fire on the last page
      (BSC4Midlet.isBSC4ControlPressed(11) || (s_bsbrIsActivated 
      && (BSC4Midlet.isSoftkeyPressed(BSC4Midlet.SOFTKEY_NEXT) || BSC4Midlet.isBSC4ControlPressed(1))
      && (s_bsbrCurrentPage == s_bsbrNbPage)))
      //The state is hidden : back
    : BSC4Midlet.isBSC4ControlPressed(11);
  }

  private static void handleBattleReportNavigation()
  {
    // Forward and back inputs can both register in one frame and cancel out.
    if ( BSC4Midlet.isBSC4ControlPressed(6) ||
         BSC4Midlet.isSoftkeyPressed(BSC4Midlet.SOFTKEY_NEXT) ||
         BSC4Midlet.isBSC4ControlPressed(1))
    {
      s_bsbrCurrentPage++;
    }
    
    if (BSC4Midlet.isBSC4ControlPressed(5))
    {
      s_bsbrCurrentPage--;
    }

    // castMinMax is given 1 and the page count, keeping paging within the counted pages.
    s_bsbrCurrentPage = BSC4Midlet.castMinMax(s_bsbrCurrentPage, 1, s_bsbrNbPage);
  }


}
