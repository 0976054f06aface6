package com.ea.BSC4.Interfaces;

/**
 * This interface represents the tweak values used inside the game
 */
public interface ITweak {
// **** GLOBAL TWEAKS ****
    /**
     * The startup gradient colours: start, middle and end
     */
    int TWEAK_STARTUP_GRADIENT_RGB_START = 0xff555378;
    /**
     * Each colour is packed as 0xAARRGGBB with a fully opaque alpha of ff.
     */
    int TWEAK_STARTUP_GRADIENT_RGB_MIDDLE = 0xff131348;
    int TWEAK_STARTUP_GRADIENT_RGB_END = 0xff353568;

// **** BATTLESHIP TWEAKS ****
    /**
     * The Connect 4 AI error rates for the classic and enhanced rules
     */
    int[] TWEAK_C4_AI_ERROR_RATE_CLASSIC = {25, 20, 10, 20, 12, 7, 15, 8, 4, 7, 3, 0, 0, 0, 0};
    int[] TWEAK_C4_AI_ERROR_RATE_ENHANCED = {25, 20, 10, 20, 12, 7, 15, 8, 4, 0, 0, 0, 0, 0, 0};

    /**
     * The power bar increments per miss / hit taken, and the power bar levels
     */
    int TWEAK_POWERBAR_INCREMENT_MISS = 1;
    int TWEAK_POWERBAR_INCREMENT_BEEN_HIT = 2;
    /**
     * The three levels must stay in ascending order. With these values a player reaches level 1
     * after one hit taken (+2) or two misses (+1 each).
     */
    int TWEAK_POWERBAR_LEVEL_1 = 2;
    int TWEAK_POWERBAR_LEVEL_2 = 4;
    int TWEAK_POWERBAR_LEVEL_3 = 7;
    /**
     * The same power bar values in blitz mode
     */
    int TWEAK_POWERBAR_INCREMENT_MISS_BLITZ = 1;
    int TWEAK_POWERBAR_INCREMENT_BEEN_HIT_BLITZ = 3;
    /**
     * Blitz needs higher thresholds than the normal levels, but a hit taken also adds 3 instead of
     * 2.
     */
    int TWEAK_POWERBAR_LEVEL_1_BLITZ = 4;
    int TWEAK_POWERBAR_LEVEL_2_BLITZ = 7;
    int TWEAK_POWERBAR_LEVEL_3_BLITZ = 9;
    /**
     * The blitz mode timer and each character's recharge time
     */
    int TWEAK_BLITZ_TIMER = 10000;
    int TWEAK_BLITZ_RECHARGE_TIME_SETH = 2250;
    int TWEAK_BLITZ_RECHARGE_TIME_KRUGER = 1950;
    int TWEAK_BLITZ_RECHARGE_TIME_LEOPOLD = 1950;
    int TWEAK_BLITZ_RECHARGE_TIME_CMARY = 1600;

// **** CONNECT4 TWEAKS ****
    /**
     * The upper bounds of the chip type spawn ranges
     */
    int TWEAK_C4_CHIP_SPAWN_RANGE_TYPE_NORMAL = 57;
    int TWEAK_C4_CHIP_SPAWN_RANGE_TYPE_NEWTON = 69;
    int TWEAK_C4_CHIP_SPAWN_RANGE_TYPE_DOUBLESCORE = 77;
    int TWEAK_C4_CHIP_SPAWN_RANGE_TYPE_CONSTRUCTION = 87;
    int TWEAK_C4_CHIP_SPAWN_RANGE_TYPE_HEAVY = 95;
    int TWEAK_C4_CHIP_SPAWN_RANGE_TYPE_BOMB = 100;
    /**
     * The initial global time attack timers in milliseconds
     */
    int[] TWEAK_C4_TIME_ATTACK_TIMER_INIT_GLOBAL = { 3 * 20 * 1000 + 500,
                                                     5 * 30 * 1000 + 500,
                                                     15* 16 * 1000 + 500 };
    /**
     * The initial per-player time attack timer in milliseconds
     */
    int TWEAK_C4_TIME_ATTACK_TIMER_INIT_PLAYER = 14 * 1000;
}
