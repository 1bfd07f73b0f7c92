package com.melredor.guniversalrecorder.plus;

/**
 * Action.state holds one of these; NOTIFICATION_IDLE, INIT and HOME_IDLE count as idle.
 */
public enum State 
{
	NOTIFICATION_IDLE,
	HOME_IDLE,
	RECORDER_RECORDING,
	RECORDER_PAUSED,
	RECORDER_ENCODING,
	LIST_IDLE,
	LIST_SORTING,
	LIST_RAW,
	PLAYER_IDLE,
	PLAYER_PAUSED,
	PLAYER_PLAYING,
	INIT
}
