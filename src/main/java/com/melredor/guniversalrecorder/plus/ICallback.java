/*
 * Callback carrying an input level, an output level and a metadata string.
 */
package com.melredor.guniversalrecorder.plus;

public interface ICallback {
	public void callbackCall(int inAudioLevel, int outAudioLevel, String meta);
}
