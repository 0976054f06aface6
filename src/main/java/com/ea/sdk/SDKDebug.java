package com.ea.sdk;

/*
 * SDKDebug.java
 */

public interface SDKDebug {


	  // debugLevel
	    /** The Constant DEBUG_OFF. */
	  public static final int DEBUG_OFF = 0;

	    /** The Constant DEBUG_INFO. */
	    public static final int DEBUG_INFO = 1;

	    /** The Constant DEBUG_STATISTIC. */
	    public static final int DEBUG_STATISTIC = 2;

	    /** The Constant DEBUG_WARNING. */
	    public static final int DEBUG_WARNING = 3;

	    /** The Constant DEBUG_ERROR. */
	    public static final int DEBUG_ERROR = 4;


}
