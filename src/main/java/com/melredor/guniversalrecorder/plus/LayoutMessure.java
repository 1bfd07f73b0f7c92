package com.melredor.guniversalrecorder.plus;

/**
 * The home window's last measured size in pixels, 0 until the first layout pass.
 */
public class LayoutMessure {
	public static int windowW = 0;
	public static int windowH = 0;
}
