package com.ea.sdk;

/*
 * SDKConfig.java
 */

public class SDKConfig implements SDKDebug {

	/** The Constant debugLevel. */
    public static final int debugLevel = SDKDebug.DEBUG_ERROR;

    /** The Constant bitmapFontSupport. */
    public static final boolean bitmapFontSupport = true;

	/** The Constant systemFontSupport. */
	public static final boolean systemFontSupport = false;

    /** The Constant rectangleFontSupport. */
    public static final boolean rectangleFontSupport = false;

    /** The Constant moreGamesCheatsEnabled. */
	public static final boolean moreGamesCheatsEnabled = true;

    /** The Constant maxFPS. */
    public static final int maxFPS = 40;

    /** The Constant vpadEnabled: no virtual pad under the game area. */
    public static final boolean vpadEnabled = false;

    // / Game input handling
    /** Maximum number of supported main players. */
    public static final int maxPlayers = 7;

    /** The Constant trackBallSensitivityX. */
    public static final int trackBallSensitivityX = 30;

    /** The Constant trackBallSensitivityY. */
    public static final int trackBallSensitivityY = 30;

    /** The Constant keyReleasedEmulationDelayFactor. */
    public static final int keyReleasedEmulationDelayFactor = 200;

    // Files
	/** The Constant appPropertiesFileName. */
	public static final String appPropertiesFileName = "mygame.properties";

    /** Returns whether debugging is enabled. */
    public static final boolean getDebugEnabled() {
        // Always true, so every getDebugEnabled() branch, for example the per-event logging in
        // SDKCanvas, always runs whatever debugLevel is set to.
        return true;
    }

    /** Returns debugLevel. */
    public static final int getDebugLevel() {
        // Set to DEBUG_ERROR, the highest of the SDKDebug levels.
        return debugLevel;
    }

    /** Returns bitmapFontSupport. */
    public static final boolean getBitmapFontSupport() {
        return bitmapFontSupport;
    }

    /** Returns systemFontSupport. */
    public static final boolean getSystemFontSupport() {
        return systemFontSupport;
    }

    /** Returns rectangleFontSupport. */
    public static final boolean getRectangleFontSupport() {
        return rectangleFontSupport;
    }

    /** Returns moreGamesCheatsEnabled. */
    public static final boolean getMoreGamesCheatsEnabled() {
        return moreGamesCheatsEnabled;
    }

    /** Returns maxFPS. */
    public static final int getMaxFPS() {
        // A frame-rate cap; at 40 frames per second each frame has 25 ms.
        return maxFPS;
    }

    /** Returns vpadEnabled. */
    public static final boolean getVpadEnabled() {
        return vpadEnabled;
    }

    /** Returns maxPlayers. */
    public static final int getMaxPlayers() {
        // The javadoc says this is a count of players; the value is 7.
        return maxPlayers;
    }

    /** Returns trackBallSensitivityX. */
    public static final int getTrackBallSensitivityX() {
        return trackBallSensitivityX;
    }

    /** Returns trackBallSensitivityY. */
    public static final int getTrackBallSensitivityY() {
        return trackBallSensitivityY;
    }

    /** Returns keyReleasedEmulationDelayFactor. */
    public static final int getKeyReleasedEmulationDelayFactor() {
        return keyReleasedEmulationDelayFactor;
    }

    /** Returns appPropertiesFileName. */
    public static final String getAppPropertiesFileName() {
        // The file name is returned as given, with no path attached.
        return appPropertiesFileName;
    }
}
