/*
 * Integer ids named per game and locale, in three runs of six that follow the same locale order:
 * DE, EN, ES_ES, FR_FR, IT, US. The two A_ runs are contiguous, from 16777356 to 16777367, so
 * within a run locale index i adds i to the run's first id.
 */
package com.ea.BSC4.Interfaces;

public interface ILogos
{
    public static final int A_SPL_002_BATTLESHIP_DE_XTDE		= 16777356;  
    public static final int A_SPL_002_BATTLESHIP_EN_XTDE		= 16777357;  
    public static final int A_SPL_002_BATTLESHIP_ES_ES_XTDE		= 16777358;  
    public static final int A_SPL_002_BATTLESHIP_FR_FR_XTDE		= 16777359;
    public static final int A_SPL_002_BATTLESHIP_IT_XTDE		= 16777360; 
    public static final int A_SPL_002_BATTLESHIP_US_XTDE		= 16777361;
    public static final int A_SPL_002_CONNECT4_DE_XTDE			= 16777362;  
    public static final int A_SPL_002_CONNECT4_EN_XTDE			= 16777363;  
    public static final int A_SPL_002_CONNECT4_ES_ES_XTDE		= 16777364;  
    public static final int A_SPL_002_CONNECT4_FR_FR_XTDE		= 16777365;
    public static final int A_SPL_002_CONNECT4_IT_XTDE			= 16777366;  
    public static final int A_SPL_002_CONNECT4_US_XTDE			= 16777367;
    
    /**
     * The T_ run jumps 20 past the last A_ id, 16777367, to start at 16777387 and end at 16777392.
     */
    public static final int T_SPL_002_BSC4_DE_XTDE				= 16777387;
    public static final int T_SPL_002_BSC4_EN_XTDE				= 16777388;
    public static final int T_SPL_002_BSC4_ES_ES_XTDE			= 16777389;
    public static final int T_SPL_002_BSC4_FR_FR_XTDE			= 16777390;
    public static final int T_SPL_002_BSC4_IT_XTDE				= 16777391;
    public static final int T_SPL_002_BSC4_US_XTDE				= 16777392;
    
}
