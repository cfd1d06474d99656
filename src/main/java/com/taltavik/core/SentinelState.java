/*
 * Holds a private static sentinel that reset restores to -999.
 */
package com.taltavik.core;

public class SentinelState {
	private static int sentinel = -999;
	
	public static void reset(){
		sentinel = -999;
	}
}
