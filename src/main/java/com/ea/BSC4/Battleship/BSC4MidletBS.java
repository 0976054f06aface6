/*
 * Holds integer codes 0 to 3 for the four environment types, plus a separate MAX_ENVIRONMENTS
 * constant.
 */
package com.ea.BSC4.Battleship;

/**
* Battleship environment constants
*/
public class BSC4MidletBS
{  

  // BS CONST
  public static final int ENVIRONMENT_TYPE_CLASSIC = 0;
  public static final int ENVIRONMENT_TYPE_SPACE = 1;
  public static final int ENVIRONMENT_TYPE_UNDERWATER = 2;
  public static final int ENVIRONMENT_TYPE_AIR = 3;
  public static final int MAX_ENVIRONMENTS = 2;
}
