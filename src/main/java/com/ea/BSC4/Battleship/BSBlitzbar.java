/*
 * Runs a 10-second countdown alongside a recharge bar and draws both. startBlitzbarTimer arms the
 * countdown, and updateBlitzbar drains it and the recharge timer by the clamped frame time while
 * counting and unpaused. resetBlitzbar spends a full bar: a non-CPU use empties the bar, which
 * then refills over s_blitzbarRechargeTime, while a CPU use keeps the bar full and takes that time
 * off the countdown. stopBlitzbarTimer leaves the counter at zero and the bar empty.
 */
package com.ea.BSC4.Battleship;

import com.ea.BSC4.AAL.AALDevice;
import com.ea.BSC4.Midlet.BSC4Midlet;
import com.ea.sdk.SDKString;

public class BSBlitzbar
{
  // Blitzbar Offsets
  private static final int BLITZTIMER_COUNTER_START    = 10000;//in ms
  private static final int BLITZTIMER_DELTA_X          = 0;
  private static final int BLITZTIMER_DELTA_Y          = 1;
  private static final int BLITZTIMER_COUNTER_OFFSET_X = 6;
  private static final int BLITZTIMER_COUNTER_OFFSET_Y = 16;
  
  private static final int BLITZBAR_DELTA_X      = 33;
  private static final int BLITZBAR_DELTA_Y      = 52;
  private static final int BLITZBAR_CACHE_COLOR      = 0x552200;
  private static final int BLITZBAR_CACHE_MAX_WIDTH  = 10;
  private static final int BLITZBAR_CACHE_MAX_HEIGHT = 52;
  private static final int BLITZBAR_CACHE_STEP       = 5;
  private static final int BLITZBAR_CACHE_OFFSET_X   = -BLITZBAR_CACHE_MAX_WIDTH;
  private static final int BLITZBAR_CACHE_OFFSET_Y   = -BLITZBAR_CACHE_MAX_HEIGHT;
  private static boolean             s_blitzbarCanCount;
  private static boolean             s_blitzbarPause;  
  /**
   * Countdown in ms, running from 10000 down to 0.
   */
  private static int                 s_blitzbarCounter;
  /**
   * Milliseconds left until the bar is full again; 0 means full.
   */
  private static int                 s_blitzbarRechargeTimer;
  /**
   * Full recharge duration; 0 means no recharging icon or cache is drawn.
   */
  private static int                 s_blitzbarRechargeTime;
  
  /**
   * Counting is switched off again after the start call, so startBlitzbarTimer must run again
   * before the countdown moves; if counting was already on, that call leaves the old counter value
   * in place.
   */
  public static void initBlitzbar()
  {
    s_blitzbarRechargeTime  = 0;
    startBlitzbarTimer();
    s_blitzbarCanCount = false;
    s_blitzbarPause    = false;
  }
  public static void updateBlitzbar()
  {
    // The recharge only progresses while the countdown runs.
    if (isBlitzbarTimerCounting() && !s_blitzbarPause)
    {
      s_blitzbarCounter -= BSC4Midlet.s_elapsedTimeClamped;
      s_blitzbarCounter = s_blitzbarCounter < 0 ? 0 : s_blitzbarCounter;
            
      // stop counting once the counter has run out
      s_blitzbarCanCount = s_blitzbarCounter > 0;
      
      s_blitzbarRechargeTimer -= BSC4Midlet.s_elapsedTimeClamped;
      s_blitzbarRechargeTimer = s_blitzbarRechargeTimer < 0 ? 0 : s_blitzbarRechargeTimer;
    }    
  }
    
  public static void startBlitzbarTimer()
  {
    // Ignored while counting is on, so a running countdown is not restarted.
    if (!s_blitzbarCanCount)
    {
      s_blitzbarCounter        = BLITZTIMER_COUNTER_START;
      s_blitzbarRechargeTimer  = 0;
      s_blitzbarCanCount       = true;
      s_blitzbarPause          = false;
    }
  }
  
  public static void stopBlitzbarTimer()
  {
    s_blitzbarCounter        = 0;
    s_blitzbarRechargeTimer  = s_blitzbarRechargeTime;
    s_blitzbarCanCount       = false;
  }
  
  public static void pauseBlitzbarTimer()
  {
    s_blitzbarPause = true;
  }
  
  public static void resumeBlitzbarTimer()
  {
    s_blitzbarPause = false;
  }
  
  public static void setBlitzbarRechargeTime(
    final int rechargeTime)
  {
    s_blitzbarRechargeTime = rechargeTime;
  }
  
  public static void resetBlitzbar(
    final boolean isCPU)
  {
    // Only a full bar during a live countdown can be spent. Example for the CPU: counter 7000 with
    // recharge time 3000 leaves 4000.
    if ( isBlitzbarTimerCounting() && isBlitzbarFull() )
    {
      if (isCPU)
      {
        s_blitzbarRechargeTimer  = 0;
        s_blitzbarCounter       -= s_blitzbarRechargeTime;
        s_blitzbarCounter        = s_blitzbarCounter < 0 ? 0 : s_blitzbarCounter;
        s_blitzbarCanCount       = s_blitzbarCounter > 0;
      }
      else
      {
        s_blitzbarRechargeTimer = s_blitzbarRechargeTime;
      }
    }
  }
  
  public static boolean isBlitzbarFull()
  {
    return s_blitzbarRechargeTimer <= 0;
  }
  
  public static boolean isBlitzbarTimerCounting()
  {
    return s_blitzbarCanCount && (s_blitzbarCounter > 0);
  }
      
  public static void drawBlitzbar(
    int x, int y)
  {
    x += BLITZBAR_DELTA_X;
    y += BLITZBAR_DELTA_Y;
    
     // icon for a recharging bar, or for a full one
    BSC4Midlet.toolsDrawAnim(s_blitzbarRechargeTime > 0 
                          && s_blitzbarRechargeTimer > 0 ? 18  : 17, 
                             x, 
                             y);
    
    x += BLITZBAR_CACHE_OFFSET_X;
    y += BLITZBAR_CACHE_OFFSET_Y;
    int cacheHeight = 0;
    
    if (s_blitzbarRechargeTime > 0 && s_blitzbarRechargeTimer > 0)
    {
      // Pixel height of the dark cache, which shrinks as the timer runs down. Example: 750 ms left
      // of 3000 gives 13, rounded to 15.
      cacheHeight = s_blitzbarRechargeTimer * BLITZBAR_CACHE_MAX_HEIGHT / s_blitzbarRechargeTime;
        
      if (cacheHeight < BLITZBAR_CACHE_MAX_HEIGHT)
      {
        // Rounds up to the next multiple of 5 above the value, so 13 becomes 15 and 15 becomes 20,
        // at most 52. A full 52 is left as it is.
        cacheHeight = ((cacheHeight + BLITZBAR_CACHE_STEP) / BLITZBAR_CACHE_STEP) * BLITZBAR_CACHE_STEP;
        cacheHeight = cacheHeight > BLITZBAR_CACHE_MAX_HEIGHT ? BLITZBAR_CACHE_MAX_HEIGHT : cacheHeight;
      }      
    }
      
    BSC4Midlet.setColor(BLITZBAR_CACHE_COLOR);

    AALDevice.s_activeGraphics.fillRect(x,
                                        y,
                                        BLITZBAR_CACHE_MAX_WIDTH,
                                        cacheHeight);
  }

  public static void drawBlitzTimer(
    final int x,
    final int y)
  {
    // Whole seconds rounded up and kept to two digits: 9001 ms shows 10, 1 ms shows 1, and 0 shows
    // 0.
    final int timeInSecond = ((s_blitzbarCounter + 999) / 1000) % 100;

    BSC4Midlet.setFont(1);

    SDKString str = new SDKString(2,1);

    str.append(timeInSecond);
    
    // The icon goes at (x, y + 53) and the digits at (x - 2, y + 69).
    BSC4Midlet.toolsDrawAnim(16, 
                             x + BLITZTIMER_DELTA_X, 
                             y + BLITZBAR_DELTA_Y + BLITZTIMER_DELTA_Y);
    
    BSC4Midlet.toolsDrawString(str, 
                               x + BLITZTIMER_DELTA_X + BLITZTIMER_COUNTER_OFFSET_X - 8, 
                               y + BLITZBAR_DELTA_Y + BLITZTIMER_DELTA_Y + BLITZTIMER_COUNTER_OFFSET_Y,
                               33);
  }  
}
