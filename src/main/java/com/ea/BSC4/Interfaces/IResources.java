/*
 * Gives the program's asset files numeric ids and holds the tables that turn an id into a file
 * name and a byte size. Ids from 0 to 125 are plain positions in the parallel arrays
 * FILESYSTEM_NAMES and FILESYSTEM_SIZES, and a null name paired with a size of -1 marks a slot
 * that holds no file. Ids from 16777216 upward form a second numbering that lies far beyond those
 * arrays. Two further parallel arrays describe the volumes and are indexed by ROOT and B_MBF. The
 * class has only static constants and no methods, so no call order applies.
 */
package com.ea.BSC4.Interfaces;

/**
 * Holds only static final fields and no methods, so callers read the values directly as
 * IResources.NAME. The default public constructor adds nothing beyond them.
 */
public class IResources {


    /**
     * Type codes stored in VOLUME_TYPES: 0 for the entry listed as a filesystem and 1 for the
     * entry listed as a bigfile.
     */
    public static final int VOLUME_TYPE_FILESYSTEM		= 0;
    public static final int VOLUME_TYPE_BIGFILE		= 1;


    /**
     * Read together with VOLUME_TYPES at the same index, so ROOT (0) pairs "/" with
     * VOLUME_TYPE_FILESYSTEM and B_MBF (1) pairs "b.mbf" with VOLUME_TYPE_BIGFILE. The final
     * keyword fixes only the array reference, so any code can still assign an element, and the two
     * arrays stay in step only when both are edited together.
     */
    public static final String[] VOLUME_NAMES	=
    {
        "/",
        "b.mbf",
    };

    /**
     * Second half of the pair with VOLUME_NAMES, and both hold two entries. A new volume needs an
     * entry appended to each array and a matching index constant after B_MBF, so that all three
     * agree.
     */
    public static final int[] VOLUME_TYPES =
    {
        VOLUME_TYPE_FILESYSTEM,
        VOLUME_TYPE_BIGFILE,
    };

    /**
     * These are volume indexes into VOLUME_NAMES and VOLUME_TYPES, not resource ids. ROOT shares
     * the value 0 with BS_CO_QVGA_FNT_RFF, so the two kinds of number can be told apart only by
     * the place where each is used.
     */
    public static final int ROOT       	=  0;
    public static final int B_MBF       =  1;


    // Direct access to resources
    public static final int BS_CO_QVGA_FNT_RFF		 =    0;
    /**
     * Entries 0 to 3 form the font group: the .rff file at index 0 and three .png files at 1 to 3.
     * Each id equals its array position, so FILESYSTEM_NAMES[2] is "BS_CO_qvga_fnt_002.png" and
     * FILESYSTEM_SIZES[2] is 1488.
     */
    public static final int BS_CO_QVGA_FNT_001_PNG		 =    1;
    public static final int BS_CO_QVGA_FNT_002_PNG		 =    2;
    public static final int BS_CO_QVGA_FNT_003_PNG		 =    3;
    /**
     * The C4_b_ block runs densely from 4 to 13 with no free slots between files, so each id is
     * one more than the one before. For example, C4_B_HUD_001_PNG (6) reads "C4_b_hud_001.png" and
     * a size of 14261 bytes.
     */
    public static final int C4_B_FX_001_PNG		 =    4;
    public static final int C4_B_FX_002_PNG		 =    5;
    public static final int C4_B_HUD_001_PNG		 =    6;
    public static final int C4_B_HUD_002_PNG		 =    7;
    public static final int C4_B_HUD_005_PNG		 =    8;
    public static final int C4_B_HUD_007_PNG		 =    9;
    public static final int C4_B_PCR_000_PNG		 =   10;
    public static final int C4_B_PCR_001_PNG		 =   11;
    public static final int C4_B_PCR_005_PNG		 =   12;
    public static final int C4_B_TST_001_PNG		 =   13;
    /**
     * From here on, each b_ file takes two slots: the file itself and a following free slot with a
     * null name and a size of -1. The ids therefore step by 2, so B_DMY_000_PNG is 14, index 15 is
     * free, and B_DMY_001_PNG is 16.
     */
    public static final int B_DMY_000_PNG		 =   14;
    
    public static final int B_DMY_001_PNG		 =   16;
    public static final int B_DMY_002_PNG		 =   18;
    public static final int B_FCE_001_PNG		 =   20;
    public static final int B_FCE_002_PNG		 =   22;
    public static final int B_FX_001_PNG		 =   24;
    public static final int B_HUD_001_PNG		 =   26;
    public static final int B_HUD_002_PNG		 =   28;
    public static final int B_KIN_000_PNG		 =   30;
    public static final int B_KIN_002_PNG		 =   32;
    public static final int B_PCR_001_PNG		 =   34;
    public static final int B_PCR_002_PNG		 =   36;
    public static final int B_SFK_000_BS_PNG		 =   38;
    public static final int B_SFK_000_C4_PNG		 =   40;
    /**
     * Worked lookup: B_SPL_000_BSC4_PNG (42) reads the name "b_spl_000_BSC4.png" and a size of
     * 32768, and the next index, 43, holds null and -1.
     */
    public static final int B_SPL_000_BSC4_PNG		 =   42;
    public static final int B_SPL_001_BSC4_PNG		 =   44;
    /**
     * Six locale variants in the order DE, EN, ES_ES, FR_FR, IT, US fill ids 46 to 56 in steps of
     * 2. The T_SPL_002 and A_SPL_002 groups further down list the same six suffixes in the same
     * order.
     */
    public static final int B_SPL_002_BSC4_DE_PNG		 =   46;
    public static final int B_SPL_002_BSC4_EN_PNG		 =   48;
    public static final int B_SPL_002_BSC4_ES_ES_PNG		 =   50;
    public static final int B_SPL_002_BSC4_FR_FR_PNG		 =   52;
    public static final int B_SPL_002_BSC4_IT_PNG		 =   54;
    public static final int B_SPL_002_BSC4_US_PNG		 =   56;
    public static final int B_SPL_003_BSC4_PNG		 =   58;
    public static final int B_SPL_004_BSC4_PNG		 =   60;
    public static final int B_SPL_006_BSC4_PNG		 =   62;
    public static final int B_SPL_007_BSC4_PNG		 =   64;
    public static final int B_SPL_008_BSC4_PNG		 =   66;
    public static final int B_SPL_012_BSC4_PNG		 =   68;
    /**
     * Last entry of the two-slot run: 70 is the file and 71 is its free slot, which is why
     * BEJWLD_PNG, though declared later, sits at 72.
     */
    public static final int B_TST_001_PNG		 =   70;
    /**
     * Despite the XTDE suffix, this constant, G_LVL_002_XTDE and C4_G_LVL_001_BACKGROUND_XTDE are
     * small table indexes. They point at the .area entries 96, 97 and 101, with sizes of 228, 228
     * and 402 bytes. The suffix does not tell which numbering a constant belongs to; only its
     * value does.
     */
    public static final int G_LVL_001_XTDE		 =   96;
    /**
     * Indexes 98 to 100 after this entry are free slots, and so is 102 after the background entry.
     * As a result, the background .area file sits at 101 and the sounds start at 103.
     */
    public static final int G_LVL_002_XTDE		 =   97;
    public static final int C4_G_LVL_001_BACKGROUND_XTDE		 =  101;
    /**
     * The sound ids fill 103 to 125, the last entries of both tables, and their names end in .wav
     * or .mid. Both arrays therefore hold 126 elements, and indexing either with 126 or more
     * throws ArrayIndexOutOfBoundsException.
     */
    public static final int S_BS_BATTLE_REPORT_OPENING		 =  103;
    public static final int S_BS_MISSILE_HIT		 =  104;
    public static final int S_BS_MISSILE_LAUNCH		 =  105;
    public static final int S_BS_MISSILE_MISS		 =  106;
    public static final int S_BS_MISSILE_SUNK		 =  107;
    public static final int S_BS_MOVE		 =  108;
    public static final int S_BS_POWERBAR		 =  109;
    public static final int S_BS_SONAR		 =  110;
    public static final int S_BS_TARGET		 =  110;
    /**
     * S_BSC4_LOSE and S_BSC4_WIN point at the .mid entries 111 and 112, of 1034 and 1756 bytes,
     * while the sound entries from 103 to 110 are .wav files.
     */
    public static final int S_BSC4_LOSE		 =  111;
    public static final int S_BSC4_WIN		 =  112;
    /**
     * The C4 sound group occupies 113 to 122 in declaration order. Three menu sounds then follow
     * at 123 to 125, and S_MENU_TUNE (124) is the only .mid file among them.
     */
    public static final int S_C4_CHIP_BLOCKING		 =  113;
    public static final int S_C4_CHIP_CRUSHING		 =  114;
    public static final int S_C4_CHIP_DROPPED		 =  115;
    public static final int S_C4_CHIP_DROPPING_OUT		 =  116;
    public static final int S_C4_CHIP_EXPLODING		 =  117;
    public static final int S_C4_CHIP_LANDING		 =  118;
    public static final int S_C4_EARNING_POINTS		 =  119;
    public static final int S_C4_FIREWORKS		 =  120;
    public static final int S_C4_GRID_EMPTYING		 =  121;
    public static final int S_C4_TIME_RUNNING_OUT		 =  122;
    public static final int S_MENU_CANCEL		 =  123;
    public static final int S_MENU_TUNE		 =  124;
    public static final int S_MENU_VALIDATE		 =  125;


    /**
     * Declared after the sounds, yet placed in the tables at 72 to 83, between free slot 71 and
     * the gap before 96. Declaration order in this class does not follow index order, so the
     * value, not the position in the source, decides which table entry a constant reads.
     */
    public static final int BEJWLD_PNG                  =   72;
    public static final int ICON_PNG                    =   73;
    /**
     * CHARMAP, HDR and MOREGAMES point at names with no extension: "charmap", "hdr" and
     * "moregames", of 256, 207 and 63 bytes.
     */
    public static final int CHARMAP                     =   74;
    public static final int HDR                         =   75;
    public static final int MOREGAMES                   =   76;
    /**
     * Five per-locale entries, t_de to t_it, sit at 77 to 81. Unlike the B_SPL_002 group, there is
     * no US variant here, so a lookup by locale has only these five to choose from.
     */
    public static final int T_DE                        =   77;
    public static final int T_EN                        =   78;
    public static final int T_ES_ES                     =   79;
    public static final int T_FR_FR                     =   80;
    public static final int T_IT                        =   81;
    public static final int MNOPLY_PNG                   =   82;
    /**
     * TETPOP_PNG (83) is followed by twelve free slots, 84 to 95, the longest run of null names
     * and -1 sizes. Any loop over the whole tables meets these slots and has to pass over them.
     */
    public static final int TETPOP_PNG                   =   83;


    // XTDE objects
    public static final int T_TST_001_W_LVL_001_XTDE		 =  16777397;
    /**
     * Ids in the second numbering are not declared in value order. This pair holds 16777397 and
     * 16777398, the C4_T group below takes 16777452 to 16777461, and the lowest value, 16777216,
     * appears further down at A_DMY_000_OCEAN_XTDE.
     */
    public static final int T_TST_001_W_LVL_002_XTDE		 =  16777398;
    /**
     * C4_T_FX_001_XTDE through C4_T_TST_001_XTDE take 16777452 to 16777461, the top of this
     * numbering. Their suffixes follow the same order as the C4_B_*_PNG constants 4 to 13.
     */
    public static final int C4_T_FX_001_XTDE		 =  16777452;
    public static final int C4_T_FX_002_XTDE		 =  16777453;
    public static final int C4_T_HUD_001_XTDE		 =  16777454;
    public static final int C4_T_HUD_002_XTDE		 =  16777455;
    public static final int C4_T_HUD_005_XTDE		 =  16777456;
    public static final int C4_T_HUD_007_XTDE		 =  16777457;
    public static final int C4_T_PCR_000_ALPHA_XTDE		 =  16777458;
    public static final int C4_T_PCR_001_XTDE		 =  16777459;
    public static final int C4_T_PCR_005_XTDE		 =  16777460;
    public static final int C4_T_TST_001_XTDE		 =  16777461;
    /**
     * The T_ group runs from 16777371 to 16777396 without gaps. It follows the suffix order of the
     * two-slot B_*_PNG constants but covers only 26 of them, with no entry for spl 006, spl 008 or
     * tst 001.
     */
    public static final int T_DMY_000_XTDE		 =  16777371;
    public static final int T_DMY_001_XTDE		 =  16777372;
    public static final int T_DMY_002_XTDE		 =  16777373;
    public static final int T_FCE_001_XTDE		 =  16777374;
    public static final int T_FCE_002_XTDE		 =  16777375;
    public static final int T_FX_001_XTDE		 =  16777376;
    public static final int T_HUD_001_XTDE		 =  16777377;
    public static final int T_HUD_002_XTDE		 =  16777378;
    public static final int T_KIN_000_XTDE		 =  16777379;
    public static final int T_KIN_002_XTDE		 =  16777380;
    public static final int T_PCR_001_XTDE		 =  16777381;
    public static final int T_PCR_002_XTDE		 =  16777382;
    public static final int T_SFK_000_BS_XTDE		 =  16777383;
    public static final int T_SFK_000_C4_XTDE		 =  16777384;
    public static final int T_SPL_000_BSC4_XTDE		 =  16777385;
    public static final int T_SPL_001_BSC4_XTDE		 =  16777386;
    public static final int T_SPL_002_BSC4_DE_XTDE		 =  16777387;
    public static final int T_SPL_002_BSC4_EN_XTDE		 =  16777388;
    public static final int T_SPL_002_BSC4_ES_ES_XTDE		 =  16777389;
    public static final int T_SPL_002_BSC4_FR_FR_XTDE		 =  16777390;
    public static final int T_SPL_002_BSC4_IT_XTDE		 =  16777391;
    public static final int T_SPL_002_BSC4_US_XTDE		 =  16777392;
    public static final int T_SPL_003_BSC4_XTDE		 =  16777393;
    public static final int T_SPL_004_BSC4_XTDE		 =  16777394;
    public static final int T_SPL_007_BSC4_XTDE		 =  16777395;
    public static final int T_SPL_012_BSC4_XTDE		 =  16777396;
    /**
     * The lowest value here is 16777216. From it, the A_, T_, T_TST, C4_A_ and C4_T_ groups run
     * without gaps up to 16777461, giving 246 distinct ids. Every one of them is far above the
     * 126-entry tables, so using one as an index into FILESYSTEM_NAMES or FILESYSTEM_SIZES throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int A_DMY_000_OCEAN_XTDE		 =  16777216;
    public static final int A_DMY_000_TARGET_XTDE		 =  16777217;
    /**
     * Within the A_ block, from 16777216 to 16777370, values follow the alphabetical order of the
     * names. For example, the DMY_001 group takes the eleven consecutive ids 16777218 to 16777228.
     */
    public static final int A_DMY_001_FALLING_PEG_XTDE		 =  16777218;
    public static final int A_DMY_001_HIT_SHOT_XTDE		 =  16777219;
    public static final int A_DMY_001_HIT_SHOT_BLINK_XTDE		 =  16777220;
    public static final int A_DMY_001_MISSED_SHOT_XTDE		 =  16777221;
    public static final int A_DMY_001_MISSED_SHOT_BLINK_XTDE		 =  16777222;
    public static final int A_DMY_001_RPEG_01_XTDE		 =  16777223;
    public static final int A_DMY_001_RPEG_02_XTDE		 =  16777224;
    public static final int A_DMY_001_RPEG_03_XTDE		 =  16777225;
    public static final int A_DMY_001_WPEG_01_XTDE		 =  16777226;
    public static final int A_DMY_001_WPEG_02_XTDE		 =  16777227;
    public static final int A_DMY_001_WPEG_03_XTDE		 =  16777228;
    /**
     * Face entries come in pairs, a plain id and then its _GS id one higher, for four names,
     * filling 16777229 to 16777236. The last pair is 16777235 and 16777236.
     */
    public static final int A_FCE_001_CMARY_BLUE_XTDE		 =  16777229;
    public static final int A_FCE_001_CMARY_BLUE_GS_XTDE		 =  16777230;
    public static final int A_FCE_001_KRUEGER_BLUE_XTDE		 =  16777231;
    public static final int A_FCE_001_KRUEGER_BLUE_GS_XTDE		 =  16777232;
    public static final int A_FCE_001_LEOPOLD_BLUE_XTDE		 =  16777233;
    public static final int A_FCE_001_LEOPOLD_BLUE_GS_XTDE		 =  16777234;
    public static final int A_FCE_001_SETH_BLUE_XTDE		 =  16777235;
    public static final int A_FCE_001_SETH_BLUE_GS_XTDE		 =  16777236;
    public static final int A_FX_001_CLASSIC_XTDE		 =  16777237;
    public static final int A_FX_001_EXPLOSION_XTDE		 =  16777238;
    public static final int A_FX_001_EXPLOSION_SMALL_XTDE		 =  16777239;
    /**
     * For each size 1XN, the HUD_001 hit entries run through hit counts 1 to N, LEFT before RIGHT,
     * so each size spans 2N ids, and 1X3 appears twice as A and B. Worked example: 1X4 starts at
     * 16777256, so 3HITS_RIGHT is 16777256 + (3-1)*2 + 1 = 16777261.
     */
    public static final int A_HUD_001_1X2_1HIT_LEFT_XTDE		 =  16777240;
    public static final int A_HUD_001_1X2_1HIT_RIGHT_XTDE		 =  16777241;
    public static final int A_HUD_001_1X2_2HITS_LEFT_XTDE		 =  16777242;
    public static final int A_HUD_001_1X2_2HITS_RIGHT_XTDE		 =  16777243;
    public static final int A_HUD_001_1X3_A_1HIT_LEFT_XTDE		 =  16777244;
    public static final int A_HUD_001_1X3_A_1HIT_RIGHT_XTDE		 =  16777245;
    public static final int A_HUD_001_1X3_A_2HITS_LEFT_XTDE		 =  16777246;
    public static final int A_HUD_001_1X3_A_2HITS_RIGHT_XTDE		 =  16777247;
    public static final int A_HUD_001_1X3_A_3HITS_LEFT_XTDE		 =  16777248;
    public static final int A_HUD_001_1X3_A_3HITS_RIGHT_XTDE		 =  16777249;
    public static final int A_HUD_001_1X3_B_1HIT_LEFT_XTDE		 =  16777250;
    public static final int A_HUD_001_1X3_B_1HIT_RIGHT_XTDE		 =  16777251;
    public static final int A_HUD_001_1X3_B_2HITS_LEFT_XTDE		 =  16777252;
    public static final int A_HUD_001_1X3_B_2HITS_RIGHT_XTDE		 =  16777253;
    public static final int A_HUD_001_1X3_B_3HITS_LEFT_XTDE		 =  16777254;
    public static final int A_HUD_001_1X3_B_3HITS_RIGHT_XTDE		 =  16777255;
    public static final int A_HUD_001_1X4_1HIT_LEFT_XTDE		 =  16777256;
    public static final int A_HUD_001_1X4_1HIT_RIGHT_XTDE		 =  16777257;
    public static final int A_HUD_001_1X4_2HITS_LEFT_XTDE		 =  16777258;
    public static final int A_HUD_001_1X4_2HITS_RIGHT_XTDE		 =  16777259;
    public static final int A_HUD_001_1X4_3HITS_LEFT_XTDE		 =  16777260;
    public static final int A_HUD_001_1X4_3HITS_RIGHT_XTDE		 =  16777261;
    public static final int A_HUD_001_1X4_4HITS_LEFT_XTDE		 =  16777262;
    public static final int A_HUD_001_1X4_4HITS_RIGHT_XTDE		 =  16777263;
    public static final int A_HUD_001_1X5_1HIT_LEFT_XTDE		 =  16777264;
    public static final int A_HUD_001_1X5_1HIT_RIGHT_XTDE		 =  16777265;
    public static final int A_HUD_001_1X5_2HITS_LEFT_XTDE		 =  16777266;
    public static final int A_HUD_001_1X5_2HITS_RIGHT_XTDE		 =  16777267;
    public static final int A_HUD_001_1X5_3HITS_LEFT_XTDE		 =  16777268;
    public static final int A_HUD_001_1X5_3HITS_RIGHT_XTDE		 =  16777269;
    public static final int A_HUD_001_1X5_4HITS_LEFT_XTDE		 =  16777270;
    public static final int A_HUD_001_1X5_4HITS_RIGHT_XTDE		 =  16777271;
    public static final int A_HUD_001_1X5_5HITS_LEFT_XTDE		 =  16777272;
    public static final int A_HUD_001_1X5_5HITS_RIGHT_XTDE		 =  16777273;
    /**
     * The remaining HUD_001 entries, 16777274 to 16777296, run alphabetically from BLUE_HUD_LEFT
     * to TOP_RIGHT_CORNER. The HUD_002 group then continues at 16777297.
     */
    public static final int A_HUD_001_BLUE_HUD_LEFT_XTDE		 =  16777274;
    public static final int A_HUD_001_BLUE_HUD_RIGHT_XTDE		 =  16777275;
    public static final int A_HUD_001_BOTTOM_ARROW_XTDE		 =  16777276;
    public static final int A_HUD_001_BOTTOM_LEFT_CORNER_XTDE		 =  16777277;
    public static final int A_HUD_001_BOTTOM_RIGHT_CORNER_XTDE		 =  16777278;
    public static final int A_HUD_001_GREEN_TARGET_XTDE		 =  16777279;
    public static final int A_HUD_001_GREEN_UNDER_XTDE		 =  16777280;
    public static final int A_HUD_001_GREY_TARGET_XTDE		 =  16777281;
    public static final int A_HUD_001_HIT_XTDE		 =  16777282;
    public static final int A_HUD_001_LEFT_ARROW_XTDE		 =  16777283;
    public static final int A_HUD_001_RED_HUD_LEFT_XTDE		 =  16777284;
    public static final int A_HUD_001_RED_HUD_RIGHT_XTDE		 =  16777285;
    public static final int A_HUD_001_RED_TARGET_XTDE		 =  16777286;
    public static final int A_HUD_001_RED_TARGET_SUNK_XTDE		 =  16777287;
    public static final int A_HUD_001_RED_UNDER_XTDE		 =  16777288;
    public static final int A_HUD_001_REPORT_DOT_XTDE		 =  16777289;
    public static final int A_HUD_001_REPORT_LEFT_ARROW_XTDE		 =  16777290;
    public static final int A_HUD_001_REPORT_RIGHT_ARROW_XTDE		 =  16777291;
    public static final int A_HUD_001_RIGHT_ARROW_XTDE		 =  16777292;
    public static final int A_HUD_001_SUNK_XTDE		 =  16777293;
    public static final int A_HUD_001_TOP_ARROW_XTDE		 =  16777294;
    public static final int A_HUD_001_TOP_LEFT_CORNER_XTDE		 =  16777295;
    public static final int A_HUD_001_TOP_RIGHT_CORNER_XTDE		 =  16777296;
    public static final int A_HUD_002_POWERBAR_XTDE		 =  16777297;
    public static final int A_HUD_002_POWERBAR_LEVEL_XTDE		 =  16777298;
    public static final int A_HUD_002_POWERBAR_LEVEL_UP_XTDE		 =  16777299;
    public static final int A_HUD_002_REARMBAR_ANIMATED_XTDE		 =  16777300;
    public static final int A_HUD_002_REARMBAR_STATIC_XTDE		 =  16777301;
    public static final int A_HUD_002_TIMER_XTDE		 =  16777302;
    /**
     * Each KIN_000 size takes three ids in the order HIT, SUNK_01, SUNK_02, so 1X2 spans 16777303
     * to 16777305. The single MISS entry closes the group at 16777318.
     */
    public static final int A_KIN_000_1X2_HIT_XTDE		 =  16777303;
    public static final int A_KIN_000_1X2_SUNK_01_XTDE		 =  16777304;
    public static final int A_KIN_000_1X2_SUNK_02_XTDE		 =  16777305;
    public static final int A_KIN_000_1X3_01_HIT_XTDE		 =  16777306;
    public static final int A_KIN_000_1X3_01_SUNK_01_XTDE		 =  16777307;
    public static final int A_KIN_000_1X3_01_SUNK_02_XTDE		 =  16777308;
    public static final int A_KIN_000_1X3_02_HIT_XTDE		 =  16777309;
    public static final int A_KIN_000_1X3_02_SUNK_01_XTDE		 =  16777310;
    public static final int A_KIN_000_1X3_02_SUNK_02_XTDE		 =  16777311;
    public static final int A_KIN_000_1X4_HIT_XTDE		 =  16777312;
    public static final int A_KIN_000_1X4_SUNK_01_XTDE		 =  16777313;
    public static final int A_KIN_000_1X4_SUNK_02_XTDE		 =  16777314;
    public static final int A_KIN_000_1X5_HIT_XTDE		 =  16777315;
    public static final int A_KIN_000_1X5_SUNK_01_XTDE		 =  16777316;
    public static final int A_KIN_000_1X5_SUNK_02_XTDE		 =  16777317;
    public static final int A_KIN_000_MISS_XTDE		 =  16777318;
    public static final int A_KIN_002_XTDE		 =  16777319;
    /**
     * PCR_001 pairs an H and a V id for each size, ten ids in all. The PCR_002 SINKING group
     * repeats the same order exactly 10 higher, so 1X4_V is 16777327 here and 16777337 there.
     */
    public static final int A_PCR_001_1X2_H_XTDE		 =  16777320;
    public static final int A_PCR_001_1X2_V_XTDE		 =  16777321;
    public static final int A_PCR_001_1X3_01_H_XTDE		 =  16777322;
    public static final int A_PCR_001_1X3_01_V_XTDE		 =  16777323;
    public static final int A_PCR_001_1X3_02_H_XTDE		 =  16777324;
    public static final int A_PCR_001_1X3_02_V_XTDE		 =  16777325;
    public static final int A_PCR_001_1X4_H_XTDE		 =  16777326;
    public static final int A_PCR_001_1X4_V_XTDE		 =  16777327;
    public static final int A_PCR_001_1X5_H_XTDE		 =  16777328;
    public static final int A_PCR_001_1X5_V_XTDE		 =  16777329;
    public static final int A_PCR_002_1X2_H_SINKING_XTDE		 =  16777330;
    public static final int A_PCR_002_1X2_V_SINKING_XTDE		 =  16777331;
    public static final int A_PCR_002_1X3_01_H_SINKING_XTDE		 =  16777332;
    public static final int A_PCR_002_1X3_01_V_SINKING_XTDE		 =  16777333;
    public static final int A_PCR_002_1X3_02_H_SINKING_XTDE		 =  16777334;
    public static final int A_PCR_002_1X3_02_V_SINKING_XTDE		 =  16777335;
    public static final int A_PCR_002_1X4_H_SINKING_XTDE		 =  16777336;
    public static final int A_PCR_002_1X4_V_SINKING_XTDE		 =  16777337;
    public static final int A_PCR_002_1X5_H_SINKING_XTDE		 =  16777338;
    public static final int A_PCR_002_1X5_V_SINKING_XTDE		 =  16777339;
    /**
     * The BS soft-key group takes ten ids, 16777340 to 16777349, and the C4 group takes six,
     * 16777350 to 16777355. Both groups contain CANCEL, MENU, NEXT_PAGE, START and VALIDATE, but
     * at different values.
     */
    public static final int A_SFK_000_BS_CANCEL_XTDE		 =  16777340;
    public static final int A_SFK_000_BS_MENU_XTDE		 =  16777341;
    public static final int A_SFK_000_BS_MOVE_XTDE		 =  16777342;
    public static final int A_SFK_000_BS_NEXT_PAGE_XTDE		 =  16777343;
    public static final int A_SFK_000_BS_RANDOM_XTDE		 =  16777344;
    public static final int A_SFK_000_BS_RESET_XTDE		 =  16777345;
    public static final int A_SFK_000_BS_ROTATE_XTDE		 =  16777346;
    public static final int A_SFK_000_BS_START_XTDE		 =  16777347;
    public static final int A_SFK_000_BS_SWITCH_GRID_XTDE		 =  16777348;
    public static final int A_SFK_000_BS_VALIDATE_XTDE		 =  16777349;
    public static final int A_SFK_000_C4_CANCEL_XTDE		 =  16777350;
    public static final int A_SFK_000_C4_MENU_XTDE		 =  16777351;
    public static final int A_SFK_000_C4_NEXT_PAGE_XTDE		 =  16777352;
    public static final int A_SFK_000_C4_START_XTDE		 =  16777353;
    public static final int A_SFK_000_C4_SWITCH_TOKEN_XTDE		 =  16777354;
    public static final int A_SFK_000_C4_VALIDATE_XTDE		 =  16777355;
    /**
     * BATTLESHIP takes 16777356 to 16777361 and CONNECT4 takes 16777362 to 16777367, in the same
     * locale order, so matching locales differ by 6. For example, US is 16777361 and 16777367.
     */
    public static final int A_SPL_002_BATTLESHIP_DE_XTDE		 =  16777356;
    public static final int A_SPL_002_BATTLESHIP_EN_XTDE		 =  16777357;
    public static final int A_SPL_002_BATTLESHIP_ES_ES_XTDE		 =  16777358;
    public static final int A_SPL_002_BATTLESHIP_FR_FR_XTDE		 =  16777359;
    public static final int A_SPL_002_BATTLESHIP_IT_XTDE		 =  16777360;
    public static final int A_SPL_002_BATTLESHIP_US_XTDE		 =  16777361;
    public static final int A_SPL_002_CONNECT4_DE_XTDE		 =  16777362;
    public static final int A_SPL_002_CONNECT4_EN_XTDE		 =  16777363;
    public static final int A_SPL_002_CONNECT4_ES_ES_XTDE		 =  16777364;
    public static final int A_SPL_002_CONNECT4_FR_FR_XTDE		 =  16777365;
    public static final int A_SPL_002_CONNECT4_IT_XTDE		 =  16777366;
    public static final int A_SPL_002_CONNECT4_US_XTDE		 =  16777367;
    /**
     * These three ids, 16777368 to 16777370, end the A_ block. T_DMY_000_XTDE continues the
     * sequence at 16777371.
     */
    public static final int A_SPL_004_CPU_XTDE		 =  16777368;
    public static final int A_SPL_007_HASBRO_XTDE		 =  16777369;
    public static final int A_SPL_012_HOURGLASS_XTDE		 =  16777370;
    /**
     * The C4_A block starts at 16777399, directly after the T_TST pair at 16777397 and 16777398,
     * and runs up to 16777451.
     */
    public static final int C4_A_FX_001_BLOCKING_POWER_XTDE		 =  16777399;
    public static final int C4_A_FX_001_FIREWORKS_XTDE		 =  16777400;
    public static final int C4_A_FX_001_WIN_RED_XTDE		 =  16777401;
    public static final int C4_A_FX_001_WIN_YELLOW_XTDE		 =  16777402;
    public static final int C4_A_FX_002_CONNECT4_XTDE		 =  16777403;
    public static final int C4_A_FX_002_EXPLOSION_RED_XTDE		 =  16777404;
    public static final int C4_A_FX_002_EXPLOSION_YELLOW_XTDE		 =  16777405;
    public static final int C4_A_FX_002_POWERCHIP_EXPLOSION_RED_XTDE		 =  16777406;
    public static final int C4_A_FX_002_POWERCHIP_EXPLOSION_YELLOW_XTDE		 =  16777407;
    public static final int C4_A_HUD_001_1P_XTDE		 =  16777408;
    /**
     * The WIN constant is declared before LOSE, but its value is one higher: 16777410 against
     * 16777409, and likewise 16777413 against 16777412 for 2P. Adding a constant by copying the
     * neighbouring line and adding one would therefore collide with an existing id.
     */
    public static final int C4_A_HUD_001_1P_WIN_XTDE		 =  16777410;
    public static final int C4_A_HUD_001_1P_LOSE_XTDE		 =  16777409;
    public static final int C4_A_HUD_001_2P_XTDE		 =  16777411;
    public static final int C4_A_HUD_001_2P_WIN_XTDE		 =  16777413;
    public static final int C4_A_HUD_001_2P_LOSE_XTDE		 =  16777412;
    /**
     * The MB_ entries take 16777414 to 16777416, ahead of the CLASSIC_GREY pair at 16777417 and
     * 16777418.
     */
    public static final int C4_A_HUD_001_MB_1P_XTDE		 =  16777414;
    public static final int C4_A_HUD_001_MB_2P_XTDE		 =  16777415;
    public static final int C4_A_HUD_001_MB_GREY_XTDE		 =  16777416;
    public static final int C4_A_HUD_001_CLASSIC_GREY_1P_XTDE		 =  16777417;
    public static final int C4_A_HUD_001_CLASSIC_GREY_2P_XTDE		 =  16777418;
    /**
     * HUD_005 holds three colour groups, GREY, RED and YELLOW, of five ids each, in the suffix
     * order 2X, BLOCK, BOMB, CRUSH, SLIDE. Worked example: YELLOW starts at 16777419 + 2*5 =
     * 16777429, so YELLOW_BOMB is 16777429 + 2 = 16777431.
     */
    public static final int C4_A_HUD_005_GREY_2X_XTDE		 =  16777419;
    public static final int C4_A_HUD_005_GREY_BLOCK_XTDE		 =  16777420;
    public static final int C4_A_HUD_005_GREY_BOMB_XTDE		 =  16777421;
    public static final int C4_A_HUD_005_GREY_CRUSH_XTDE		 =  16777422;
    public static final int C4_A_HUD_005_GREY_SLIDE_XTDE		 =  16777423;
    public static final int C4_A_HUD_005_RED_2X_XTDE		 =  16777424;
    public static final int C4_A_HUD_005_RED_BLOCK_XTDE		 =  16777425;
    public static final int C4_A_HUD_005_RED_BOMB_XTDE		 =  16777426;
    public static final int C4_A_HUD_005_RED_CRUSH_XTDE		 =  16777427;
    public static final int C4_A_HUD_005_RED_SLIDE_XTDE		 =  16777428;
    public static final int C4_A_HUD_005_YELLOW_2X_XTDE		 =  16777429;
    public static final int C4_A_HUD_005_YELLOW_BLOCK_XTDE		 =  16777430;
    public static final int C4_A_HUD_005_YELLOW_BOMB_XTDE		 =  16777431;
    public static final int C4_A_HUD_005_YELLOW_CRUSH_XTDE		 =  16777432;
    public static final int C4_A_HUD_005_YELLOW_SLIDE_XTDE		 =  16777433;
    public static final int C4_A_HUD_007_TIMER_SCORE_XTDE		 =  16777434;
    public static final int C4_A_LVL_001_FOREGROUND_XTDE		 =  16777435;
    public static final int C4_A_LVL_001_MIDDLEGROUND_XTDE		 =  16777436;
    public static final int C4_A_LVL_001_TABLE_XTDE		 =  16777437;
    /**
     * Each small chip colour takes a plain id and then an ANTIALIASING id one higher: RED at
     * 16777438 and 16777439, YELLOW at 16777440 and 16777441.
     */
    public static final int C4_A_PCR_001_SMALL_RED_XTDE		 =  16777438;
    public static final int C4_A_PCR_001_SMALL_RED_ANTIALIASING_XTDE		 =  16777439;
    public static final int C4_A_PCR_001_SMALL_YELLOW_XTDE		 =  16777440;
    public static final int C4_A_PCR_001_SMALL_YELLOW_ANTIALIASING_XTDE		 =  16777441;
    /**
     * PCR_005 uses the same five suffixes in the same order as HUD_005, but only for RED (16777442
     * to 16777446) and YELLOW (16777447 to 16777451).
     */
    public static final int C4_A_PCR_005_SMALL_RED_2X_XTDE		 =  16777442;
    public static final int C4_A_PCR_005_SMALL_RED_BLOCK_XTDE		 =  16777443;
    public static final int C4_A_PCR_005_SMALL_RED_BOMB_XTDE		 =  16777444;
    public static final int C4_A_PCR_005_SMALL_RED_CRUSH_XTDE		 =  16777445;
    public static final int C4_A_PCR_005_SMALL_RED_SLIDE_XTDE		 =  16777446;
    public static final int C4_A_PCR_005_SMALL_YELLOW_2X_XTDE		 =  16777447;
    public static final int C4_A_PCR_005_SMALL_YELLOW_BLOCK_XTDE		 =  16777448;
    public static final int C4_A_PCR_005_SMALL_YELLOW_BOMB_XTDE		 =  16777449;
    public static final int C4_A_PCR_005_SMALL_YELLOW_CRUSH_XTDE		 =  16777450;
    /**
     * This is the last constant declared but not the largest value. The highest id, 16777461,
     * belongs to C4_T_TST_001_XTDE near the top of this section.
     */
    public static final int C4_A_PCR_005_SMALL_YELLOW_SLIDE_XTDE		 =  16777451;





    // Sizes of the files in bytes, -1 for unused slots

    public static final int[] FILESYSTEM_SIZES = {

                // ROOT filesystem
                1830, // BS_CO_qvga_fnt.rff
                1488, // BS_CO_qvga_fnt_001.png
                1488, // BS_CO_qvga_fnt_002.png
                1278, // BS_CO_qvga_fnt_003.png
                7156, // C4_b_fx_001.png
                5937, // C4_b_fx_002.png
                14261, // C4_b_hud_001.png
                14363, // C4_b_hud_002.png
                4195, // C4_b_hud_005.png
                1642, // C4_b_hud_007.png
                1631, // C4_b_pcr_000.png
                1635, // C4_b_pcr_001.png
                2125, // C4_b_pcr_005.png
                1386, // C4_b_tst_001.png
                28530, // b_dmy_000.png
                -1, // b_dmy_000.png.free
                3379, // b_dmy_001.png
                -1, // b_dmy_001.png.free
                28242, // b_dmy_002.png
                -1, // b_dmy_002.png.free
                9474, // b_fce_001.png
                -1, // b_fce_001.png.free
                9474, // b_fce_002.png
                -1, // b_fce_002.png.free
                5158, // b_fx_001.png
                -1, // b_fx_001.png.free
                6186, // b_hud_001.png
                -1, // b_hud_001.png.free
                861, // b_hud_002.png
                -1, // b_hud_002.png.free
                16942, // b_kin_000.png
                -1, // b_kin_000.png.free
                15268, // b_kin_002.png
                -1, // b_kin_002.png.free
                12244, // b_pcr_001.png
                -1, // b_pcr_001.png.free
                7253, // b_pcr_002.png
                -1, // b_pcr_002.png.free
                445, // b_sfk_000_BS.png
                -1, // b_sfk_000_BS.png.free
                414, // b_sfk_000_C4.png
                -1, // b_sfk_000_C4.png.free
                32768, // b_spl_000_BSC4.png
                -1, // b_spl_000_BSC4.png.free
                32546, // b_spl_001_BSC4.png
                -1, // b_spl_001_BSC4.png.free
                4279, // b_spl_002_BSC4_de.png
                -1, // b_spl_002_BSC4_de.png.free
                3423, // b_spl_002_BSC4_en.png
                -1, // b_spl_002_BSC4_en.png.free
                3901, // b_spl_002_BSC4_es-es.png
                -1, // b_spl_002_BSC4_es-es.png.free
                3503, // b_spl_002_BSC4_fr-fr.png
                -1, // b_spl_002_BSC4_fr-fr.png.free
                3294, // b_spl_002_BSC4_it.png
                -1, // b_spl_002_BSC4_it.png.free
                3923, // b_spl_002_BSC4_us.png
                -1, // b_spl_002_BSC4_us.png.free
                2920, // b_spl_003_BSC4.png
                -1, // b_spl_003_BSC4.png.free
                13764, // b_spl_004_BSC4.png
                -1, // b_spl_004_BSC4.png.free
                8129, // b_spl_006_BSC4.png
                -1, // b_spl_006_BSC4.png.free
                3151, // b_spl_007_BSC4.png
                -1, // b_spl_007_BSC4.png.free
                47211, // b_spl_008_BSC4.png
                -1, // b_spl_008_BSC4.png.free
                1783, // b_spl_012_BSC4.png
                -1, // b_spl_012_BSC4.png.free
                423, // b_tst_001.png
                -1, // b_tst_001.png.free
                7526, // bejwld.png
                1563, // icon.png
                256, // charmap
                207, // hdr
                63, // moregames
                7266, // t_de
                6456, // t_en
                7218, // t_es-es
                7694, // t_fr-fr
                7051, // t_it
                9539, // mnoply.png
                10427, // tetpop.png
                -1, // tetpop.png.free
                -1, // tetpop.png.free
                -1, // tetpop.png.free
                -1, // tetpop.png.free
                -1, // tetpop.png.free
                -1, // tetpop.png.free
                -1, // tetpop.png.free
                -1, // tetpop.png.free
                -1, // tetpop.png.free
                -1, // tetpop.png.free
                -1, // tetpop.png.free
                -1, // tetpop.png.free
                228, // g_lvl_001.area
                228, // g_lvl_002.area
                -1, // g_lvl_002.area.free
                -1, // g_lvl_002.area.free
                -1, // g_lvl_002.area.free
                402, // C4_g_lvl_001_background.area
                -1, // C4_g_lvl_001_background.area.free
                15128, // s_bs_battle_report_opening.wav
                28276, // s_bs_missile_hit.wav
                36282, // s_bs_missile_launch.wav
                24108, // s_bs_missile_miss.wav
                38922, // s_bs_missile_sunk.wav
                2228, // s_bs_move.wav
                22942, // s_bs_powerbar.wav
                24218, // s_bs_target.wav
                1034, // s_bsc4_lose.mid
                1756, // s_bsc4_win.mid
                14802, // s_c4_chip_blocking.wav
                27698, // s_c4_chip_crushing.wav
                1506, // s_c4_chip_dropped.wav
                21662, // s_c4_chip_dropping_out.wav
                23756, // s_c4_chip_exploding.wav
                2972, // s_c4_chip_landing.wav
                48456, // s_c4_earning_points.wav
                44098, // s_c4_fireworks.wav
                47318, // s_c4_grid_emptying.wav
                31916, // s_c4_time_running_out.wav
                21230, // s_menu_cancel.wav
                772, // s_menu_tune.mid
                19250, // s_menu_validate.wav
            };



        // List of file names, indexed by resource id
    public static final String[] FILESYSTEM_NAMES = {
                // ROOT filesystem
                "BS_CO_qvga_fnt.rff", // 0
                "BS_CO_qvga_fnt_001.png", // 1
                "BS_CO_qvga_fnt_002.png", // 2
                "BS_CO_qvga_fnt_003.png", // 3
                "C4_b_fx_001.png", // 4
                "C4_b_fx_002.png", // 5
                "C4_b_hud_001.png", // 6
                "C4_b_hud_002.png", // 7
                "C4_b_hud_005.png", // 8
                "C4_b_hud_007.png", // 9
                "C4_b_pcr_000.png", // 10
                "C4_b_pcr_001.png", // 11
                "C4_b_pcr_005.png", // 12
                "C4_b_tst_001.png", // 13
                "b_dmy_000.png", // 14
                null, // 14.free
                "b_dmy_001.png", // 16
                null, // 16.free
                "b_dmy_002.png", // 18
                null, // 18.free
                "b_fce_001.png", // 20
                null, // 20.free
                "b_fce_002.png", // 22
                null, // 22.free
                "b_fx_001.png", // 24
                null, // 24.free
                "b_hud_001.png", // 26
                null, // 26.free
                "b_hud_002.png", // 28
                null, // 28.free
                "b_kin_000.png", // 30
                null, // 30.free
                "b_kin_002.png", // 32
                null, // 32.free
                "b_pcr_001.png", // 34
                null, // 34.free
                "b_pcr_002.png", // 36
                null, // 36.free
                "b_sfk_000_BS.png", // 38
                null, // 38.free
                "b_sfk_000_C4.png", // 40
                null, // 40.free
                "b_spl_000_BSC4.png", // 42
                null, // 42.free
                "b_spl_001_BSC4.png", // 44
                null, // 44.free
                "b_spl_002_BSC4_de.png", // 46
                null, // 46.free
                "b_spl_002_BSC4_en.png", // 48
                null, // 48.free
                "b_spl_002_BSC4_es-es.png", // 50
                null, // 50.free
                "b_spl_002_BSC4_fr-fr.png", // 52
                null, // 52.free
                "b_spl_002_BSC4_it.png", // 54
                null, // 54.free
                "b_spl_002_BSC4_us.png", // 56
                null, // 56.free
                "b_spl_003_BSC4.png", // 58
                null, // 58.free
                "b_spl_004_BSC4.png", // 60
                null, // 60.free
                "b_spl_006_BSC4.png", // 62
                null, // 62.free
                "b_spl_007_BSC4.png", // 64
                null, // 64.free
                "b_spl_008_BSC4.png", // 66
                null, // 66.free
                "b_spl_012_BSC4.png", // 68
                null, // 68.free
                "b_tst_001.png", // 70
                null, // 70.free
                "bejwld.png", // 72
                "icon.png", // 73
                "charmap", // 74
                "hdr", // 75
                "moregames", // 76
                "t_de", // 77
                "t_en", // 78
                "t_es-es", // 79
                "t_fr-fr", // 80
                "t_it", // 81
                "mnoply.png", // 82
                "tetpop.png", // 83
                null, // 83.free
                null, // 83.free
                null, // 83.free
                null, // 83.free
                null, // 83.free
                null, // 83.free
                null, // 83.free
                null, // 83.free
                null, // 83.free
                null, // 83.free
                null, // 83.free
                null, // 83.free
                "g_lvl_001.area", // 96
                "g_lvl_002.area", // 97
                null, // 97.free
                null, // 97.free
                null, // 97.free
                "C4_g_lvl_001_background.area", // 101
                null, // 101.free
                "s_bs_battle_report_opening.wav", // 103
                "s_bs_missile_hit.wav", // 104
                "s_bs_missile_launch.wav", // 105
                "s_bs_missile_miss.wav", // 106
                "s_bs_missile_sunk.wav", // 107
                "s_bs_move.wav", // 108
                "s_bs_powerbar.wav", // 109
                "s_bs_target.wav", // 110
                "s_bsc4_lose.mid", // 111
                "s_bsc4_win.mid", // 112
                "s_c4_chip_blocking.wav", // 113
                "s_c4_chip_crushing.wav", // 114
                "s_c4_chip_dropped.wav", // 115
                "s_c4_chip_dropping_out.wav", // 116
                "s_c4_chip_exploding.wav", // 117
                "s_c4_chip_landing.wav", // 118
                "s_c4_earning_points.wav", // 119
                "s_c4_fireworks.wav", // 120
                "s_c4_grid_emptying.wav", // 121
                "s_c4_time_running_out.wav", // 122
                "s_menu_cancel.wav", // 123
                "s_menu_tune.mid", // 124
                "s_menu_validate.wav", // 125
            };

}
