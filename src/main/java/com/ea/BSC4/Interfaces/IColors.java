/*
 * Shared colour constants as 32-bit ints, in a COLOR_-prefixed set and a shorter set of plain
 * names. As interface fields they are implicitly static and final.
 */
package com.ea.BSC4.Interfaces;

public interface IColors {
    public static final int COLOR_BLACK                         = 0xFF000000;
    public static final int COLOR_BLUE                          = 0xFF0000FF;
    /**
     * Top byte 00 here and in COLOR_C4_STRIPE, against FF for the plainly named colours.
     */
    public static final int COLOR_BS_STRIPE                     = 0x00D4B668;
    public static final int COLOR_C4_ENHANCED_TIMER_BAR         = 0xFF44FF22;
    public static final int COLOR_C4_ENHANCED_TIMER_SCOREBG     = 0xFF445577;
    public static final int COLOR_C4_STRIPE                     = 0x00EECC44;
    public static final int COLOR_CYAN                          = 0xFF00FFFF;
    /**
     * Top byte AB rather than FF, while the low 24 bits match COLOR_BLACK.
     */
    public static final int COLOR_GAME_SELECTION_MENU_FADING    = 0xAB000000;
    public static final int COLOR_GREEN                         = 0xFF00FF00;
    public static final int COLOR_PURPLE                        = 0xFFFF00FF;
    public static final int COLOR_RED                           = 0xFFFF0000;
    public static final int COLOR_TEXTAREA_SCROLLBAR            = 0xFFAA9050;
    public static final int COLOR_TEXTAREA_SCROLLHANDLE         = 0xFFE0B060;
    public static final int COLOR_WHITE                         = 0xFFFFFFFF;
    
            /**
             * BLACK and WHITE repeat the values of COLOR_BLACK and COLOR_WHITE, but CYAN differs
             * from COLOR_CYAN in its red and blue bytes.
             */
            public static final int BLACK = 0xFF000000;

            public static final int CYAN = 0xFF2BFAFA;

            public static final int SCREEN_BACKGROUND = 0xFF000000;

            /**
             * Each _ALPHA value differs from its _PLAIN twin only in the top byte, 7F instead of
             * FF.
             */
            public static final int SCREEN_BS_BACKGROUND_ALPHA = 0x7F003333;
            public static final int SCREEN_BS_BACKGROUND_PLAIN = 0xFF003333;

            public static final int SCREEN_C4_BACKGROUND_ALPHA = 0x7FFFFFFF;
            public static final int SCREEN_C4_BACKGROUND_PLAIN = 0xFFFFFFFF;

            public static final int WHITE = 0xFFFFFFFF;

}
