package com.ea.BSC4.Battleship;

public class BSState {
	
	//if last touch was => ship has been moved or not
	public static boolean wasMoved=false;
	
	//lock input for quick fire mode
	public static boolean isHit=false;
	
	//double tap on quick fire mode
	public static boolean isDoubleHit=false;
	
	//if the player is currently moving a ship
	public static boolean isMovingShip=false;
}
