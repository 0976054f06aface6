/*
 * Renumbers keypad digits 0 to 9 as the consecutive codes 7 to 16, so digit d maps to d + 7 (5
 * gives 12), then star 17 and pound 18.
 */
package com.ea.BSC4.Interfaces;

public interface IKeyRemap
{
    public static final int KEY_NUM0 = 7;
    public static final int KEY_NUM1 = 8;
    public static final int KEY_NUM2 = 9;
    public static final int KEY_NUM3 = 10;
    public static final int KEY_NUM4 = 11;
    public static final int KEY_NUM5 = 12;
    public static final int KEY_NUM6 = 13;
    public static final int KEY_NUM7 = 14;
    public static final int KEY_NUM8 = 15;
    public static final int KEY_NUM9 = 16;
    public static final int KEY_POUND = 18;
    public static final int KEY_STAR = 17;
}
