/*
 * Fixed device settings are returned by stateless static getters: a 320 by 534 screen, key codes
 * -1 to -8 for the directional, centre, soft and back keys, and -1024 for every alternate, FN and
 * numeric alternate code. SDKCanvas reads the soft, directional and centre key getters once, when
 * its static keyCodeMap is built, so changing a value here changes which code each built-in
 * virtual pad button reports.
 */
package com.ea.sdk;

/*
 * SDKAutoConstants.java
 */


public class SDKAutoConstants {


    /**
     * Height comes before width here: 534 is larger than the 320 from getScreenWidth, so the
     * screen is taller than it is wide.
     */
    public static final int getScreenHeight() {
        return 534;
    }


    public static final int getScreenWidth() {
        return 320;
    }


    /**
     * The primary codes run from -1 to -7, with -8 for back, and each is distinct, so any one can
     * be told apart from the others by value alone.
     */
    public static final int getUpKeyCode() {
        return -1;
    }

    public static final int getDownKeyCode() {
        return -2;
    }

    public static final int getLeftKeyCode() {
        return -3;
    }

    public static final int getRightKeyCode() {
        return -4;
    }

    public static final int getCenterKeyCode() {
        return -5;
    }

    /**
     * keyCodeMap in SDKCanvas puts this code at index 0 and getRSKCode at index 2, the two top
     * corners of its 3 by 3 button grid, with up at index 1 between them.
     */
    public static final int getLSKCode() {
        return -6;
    }

    public static final int getRSKCode() {
        return -7;
    }

    /**
     * Every alternate and FN getter from here on returns the same -1024, so a caller comparing a
     * code against any two of them cannot tell which one matched.
     */
    public static final int getUpKeyAlternateCode() {
        return -1024;
    }


    public static final int getDownKeyAlternateCode() {
        return -1024;
    }


    public static final int getLeftKeyAlternateCode() {
        return -1024;
    }


    public static final int getRightKeyAlternateCode() {
        return -1024;
    }


    public static final int getCenterKeyAlternateCode() {
        return -1024;
    }


    public static final int getLSKAlternateCode() {
        return -1024;
    }


    public static final int getRSKAlternateCode() {
        return -1024;
    }


    public static final int getFNUpKeyCode() {
        return -1024;
    }


    public static final int getFNDownKeyCode() {
         return -1024;
    }


    public static final int getFNLeftKeyCode() {
         return -1024;
    }


    public static final int getFNRightKeyCode() {
         return -1024;
    }


    public static final int getFNCenterKeyCode() {
           return -1024;
    }


    public static final int getFNLSKCode() {
           return -1024;
    }


    public static final int getFNRSKCode() {
          return -1024;
    }


    public static final int getBackKeyCode() {
        return -8;
    }


    public static final int getBackKeyAlternateCode() {
        return -1024;
    }


    public static final int getFNBackKeyCode() {
         return -1024;
    }


    public static final int getFN0KeyCode() {
         return -1024;
    }


    public static final int getFN1KeyCode() {
         return -1024;
    }


    public static final int getFN2KeyCode() {
         return -1024;
    }


    public static final int getFN3KeyCode() {
         return -1024;
    }


    public static final int getFN4KeyCode() {
         return -1024;
    }


    public static final int getFN5KeyCode() {
    return -1024;
    }


    public static final int getFN6KeyCode() {
     return -1024;
    }


    public static final int getFN7KeyCode() {
    return -1024;
    }


    public static final int getFN8KeyCode() {
      return -1024;
    }


    public static final int getFN9KeyCode() {
     return -1024;
    }


    public static final int getFNStarKeyCode() {
         return -1024;
    }


    public static final int getFNPoundKeyCode() {
         return -1024;
    }

    public static final int get0KeyAlternateCode() {
         return -1024;
    }


    public static final int get1KeyAlternateCode() {
         return -1024;
    }


    public static final int get2KeyAlternateCode() {
        return -1024;
    }


    public static final int get3KeyAlternateCode() {
        return -1024;
    }


    public static final int get4KeyAlternateCode() {
        return -1024;
    }


    public static final int get5KeyAlternateCode() {
         return -1024;
    }


    public static final int get6KeyAlternateCode() {
        return -1024;
    }


    public static final int get7KeyAlternateCode() {
        return -1024;
    }


    public static final int get8KeyAlternateCode() {
        return -1024;
    }


    public static final int get9KeyAlternateCode() {
        return -1024;
    }


    public static final int getStarKeyAlternateCode() {
        return -1024;
    }


    public static final int getPoundKeyAlternateCode() {
        return -1024;
    }


    public static final int getWatchdogExtraTime() {
        return 0;
    }


    /**
     * Returned as a byte, so callers get 10 without a cast; a new value must stay within -128 to
     * 127.
     */
    public static final byte getMaxRecords() {
        return (byte) 10;
    }


    public static final int getMaxSoundVolume() {
        return 100;
    }


    public static final boolean getReversedSoftkeys() {
        return false;
    }


    /**
     * Both this divider and the multiplier below are 1, so multiplying a duration by one and
     * dividing by the other leaves it unchanged, for example 300 stays 300.
     */
    public static final int getVibrationDurationDivider() {
        return 1;
    }


    public static final int getVibrationDurationMultiplier() {
        return 1;
    }


    public static final boolean getSupportsVibration() {
        return true;
    }


    public static final int getKeyReleasedEmulationDelay() {
        return 500;
    }
}
