/*
 * Routes every user, lifecycle and telephony event through one finite-state dispatcher that
 * decides which gHomeActivity action to run. The dispatcher is the static process method. It first
 * drops rapid repeat presses of the record, stop and cancel buttons. While an encode or delete is
 * pending, it then intercepts events. Only after those checks does it switch on the shared static
 * state and the incoming Event. The call-related helpers read numeric strings from preferences to
 * decide whether a phone call should be recorded, should pause a running recording, or should be
 * rejected. All mutable state lives in public static fields, so every caller sees and changes the
 * same values.
 */
package com.melredor.guniversalrecorder.plus;

import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.android.internal.telephony.ITelephony;

import java.lang.reflect.Method;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Holds the dispatcher's shared state as static fields; nothing here is per-instance, so the class
 * is used without being constructed.
 */
public class Action {
	/**
	 * Current screen and recorder mode; process reads it to pick a handler and some handlers
	 * reassign it, so each command sees whatever the previous command left here.
	 */
	public static State state = State.INIT;
	public static boolean isEncoding=false;
	/**
	 * While true, process answers most user events with compressionInProgress or
	 * minimizeAndKeepRunning until RAW_FILE_READY clears it and starts the deferred encode.
	 */
	public static boolean PENDING_ENCODE=false;
	/**
	 * Same interception as PENDING_ENCODE but for a deferred delete; it is checked after
	 * PENDING_ENCODE, so when both are set the encode branch gets the first chance to return.
	 */
	public static boolean PENDING_DELETE=false;
	public static boolean isUploading=false;
	/**
	 * Set by shouldRecordCall when a call qualifies; later CALL_STATE_IDLE and CALL_STATE_OFFHOOK
	 * branches read it to tell a call recording apart from an ordinary voice recording.
	 */
	public static boolean isCallRecording=false;
	public static Intent uriIntent =null;
	/**
	 * Serialises process across threads so state and the pending flags are read and changed as one
	 * step; being reentrant, a nested call on the same thread would not block.
	 */
	private static ReentrantLock lock= new ReentrantLock();
	/**
	 * Takes the lock for the whole call; every return inside the try still passes through finally,
	 * so the lock is released on each early exit and when a handler throws.
	 */
	public static void process(Context context,Event command) {
		lock.lock();
		
		gHomeActivity homeactivity=gHomeActivity.instance;
		//prevent the double press of buttons
		try{
		// Only the three recorder buttons are debounced; any other command passes this switch
		// untouched.
		switch(command)
		{
			case RECORD_BUTTON_PRESSED:
			case STOP_RECORD_BUTTON:
			case CANCEL_RECORD_BUTTON:
				// Compares the time since the last accepted or rejected press with the window,
				// e.g. with a window of 1000 ms a press at t=0 passes, while a press at t=400 is
				// rejected.
				if(System.currentTimeMillis()-gHelper.lastUserEvent>=Constants.VOLUME_EVENT_TIME_WINDOW)
				{
					gHelper.lastUserEvent=System.currentTimeMillis();
				}
				else
				{
					// The timestamp is refreshed even on rejection, so a burst of presses keeps
					// extending the quiet period: after the rejected press at t=400, the next
					// press must come at t=1400 or later.
					gHelper.lastUserEvent=System.currentTimeMillis();
		      		gHomeActivity.instance.processingPreviousRequest();
		      		return;
				}
			break;
		}
		
		// Runs before the state switch so a pending encode can veto actions that would start or
		// disturb a recording.
		if(Action.PENDING_ENCODE)
		switch (command)
        {
	     	case VOLUME_UP_DOWN:        
	     		gHomeActivity.instance.compressionInProgress();
			return;
			
			case HOME_BUTTON:
				gHomeActivity.instance.minimizeAndKeepRunning();
				return;
			case BACK_BUTTON:
				gHomeActivity.instance.minimizeAndKeepRunning();
				return;
			
			case RECORD_BUTTON_PRESSED:
				gHomeActivity.instance.compressionInProgress();
			return;
			case QUEUE_VOLUME_EVENT:
				gHomeActivity.instance.compressionInProgress();
				return;
			// Uses break rather than return, so an incoming call still reaches the state switch
			// below and can start a call recording after the user is notified.
			case CALL_STATE_OFFHOOK:
				gHomeActivity.instance.compressionInProgress();
				break;
			// The raw file the encode was waiting for is ready; the flag is cleared before
			// starting so the deferred encode is launched only once.
			case RAW_FILE_READY:
				PENDING_ENCODE=false;
				gHomeActivity.instance.startPendingEncode();
			return;
			// Commands not listed fall through to the delete check and the state switch as usual.
			default:
			break;
        }
		if(Action.PENDING_DELETE)
		{
			switch (command)
	        {
		     	case VOLUME_UP_DOWN:        
		     		gHomeActivity.instance.processingPreviousRequest();
				return;
				
				case HOME_BUTTON:
					gHomeActivity.instance.processingPreviousRequest();
					return;
				case BACK_BUTTON:
					gHomeActivity.instance.processingPreviousRequest();
					return;
				
				case RECORD_BUTTON_PRESSED:
					gHomeActivity.instance.processingPreviousRequest();
				return;
				// Unlike the encode case, a volume event queued during a pending delete is kept
				// for later rather than answered with a busy message.
				case QUEUE_VOLUME_EVENT:
					gHomeActivity.instance.queueVolumeEvent();
					return;
				case CALL_STATE_OFFHOOK:
					gHomeActivity.instance.processingPreviousRequest();
					break;
				// Clears the flag before starting the deferred delete so a second RAW_FILE_READY
				// does not repeat it.
				case RAW_FILE_READY:
					PENDING_DELETE=false;
					gHomeActivity.instance.startPendingDelete();
				return;
				default:
				break;
	        }
		}
		// The initial INIT value has no case here, so in that state a command does nothing beyond
		// the debounce and pending checks above.
		switch(state)
		{
			case HOME_IDLE:
				  switch (command)
				    {
				    	case VOLUME_UP_DOWN:
			                // The state is switched to RECORDER_RECORDING before startRecorder
			                // runs, so an event handled while the recorder starts is already
			                // routed to the recording branch.
			                state=State.RECORDER_RECORDING;
			                gHomeActivity.instance.startRecorder(true);
			                break;
				    	case HOME_BUTTON:
							gHomeActivity.instance.minimizeAndKeepRunning();
							break;
				    	case BACK_BUTTON:
				    		gHomeActivity.instance.killAndExit();
				    	break;
				    	case RESUME:
				    		gHomeActivity.instance.InitHome();
				    		gHomeActivity.instance.resume();
				    	break;
				    	case RECORD_BUTTON_PRESSED:
				    		gHomeActivity.instance.startRecorder(false);
				    	break;
				    	case RECORDER_TAB_PRESSED:
				    		gHomeActivity.instance.resetUriIntent();
				    		gHomeActivity.instance.setRecorderFocus();
					    break;
				    	case LIST_TAB_PRESSED:
				    		gHomeActivity.instance.startList();
						break;
				    	case LIST_BUTTON:
				    		gHomeActivity.instance.startList();
				    	break;
				    	case PLAYER_TAB_PRESSED:
				    		gHomeActivity.instance.startPlayer();
						break;
				    	case CALL_STATE_OFFHOOK:
				    		// shouldRecordCall decides from preferences and the caller's number
				    		// and, as a side effect, sets isCallRecording when it returns true.
				    		if(shouldRecordCall())
				    		{
		                		state=State.RECORDER_RECORDING;
		                		isCallRecording=true;
		                		gHomeActivity.instance.startRecorder(false);
							}
						break;
				    	case PLAY_URI:
				    		
				    		gHomeActivity.instance.startUriPlayer();
						break;
				    	case PLAYER_VISIBLE:
				    		// PLAYER_VISIBLE only moves the state machine to PLAYER_IDLE; no
				    		// activity method is called.
				    		state=State.PLAYER_IDLE;
						break;
				    	case RAW_FILE_READY:
				    		gHomeActivity.instance.startPendingEncode();
						break;
    	            	case QUEUE_VOLUME_EVENT:
    	            		gHomeActivity.instance.queueVolumeEvent();
    	            	break;
				    }
			break;

			case NOTIFICATION_IDLE:
				  switch (command)
				    {
				    	case VOLUME_UP_DOWN:
			                // From the notification-idle state the volume key starts recording
			                // through gHelper rather than through the activity.
			                gHelper.startRecording();
					                
			                break;
				    	case HOME_BUTTON:
							gHomeActivity.instance.minimizeAndKeepRunning();
							break;
				    	case BACK_BUTTON:
				    		gHomeActivity.instance.killAndExit();
				    	break;
				    	case RESUME:
				    		gHomeActivity.instance.InitHome();
				    	break;
				    	case RECORD_BUTTON_PRESSED:
				    		gHomeActivity.instance.resetUriIntent();
				    		gHomeActivity.instance.startRecorder(false);
				    	break;
					    case RECORDER_TAB_PRESSED:
							gHomeActivity.instance.setRecorderFocus();
						break;
				    	case LIST_TAB_PRESSED:
				    		gHomeActivity.instance.startList();
						break;
				    	case PLAYER_TAB_PRESSED:
				    		gHomeActivity.instance.startPlayer();
						break;
				    	case CALL_STATE_OFFHOOK:
				    		// Here the state is left as it is; only the recorder is started when
				    		// the call qualifies.
				    		if(shouldRecordCall())
				    			gHomeActivity.instance.startRecorder(false);
						break;
				    	case PLAY_URI:
				    		gHomeActivity.instance.startUriPlayer();
						break;
				    	case PLAYER_VISIBLE:
				    		state=State.PLAYER_IDLE;
						break;
    	            	case QUEUE_VOLUME_EVENT:
    	            		gHomeActivity.instance.queueVolumeEvent();
    	            	break;
				    }
			break;
			
			case RECORDER_RECORDING:
				 switch (command)
				    {
				    	// In the recording state the volume key acts as stop: both phone-pause and
				    	// silence flags are reset before encoding so they do not carry over to the
				    	// next recording.
				    	case VOLUME_UP_DOWN:		                
		                	gHelper.pausedForPhone=false;
			            	gHelper.isSilence=false;
			            	gHomeActivity.instance.startEncoding();
			            	break;
				    	case HOME_BUTTON:					
							gHomeActivity.instance.minimizeAndKeepRunning();					
						break;
				    	case BACK_BUTTON:	
				    		gHomeActivity.instance.minimizeAndKeepRunning();				    		
				    	break;
				    	case RESUME:
				    	{
				    		gHomeActivity.instance.showRecordingActivity();	
				    		gHomeActivity.instance.resume();
				    		
				    	}
				    	break;
				    	case STOP_RECORD_BUTTON:
		                	gHelper.pausedForPhone=false;
			            	gHelper.isSilence=false;
			            	gHomeActivity.instance.startEncoding();
			            	break;
				    	// The state is set to RECORDER_PAUSED before pause_recording runs; a
				    	// second PAUSE_RECORD_BUTTON in the paused state undoes the pause.
				    	case PAUSE_RECORD_BUTTON:
					    	state=State.RECORDER_PAUSED;
							gHomeActivity.instance.pause_recording();						
						break;
				    	case CANCEL_RECORD_BUTTON:	
				    		gHomeActivity.instance.cancelRecording();
				    		
				    		
				    	break; 
				    	case RECORDER_TAB_PRESSED:
				    		gHomeActivity.instance.setRecorderFocus();
					    break;
				    	case LIST_TAB_PRESSED:
				    		gHomeActivity.instance.setRecorderFocus();
				    		gHomeActivity.instance.recordingInProgress();	
						break;
				    	case PLAYER_TAB_PRESSED:
				    		gHomeActivity.instance.setRecorderFocus();
				    		gHomeActivity.instance.recordingInProgress();	
						break;
				    	// A ringing call pauses an ordinary recording only when shouldPauseForCall
				    	// returns true; pausedForPhone marks the pause as call-caused so
				    	// CALL_STATE_IDLE can resume it later.
				    	case CALL_STATE_RINGING:
				    	{
				    		if(shouldPauseForCall())			    		
			    			{
				    			gHelper.pausedForPhone=true;
					    		state=State.RECORDER_PAUSED;
								gHomeActivity.instance.pause_recording();
			    			}
						}
				    	break;
				    	// A recording started by the call itself is not paused when the call is
				    	// answered; only a voice recording consults the call-pause setting.
				    	case CALL_STATE_OFFHOOK:
				    		if(!isCallRecording)
				    		{
								if(shouldPauseForCall())
				    			{
									gHelper.pausedForPhone=true;
						    		state=State.RECORDER_PAUSED;
									gHomeActivity.instance.pause_recording();
									
				    			}
							}
						
				    	break;
				    	// When the call ends, a recording that the call started is finished and
				    	// encoded, while a voice recording keeps running.
				    	case CALL_STATE_IDLE:				    			
				    		if(recorder_recording_CALL_STATE_IDLE())
				    		{
				    			gHelper.pausedForPhone=false;
				            	gHelper.isSilence=false;
				            	gHomeActivity.instance.startEncoding();
				            	
				    		}
	
						break;
    	            	case QUEUE_VOLUME_EVENT:
    	            		gHomeActivity.instance.queueVolumeEvent();
    	            	break;
				    	default:
				    	break;
				    }
			break;
			
			case RECORDER_PAUSED:
				switch(command)
				{			
					case VOLUME_UP_DOWN:
						gHelper.pausedForPhone=false;
		            	gHelper.isSilence=false;
		            	gHomeActivity.instance.startEncoding();
						break;	
					case BACK_BUTTON:	
						gHomeActivity.instance.minimizeAndKeepRunning();
						break;
					case RESUME:
			    	{
			    		gHomeActivity.instance.showPausedRecordingActivity();
			    		gHomeActivity.instance.resume();
			    		
			    	}
			    	break;
					case STOP_RECORD_BUTTON:
						gHelper.pausedForPhone=false;
		            	gHelper.isSilence=false;
		            	gHomeActivity.instance.startEncoding();		            	
		            break;
					// Acts as a toggle: pressing pause while paused resumes through undoPause, and
					// pausedForPhone is left unchanged.
					case PAUSE_RECORD_BUTTON:						
		            	gHelper.isSilence=false;
						gHomeActivity.instance.undoPause();						
						break;					
					case CANCEL_RECORD_BUTTON:		 
						gHelper.pausedForPhone=false;
		            	gHelper.isSilence=false;
				    	gHomeActivity.instance.cancelRecording();
				    break; 
				    case RECORDER_TAB_PRESSED:
				    	 gHomeActivity.instance.setRecorderFocus();
					break;
				case LIST_TAB_PRESSED:
					gHomeActivity.instance.setRecorderFocus();
					gHomeActivity.instance.recordingInProgress();					
					break;
				case PLAYER_TAB_PRESSED:
					gHomeActivity.instance.setRecorderFocus();
					gHomeActivity.instance.recordingInProgress();					
					break;
			    	case CALL_STATE_RINGING:
			    	{
			    		recorder_paused_CALL_STATE_RINGING();
					}
					break;
			    	case CALL_STATE_OFFHOOK:
			    	{
			    		recorder_paused_CALL_STATE_OFFHOOK();
					}
				    break;
			    	case CALL_STATE_IDLE:
			    		// When a call ends, a paused call recording is finished and encoded;
			    		// otherwise a recording paused by the call is resumed, and a pause made by
			    		// the user is left paused.
			    		if(isCallRecording)
			    		{
	 
			            	gHelper.pausedForPhone=false;
			            	gHelper.isSilence=false;
			            	gHomeActivity.instance.startEncoding();
			    		}
			    		else if(gHelper.pausedForPhone)
			    		{
			    			gHelper.pausedForPhone=false;
			    			gHelper.isSilence=false;
				    		gHomeActivity.instance.undoPause();
				    	}
	
					break;
    	            case QUEUE_VOLUME_EVENT:
    	            	gHomeActivity.instance.queueVolumeEvent();
    	            break;
	        }
			break;
			case LIST_IDLE:
				 switch (command)
				    {
				    	case VOLUME_UP_DOWN:
			            	gHomeActivity.instance.startRecorder(true);			       
			                 break;
					case BACK_BUTTON:	
						gHomeActivity.instance.killAndExit();						
					break;
				 	// Only the state moves to PLAYER_PLAYING here; no playback call is made from
				 	// the list.
				 	case PLAY_BUTTON:
				 		state=State.PLAYER_PLAYING;
						break;
				    case RECORDER_TAB_PRESSED:
				    	gHomeActivity.instance.InitHome();
				    break;
				    case LIST_TAB_PRESSED:
				    	gHomeActivity.instance.setListFocus();
				    break;
				    case PLAYER_TAB_PRESSED:
				    	gHomeActivity.instance.startPlayer();
					break;
				    // Unlike HOME_IDLE, this branch switches to recording without resetting the
				    // URI intent first.
				    case CALL_STATE_OFFHOOK:
				    	
				    	if(shouldRecordCall())
				    	{
	                		state=State.RECORDER_RECORDING;
	                		gHomeActivity.instance.startRecorder(false);
						}
					break;
					case PLAY_URI:
						gHomeActivity.instance.startUriPlayer();
					break;
					case SHOW_RAW_FILES_LIST:
						gHomeActivity.instance.startList_raw();
					break;
					case UPLOAD_GOOGLE_DRIVE:
						gHomeActivity.instance.uploadToGoogleDrive();
					break;
				    case PLAYER_VISIBLE:
				    	state=State.PLAYER_IDLE;
					break;
	            	case QUEUE_VOLUME_EVENT:
	            		gHomeActivity.instance.queueVolumeEvent();
	            	break;
				 }
			break;

			case LIST_RAW:
			
				 switch (command)
				    {
				    case VOLUME_UP_DOWN:
		            	gHomeActivity.instance.startRecorder(true);		       
		                break;
					case BACK_BUTTON:	
						gHomeActivity.instance.startList();
					break;
					case RESUME:
						gHomeActivity.instance.InitHome();						
					break;
					
					case COMPRESS_RAW:
						gHomeActivity.instance.onDemandEncode();
					break;
				
					case RECORDER_TAB_PRESSED:
						gHomeActivity.instance.InitHome();  
						break;
					case LIST_TAB_PRESSED:
						gHomeActivity.instance.setListFocus();
						gHomeActivity.instance.startList();
						break;
					case PLAYER_TAB_PRESSED:
						gHomeActivity.instance.startPlayer();
					break;
					case CALL_STATE_OFFHOOK:					
						if(shouldRecordCall())
						{
		            		state=State.RECORDER_RECORDING;
		            		gHomeActivity.instance.startRecorder(false);
						}
					break;
					
					case PLAY_URI:
						gHomeActivity.instance.startUriPlayer();
					break;
					case QUEUE_VOLUME_EVENT:
	            		gHomeActivity.instance.queueVolumeEvent();
	            	break;
				 }
			break;
			case PLAYER_IDLE:
				 switch (command)
				    {
					 case VOLUME_UP_DOWN:
			            	gHomeActivity.instance.startRecorder(true);	
			                 break;
					 case BACK_BUTTON:
							gHomeActivity.instance.killAndExit();
						break;
					case HOME_BUTTON:					
						gHomeActivity.instance.pause();
					break;
					case RESUME:						
						gHomeActivity.instance.resume();
					break;
					// From the idle player, play starts list playback; the state is not changed by
					// this branch.
					case PLAY_BUTTON:
						gHomeActivity.instance.startListPlayer();	       
						break;
					case RECORDER_TAB_PRESSED:
						
						gHomeActivity.instance.resetUriIntent();
						gHomeActivity.instance.InitHome();
						break;
					case LIST_TAB_PRESSED:
						
						gHomeActivity.instance.resetUriIntent();
						gHomeActivity.instance.startList();
					break;
		
					case PLAYER_TAB_PRESSED:
						gHomeActivity.instance.setPlayerFocus();
						break;
					case CALL_STATE_OFFHOOK:
						
						if(shouldRecordCall())
						{
		            		state=State.RECORDER_RECORDING;
		            		gHomeActivity.instance.startRecorder(false);
						}
						break;
					case PLAY_URI:
						gHomeActivity.instance.startUriPlayer();
					break;
					case PLAYER_VISIBLE:
						state=State.PLAYER_IDLE;
					break;
					case QUEUE_VOLUME_EVENT:
	            		gHomeActivity.instance.queueVolumeEvent();
	            	break;
				 }
			break;
			case PLAYER_PAUSED:
				
				 switch (command)
				    {
				 	case VOLUME_UP_DOWN:
	    				gHomeActivity.instance.playInProgress();
					break;
				 	
				 	case BACK_BUTTON:
				 		gHomeActivity.instance.startList();
				 		break;
				 	case PLAY_BUTTON:
				 		gHomeActivity.instance.undoPausePlay();
				 	break;
				 	case RECORDER_TAB_PRESSED:
				 		gHomeActivity.instance.resetUriIntent();
				 		gHomeActivity.instance.resetPlayInfo();
						gHomeActivity.instance.InitHome();  
						break;
					
					case PLAYER_TAB_PRESSED:
						gHomeActivity.instance.resetPlayInfo();
						gHomeActivity.instance.setPlayerFocus();
						break;
					case LIST_TAB_PRESSED:
						gHomeActivity.instance.resetUriIntent();
						gHomeActivity.instance.resetPlayInfo();
						gHomeActivity.instance.startList();
						break;
					// Before a call recording starts from a paused player, the URI intent and play
					// info are reset and the home screen is rebuilt so the recorder UI starts
					// fresh.
					case CALL_STATE_OFFHOOK:							
						if(shouldRecordCall())
						{
							gHomeActivity.instance.resetUriIntent();
							gHomeActivity.instance.resetPlayInfo();
							gHomeActivity.instance.InitHome();
		            		state=State.RECORDER_RECORDING;
		            		gHomeActivity.instance.startRecorder(false);
						}
						break;
					case QUEUE_VOLUME_EVENT:
						gHomeActivity.instance.queueVolumeEvent();
					break;
				 }
			break;
			
			case PLAYER_PLAYING:
				 switch (command)
				    {
				 	case VOLUME_UP_DOWN:
	    				gHomeActivity.instance.playInProgress();
					break;
				 	case BACK_BUTTON:
				 		gHomeActivity.instance.minimizeAndKeepRunning();
					 break;
					
				 	case HOME_BUTTON:
				 		gHomeActivity.instance.minimizeAndKeepRunning();
				 		break;
					case RESUME:
	    				gHomeActivity.instance.showPlayer();
	    				gHomeActivity.instance.resume();
	    				
	    			break;
					
				 	case RECORD_BUTTON_PRESSED:
				 		gHomeActivity.instance.playInProgress();
				 	break;
				 	
				 	// Pressing play while playing and an incoming ring both pause playback through
				 	// the same call.
				 	case PLAY_BUTTON:
				 	case CALL_STATE_RINGING:
				 		gHomeActivity.instance.player_pause();
					break;
	
					case RECORDER_TAB_PRESSED:
						 gHomeActivity.instance.setPlayerFocus();
						gHomeActivity.instance.playInProgress();
					break;
					
					case PLAYER_TAB_PRESSED:
						gHomeActivity.instance.setPlayerFocus();
					break;
					case LIST_TAB_PRESSED:
						gHomeActivity.instance.setPlayerFocus();
						gHomeActivity.instance.playInProgress();						
					break;
					// An answered call during playback only shows the play-in-progress notice; no
					// call recording is started from this state.
					case CALL_STATE_OFFHOOK:						
						
						gHomeActivity.instance.playInProgress();

					break;
					case QUEUE_VOLUME_EVENT:
						gHomeActivity.instance.queueVolumeEvent();						
					break;
					
				 }
			default:
			break;
		}
		}catch(Exception e){
		}finally{lock.unlock();}		
	}
	/**
	 * Maps the call-recording preference to a decision: 2 records every call, 3 records only
	 * numbers in alwaysRecord, 4 records only numbers absent from contactsMap, and any other value
	 * records nothing.
	 */
	private static boolean shouldRecordCall()
	{
    	// The preference holds a numeric string defaulting to "2"; a non-numeric value makes
    	// parseInt throw, and inside process that exception is caught and the command does
    	// nothing.
    	int setting=Integer.parseInt(gHomeActivity.prefs.getString("call_recorder_Values","2"));
    	boolean callRecordingOn=false;
    	switch(setting)
    	{
    		case 2:
                isCallRecording=true;
                callRecordingOn=true;
    		break;
    		case 3:
    			if(isNumberInCustomList())
        		{
    				isCallRecording=true;
        			callRecordingOn=true;
        		}
    		break;
    		case 4:
    			if(!isNumberInContact())
        		{
    				isCallRecording=true;
        			callRecordingOn=true;
        		}
    		break;
    	}
    	return callRecordingOn;

	}
	/**
	 * Returns true when any key of alwaysRecord matches the current caller in gHelper.inCallWith;
	 * a null map gives false.
	 */
	private static boolean isNumberInCustomList()
	{
		if(gHomeActivity.alwaysRecord!=null){
			for(String number:gHomeActivity.alwaysRecord.keySet())
	    	{
	    		// PhoneNumberUtils.compare matches numbers loosely, so differing formatting of the
	    		// same number can still match.
	    		if(PhoneNumberUtils.compare(number, gHelper.inCallWith))
	    			return true;
	    	}
		}
		return false;
	}
	/**
	 * Same lookup as isNumberInCustomList but over contactsMap; a null map counts as not in
	 * contacts, so with setting 4 the call is recorded.
	 */
	private static boolean isNumberInContact()
	{
		if(gHomeActivity.contactsMap!=null){
			for(String number:gHomeActivity.contactsMap.keySet())
	    	{
	    		if(PhoneNumberUtils.compare(number, gHelper.inCallWith))
	    			return true;
	    	}
		}
		return false;
	}

	//recording started on phone call
	private static boolean recorder_recording_CALL_STATE_IDLE() {
		return isCallRecording;
	}

	/**
	 * Maps the voice-call preference to whether a running voice recording should pause: 1 (the
	 * default) or an unknown value pauses, 2 ends the incoming call and keeps recording, 3 keeps
	 * recording and leaves the call alone.
	 */
	private static boolean shouldPauseForCall() {
    	int setting=Integer.parseInt(gHomeActivity.prefs.getString("voice_call_recorder_Values","1"));
    	boolean isPaused=true;
    	switch(setting)
    	{
    		case 2:
    			try
				{
					// The hidden getITelephony method is reached by reflection on the
					// TelephonyManager's runtime class, so that endCall can be invoked on the
					// returned interface.
					TelephonyManager telephony = (TelephonyManager) gHomeActivity.instance.getSystemService(	Context.TELEPHONY_SERVICE); 
					Class c = Class.forName(telephony.getClass().getName());
					Method m = c.getDeclaredMethod("getITelephony");
					m.setAccessible(true);
					com.android.internal.telephony.ITelephony telephonyService = (ITelephony) m.invoke(telephony);
					telephonyService.endCall();
				}
				catch(Throwable e)
				{
					Log.d("Action",e.getMessage());
				}
    			// Set after the try, so setting 2 never pauses the recording, whether or not the
    			// call was actually ended.
    			isPaused=false;
    		break;
    		case 3:
    			isPaused=false;
    		break;
    	}
		
		return isPaused;
	}
	
	//recording paused by phone call
		private static boolean recorder_paused_CALL_STATE_RINGING() {
	    	// Reads the same voice-call preference as shouldPauseForCall; the switch has no cases,
	    	// so the method returns false for every setting.
	    	int setting=Integer.parseInt(gHomeActivity.prefs.getString("voice_call_recorder_Values","1"));
	    	boolean result=false;
	    	switch(setting)
	    	{
	    		
	    	}
			
			return result;
		}
		/**
		 * Same shape as the ringing helper: the preference is parsed and the method returns false
		 * for every setting.
		 */
		private static boolean recorder_paused_CALL_STATE_OFFHOOK() {
	    	int setting=Integer.parseInt(gHomeActivity.prefs.getString("voice_call_recorder_Values","1"));
	    	boolean result=false;
	    	switch(setting)
	    	{
	    		
	    	}
			
			return result;
		}
	
}
