/*
 * Three mutable static fields shared process-wide, all zero until some code assigns them.
 */
package com.yk.zph;

public class AppSession {

	public static int Wid = 0;

	public static int Hei = 0;

	public static float Den = 0;

}
