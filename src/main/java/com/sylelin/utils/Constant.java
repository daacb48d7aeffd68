/*
 * Holds one shared, mutable request code value, 10001.
 */
package com.sylelin.utils;

public class Constant {
	
	public static int REQUEST_CODE_REG = 10001;
}
