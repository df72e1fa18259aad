/*
 * Holds one process-wide static flag, speakerOff, which starts true.
 */
package com.lanvilin.exit;

public class Util {

	public static boolean speakerOff = true;
}
