/*
 * Menu states, where OPENING and CLOSING mean a slide animation is running.
 */
package com.melredor.guniversalrecorder.plus.view.viewgroup;

public enum FlyDownState
{
	CLOSED, OPEN, CLOSING, OPENING
}
