package com.melredor.guniversalrecorder.plus;

/**
 * Reordering these constants changes the value each one's ordinal() returns.
 */
public enum AdNetwork {
	AdMob, MMedia
}
