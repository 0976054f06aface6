/*
 * Declares BSEvent as an empty class with no fields or methods.
 */
package com.ea.BSC4.Battleship;

public class BSEvent
{
}
