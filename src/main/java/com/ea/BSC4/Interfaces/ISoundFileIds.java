/*
 * Sound ids for BS, C4 and menu sounds. Five entries share -1 instead of a distinct id: BS
 * ambient, win and lose, and C4 win and lose. The rest fall between 103 and 125, with 111 and 112
 * unused.
 */
package com.ea.BSC4.Interfaces;

public interface ISoundFileIds
{
    public static final int BSC4_SOUND_BS_AMBIENT = -1;
    public static final int BSC4_SOUND_BS_BATTLE_REPORT_OPENING = 103;
    public static final int BSC4_SOUND_BS_LOSE = -1;
    public static final int BSC4_SOUND_BS_MISSILE_HIT = 104;
    public static final int BSC4_SOUND_BS_MISSILE_LAUNCH = 105;
    public static final int BSC4_SOUND_BS_MISSILE_MISS = 106;
    public static final int BSC4_SOUND_BS_MISSILE_SUNK = 107;
    /**
     * Power bar level up takes 109 and ship move 108, so ids do not follow declaration order here.
     */
    public static final int BSC4_SOUND_BS_POWER_BAR_LEVEL_UP = 109;
    public static final int BSC4_SOUND_BS_SHIP_MOVE = 108;
    public static final int BSC4_SOUND_BS_TARGET_SALVO = 110;
    public static final int BSC4_SOUND_BS_WIN = -1;

    /**
     * C4 ids run 113 to 122 without gaps, skipping 111 and 112 after the BS group's 110.
     */
    public static final int BSC4_SOUND_C4_CHIP_BLOCKING = 113;
    public static final int BSC4_SOUND_C4_CHIP_CRUSHING = 114;
    public static final int BSC4_SOUND_C4_CHIP_DROPPED = 115;
    public static final int BSC4_SOUND_C4_CHIP_DROPPING_OUT = 116;
    public static final int BSC4_SOUND_C4_CHIP_EXPLODING = 117;
    public static final int BSC4_SOUND_C4_CHIP_LANDING = 118;
    public static final int BSC4_SOUND_C4_EARNING_POINTS = 119;
    public static final int BSC4_SOUND_C4_FIREWORKS = 120;
    public static final int BSC4_SOUND_C4_GRID_EMPTYING = 121;
    public static final int BSC4_SOUND_C4_LOSE = -1;
    public static final int BSC4_SOUND_C4_TIME_RUNNING_OUT = 122;
    public static final int BSC4_SOUND_C4_WIN = -1;

    /**
     * Menu ids continue from 123 to 125, straight after C4's 122.
     */
    public static final int BSC4_SOUND_MENU_CANCEL = 123;
    public static final int BSC4_SOUND_MENU_TUNE = 124;
    public static final int BSC4_SOUND_MENU_VALIDATE = 125;
}
