/*
 * Declares the integer keys for the game's text: chunk indices, a size limit for the string table,
 * the ids of each text string, and two language field indices. Interface fields are implicitly
 * public, static and final, so the explicit final changes nothing, and any implementing type can
 * use these names unqualified. The string ids form two unbroken runs, TXT ids 2 to 140 and MG ids
 * 141 to 161, even though their declarations are interleaved.
 */
package com.ea.BSC4.Interfaces;

/**
 * This interface represents the constants mapping used with the text strings
 */
public interface IStringConstants {
	/**
	 * Chunk indices, chunk count and string table size
	 */
	final int CHUNK_HEADER = 0;
	/**
	 * CHUNK_ALL and CHUNK_MG sit directly after CHUNK_HEADER, so the chunk indices run 0, 1, 2 in
	 * declaration order.
	 */
	final int CHUNK_ALL = 1;
	final int CHUNK_MG = 2;
	final int NUM_CHUNKS = 2;
	/**
	 * Every string id declared below is at most 161, so each one falls inside a table of 600 slots
	 * with room to spare.
	 */
	final int MAX_STRING_ARRAY_SIZE = 600;
	/**
	 * String ids
	 */
	final int TXT_NEXT = 2;
	final int TXT_MENU_CHOOSE_LANGUAGE = 3;
	/**
	 * Each MG item gets a NAME, CTG and TAG id on three consecutive values: 141 to 143 here, then
	 * 144 to 146 and 147 to 149 below.
	 */
	final int MG_NAME_TETPOP = 141;
	final int TXT_NEW_GAME = 4;
	final int MG_CTG_TETPOP = 142;
	final int TXT_MENU = 5;
	final int MG_TAG_TETPOP = 143;
	final int TXT_CANCEL = 6;
	final int MG_NAME_MNOPLY = 144;
	final int TXT_SPLASH_ANY_KEY = 7;
	final int MG_CTG_MNOPLY = 145;
	final int TXT_OPTION = 8;
	final int MG_TAG_MNOPLY = 146;
	final int TXT_HELP = 9;
	final int MG_NAME_BEJWLD = 147;
	final int TXT_SOUND = 10;
	final int MG_CTG_BEJWLD = 148;
	final int TXT_VIBRATION = 11;
	final int MG_TAG_BEJWLD = 149;
	final int TXT_OFF = 12;
	/**
	 * The five end-of-game results for this mode take consecutive ids from 39 to 43.
	 */
	final int MG_STATIC = 150;
	final int TXT_ON = 13;
	final int MG_GENERIC = 151;
	final int TXT_RETURN_GAME = 14;
	final int MG_GENERIC_BTN = 152;
	final int TXT_QUIT_TITLE = 15;
	final int MG_GENERIC_NAME = 153;
	final int TXT_CONFIRMATION_GENERIC = 16;
	final int MG_CONFIRM = 154;
	final int TXT_YES = 17;
	/**
	 * The four character names run from 49 to 52 in the order KRUEGER, CMARY, SETH, LEOPOLD.
	 */
	final int MG_SELECT = 155;
	final int TXT_NO = 18;
	final int MG_BACK = 156;
	final int TXT_CONTINUE = 19;
	final int TXT_HELP_TITLE = 20;
	final int MG_YES = 157;
	/**
	 * The difficulty labels run from NONE at 55 to HARD at 58, so an index of 0 to 3 added to 55
	 * selects one of them, for example 55 + 2 = 57 for MEDIUM.
	 */
	final int TXT_GAMEOVER_GENERIC = 21;
	final int MG_NO = 158;
	final int TXT_GAMEOVER_FAILED = 22;
	final int MG_TITLE = 159;
	final int TXT_BS_FLEET_PLACEMENT_P1 = 23;
	final int MG_BUY = 160;
	final int TXT_BS_FLEET_PLACEMENT_P2 = 24;
	final int MG_COUNTRY_DISCLAIMER = 161;
	final int TXT_BSC4_CONFIG_PLAYERS_LABEL = 25;
	final int TXT_BSC4_CONFIG_RULES_LABEL = 26;
	final int TXT_BSC4_CONFIG_RULES_CLASSIC = 27;
	final int TXT_BS_CONFIG_RULES_ENHANCED = 28;
	final int TXT_C4_CONFIG_RULES_ENHANCED = 29;
	final int TXT_BSC4_CONFIG_MODE_LABEL = 30;
	final int TXT_BS_CONFIG_RULES_ONEHIT = 31;
	final int TXT_BS_CONFIG_RULES_SALVO = 32;
	/**
	 * These character help titles run from 71 to 74 in the order SETH, KRUEGER, LEOPOLD, CMARY.
	 * That order differs from the name ids 49 to 52, so the same offset cannot pick out a
	 * character in both runs; for example, offset 0 gives KRUEGER at 49 but SETH at 71.
	 */
	final int TXT_BS_CONFIG_COMPUTER_S = 33;
	final int TXT_C4_CONFIG_RULES_TIMED = 34;
	final int TXT_BS_CONFIG_RULES_BLITZ = 35;
	final int TXT_BSC4_CONFIG_RULES_RWH = 36;
	final int TXT_C4_CONFIG_DIFFICULTY = 37;
	final int TXT_BSC4_HELPSCREEN_GAME_MODES_LABEL = 38;
	final int TXT_C4_ENDGAME_WIN_P1 = 39;
	final int TXT_C4_ENDGAME_WIN_P2 = 40;
	final int TXT_C4_ENDGAME_DRAW = 41;
	final int TXT_C4_ENDGAME_WIN_CPU = 42;
	final int TXT_C4_ENDGAME_WIN_P1_VS_CPU = 43;
	final int TXT_BS_BATTLE_REPORT_MISS = 44;
	final int TXT_BS_BATTLE_REPORT_MISSED = 45;
	final int TXT_BS_BATTLE_REPORT_ATTACK = 46;
	final int TXT_BS_BATTLE_REPORT_LOSS = 47;
	final int TXT_BSC4_CONFIG_GAME_SETTINGS = 48;
	final int TXT_BS_CONFIG_CHARACTER_NAME_KRUEGER = 49;
	final int TXT_BS_CONFIG_CHARACTER_NAME_CMARY = 50;
	final int TXT_BS_CONFIG_CHARACTER_NAME_SETH = 51;
	final int TXT_BS_CONFIG_CHARACTER_NAME_LEOPOLD = 52;
	final int TXT_C4_CONFIG_COLOR_1P = 53;
	final int TXT_C4_CONFIG_COLOR_2P = 54;
	/**
	 * The time settings run from NONE at 93 through TIME_0, TIME_1 and TIME_2 at 94 to 96, which
	 * mirrors the difficulty run that starts at 55.
	 */
	final int TXT_C4_CONFIG_DIFFICULTY_NONE = 55;
	final int TXT_C4_CONFIG_DIFFICULTY_EASY = 56;
	final int TXT_C4_CONFIG_DIFFICULTY_MEDIUM = 57;
	final int TXT_C4_CONFIG_DIFFICULTY_HARD = 58;
	final int TXT_BSC4_CONFIG_RESET_SETTINGS = 59;
	final int TXT_BS_PRE_GAME_HELP_BLITZ_MODE = 60;
	final int TXT_BS_PRE_GAME_HELP_ENHANCED_MODE = 61;
	final int TXT_BS_HELP_TITLE = 62;
	final int TXT_C4_HELP_TITLE = 63;
	/**
	 * The win and draw labels for player 1, player 2, the computer and a draw take 102 to 105 in
	 * that order.
	 */
	final int TXT_BSC4_HELP_SECTION_CONTROLS_TITLE = 64;
	final int TXT_BSC4_HELP_SECTION_RULES_CLASSIC_TITLE  = 65;
	final int TXT_BS_HELP_SECTION_RULES_ENHANCED_TITLE  = 66;
	final int TXT_C4_HELP_SECTION_RULES_ENHANCED_TITLE  = 67;
	final int TXT_BS_HELP_SECTION_CONTROLS_CONTENTS = 68;
	final int TXT_BS_HELP_SECTION_RULES_CLASSIC_CONTENTS = 69;
	final int TXT_BS_HELP_SECTION_RULES_ENHANCED_CONTENTS = 70;
	final int TXT_BS_HELP_SECTION_CHARACTERS_SETH_TITLE = 71;
	final int TXT_BS_HELP_SECTION_CHARACTERS_KRUEGER_TITLE = 72;
	final int TXT_BS_HELP_SECTION_CHARACTERS_LEOPOLD_TITLE = 73;
	final int TXT_BS_HELP_SECTION_CHARACTERS_CMARY_TITLE = 74;
	final int TXT_BS_HELP_SECTION_CHARACTERS_1 = 75;
	final int TXT_BS_HELP_SECTION_CHARACTERS_2 = 76;
	final int TXT_BS_HELP_SECTION_CHARACTERS_3 = 77;
	final int TXT_BS_HELP_SECTION_CHARACTERS_4 = 78;
	final int TXT_C4_HELP_SECTION_CONTROLS_CONTENTS = 79;
	final int TXT_C4_HELP_SECTION_CONTROLS_CONTENTS_1 = 80;
	final int TXT_C4_HELP_SECTION_RULES_CLASSIC_CONTENTS = 81;
	final int TXT_C4_HELP_SECTION_RULES_ENHANCED_CONTENTS = 82;
	final int TXT_C4_HELP_SECTION_RULES_ENHANCED_CONTENTS_1 = 83;
	final int TXT_C4_HELP_SECTION_RULES_ENHANCED_CONTENTS_2 = 84;
	final int TXT_C4_HELP_SECTION_RULES_ENHANCED_CONTENTS_3 = 85;
	final int TXT_BSC4_ABOUT_TITLE = 86;
	final int TXT_BSC4_ABOUT_CONTENTS = 87;
	final int TXT_BSC4_ABOUT_CONTENTS_1 = 88;
	final int TXT_BSC4_RESUME_GAME = 89;
	final int TXT_BSC4_RETURN_TO_MAIN_MENU = 90;
	final int TXT_BSC4_QUIT_GAME = 91;
	final int TXT_BSC4_GET_MORE_EA_GAMES = 92;
	/**
	 * The SFK labels take the last TXT ids, 131 to 140, right before the MG run starts at 141.
	 */
	final int TXT_C4_CONFIG_TIME_NONE = 93;
	final int TXT_C4_CONFIG_TIME_0 = 94;
	final int TXT_C4_CONFIG_TIME_1 = 95;
	final int TXT_C4_CONFIG_TIME_2 = 96;
	final int TXT_BSC4_CONFIRM_RETURN_TO_MAIN_MENU = 97;
	final int TXT_BSC4_CONFIRM_EXIT_GAME = 98;
	final int TXT_BSC4_CONFIRM_TITLE = 99;
	final int TXT_BSC4_CPU_NAME = 100;
	final int TXT_BSC4_STATS_TITLE = 101;
	final int TXT_BSC4_STATS_PLAYER1WINS = 102;
	final int TXT_BSC4_STATS_PLAYER2WINS = 103;
	final int TXT_BSC4_STATS_COMPUTERWINS = 104;
	final int TXT_BSC4_STATS_DRAW = 105;
	final int TXT_BSC4_STATS_ROUNDSWON = 106;
	final int TXT_BS_STATS_PRECISION = 107;
	final int TXT_BS_STATS_PRECISIONFORMAT = 108;
	final int TXT_BSC4_STATS_GAMEDURATION = 109;
	final int TXT_BSC4_STATS_GAMEDURATIONFORMAT = 110;
	final int TXT_BS_STATS_LEVEL1SPECIALATTACKS = 111;
	final int TXT_BS_STATS_LEVEL2SPECIALATTACKS = 112;
	final int TXT_BS_STATS_LEVEL3SPECIALATTACKS = 113;
	final int TXT_C4_STATS_PLAYEDCHIPS = 114;
	final int TXT_C4_STATS_CONNECTS = 115;
	final int TXT_C4_STATS_HORIZONTALCONNECTS = 116;
	final int TXT_C4_STATS_VERTICALCONNECTS = 117;
	final int TXT_C4_STATS_DIAGONALCONNECTS = 118;
	final int TXT_C4_STATS_SCORES = 119;
	final int TXT_BS_SWAPSCREEN_PLAYER1 = 120;
	final int TXT_BS_SWAPSCREEN_PLAYER2 = 121;
	final int TXT_BSC4_CHOOSEPLAYERSCREEN_PLAYER1 = 122;
	final int TXT_BSC4_CHOOSEPLAYERSCREEN_PLAYER2 = 123;
	final int TXT_BSC4_CHOOSEPLAYERSCREEN_COMPUTER = 124;
	final int TXT_BSC4_OPTIONS_LANGUAGE = 125;
	final int TXT_BSC4_PLAYER = 126;
	final int TXT_BSC4_PLAYER1 = 127;
	final int TXT_BSC4_PLAYER2 = 128;
	final int TXT_BS_TEMPO_BLITZ = 129;
	final int TXT_CALL_TO_ACTION = 130;
	final int TXT_SFK_MENU_SELECT = 131;
	final int TXT_SFK_MENU_BACK = 132;
	final int TXT_SFK_MENU_SKIP = 133;
	final int TXT_SFK_MENU_REPLAY = 134;
	final int TXT_SFK_BSC4_PAUSE = 135;
	final int TXT_SFK_BS_SWITCH_GRID = 136;
	final int TXT_SFK_BS_ROTATE_SHIP = 137;
	final int TXT_SFK_BS_RANDOM_PLACEMENT = 138;
	final int TXT_SFK_BS_MODIFY_PLACEMENT = 139;
	final int TXT_SFK_C4_SWITCH_TOKEN = 140;
	/**
	 * These two values, 0 and 1, are the same as CHUNK_HEADER and CHUNK_ALL and are lower than the
	 * smallest string id, 2. They therefore form their own numbering and are not string ids.
	 */
	final int LANGUAGE_NAME_DISPLAYED = 0;
	final int LANGUAGE_CODE = 1;
}
