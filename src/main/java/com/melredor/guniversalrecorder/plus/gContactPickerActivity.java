/*
 * Lets the user maintain a stored list of picked phone numbers: it shows them, removes the
 * selected ones, and adds new ones chosen from contacts, the call log, the SMS log or typed input.
 * The datasource holds the numbers, and populateSelectedList rebuilds the static pickedList and
 * pickedMap from it, naming each number from contactPhoneMap when it can. Each panel change first
 * calls hideForStateChange to reset every tab, then shows one panel, mostly through runnables
 * posted to playHandler on the main thread. Unless the user is pro, a timer reloads the banner ad
 * every 30 seconds through the same handler.
 */
package com.melredor.guniversalrecorder.plus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Single screen with several panels (picked list, contacts, call log, SMS log, manual input). Only
 * one panel is visible at a time. It is its own TextWatcher for the phone input field.
 */
public class gContactPickerActivity extends Activity implements TextWatcher {
	
	/**
	 * Set in onCreate and read by the static minimize runnable and the dialog builder, so those
	 * only work after onCreate has run.
	 */
	public static gContactPickerActivity instance = null;
	ImageView logo = null;
	public static gFileAttDataSource datasource = null;
	public static  SharedPreferences prefs = null;
	
	public static boolean showFooterAd = false; 
	RelativeLayout activityRoot;
	
	public static ConnectivityManager cm=null;

	/**
	 * contactsList is replaced with a new list each time the contacts panel is populated, and
	 * addSelectedContacts reads whatever list is current. contactPhoneMap maps a phone number to
	 * its contact for naming picked rows.
	 */
	public static ArrayList<gListItem> contactsList;
	public static Map<String, gContact> contactPhoneMap;
	public static OrderBy orderBy=OrderBy.Alpha;
	public static boolean isDescending = true;
	
	/**
	 * pickedList is the list object that adapter_picked wraps, so it is cleared and refilled in
	 * place rather than replaced. pickedMap indexes the same items by phone number for quick
	 * "already picked" checks.
	 */
	public static ArrayList<gListItem> pickedList = new ArrayList<gListItem>();
	public static Map<String, gListItem> filesMap = new HashMap<String, gListItem>();
	
	public static ArrayList<gListItem> callLog = new ArrayList<gListItem>();
	public static ArrayList<gListItem> smsLog = new ArrayList<gListItem>();
	public static Map<String, gListItem> pickedMap = new HashMap<String, gListItem>();
	public static Map<String, gListItem> callLogMap = new HashMap<String, gListItem>();
	
	ListView contacts;
	ListView calllog;
	ListView smslog;
	ListView picked;
	
	ImageView list_image;
	public static LinearLayout footer_ad;
	LinearLayout ad_top;
	static AdView adView;
	
	LinearLayout footer_note;
	
	View picked_focus;
	View contacts_focus;
	View calllog_focus;
	
	LinearLayout header_title;
	
	ScrollView main_form_recorder;
	LinearLayout main_form_picked_list;
	LinearLayout main_form_contacts_list;
	LinearLayout main_form_calllog_list;
	LinearLayout main_form_smslog_list;
	LinearLayout main_form_input;
	
	LinearLayout tab_header_home;
	LinearLayout tab_header_contact;
	LinearLayout tab_header_calllog;
	LinearLayout tab_header_smslog;
	LinearLayout tab_header_input;
	
	LinearLayout picked_tab_back;
	LinearLayout picked_tab_back_calllog;
	LinearLayout picked_tab_back_smslog;
	LinearLayout picked_tab_back_input;
	
	TextView add_numbers_tab;
	LinearLayout add_contact;
	LinearLayout add_calllog;
	LinearLayout add_smslog;
	LinearLayout add_input;
	
	LinearLayout picked_tab_focus;
	LinearLayout remove_numbers_tab_focus;
	LinearLayout remove_numbers_tab_focus_disabled;
	
	EditText phone_input;
	
	public static ScrollView note_scroll;
	public static TextView status_msg;
	public static TextView note1;
	public static TextView note2;
	
	/**
	 * Scroll position saved before a list changes. The refresh runnables restore it with
	 * setSelectionFromTop and then reset it to 0, so each saved value is used once.
	 */
	int firstVisibleIndex=0;
	
	/**
	 * adTimer is static so at most one ad timer runs across activity instances. playHandler is the
	 * bridge from the timer thread to the main thread.
	 */
	private static Timer adTimer;
	private static Handler playHandler;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_picker);
        
        // Created in onCreate on the main thread, so every runnable posted to it runs on the UI
        // thread and may touch views.
        playHandler = new Handler();
        
		instance=this;
		
		// Initialize DataSource
		datasource = new gFileAttDataSource(this);
		// Opened here and closed in onDestroy. Every add, delete and getPhoneNumbers call in this
		// class assumes it is open.
		datasource.open();	
		
		// These static collections survive activity recreation. They are only created when still
		// null, so contacts already loaded are kept.
		if(contactsList==null){
			contactsList=new ArrayList<gListItem>();
		}
		
		if(contactPhoneMap==null){
			contactPhoneMap=new HashMap<String,gContact>();
		}
		
		// Initialize Connectivity manager
		cm=(ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		// Ads
    	adView =(AdView) findViewById(R.id.adview);
    	ad_top=(LinearLayout) findViewById(R.id.ad_top);
    	footer_ad=(LinearLayout)findViewById(R.id.footer_ad);
        // Needs ad_top and adView looked up first, because the pro branch hides ad_top.
        launchAdRequest();
		
		// Load Preferences
    	prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		// Logo
		logo=(ImageView) findViewById(R.id.logo);
		
		// Activity Root Layout
		activityRoot=(RelativeLayout)findViewById(R.id.activityRoot);
		
		// Header Title
		header_title=(LinearLayout)findViewById(R.id.header_title);
		
		add_numbers_tab=(TextView) findViewById(R.id.add_numbers_tab);
		// Opens the four-choice dialog that decides which source panel to show.
		add_numbers_tab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showPickFromDialog();
			}
		});
		
		tab_header_input=(LinearLayout) findViewById(R.id.tab_header_input);
		tab_header_home=(LinearLayout) findViewById(R.id.tab_header_home);
		tab_header_contact=(LinearLayout) findViewById(R.id.tab_header_contact);
		tab_header_calllog=(LinearLayout) findViewById(R.id.tab_header_calllog);
		tab_header_smslog=(LinearLayout) findViewById(R.id.tab_header_smslog);
		
		picked_tab_back=(LinearLayout) findViewById(R.id.picked_tab_back);
		picked_tab_back_calllog=(LinearLayout) findViewById(R.id.picked_tab_back_calllog);
		picked_tab_back_smslog=(LinearLayout) findViewById(R.id.picked_tab_back_smslog);
		picked_tab_back_input=(LinearLayout) findViewById(R.id.picked_tab_back_input);
		
		add_contact=(LinearLayout) findViewById(R.id.add_contact);
		add_calllog=(LinearLayout) findViewById(R.id.add_calllog);
		add_smslog=(LinearLayout) findViewById(R.id.add_smslog);
		add_input=(LinearLayout) findViewById(R.id.add_input);
		
		// Tabs
		picked_tab_focus=(LinearLayout) findViewById(R.id.picked_tab_focus);
		remove_numbers_tab_focus=(LinearLayout) findViewById(R.id.remove_numbers_tab_focus);
		remove_numbers_tab_focus_disabled=(LinearLayout) findViewById(R.id.remove_numbers_tab_focus_disabled);
		
		picked_focus=findViewById(R.id.picked_focus);
		
		// Status Messages Footer
		note_scroll=(ScrollView)findViewById(R.id.note_scroll);
		status_msg=(TextView)findViewById(R.id.status_msg);
		note1=(TextView)findViewById(R.id.note1);
		note2=(TextView)findViewById(R.id.note2);

		// OnGlobalLayoutListener for close/open keyboard
        activityRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Root view height minus this layout's height is the space taken by the soft
                // keyboard. For example, a root of 1920 px and a layout of 1100 px gives 820,
                // which is above 100, so the footer is hidden. footer_note is assigned further
                // down, but this listener only fires on a layout pass after onCreate has finished.
                int heightDiff = activityRoot.getRootView().getHeight() - activityRoot.getHeight();
                if (heightDiff > 100) { // if more than 100 pixels, its probably a keyboard... 
                	footer_note.setVisibility(View.GONE);
                }else{
                	footer_note.setVisibility(View.VISIBLE);
                }
             }
        });
        
        // Click Listener for the picked tab
        picked_tab_focus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	picked_tab_focus.setBackgroundColor(Color.parseColor("#00ccff"));
            	// hideForStateChange runs synchronously, and the input panel is then shown by a
            	// posted runnable.
            	hideForStateChange();
            	setInputFocus();
            }
            });
        
        // Click Listener for Back from a sub-tab
        picked_tab_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	// All four back buttons return to the picked-list home panel, which also hides the
            	// keyboard.
            	InitHome();
            }
            });
        picked_tab_back_calllog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	InitHome();
            }
            });
        picked_tab_back_smslog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	InitHome();
            }
            });
        picked_tab_back_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	InitHome();
            }
            });
        
        // Click Listener for Add Selected Contacts
        add_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
        		// Add selected items first 
            	addSelectedContacts();
            	// Adds the selected rows to the datasource first, then rebuilds contactsList and
            	// its adapter from ContactsManager.
            	populateContacts();
            }
            });
        
        // Click Listener for Add Selected Calllogs
        add_calllog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	addSelectedCallLogs();
            }
            });
        
        // Click Listener for Add Selected Smss
        add_smslog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	addSelectedSmsLogs();
            }
            });
        
        // Click Listener for Add Input
        add_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	addInput();
            }
            });
        
		// Main Form for Recorder States
		main_form_recorder=(ScrollView)findViewById(R.id.main_form_recorder);
		
		// Footer Note Layout
		footer_note=(LinearLayout)findViewById(R.id.footer_note);
		
		contacts_focus=findViewById(R.id.contacts_focus);
		// Main Form for Files List
		main_form_picked_list=(LinearLayout)findViewById(R.id.main_form_picked_list);
		// Main Form for Contacts List
		main_form_contacts_list=(LinearLayout)findViewById(R.id.main_form_contacts_list);
		// Main Form for Call Log List
		main_form_calllog_list=(LinearLayout)findViewById(R.id.main_form_calllog_list);
		// Main Form for Sms Log List
		main_form_smslog_list=(LinearLayout)findViewById(R.id.main_form_smslog_list);
		// Main Form for Phone Input 
		main_form_input=(LinearLayout)findViewById(R.id.main_form_input);
		// Phone number input field
		phone_input=(EditText)findViewById(R.id.phone_input);
		// Each edit calls afterTextChanged, which shows or hides the add button depending on the
		// trimmed length.
		phone_input.addTextChangedListener(this);
		
		// Process remove numbers from picked list
        remove_numbers_tab_focus.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
        		remove_numbers_tab_focus.setBackgroundColor(Color.parseColor("#00ccff"));
                // Deletes every selected picked number from the datasource, then rebuilds the
                // list.
                deleteFromPickedNumbers();
            }
        });
		
		// Initialize list containers
		picked=(ListView) findViewById(R.id.picked);
		contacts=(ListView) findViewById(R.id.contacts);
		calllog=(ListView) findViewById(R.id.calllog);
		smslog=(ListView) findViewById(R.id.smslog);
		
		// Populate picked list
		populateSelectedList();
		
		// New ListAdapters for Files List
		adapter_picked = new gListAdapter(this, pickedList);
		picked.setAdapter(adapter_picked);
		picked.setClickable(true);
		// Loads the contacts that name the picked numbers and fill the contacts tab
		initContacts();
		// Listen for file list item selected to be deleted
		picked.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			 public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				 // Saves the current scroll row and may advance it by one, so the tapped row stays
				 // in view after the refresh restores the position.
				 firstVisibleIndex=picked.getFirstVisiblePosition();
				 makeSelRowVisible();
				 // Select picked item for deletion
				 selectPickedItem(position);
				 // Refresh picked numbers list
				 refreshPickedNumbersList();
				// Active the rm btn based on selection
				refreshRemoveSelectedBtn();
			    }
		});
		
		// Listen for contact list item selected to be added
		contacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			 public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				 firstVisibleIndex=contacts.getFirstVisiblePosition();
				 makeSelRowVisible();
				 // Select contact item out of number of items in list
				 selectContactItem(position);
				 // Refresh the list
				 refreshContactList();
			    }
		});
		
		// Listen for calllog list item selected to be added
		calllog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			 public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				 firstVisibleIndex=calllog.getFirstVisiblePosition();
				 makeSelRowVisible();
				 // Select calllog item out of number of items in list
				 selectCallLogItem(position);
				 // Refresh the list
				 refreshCallLogList();
			    }
		});
		
		// Listen for smslog list item selected to be added
		smslog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			 public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				 firstVisibleIndex=smslog.getFirstVisiblePosition();
				 makeSelRowVisible();
				 // Select smslog item out of number of items in list
				 selectSmsLogItem(position);
				 // Refresh the list
				 refreshSmsLogList();
			    }
		});
		
		// Active the tabs (hidden by default)
		calllog_focus=findViewById(R.id.calllog_focus);
		
		// List Image
		list_image=(ImageView) findViewById(R.id.list_image);
		
		// Leaves the screen on the picked-list panel with the keyboard hidden.
		InitHome();
	}
	
	@Override
	public void onDestroy() {
        // The datasource is static, so it is only closed if this instance still has it open.
        if (datasource != null && datasource.isOpen()) {
        	datasource.close();
        }
		super.onDestroy();
	}
	
	public void launchAdRequest() {
		// When the user is not pro and ads are blocked, in-app items are queried on gHomeActivity.
		// Pro users get no timer and the top ad container is hidden.
		if(!gHomeActivity.instance.isPro && Utilities.isAdBlocked()) {
			gHomeActivity.instance.queryInAppItems();
		}
		if(!gHomeActivity.instance.isPro) {
			if (adTimer == null) {
				adTimer = new Timer();
				// The first reload runs 5000 ms after scheduling, then one runs every 30000 ms.
				// The null check keeps a second resume from starting a second timer.
				adTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						timeToGetNewAd();
					}
				}, 5000, 30000); // delay (in ms.), period (in ms.) 
			}
		}else{
			stopAd();
			ad_top.setVisibility(View.GONE);
		}
	}
	
	protected void timeToGetNewAd() {
		// TimerTask runs on the timer's own thread, so the ad work is handed to the main-thread
		// handler.
		playHandler.post(initAdRequestRunnable);
	}
	
    final Runnable initAdRequestRunnable = new Runnable() {
		public void run() {
	        // Ads
    		try {
    			// Any exception while loading is swallowed, so a failed ad request never stops the
    			// timer.
    			if (adView == null) {
    				adView = (AdView)findViewById(R.id.adview);
    			}
    			if (adView != null) {
    				// Start loading the ad in the background.
    				sendAdRequest(null);
    			}
    		} catch (Exception e) {
    		}
    	}
    };
	
	protected boolean canFit(int sizeDp) {
		int lDP;
		// Converts dp to pixels for this screen's density. For example, 320 dp at density 2.0 is
		// 640 px, so on a 720 px wide screen the result is true.
		lDP = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeDp, getResources().getDisplayMetrics());
		int lWidth = getResources().getDisplayMetrics().widthPixels;
		if (lWidth >= lDP) {
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public void onBackPressed() {
		// Before closing, switches gHomeActivity back to newest-first date order and reloads its
		// picked numbers, so that screen shows the changes made here.
		gHomeActivity.orderBy=OrderBy.Date;
		gHomeActivity.isDescending=true;
		gHomeActivity.loadPickedPhoneNumbers();
	    super.onBackPressed();
	}
	
	/**
	 * Cancelling and nulling the timer lets launchAdRequest create a fresh one later.
	 */
	private static void stopAdTimer() {
		if (adTimer != null) {
			adTimer.cancel();
			adTimer = null;
		}
	}
	
	@Override
	protected void onResume(){
		// When the volume-starter flag is set, ads stay stopped, a home-button event is processed
		// and the flag is cleared. Otherwise ad reloading restarts.
		Action.process(instance, Event.RESUME);
		
		Log.d("gHomeActivity","onResume");
		if(gHelper.volumeStarter_doMinimize){
			stopAd();
			Log.d("gHomeActivity","volumeStarter_doMinimize");
			// Process event for home button pressed
			Action.process(instance, Event.HOME_BUTTON);
			// And reset the volume starter flag 
			gHelper.volumeStarter_doMinimize=false;
		}else{
			launchAdRequest();
		}
		
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		// Stops the ad timer and pauses the ad while the screen is not in front.
		stopAd();
		super.onPause();
	}
	
	protected void hideForStateChange(){
		// Resets every panel, tab header and add button, and clears the footer texts. Callers then
		// make exactly the panel they need visible. INVISIBLE keeps a view's space in the layout,
		// while GONE removes it.
		picked_focus.setVisibility(View.GONE);
		tab_header_input.setVisibility(View.GONE);
		tab_header_home.setVisibility(View.INVISIBLE);
		tab_header_contact.setVisibility(View.INVISIBLE);
		tab_header_calllog.setVisibility(View.INVISIBLE);
		tab_header_smslog.setVisibility(View.INVISIBLE);
		add_contact.setVisibility(View.INVISIBLE);
		add_calllog.setVisibility(View.INVISIBLE);
		add_smslog.setVisibility(View.INVISIBLE);
		picked_tab_focus.setBackgroundColor(Color.parseColor("#1a1a1a"));
		remove_numbers_tab_focus.setBackgroundColor(Color.parseColor("#1a1a1a"));
		contacts_focus.setVisibility(View.GONE);
        main_form_picked_list.setVisibility(View.INVISIBLE);
    	main_form_contacts_list.setVisibility(View.INVISIBLE);
    	main_form_calllog_list.setVisibility(View.INVISIBLE);
    	main_form_smslog_list.setVisibility(View.INVISIBLE);
    	main_form_input.setVisibility(View.INVISIBLE);
    	footer_note.setVisibility(View.VISIBLE);
    	calllog_focus.setVisibility(View.GONE);
    	status_msg.setText("");
		note1.setText("");
		note2.setText("");
		footer_ad.setVisibility(View.GONE);
	}
	
	protected void InitHome(){
		// Hide soft keyboard
		InputMethodManager imm = (InputMethodManager)getSystemService(
			      Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard using the picked panel's window token, in case the input panel had it
		// open.
		imm.hideSoftInputFromWindow(main_form_picked_list.getWindowToken(), 0);

		hideForStateChange();
		header_title.setVisibility(View.VISIBLE);
        tab_header_home.setVisibility(View.VISIBLE);
        status_msg.setText(getString(R.string.success_init_picked));
        main_form_picked_list.setVisibility(View.VISIBLE);
        
        // Handle the remove selection button
        refreshRemoveSelectedBtn();
        
		// The details hint appears only when at least one number is picked.
		if(pickedList!=null && pickedList.size()>0){
			note1.setText(getString(R.string.picked_details));
		}else{
			note1.setText("");
		}
	}
	
	// Initialize files details
	protected void populateSelectedList(){
		// Clears both collections before reading the datasource. Each stored number becomes
		// exactly one item in both pickedList and pickedMap.
		if(pickedList==null){
			pickedList=new ArrayList<gListItem>();
		}else{
			pickedList.clear();
		}
		if(pickedMap==null){
			pickedMap=new HashMap<String, gListItem>();
		}else{
			pickedMap.clear();
		}
		List<String> pick_phones = datasource.getPhoneNumbers();
		for(String phoneNumber : pick_phones) {
			
			gListItem item = new gListItem();
			item.phoneNumber=phoneNumber;
			// A known number shows the contact's name, number and photo. An unknown one shows the
			// raw number as its title with a generic description.
			if(contactPhoneMap.containsKey(phoneNumber)){
				gContact contact = contactPhoneMap.get(phoneNumber);
				item.Title=contact.Name;
				item.Desc=contact.PhoneNo;
				item.PhotoBmp=contact.photoBmp;
			}else{
				item.Title=phoneNumber;
				item.Desc=getString(R.string.phone_no);
			}
			pickedList.add(item);
			pickedMap.put(item.phoneNumber, item );
		}
	}
	
	protected void deleteFromPickedNumbers(){
		// Deletion works by index while pickedList is unchanged. The list is only rebuilt after
		// the loop, so the indexes stay valid throughout. Afterwards no row is selected, so the
		// remove button is swapped for its disabled form.
		int len = pickedList.size();
		for (int i = 0; i < len; i++) {
			if(pickedList.get(i).selected){
				deleteSelectedPhoneNumber(i);
			}
		}
		// Re-populate selected list
		populateSelectedList();
		// Refresh the list
		refreshPickedNumbersList();
		remove_numbers_tab_focus.setVisibility(View.GONE);
		remove_numbers_tab_focus_disabled.setVisibility(View.VISIBLE);
		picked.setSelectionFromTop(firstVisibleIndex, 0);
		firstVisibleIndex=0;
		main_form_picked_list.setVisibility(View.VISIBLE);
	}
	
	final Runnable startLoadContacts = new Runnable() {
		public void run() {
			// Load contacts if it has not been loaded up yet
			if(contactPhoneMap == null || contactPhoneMap.size()==0){
				// When contactPhoneMap is null or empty, builds a contacts map through
				// ContactsManager and stores it in gHomeActivity.contactsMap.
				gHomeActivity.contactsMap = new ContactsManager(orderBy).buildContactsList(instance);
			}
			
			// Populate picked list
			populateSelectedList();
			
			// Refresh picked list
			adapter_picked.notifyDataSetChanged();
			// Restores the saved scroll row after the picked list is renamed, then clears it.
			picked.setSelectionFromTop(firstVisibleIndex, 0);
			firstVisibleIndex=0;
			
			// Refresh picked numbers list
			refreshPickedNumbersList();
		}
	};
	
	protected void initContacts(){
		// Posting defers the contacts load until the main thread is free, after onCreate.
		playHandler.post(startLoadContacts);
	}
	
	final Runnable startRefreshContactsList = new Runnable() {
		public void run() {
			// Refresh files list with the newly updated data
			adapter_contact.notifyDataSetChanged(); // Will automatically map so no need to repopulate list data
			contacts.setSelectionFromTop(firstVisibleIndex, 0);
			showToast(R.string.done);	
			note1.setText("");
			firstVisibleIndex=0;
		}
	};
	
	protected void refreshContactList(){
		playHandler.post(startRefreshContactsList);
	}
	
	final Runnable startRefreshCallLogList = new Runnable() {
		public void run() {
			// Refresh files list with the newly updated data
			adapter_calllog.notifyDataSetChanged(); 
			// Same refresh pattern as the contacts list, applied to the call log list and its
			// saved scroll row.
			calllog.setSelectionFromTop(firstVisibleIndex, 0);
			showToast(R.string.done);	
			note1.setText("");
			firstVisibleIndex=0;
		}
	};
	protected void refreshCallLogList(){
		playHandler.post(startRefreshCallLogList);
	}
	
	final Runnable startRefreshSmsLogList = new Runnable() {
		public void run() {
			// Refresh files list with the newly updated data
			adapter_smslog.notifyDataSetChanged(); 
			// Same refresh pattern, applied to the SMS log list.
			smslog.setSelectionFromTop(firstVisibleIndex, 0);
			showToast(R.string.done);	
			note1.setText("");
			firstVisibleIndex=0;
		}
	};

	protected void refreshSmsLogList(){
		playHandler.post(startRefreshSmsLogList);
	}
	
	final Runnable startConnectedIdle = new Runnable() {
		public void run() {
			// Writes the connected-idle message to the status line.
			showToast(R.string.connected_idle);
		}
	};
	protected void nowConnectedIdle(){
		playHandler.post(startConnectedIdle);
	}
	
	final Runnable startRefreshPickedNumbersList = new Runnable() {
		public void run() {
			// Refresh picked list
			adapter_picked.notifyDataSetChanged(); 
			// Besides redrawing, it returns the remove tab's background to the idle colour after a
			// click highlighted it.
			picked.setSelectionFromTop(firstVisibleIndex, 0);
			firstVisibleIndex=0;
			remove_numbers_tab_focus.setBackgroundColor(Color.parseColor("#1a1a1a"));
		}
	};
	protected void refreshPickedNumbersList(){
		playHandler.post(startRefreshPickedNumbersList);
	}
	
	/********************************* ListAdapter Implementation *****************************
	 * 
	 *****************************************************************************************/
	// Implement list adapter and a view holder
	gListAdapter adapter_picked;
	/**
	 * The contact, call log and SMS adapters are rebuilt each time their panel is populated, so
	 * they are null until then.
	 */
	gListAdapter adapter_contact;
	gListAdapter adapter_calllog;
	gListAdapter adapter_smslog;
	gListAdapter adapter_raw;
	
	final Runnable startRecordingActivity = new Runnable() {
		public void run() {
			showRecordingActivity();
		}
	};
	/**
	 * Shows the recorder form with its status and note texts. It does not call hideForStateChange
	 * first.
	 */
	protected void showRecordingActivity(){
		header_title.setVisibility(View.VISIBLE);
		main_form_recorder.setVisibility(View.VISIBLE);
		status_msg.setText(getString(R.string.start_of_connection_sms));
		note1.setText(getString(R.string.no_long_recording));
	}
	
	protected void showPausedRecordingActivity(){
		header_title.setVisibility(View.VISIBLE);
		main_form_recorder.setVisibility(View.VISIBLE);
		status_msg.setText(getString(R.string.message_for_paused_rec));
		note1.setText(R.string.countup_was_paused);
	}
	
	protected void minimizeAndKeepRunning(){
		playHandler.post(startMinimizeAndKeepRunning);
	}
	/**
	 * Static so it needs no instance reference. It works through the static instance, marks the
	 * app minimized and sends the whole task to the background.
	 */
	final static Runnable startMinimizeAndKeepRunning = new Runnable() {
		public void run() {
			stopAd();
			gHelper.IsMinimized=true;
			gContactPickerActivity.instance.moveTaskToBack(true);
		}
	};
	
	// Show selection for pick a number from where
	private void showPickFromDialog(){
		// The dialog item index matches this order: 0 contacts, 1 call log, 2 SMS log, 3 typed
		// number.
		final CharSequence[] items = {getString(R.string.from_contacts),
								getString(R.string.from_call_logs),
								getString(R.string.from_sms_logs),
								getString(R.string.enter_number)};
		AlertDialog.Builder builder = new AlertDialog.Builder(instance);
	      builder.setTitle(getString(R.string.pick_from));
	      builder.setItems(items, new DialogInterface.OnClickListener() {
	          public void onClick(DialogInterface dialog, int item) {
	        	  // Hide any tab that is active
	        	  hideForStateChange();
	        	  // Every choice first hides all panels, then posts the focus runnable for the
	        	  // chosen source. Any other index only hides.
	        	  switch (item) 
			        {
			        case 0: 
			        	setContactFocus();
			            break;
			        case 1:
			        	setCallLogFocus();
			            break;
			        case 2:
			        	setSmsLogFocus();
			            break;
			        case 3: 
			        	setInputFocus();
			            break;
			        default:
			            break;
			        }
	          }
	      });
	      builder.create().show();
	      // Runs as soon as the dialog is shown, not after a choice, so the picked tab loses its
	      // highlight right away.
	      picked_tab_focus.setBackgroundColor(Color.parseColor("#1a1a1a"));
	}
	
	final Runnable startContactFocus = new Runnable() {
		public void run() {
			picked_tab_focus.setBackgroundColor(Color.parseColor("#1a1a1a"));
			tab_header_contact.setVisibility(View.VISIBLE);
			populateContacts();
		}
	};
	
	protected void setContactFocus(){
		playHandler.post(startContactFocus);
	}
	
	final Runnable startPopulateContacts = new Runnable() {
		public void run() {
			// The list is loaded with this class's orderBy. gHomeActivity's ordering fields are
			// set to alphabetical ascending just before the natural-order sort.
			ArrayList<gListItem> contactsList = new ContactsManager(orderBy).getContactsList(instance);
			gHomeActivity.orderBy = OrderBy.Alpha;
			gHomeActivity.isDescending = false;
			Collections.sort(contactsList);
			// Replaces the static list that addSelectedContacts later walks, so adding always uses
			// the rows on screen.
			gContactPickerActivity.contactsList = contactsList;
			
			// Initialize list container
			contacts=(ListView) findViewById(R.id.contacts);
			
			// New ListAdapters for Contacts List
			adapter_contact = new gListAdapter(gContactPickerActivity.instance, gContactPickerActivity.contactsList);
			contacts.setAdapter(adapter_contact);
			// An empty list shows the no-contacts hint instead of the long-press hint.
			if(gContactPickerActivity.contactsList.size()>0) {
				note1.setText(R.string.longpress_for_details);
			}else{
				note1.setText(R.string.no_contacts_found);
			}
			
			getNumSelected();
			
			// Show contacts
			main_form_contacts_list.setVisibility(View.VISIBLE);
			
			contacts.setVisibility(View.VISIBLE);
			contacts.setSelectionFromTop(firstVisibleIndex, 0);
			firstVisibleIndex=0;
			showToast(R.string.done);	
			note1.setText("");
		}
	};
	
	protected void populateContacts(){
		status_msg.setText(R.string.loading_contacts);
		playHandler.post(startPopulateContacts);
	}
	
	final Runnable startCallLogFocus = new Runnable() {
		public void run() {
			tab_header_calllog.setVisibility(View.VISIBLE);
			populateCallLog();
		}
	};
	
	protected void setCallLogFocus(){
		playHandler.post(startCallLogFocus);
	}
	
	final Runnable startPopulateCallLog = new Runnable() {
		public void run() {
			// The call log list is used in the order CallLogManager returns it, with no extra sort
			// here.
			gContactPickerActivity.callLog = new CallLogManager(orderBy).getContactsList(instance);
			
			// Initialize list container
			calllog=(ListView) findViewById(R.id.calllog);
			
			// New ListAdapters for CallLog List
			adapter_calllog = new gListAdapter(gContactPickerActivity.instance, gContactPickerActivity.callLog);
			calllog.setAdapter(adapter_calllog);
			if(gHomeActivity.filesList.size()>0) {
				note1.setText(R.string.longpress_for_details);
			}else{
				note1.setText(R.string.no_contacts_found);
			}
			
			getNumSelected();
			
			// Show callLog
			main_form_calllog_list.setVisibility(View.VISIBLE);
			calllog.setSelectionFromTop(firstVisibleIndex, 0);
			firstVisibleIndex=0;
			showToast(R.string.done);	
			note1.setText("");
		}
	};
	
	protected void populateCallLog(){
		status_msg.setText(R.string.loading_calllogs);
		playHandler.post(startPopulateCallLog);
	}
	
	final Runnable startSmsLogFocus = new Runnable() {
		public void run() {
			tab_header_smslog.setVisibility(View.VISIBLE);
			populateSmsLog();
		}
	};
	
	protected void setSmsLogFocus(){
		playHandler.post(startSmsLogFocus);
	}
	
	final Runnable startPopulateSmsLog = new Runnable() {
		public void run() {
			// SMS rows are sorted after gHomeActivity's ordering is set to date, newest first.
			ArrayList<gListItem> smsList = new SmsLogManager(orderBy).getSMSList(instance);
			gHomeActivity.orderBy = OrderBy.Date;
			gHomeActivity.isDescending = true;
			Collections.sort(smsList);
			gContactPickerActivity.smsLog = smsList;
			
			// Initialize list container
			smslog=(ListView) findViewById(R.id.smslog);
			
			// New ListAdapters for SmsLog List
			adapter_smslog = new gListAdapter(gContactPickerActivity.instance, gContactPickerActivity.smsLog);
			smslog.setAdapter(adapter_smslog);
			if(gContactPickerActivity.smsLog.size()>0) {
				note1.setText(R.string.longpress_for_details);
			}else{
				note1.setText(R.string.no_contacts_found);
			}
			
			getNumSelected();
			
			main_form_smslog_list.setVisibility(View.VISIBLE);
			smslog.setSelectionFromTop(firstVisibleIndex, 0);
			firstVisibleIndex=0;
			showToast(R.string.done);	
			note1.setText("");
		}
	};
	
	protected void populateSmsLog(){
		status_msg.setText(R.string.loading_smss);
		playHandler.post(startPopulateSmsLog);
	}
	
	final Runnable startInputFocus = new Runnable() {
		public void run() {
			tab_header_input.setVisibility(View.VISIBLE);
			populateInput();
		}
	};
	
	protected void setInputFocus(){
		playHandler.post(startInputFocus);
	}
	
	final Runnable startPopulateInput = new Runnable() {
		public void run() {
			// Shows the input panel and hides the footer so the keyboard has room.
			main_form_input.setVisibility(View.VISIBLE);
			footer_note.setVisibility(View.GONE);
			InputMethodManager imm = (InputMethodManager)getSystemService(
				      Context.INPUT_METHOD_SERVICE);
			// The keyboard is hidden and then shown forced, so it opens for phone_input even if no
			// view had focus yet.
			imm.hideSoftInputFromWindow(phone_input.getWindowToken(),0);
			imm.showSoftInput(phone_input,InputMethodManager.SHOW_FORCED);
			showToast(R.string.done);	
			note1.setText("");
		}
	};
	
	protected void populateInput(){
		status_msg.setText(R.string.enter_input);
		playHandler.post(startPopulateInput);
	}
	
	/**
	 * Add selected contacts to the picked list
	 */
	final void addSelectedContacts(){
		// Only rows marked selected are written. The datasource call decides what happens when a
		// number is already stored.
		for (gListItem row : contactsList) {
			if(row.selected){
				datasource.addPhoneNumber(row.phoneNumber);
			}
		}
		// Rebuilds the picked list in place and redraws it, then rechecks whether any selected row
		// is still not picked to decide whether the add button stays visible.
		populateSelectedList();
		adapter_picked.notifyDataSetChanged();
		refreshContactAddBtn(); // Refresh the add selected btn visibilty
	}
	
	/**
	 * Add selected Call Logs to the picked list
	 */
	final void addSelectedCallLogs(){
		for (gListItem row : callLog) {
			if(row.selected){
				datasource.addPhoneNumber(row.phoneNumber);
			}
		}
		populateSelectedList();
		adapter_picked.notifyDataSetChanged();
		refreshCallLogAddBtn(); // Refresh the add selected btn visibilty
	}
	
	/**
	 * Add selected Sms Logs to the picked list
	 */
	final void addSelectedSmsLogs(){
		// Same flow as adding contacts, applied to the current SMS log rows.
		for (gListItem row : smsLog) {
			if(row.selected){
				datasource.addPhoneNumber(row.phoneNumber);
			}
		}
		populateSelectedList();
		adapter_picked.notifyDataSetChanged();
		refreshSmsLogAddBtn(); // Refresh the add selected btn visibilty
	}
	
	/**
	 * Add input phonenumbers to the picked list
	 */
	final void addInput(){
		// Input is trimmed and must pass PhoneNumberUtils.isGlobalPhoneNumber. An empty or
		// rejected string does nothing.
		String phonenumber = phone_input.getText().toString().trim();
		if(phonenumber.length()>0 && PhoneNumberUtils.isGlobalPhoneNumber(phonenumber)){
			// The field is cleared and the list rebuilt only when the datasource reports the
			// number as added, so a failed add keeps the typed text.
			if(datasource.addPhoneNumber(phonenumber)){
				phone_input.setText("");
				status_msg.setText(getString(R.string.phone_added));
				populateSelectedList();
				adapter_picked.notifyDataSetChanged();
				picked.setSelectionFromTop(firstVisibleIndex, 0);
				firstVisibleIndex=0;
			}
		}
	}
	
    // Will delete a selected phone number from the list of selected phone numbers
    private void deleteSelectedPhoneNumber(int  item){
            // The index refers to the current pickedList. The datasource is keyed by the phone
            // number, not the position.
            datasource.deletePhoneNumber(pickedList.get(item).phoneNumber);
    } 
    
	public void addFileNotification(String data){
		// Shows the success text plus data both directly and through showToast, which writes the
		// same status line on the UI thread.
		status_msg.setText(getString(R.string.attachment_added_success_msg)+data);
    	showToast(getString(R.string.attachment_added_success_msg)+data);
	}
	
	/**
	 * Control the add to attachment list button for Contacts
	 */
	protected void selectPickedItem(int position){
		// Only toggles the row. Callers refresh the list and the remove button afterwards.
		updateListItem(pickedList, position);
	}
	
	protected void selectContactItem(int position){
		updateListItem(contactsList, position);
		// The add button appears only if a selected contact is not already picked.
		refreshContactAddBtn();
	}
	
	private void refreshContactAddBtn(){
		if(isNewSelected(contactsList)){
			add_contact.setVisibility(View.VISIBLE);
		}else{
			add_contact.setVisibility(View.INVISIBLE);
		}
	}
	
	protected void selectCallLogItem(int position){
		updateListItem(callLog, position);
		// Toggles a call log row, then rechecks the add button for that list.
		refreshCallLogAddBtn();
	}
	
	private void refreshCallLogAddBtn(){
		if(isNewSelected(callLog)){
			add_calllog.setVisibility(View.VISIBLE);
		}else{
			add_calllog.setVisibility(View.INVISIBLE);
		}
	}
	
	protected void selectSmsLogItem(int position){
		updateListItem(smsLog, position);
		// Toggles an SMS log row, then rechecks the add button for that list.
		refreshSmsLogAddBtn();
	}
	
	private void refreshSmsLogAddBtn(){
		if(isNewSelected(smsLog)){
			add_smslog.setVisibility(View.VISIBLE);
		}else{
			add_smslog.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Flips the row's selected flag. A row tapped twice returns to unselected.
	 */
	private void updateListItem(ArrayList<gListItem> list, int item){
		gListItem row = list.get(item);
		if(row.selected==false){
			row.selected=true;
		}else{
			row.selected=false;
		}
		list.set(item, row);
	}
	
	/**
	 * True as soon as one row is selected and its number is missing from pickedMap. If every
	 * selected row is already picked, the result is false.
	 */
	private boolean isNewSelected(ArrayList<gListItem> list){
		boolean isNew = false;
		for(gListItem row: list) {
			if(row.selected && !pickedMap.containsKey(row.phoneNumber)){
				isNew=true;
				break;
			}
		}
		return isNew;
	}
    
	/**
	 * Function to check if all listed items are selected
	 * @return true if all are selected, false if not
	 */
	 protected boolean isAllItemsSelected () {
		 return isAllItemsSelected(pickedList);
	 }
	 
	 /**
	  * An empty list returns false, so "all selected" needs at least one row.
	  */
	 protected boolean isAllItemsSelected (ArrayList<gListItem> list) {
		 if(list.size()!=0){
			 for(gListItem row: list) {
				 if(!row.selected){
					 return false;
				 }
			 }
		 }else{
			 return false;
		 }
	    return true;
	 }
	 
	 /**
	  * Support functions to get the number of items selected
	  * @return the number of selected items
	  */
	 protected int getNumSelected () {
		 return getNumSelected(pickedList);
	 }
	 
	 /**
	  * Counts the rows whose selected flag is set. An empty list gives 0.
	  */
	 private int getNumSelected (ArrayList<gListItem> list) {
		 int cnt = 0; 
		 if(list.size()!=0){
			 for(gListItem row: list) {
				 if(row.selected){
					 cnt++;
				 }
			 }
		 }
		 return cnt;
	 }
	 
	 /**
	  * Support function to show only the remove selected button if there are items selected 
	  */
	 final void refreshRemoveSelectedBtn (){
		// Any selected row shows the active remove button and returns at once. With no selection,
		// or an empty list, the disabled button is shown.
		for(gListItem row: pickedList) {
			 if(row.selected){
				remove_numbers_tab_focus.setVisibility(View.VISIBLE);
				remove_numbers_tab_focus_disabled.setVisibility(View.GONE);
				return;
			 }else{
				remove_numbers_tab_focus.setVisibility(View.GONE);
				remove_numbers_tab_focus_disabled.setVisibility(View.VISIBLE);
			 }
		 }
		remove_numbers_tab_focus.setVisibility(View.GONE);
		remove_numbers_tab_focus_disabled.setVisibility(View.VISIBLE);
	 }
	 
		// TODO to get the duration from android call log manager
		public String getdur() {

			// Asks only for date, duration and number from the system call log, ordered by date
			// descending.
			String[] projection = new String[] { android.provider.CallLog.Calls.DATE,
					android.provider.CallLog.Calls.DURATION,
					android.provider.CallLog.Calls.NUMBER};
			Cursor cursor = getContentResolver().query(
					android.provider.CallLog.Calls.CONTENT_URI, projection,
					null, null, "date DESC");
			String callLogDuration;
			try {
				// With date descending order, the last row is the oldest call, so its duration is
				// returned.
				cursor.moveToLast();
				callLogDuration = cursor.getString(cursor
						.getColumnIndex(android.provider.CallLog.Calls.DURATION));
			} finally {
				cursor.close();
			}

			return callLogDuration;
	}
	 
	 protected void setPlayerFocus(){
		 playHandler.post(startPlayerFocus);
	 }
	 
	 final Runnable startPlayerFocus = new Runnable() {
			public void run() {
				picked_tab_focus.setBackgroundColor(Color.parseColor("#1a1a1a"));
			}
	 };
	 
	 protected void startPlayer(){
		 // The handler runs posts in order, so the panels are hidden before the player runnable
		 // runs.
		 playHandler.post(startHideForStateChange);
		 playHandler.post(startPlayerActivity);
	 }
	 
	 /**
	  * Unlike hideForStateChange, also hides the header title, and leaves the SMS and input panels
	  * and the tab headers as they are.
	  */
	 final Runnable startHideForStateChange = new Runnable() {
			public void run() {
         		header_title.setVisibility(View.INVISIBLE);
            	picked_focus.setVisibility(View.GONE);
        		picked_tab_focus.setBackgroundColor(Color.parseColor("#1a1a1a"));
            	contacts_focus.setVisibility(View.GONE);
                main_form_picked_list.setVisibility(View.INVISIBLE);
            	main_form_contacts_list.setVisibility(View.INVISIBLE);
            	main_form_calllog_list.setVisibility(View.INVISIBLE);
            	calllog_focus.setVisibility(View.GONE);
            	status_msg.setText("");
				note1.setText("");
				note2.setText("");
				footer_ad.setVisibility(View.GONE);
			}
	 };
	 final Runnable startPlayerActivity = new Runnable() {
			public void run() {
			}
	 };
		 
	 protected void pause(){
		 playHandler.post(startPauseActivity);
	 }
	 final Runnable startPauseActivity = new Runnable() {
			// Stops the ad timer and pauses the ad on the main thread.
			public void run() {
				stopAd();
			}
	 };
	 
	 protected void resume(){
		 playHandler.post(startResumeActivity);
	 }
	 final Runnable startResumeActivity = new Runnable() {
			// Restarts ad loading through the same pro and ad-block checks as onResume.
			public void run() {
				launchAdRequest();
			}
	 };
	 
	 /**
	  * Static so the static minimize runnable can call it. It cancels the timer and pauses the ad
	  * view if one exists.
	  */
	 static void stopAd() {
		 stopAdTimer();
		if (adView != null) {
			// Pause the ad while in background
			adView.pause();
		}
	}
	 
	/**
	 * The loc argument is not read. When topAd is true the view is resumed before loading and the
	 * flag flips to false. The next call only loads and sets it back to true, so resume happens on
	 * every other request.
	 */
	final void sendAdRequest(Location loc) {
		// Grab the ad objects if they were not in memory
		adView = (AdView)findViewById(R.id.adview);
		AdRequest adRequest = new AdRequest.Builder().build();
		if(topAd){
			// Resume the ad in case it was paused before
			adView.resume();
			// Start loading the top ad in the background.
			adView.loadAd(adRequest);
			topAd=false;
		}else{
			// Start loading the bottom ad in the background.
			adView.loadAd(adRequest);
			topAd=true;
		}  
	}
	
	/**
	 * Static, so the alternation carries over between activity instances.
	 */
	private static boolean topAd=true;
	
	public void showToast(final String text) {
		// Shows the message in the status line on the UI thread
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				status_msg.setText(text);
				// Scrolls the footer notes to the top so the new status line is in view.
				note_scroll.scrollTo(0, 0);
			}
		});
	}
	
	public void showToast(int resId) {
		showToast(getString(resId));
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		String number = s.toString().trim();
		// More than three non-space characters shows the add button. For example, "5551" (4
		// characters) shows it and "555" hides it.
		if(number.length()>3 ){
    		add_input.setVisibility(View.VISIBLE);
		}else{
			add_input.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Support function to make the selected row visible if it was hidden during scroll. Make call after a change action is done
	 */
	final void makeSelRowVisible (){
		// Advances the saved row by one only while another row follows it in pickedList. For
		// example, 3 becomes 4 when the list has 5 items, but stays 3 when it has 4.
		if(firstVisibleIndex+1<pickedList.size()){
			firstVisibleIndex++;
		}
	}
}
