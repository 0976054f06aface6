/*
 * Provides drawTextBox, whose body is empty, so calling it draws nothing.
 */
package com.ea.BSC4.Battleship;

public class BSDraw
{
    public static void drawTextBox()
    {
    }

}
