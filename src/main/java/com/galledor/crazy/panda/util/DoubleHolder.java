/*
 * Two static double slots shared by the whole process, which any caller can read or overwrite.
 */
package com.galledor.crazy.panda.util;

public class DoubleHolder {

	public static double first;
	public static double second;

}
