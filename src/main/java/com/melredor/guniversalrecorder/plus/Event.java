package com.melredor.guniversalrecorder.plus;

// Purpose: Action Handler event types.
// 
public enum Event {
	/**
	 * Events handled by Action.process. The raw-files menu entry sends LIST_TAB_PRESSED and then
	 * SHOW_RAW_FILES_LIST, in that order.
	 */
	VOLUME_UP_DOWN, // Both volume buttons pressed
	BACK_BUTTON, // Device back button pressed
	HOME_BUTTON, // Device home button pressed
	RESUME, // Main window on resume
	RECORD_BUTTON_PRESSED, // Recorder button - record
	LIST_BUTTON, // Show List button pressed
	STOP_RECORD_BUTTON, // Recorder button - stop
	/**
	 * Sent by EncoderReceiver after the encoded file's attributes are stored and before its
	 * notification is added.
	 */
	ENCODING_DONE, // Encoder broadcast receiver
	PAUSE_RECORD_BUTTON, // Recorder button - pause / resume
	CANCEL_RECORD_BUTTON, // Recorder button - cancel
	PAUSE_PLAY_BUTTON, // Player button - pause
	STOP_PLAY_BUTTON, // Player button - stop
	PLAY_BUTTON, // Player button - play
	FAST_FORWARD, // Player button - forward
	MOVE_NEXT, // Player button - next
	FAST_REWIND, // Player button - rewind
	MOVE_PREVIOUS, // Player button - previous
	RECORDER_TAB_PRESSED, // Recorder tab
	LIST_TAB_PRESSED, // List tab
	PLAYER_TAB_PRESSED, // Player tab
	CALL_STATE_RINGING, // Phone ringing
	CALL_STATE_OFFHOOK, // Phone offhook
	CALL_STATE_IDLE, // Phone idle
	PLAY_URI, // Manage playback URI request
	PLAY_URI_DONE, // Playback URI complete
	SHOW_RAW_FILES_LIST, // Show raw files list
	COMPRESS_RAW, // Compress raw files
	UPLOAD_GOOGLE_DRIVE, // Upload MP3 files to Google Drive
	PLAYER_VISIBLE, // Position caret on current item in list
	NETWORK_CONNECTED, // Network connected
	NETWORK_NOT_CONNECTED, // Network not connected
	QUEUE_VOLUME_EVENT, // Queue any volume related events
	RAW_FILE_READY
	// Action to perform when recording is completed
}
