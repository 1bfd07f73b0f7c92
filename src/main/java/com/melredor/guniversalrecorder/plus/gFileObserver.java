/*
 * Watches one path and forwards events to an ICallback, tagged with the caller's callId so one
 * callback can serve several observers.
 */
package com.melredor.guniversalrecorder.plus;

import android.os.FileObserver;

class gFileObserver extends FileObserver {
	private ICallback callback;
	private int callId = 0;
	private String path = "";
	private int mask = FileObserver.CLOSE_WRITE;

	public gFileObserver(ICallback cb, int callId, String path)
	{
		super(path);
		this.callback = cb;
		this.callId = callId;
		this.path = path;
	}
	
	public gFileObserver(ICallback cb, int callId, String path, int mask)
	{
		super(path, mask);
		this.callback = cb;
		this.callId = callId;
		this.path = path;
		this.mask = mask;
	}
	@Override
	public void onEvent(int event, String path)
	{
		// Only an exact match with the mask fires, and the constructor's path is reported rather
		// than the event's relative name.
		if(event == mask)
		{
			callback.callbackCall(callId, event, this.path);
		}
	}
}
