package com.melredor.guniversalrecorder.plus;

public class Constants {
				
	  /**
	   * 0, 1 and 2 must stay distinct so a connection type is unambiguous.
	   */
	  public static int TYPE_WIFI = 1;
	  public static int TYPE_MOBILE = 2;
	  public static int TYPE_NOT_CONNECTED = 0;	

		
	  public static final String CALL_FILE_PREFIX = "Call_";
		public static final String VOICE_FILE_PREFIX = "Voice_";
		/**
		 * Extensions include the dot: "Call_" + name + ".mp3" needs no separator.
		 */
		public static final String FILE_EXTENTION = ".mp3";
		public static final String RAW_FILE_EXTENTION = ".raw";
		/**
		 * Slashes at both ends, so it goes after a root path and before a file name.
		 */
		public static final String EXTERNAL_TEMP_DIR = "/gRecorder/temp/";

		public static final int RENAME_FILE_OBSERVER = 1002;

		public static final String VOLUME_BTN_START_STOP = "volume_btn_action2";
		/**
		 * Same value as the literal "2" default used when reading call_recorder_Values.
		 */
		public static final String CALL_RECORDER_DEFAULT_PREF = "2";

		public static final String DATABASE_NAME = "file_attributes.db";
		public static final int DATABASE_VERSION = 2;
		public static final String TABLE_FILES = "Files";
		public static final String TABLE_ATTRIBUTES = "Attributes";
		public static final String TABLE_FILE_ATTRIBUTES = "FileAttributes";
		public static final String TABLE_PHONE_NO = "Selected_Phone_Numbers";
		public static final String FILE_CREATE_DATE = "CreateDateTime";
		public static final String FILE_SIZE = "FileSize";
		public static final String FILE_DURATION = "Duration";
		
		public final static int SILENCE_THRESHOLD = 500;
		/**
		 * 1024*1024 = 1,048,576 bytes.
		 */
		public final static int MB = 1024*1024;
		
		public static final int START_RECORDING_ACTIVITY_VALUE = 768355;

		public static final String ACTION = "Recording";
		public static final String START_ENCODING_ACTIVITY = "ServiceStartedEncodingTask";
		public static final String START_HOME_ACTIVITY = "ServiceStartedRecording";
		/**
		 * Must equal the platform broadcast action strings exactly, or the broadcast never
		 * matches.
		 */
		public static final String PHONE_STATE = "android.intent.action.PHONE_STATE";
		public static final String OUTGOING_NUMBER = "android.intent.action.NEW_OUTGOING_CALL";
		public static final String NOT_SUPPORTED_SIDE_BY_SIDE = "com.melredor.guniversalrecorder";

		public static final String STORAGE_FOLDER = "gRecorder";
		public static final String EXTERNAL_BACKUP_DIR = "gRecorder_backup";
			
		public static final String LOCK_PASSWORD = "DI";
		public static final String ENABLE_PASSWORD_LOCK = "593";
		public static final String PASSWORD_RECOVERY_EMAIL = "RR";
		public static final String RECORDING_LOCKED = "locked";
		public static final String RECORDING_OPEN = "open";
		public static final String RECORDING_RAW = "raw";

		public static final String ENCODING_REC_DURATION = "RecordedFileDuration";
		public static final String MP3_OUTPUT_PATH = "mp3Path";
		public static final String MP3_FINAL_SEGMENT = "mp3FinalSegment";
		public static String MP3_USE_COUNT = "use_count";
		
		
		/**
		 * Same string as Intent.ACTION_VIEW.
		 */
		public static final  String ACTION_PLAY_URI=  "android.intent.action.VIEW";
		public static final int REMINDER_INTERVAL = 5;

		public static final String GOOGLE_DRIVE_ACCOUNT = "GoogleDriveAccount";

		public static final String ENCODER_RESP = "com.melredor.gcallrecorder.intent.action.ENCODING_DONE";
		
		/**
		 * Request codes must differ from each other and from REQUEST_GOOGLE_ACCOUNT_PICKER so
		 * results can be told apart.
		 */
		public static final int REQUEST_ACCOUNT_PICKER = 1;
		public static final int REQUEST_AUTHORIZATION = 2;
	

		public static final String PENDING_ENCODING = "PENDING_ENCODING";
		public static final String PENDING_DELETE = "PENDING_DELETE";
		public static final String ENCODE_DONE_FILE = "ENCODED_FILE_NAME";
		public static int PENDING_STATE_TIMEOUT = 5000;
		public static int FILE_CLOSE_WATCHER = 0x0001469A;
		public static final int REQUEST_GOOGLE_ACCOUNT_PICKER = 6345;
		public static final String MASTER_KEY = "MASTER_KEY_PLACEHOLDER";
		public static int SHOW_FOOTER_AD_HEIGHT = 1500;
		public static int VOLUME_EVENT_TIME_WINDOW = 3000;
		public static final int SET_HOME_READY = 0x000BB964; 
		public static final String ON_DEMAND_UPLOAD ="ON_DEMAND_UPLOAD";
		public static final String whats_new_show = "whats_new_show";
		
		
		
}
