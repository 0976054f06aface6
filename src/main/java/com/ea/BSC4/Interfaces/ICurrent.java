/*
 * Layout numbers for a 320 by 540 screen: positions, sizes, offsets, margins and text sizes for
 * menus, text boxes, HUDs, bars and boards, plus one item count. Many names also appear in
 * IReference. Most vertical menu values here equal its values times 540/500 with the fraction
 * dropped, while several widths and margins keep its numbers. All are compile-time constants, so
 * each class that reads them takes the value in when it is compiled and must be rebuilt after a
 * change.
 */
package com.ea.BSC4.Interfaces;

public interface ICurrent 
{
    /**
     * The about view is 274 wide inside the 320 screen, its scroll bar is 10 wide and its scroll
     * bullet 40 high.
     */
    public final static int  ABOUT_SCREEN_VIEW_WIDTH = 274;

    public final static int  ABOUT_TEXT_OFFSET_OFFSET = 10;

    public final static int  ABOUT_TEXT_SCROLL_BULLET_H = 40;

    public final static int  ABOUT_TEXT_SCROLL_OFFSET_Y = 15;

    public final static int  ABOUT_TEXT_SCROLL_WIDTH = 10;

    public final static int  BANNER_OFFSET_Y = 16;

    /**
     * The blitz bar sits 33 right of its anchor and the power bar 30 left of its own. Both drop
     * 52, the same figure as the two bars' cache heights.
     */
    public final static int   BLITZBAR_DELTA_X = 33;

    public final static int  BLITZBAR_DELTA_Y = 52;

    public final static int  BLITZTIMER_COUNTER_OFFSET_X = 6;

    public final static int  BLITZTIMER_COUNTER_OFFSET_Y = 16;

    public final static int  BLITZTIMER_DELTA_X = 0;

    public final static int  BLITZTIMER_DELTA_Y = 1;

    public final static int  BSBR_ARROW_LEFT_POSX = 61;

    public final static int  BSBR_ARROW_POSY = -2;

    public final static int  BSBR_ARROW_RIGHT_POSX = 102;

    /**
     * Decimal for 0xFFFFCC, with a zero top byte unlike the FF-topped entries in IColors.
     */
    public final static int  BSBR_BG_COLOR = 16777164;

    public final static int  BSBR_CORNER_HEIGHT = 30;

    public final static int  BSBR_CORNER_WIDTH = 30;

    public final static int  BSBR_PAGE_POSX = 80;

    public final static int  BSBR_PAGE_POSY = -18;

    public final static int  BSBR_REPORT_OFFSET_X_COORDS = 27;

    public final static int  BSBR_REPORT_OFFSET_X_DOTS = 15;

    public final static int  BSBR_REPORT_OFFSET_X_TXT = 62;

    public final static int  BSBR_REPORT_OFFSET_Y = 14;

    public final static int  BSBR_REPORT_OFFSET_Y_TXT = 4;

    public final static int  BSBR_SHIP_DELTAX = 8;

    public final static int  BSBR_SHIP_DELTAY = 15;

    public final static int  BSBR_SHIP_INCX = -6;

    public final static int  BSBR_SHIP_INCY = 10;

    public final static int  BSBR_TITLE_INCX = 5;

    public final static int  BSBR_TITLE_POSY = 20;

    /**
     * IN at 160 is half the screen width and OUT at 320 is the full width, which BSBR_X_SIZE also
     * equals.
     */
    public final static int  BSBR_X_POSITION_IN = 160;

    public final static int  BSBR_X_POSITION_OUT = 320;

    public final static int  BSBR_X_SIZE = 320;

    public final static int  BSBR_Y_POSITION = 280;

    public final static int  BSBR_Y_SIZE = 300;

    /**
     * 1x3 has two offsets, -25 and -30, while 1x4 and 1x5 share -33.
     */
    public final static int  BSUNIT_Y_OFFSET_1X2 = -25;

    public final static int  BSUNIT_Y_OFFSET_1X3_1 = -25;

    public final static int  BSUNIT_Y_OFFSET_1X3_2 = -30;

    public final static int  BSUNIT_Y_OFFSET_1X4 = -33;

    public final static int  BSUNIT_Y_OFFSET_1X5 = -33;

    public final static int  BS_BANNER_Y = 0;

    public final static int  BS_FRAME_AVATAR_HEIGHT = 104;

    public final static int  BS_FRAME_AVATAR_WIDTH = 90;

    public final static int  BS_LOGO_Y = 16;

    /**
     * One avatar is 92 by 106, two more each way than the 90 by 104 frame figures.
     */
    public final static int  BS_ONE_AVATAR_HEIGHT = 106;

    public final static int  BS_ONE_AVATAR_WIDTH = 92;

    public final static int  BS_SETTINGS_MARGIN = 15;

    public final static int  BS_SETTINGS_OFFSET_Y = 10;

    /**
     * The blitz help box is 345 high and the power help box 300, both within the 320 help width.
     */
    public final static int  BS_TXTBOX_HELP_BLITZ_HEIGHT = 345;

    public final static int  BS_TXTBOX_HELP_POWER_HEIGHT = 300;

    public final static int  BS_TXTBOX_HELP_WIDTH = 320;

    /**
     * The animation height 224 and the text height 40 add to 264, eight below the 272 total.
     */
    public final static int  BS_TXTBOX_KIN_END_HEIGHT = 272;

    public final static int  BS_TXTBOX_KIN_END_HEIGHT_ANIM = 224;

    public final static int  BS_TXTBOX_KIN_END_HEIGHT_TEXT = 40;

    public final static int  BS_TXTBOX_KIN_END_WIDTH = 320;

    public final static int  BS_TXTBOX_KIN_HEIGHT = 148;

    public final static int  BS_TXTBOX_KIN_WIDTH = 310;

    public final static int  BS_TXTBOX_POSITION_HEIGHT = 240;

    public final static int  BS_TXTBOX_POSITION_WIDTH = 320;

    public final static int  BS_TXTBOX_START_BLITZ_HEIGHT = 90;

    public final static int  BS_TXTBOX_START_BLITZ_WIDTH = 320;

    /**
     * All eight label offsets are zero.
     */
    public final static int  BS_RENDER_OG_LABELX_OFFSET_X = 0;

    public final static int  BS_RENDER_OG_LABELX_OFFSET_Y = 0;

    public final static int  BS_RENDER_OG_LABELY_OFFSET_X = 0;

    public final static int  BS_RENDER_OG_LABELY_OFFSET_Y = 0;

    public final static int  BS_RENDER_TG_LABELX_OFFSET_X = 0;

    public final static int  BS_RENDER_TG_LABELX_OFFSET_Y = 0;

    public final static int  BS_RENDER_TG_LABELY_OFFSET_X = 0;

    public final static int  BS_RENDER_TG_LABELY_OFFSET_Y = 0;

    /**
     * Banner y equals SCREEN_HEIGHT 540. The logo is 32 above it at 508, and 64 higher still at
     * 444 on the main menu.
     */
    public final static int  C4_BANNER_Y = 540;
    public final static int  C4_LOGO_Y = 508;
    public final static int  C4_LOGO_MAINMENU_Y = 444;

    /**
     * The grid x coefficient matches the 40 chip width and the y coefficient is one more, 41. The
     * grid origin is (32, 201).
     */
    public final static int  C4_RENDER_CHIP_WIDTH = 40;

    /**
     * Fireworks x runs 20 to 300, leaving 20 on each side of the 320 width, and y runs 100 to 390.
     */
    public final static int  C4_RENDER_FIREWORKS_POSITION_X_MAX = 300;

    public final static int  C4_RENDER_FIREWORKS_POSITION_X_MIN = 20;

    public final static int  C4_RENDER_FIREWORKS_POSITION_Y_MAX = 390;

    public final static int  C4_RENDER_FIREWORKS_POSITION_Y_MIN = 100;

    public final static int  C4_RENDER_GRID_COEF_X = 40;

    public final static int  C4_RENDER_GRID_COEF_Y = 41;

    public final static int  C4_RENDER_GRID_GROUND_Y = -235;

    public final static int  C4_RENDER_GRID_X = 32;

    public final static int  C4_RENDER_GRID_Y = 201;

    /**
     * The score background is 64 by 14 at offset (4, 8). The timer bar shares its 64 width and its
     * x offset of 4.
     */
    public final static int  C4_RENDER_HUD_SCORE_BG_HEIGHT = 14;

    public final static int  C4_RENDER_HUD_SCORE_BG_OFFSET_X = 4;

    public final static int  C4_RENDER_HUD_SCORE_BG_OFFSET_Y = 8;

    public final static int  C4_RENDER_HUD_SCORE_BG_WIDTH = 64;

    /**
     * A score digit's width plus spacing is 6 + 1 = 7.
     */
    public final static int  C4_RENDER_HUD_SCORE_DIGIT_SPACING = 1;

    public final static int  C4_RENDER_HUD_SCORE_DIGIT_WIDTH = 6;

    public final static int  C4_RENDER_HUD_SCORE_OFFSET_X = 2;

    public final static int  C4_RENDER_HUD_SCORE_OFFSET_Y = 2;

    public final static int  C4_RENDER_HUD_TIMER_BAR_HEIGHT = 4;

    public final static int  C4_RENDER_HUD_TIMER_BAR_OFFSET_X = 4;

    public final static int  C4_RENDER_HUD_TIMER_BAR_OFFSET_Y = 2;

    public final static int  C4_RENDER_HUD_TIMER_BAR_WIDTH = 64;

    /**
     * Timer digits are 19 wide with spacing 1, 20 together, and the colon is 9 wide. Digit x 133
     * is 5 right of frame x 128.
     */
    public final static int  C4_RENDER_HUD_TIMER_COLON_WIDTH = 9;

    public final static int  C4_RENDER_HUD_TIMER_DIGIT_OFFSET_X = 133;

    public final static int  C4_RENDER_HUD_TIMER_DIGIT_OFFSET_Y = 5;

    public final static int  C4_RENDER_HUD_TIMER_DIGIT_SPACING = 1;

    public final static int  C4_RENDER_HUD_TIMER_DIGIT_WIDTH = 19;

    public final static int  C4_RENDER_HUD_TIMER_FRAME_POSITION_X = 128;

    public final static int  C4_RENDER_HUD_TIMER_FRAME_POSITION_Y = 50;

    public final static int  C4_RENDER_HUD_X = 52;

    public final static int  C4_RENDER_HUD_Y = 75;

    /**
     * The end-game box, 216 by 40, and the help box, 310 by 270, both use x 160, half the screen
     * width.
     */
    public final static int  C4_TXTBOX_ENDGAME_HEIGHT = 40;

    public final static int  C4_TXTBOX_ENDGAME_POSITION_X = 160;

    public final static int  C4_TXTBOX_ENDGAME_POSITION_Y = 260;

    public final static int  C4_TXTBOX_ENDGAME_WIDTH = 216;

    public final static int  C4_TXTBOX_HELP_HEIGHT = 270;

    public final static int  C4_TXTBOX_HELP_POSITION_X = 160;

    public final static int  C4_TXTBOX_HELP_POSITION_Y = 20;

    public final static int  C4_TXTBOX_HELP_WIDTH = 310;

    public final static int  C4_SETTINGS_MARGIN = 15;

    public final static int  C4_SETTINGS_OFFSET_Y = 10;

    public final static int  CONFIRM_TOUCH_OFFSET_Y = 40;

    public final static int  STATS_MARGIN_LEFT = 48;

    public final static int  STATS_MARGIN_RIGHT = 48;

    /**
     * Section contents values share no ratio with IReference: about is 400 high from top 62 here,
     * but 228 high from 155 there.
     */
    public final static int  SECTIONCONTENTS_HEIGHT_ABOUT = 400;

    public final static int  SECTIONCONTENTS_HEIGHT_HELP = 320;

    public final static int  SECTIONCONTENTS_MARGIN_LEFT = 10;

    public final static int  SECTIONCONTENTS_MARGIN_RIGHT = 0;

    public final static int  SECTIONCONTENTS_TOP_ABOUT = 62;

    public final static int  SECTIONCONTENTS_TOP_HELP = 100;

    /**
     * Decimal for 0x53605A, the same value IReference writes in hex.
     */
    public final static int  SECTIONTITLE_COLOR = 5464154;

    public final static int  SECTIONTITLE_HEIGHT = 50;

    public final static int  SECTIONTITLE_HEIGHT_OFFSET = -2;

    public final static int  SECTIONTITLE_WIDTH = 290;

    public final static int  POWERBAR_DELTA_X = -30;

    public final static int  POWERBAR_DELTA_Y = 52;

    public final static int  POWERBAR_LEVEL_TXT_OFFSET_X = -5;

    public final static int  POWERBAR_LEVEL_TXT_OFFSET_Y = 1;

    /**
     * The power cache y offset is minus its 52 height, the same relation the blitz cache keeps
     * further down.
     */
    public final static int  POWERBAR_CACHE_MAX_WIDTH = 11;

    public final static int  POWERBAR_CACHE_MAX_HEIGHT = 52;

    public final static int  POWERBAR_CACHE_OFFSET_X = 1;

    public final static int  POWERBAR_CACHE_OFFSET_Y = -52;

    public final static int  OPTIONS_TOUCH_OFFSET_X = 80;

    public final static int  OPTIONS_TOUCH_OFFSET_Y = 50;

    public final static int  OPTION_BUTTON_HEIGHT = 60;

    public final static int  OPTION_BUTTON_WIDTH = 100;

    public final static int  OPTION_ITEM_MARGIN = 32;

    public final static int  SALVO_OFFSET_Y_TILE = 55;
    public final static int  SALVO_OFFSET_X_TILE = -20;

    public final static int  SALVO_OFFSET_X_TXT = 0;
    public final static int  SALVO_OFFSET_Y_TXT = 57;

    public final static int  OUTGAME_MENU_TITLEMIDDLEBARWIDTH = 280;

    /**
     * Width matches IReference's 320, but height is 540 against 500, a ratio of 1.08 that most of
     * the differing menu values follow.
     */
    public final static int  SCREEN_HEIGHT = 540;

    public final static int  SCREEN_WIDTH = 320;

    /**
     * Softkey margins are 5 here and 10 in IReference.
     */
    public final static int  SOFTKEY_HEIGHT = 40;

    public final static int  SOFTKEY_LEFT_MARGIN = 5;

    public final static int  SOFTKEY_RIGHT_MARGIN = 5;

    public final static int  SOFTKEY_WIDTH = 60;

    public final static int  TEXT_SIZE_BIG = 20;
    public final static int  TEXT_SIZE_MEDIUM = 16;
    public final static int  TEXT_SIZE_SMALL = 12;

    /**
     * The blitz cache is 10 by 52 with step 5, and its x and y offsets are the negatives of those
     * two sizes.
     */
    public final static int  BLITZBAR_CACHE_MAX_WIDTH = 10;

	public final static int  BLITZBAR_CACHE_MAX_HEIGHT = 52;

	public final static int  BLITZBAR_CACHE_STEP = 5;

	public final static int  BLITZBAR_CACHE_OFFSET_X = -10;

	public final static int  BLITZBAR_CACHE_OFFSET_Y = -52;

	/**
	 * Baselines and line heights equal IReference's times 1.08 with the fraction dropped: the
	 * character changer's 66 becomes 71.28, kept as 71, and a 13 baseline gives 14.04, kept as 14.
	 */
	public static final int MENUITEMTYPEBASELINE_CHARACTERCHANGER = 10;
    public static final int MENUITEMTYPEBASELINE_COLORCHANGER = 11;
    public static final int MENUITEMTYPEBASELINE_SECTIONTITLE = 14;
    public static final int MENUITEMTYPEBASELINE_SIMPLESETTINGSTEXT = 14;
    public static final int MENUITEMTYPEBASELINE_SIMPLETEXT = 16;
    public static final int MENUITEMTYPEBASELINE_STATS = 14;
    public static final int MENUITEMTYPEBASELINE_TEXTCHANGER = 14;

    public static final int MENUITEMTYPELINEHEIGHT_CHARACTERCHANGER = 71;
    public static final int MENUITEMTYPELINEHEIGHT_COLORCHANGER = 32;
    public static final int MENUITEMTYPELINEHEIGHT_LOGO = 59;
    public static final int MENUITEMTYPELINEHEIGHT_SEPARATOR = 21;
    public static final int MENUITEMTYPELINEHEIGHT_SIMPLETEXT = 32;
    public static final int MENUITEMTYPELINEHEIGHT_SCREENTITLECHANGER = 206;
    public static final int MENUITEMTYPELINEHEIGHT_SIMPLESETTINGSTEXT = 19;
    public static final int MENUITEMTYPELINEHEIGHT_SECTIONTITLE = 66;
    public static final int MENUITEMTYPELINEHEIGHT_TEXTCHANGER = 19;

    
    /**
     * Scaled from IReference's -24 and 32: -25.92 truncates toward zero to -25, and 34.56 to 34.
     */
    public static final int INGAME_MENU_CONTENTS_FRAME_TOP_TO_FIRST_ITEM_TOP = 34;
    public static final int INGAME_MENU_CONTENTS_FRAME_TOP_TO_LOGO_ANIM_Y = -25;
    public static final int INGAME_MENU_TOP_OFFSET = 0;

    /**
     * IReference's 108, 88 and 220 scale to 116.64, 95.04 and 237.6, stored as 116, 95 and 237.
     */
    public static final int MENU_STATS_FIRSTITEMTOP = 116;
    public static final int MENU_ABOUT_FIRSTITEMTOP = 95;
    public static final int MENU_CONFIRM_FIRSTITEMTOP = 237;
    
    /**
     * Horizontal margins and the 280 title bar width keep IReference's values, while vertical ones
     * scale: 410 times 1.08 = 442.8, stored as 442.
     */
    public static final int OUTGAME_MENU_ARROWSMARGIN = 6;
    public static final int OUTGAME_MENU_GAMESETTINGSBANNERENDY = 92;
    public static final int OUTGAME_MENU_GAMESETTINGSLOGOENDY = 81;
    public static final int OUTGAME_MENU_GAMESETTINGSTEXTMARGIN_LEFT = 16;
    public static final int OUTGAME_MENU_GAMESETTINGSTEXTMARGIN_RIGHT = 24;
    public static final int OUTGAME_MENU_GAMESETTINGSTOP = 203;
    public static final int OUTGAME_MENU_MAINMENUTOP = 108;
    public static final int OUTGAME_MENU_OPTIONSBANNER1ENDY = 92;
    public static final int OUTGAME_MENU_OPTIONSBANNER2ENDY = 442;
    public static final int OUTGAME_MENU_OPTIONSLOGO1ENDY = 81;
    public static final int OUTGAME_MENU_OPTIONSLOGO2ENDY = 425;
    public static final int OUTGAME_MENU_OPTIONSTOP = 225;
    public static final int OUTGAME_MENU_SCREENTITLEBASELINE = 32;    
    /**
     * 320 here fills the screen width and is not 1.08 times IReference's 300, which would be 324.
     */
    public static final int OUTGAME_MENU_SELECTBARWIDTH = 320;    
    
    /**
     * Unlike the menu values above, this offset has no IReference counterpart.
     */
    public static final int OUTGAME_MENU_SELECTBAR_TOP_OFFSET = -13;
    
    /**
     * Count of option entries, 3.
     */
    public static final int optionsMenuItems = 3;
}
