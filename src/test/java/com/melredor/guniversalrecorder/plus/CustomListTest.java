/*
 * Tests the custom-list picker that gHomeActivity opens as menu entry 4. Numbers are taken from
 * contacts, the call log, messages or typed input, and stored through
 * gContactPickerActivity.datasource. The Provider class serves all three sources from fixed rows
 * and records every cursor it returns. The last test uses this to check that the picker closes
 * each cursor. The first test then places outgoing calls with call_recorder_Values 3 to show that
 * the stored list decides which calls are recorded.
 */
package com.melredor.guniversalrecorder.plus;

import static com.melredor.guniversalrecorder.plus.AppTestSupport.idle;
import static com.melredor.guniversalrecorder.plus.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The custom list of numbers that call_recorder_Values 3 records. */
@RunWith(RobolectricTestRunner.class)
public class CustomListTest {

	private static final String ANN = "+1 650-555-0111";

	private gHomeActivity home;

	@Before
	public void setUp() {
		AppTestSupport.reset();
		// Silent input is enough, since these tests check only whether recording starts.
		AppTestSupport.pacedMicrophone(0);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		Robolectric.setupContentProvider(Provider.class, ContactsContract.AUTHORITY);
		// The same Provider serves the contacts, the call log and the sms authority; rows
		// dispatches by authority and path.
		Robolectric.setupContentProvider(Provider.class, CallLog.AUTHORITY);
		Robolectric.setupContentProvider(Provider.class, "sms");
		// opened is static, so cursors from earlier tests are dropped here.
		Provider.opened.clear();
		// The home screen exists before any picker is opened, and openPicker starts the picker
		// from it.
		home = AppTestSupport.startHome();
	}

	@Test
	public void typedAndContactNumbersAreAddedOneRemovedAndTheNextCallUsesThem() throws Exception {
		gContactPickerActivity picker = openPicker();
		pickFrom(picker, 3);
		EditText input = picker.findViewById(R.id.phone_input);
		input.setText("650-555-0333");
		picker.findViewById(R.id.add_input).performClick();
		// An accepted number clears the input.
		assertEquals("", input.getText().toString());

		pickFrom(picker, 0);
		// Contact rows read "name (phone type)".
		clickRow(picker.findViewById(R.id.contacts), row(gContactPickerActivity.contactsList, "Ann (Mobile)"));
		picker.findViewById(R.id.add_contact).performClick();
		idle();
		// Switches back to the picked tab to see the list.
		picker.findViewById(R.id.picked_tab_back).performClick();
		// The typed number comes first, in the order the numbers were added.
		assertEquals(Arrays.asList("650-555-0333", "Ann (Mobile)"), titles(gContactPickerActivity.pickedList));
		assertEquals(2, ((ListView) picker.findViewById(R.id.picked)).getCount());

		clickRow(picker.findViewById(R.id.picked), row(gContactPickerActivity.pickedList, "650-555-0333"));
		View remove = picker.findViewById(R.id.remove_numbers_tab_focus);
		// Selecting a picked row shows the remove tab.
		assertEquals(View.VISIBLE, remove.getVisibility());
		remove.performClick();
		idle();
		assertEquals(Arrays.asList("Ann (Mobile)"), titles(gContactPickerActivity.pickedList));

		// Leaving the picker stores the list for call matching.
		picker.onBackPressed();
		idle();
		gHomeActivity.prefs.edit().putString("call_recorder_Values", "3").commit();
		// Ann's stored "+1 650-555-0111" matches the bare-digit call; the removed 0333 no longer
		// does.
		assertTrue(callRecorded("6505550111"));
		assertFalse(callRecorded("6505550333"));
	}

	@Test
	public void addButtonShowsWhileASelectedRowIsNew() throws Exception {
		// Ann is already stored before the picker opens.
		gHomeActivity.datasource.addPhoneNumber(ANN);
		gContactPickerActivity picker = openPicker();
		pickFrom(picker, 0);
		ListView contacts = picker.findViewById(R.id.contacts);
		View add = picker.findViewById(R.id.add_contact);
		int ann = row(gContactPickerActivity.contactsList, "Ann (Mobile)");
		int bob = row(gContactPickerActivity.contactsList, "Bob (Work)");
		// Stored numbers come up pre-selected.
		assertTrue(gContactPickerActivity.contactsList.get(ann).selected);
		clickRow(contacts, ann);
		assertEquals(View.INVISIBLE, add.getVisibility());
		clickRow(contacts, ann);
		// Toggling a stored row never shows the add button; only a new, selected row does.
		assertEquals(View.INVISIBLE, add.getVisibility());
		clickRow(contacts, bob);
		assertEquals(View.VISIBLE, add.getVisibility());
		// A second click deselects Bob, so the button hides again.
		clickRow(contacts, bob);
		assertEquals(View.INVISIBLE, add.getVisibility());

		// The call log and the messages, sent and received, work the same way
		pickFrom(picker, 1);
		clickRow(picker.findViewById(R.id.calllog), row(gContactPickerActivity.callLog, "650-555-0444"));
		picker.findViewById(R.id.add_calllog).performClick();
		pickFrom(picker, 2);
		// Sent and received messages both appear, but the BANK sender, which is not a number, is
		// left out.
		assertEquals(Arrays.asList("650-555-0555", "650-555-0666"), titles(gContactPickerActivity.smsLog));
		clickRow(picker.findViewById(R.id.smslog), row(gContactPickerActivity.smsLog, "650-555-0666"));
		picker.findViewById(R.id.add_smslog).performClick();
		List<String> stored = gContactPickerActivity.datasource.getPhoneNumbers();
		// Sorted, because the stored order is not what is checked; "+" sorts before digits.
		Collections.sort(stored);
		assertEquals(Arrays.asList(ANN, "650-555-0444", "650-555-0666"), stored);
		for (Cursor cursor : Provider.opened) {
			// Each cursor the picker queried must have been closed.
			assertTrue(cursor.isClosed());
		}
	}

	@Test
	public void typedNumberNeedsMoreThanThreeCharactersAndMustBeAPhoneNumber() throws Exception {
		gContactPickerActivity picker = openPicker();
		pickFrom(picker, 3);
		EditText input = picker.findViewById(R.id.phone_input);
		View add = picker.findViewById(R.id.add_input);
		// " 123 " trims to three characters, one too few.
		input.setText(" 123 ");
		assertEquals(View.INVISIBLE, add.getVisibility());
		input.setText("1234");
		assertEquals(View.VISIBLE, add.getVisibility());

		input.setText("call me");
		add.performClick();
		// Long enough, but not a phone number: the text stays and nothing is stored.
		assertEquals("call me", input.getText().toString());
		assertTrue(gContactPickerActivity.datasource.getPhoneNumbers().isEmpty());
	}

	/** The menu's Custom lists entry. */
	private gContactPickerActivity openPicker() {
		// Menu entry 4, the Custom lists.
		home.menuAdapter.startMenu(4);
		Intent intent = shadowOf(home).getNextStartedActivity();
		gContactPickerActivity picker = Robolectric.buildActivity(gContactPickerActivity.class, intent).setup().get();
		idle();
		return picker;
	}

	/** The add-numbers tab, then a source: 0 contacts, 1 call log, 2 messages, 3 typed. */
	private static void pickFrom(gContactPickerActivity picker, int source) {
		picker.findViewById(R.id.add_numbers_tab).performClick();
		// Dialog item index: 0 contacts, 1 call log, 2 messages, 3 typed.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(source);
		idle();
	}

	private static void clickRow(ListView list, int position) {
		// Builds the row's view through the adapter and uses the position as the id too.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idle();
	}

	private static int row(List<gListItem> rows, String title) {
		List<String> titles = titles(rows);
		assertTrue(title + " in " + titles, titles.contains(title));
		// Asserts first, so a missing title fails with the whole list in the message.
		return titles.indexOf(title);
	}

	private static List<String> titles(List<gListItem> rows) {
		List<String> titles = new ArrayList<String>();
		for (gListItem row : rows) {
			titles.add(row.Title);
		}
		return titles;
	}

	/** An outgoing call as the platform reports it; true when it was recorded. */
	private static boolean callRecorded(String number) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// Dialling gives the number; the state broadcast has no extras.
		app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number));
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		idle();
		// Only listeners hear off-hook here; no broadcast follows.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		idle();
		boolean recorded = Action.state == State.RECORDER_RECORDING;
		if (recorded) {
			waitFor(() -> gHomeActivity.countUp >= 1, 30000);
		}
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		// Waits for the state and the encoder to settle even when nothing was recorded, so the
		// next call starts clean.
		waitFor(() -> Action.state == State.HOME_IDLE && gHelper.encodingFileName.isEmpty(), 60000);
		return recorded;
	}

	/** Contacts Ann and Bob, one call and three messages. */
	public static class Provider extends ContentProvider {
		/**
		 * Static, so the tests can inspect the cursors after the picker has run.
		 */
		static final List<Cursor> opened = new ArrayList<Cursor>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			Cursor cursor = rows(uri, args);
			if (cursor != null) {
				// null results are not tracked.
				opened.add(cursor);
			}
			return cursor;
		}

		private static Cursor rows(Uri uri, String[] args) {
			// The authority and path together decide the data, since one class serves three
			// authorities.
			String path = uri.getAuthority() + uri.getPath();
			if (path.equals("com.android.contacts/contacts")) {
				MatrixCursor cursor = new MatrixCursor(new String[] {ContactsContract.Contacts._ID,
						ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER});
				cursor.addRow(new Object[] {"1", "Ann", "1"});
				cursor.addRow(new Object[] {"2", "Bob", "1"});
				return cursor;
			}
			if (path.equals("com.android.contacts/data/phones")) {
				MatrixCursor cursor = new MatrixCursor(new String[] {Phone.NUMBER, Phone.TYPE});
				// args[0] is the contact id; id 1 gives Ann's mobile number, and any other id
				// gives Bob's work number. Queries without selection arguments are not handled.
				if (args[0].equals("1")) {
					cursor.addRow(new Object[] {ANN, Phone.TYPE_MOBILE});
				} else {
					cursor.addRow(new Object[] {"650-555-0222", Phone.TYPE_WORK});
				}
				return cursor;
			}
			if (path.equals("call_log/calls")) {
				MatrixCursor cursor = new MatrixCursor(new String[] {CallLog.Calls.CACHED_NAME, CallLog.Calls.NUMBER,
						CallLog.Calls.DATE, CallLog.Calls.DURATION, CallLog.Calls.TYPE});
				// One incoming call from a number with no cached name.
				cursor.addRow(new Object[] {null, "650-555-0444", 1700000000000L, 60, CallLog.Calls.INCOMING_TYPE});
				return cursor;
			}
			if (path.startsWith("sms/")) {
				MatrixCursor cursor = new MatrixCursor(new String[] {"date", "address", "body"});
				// Any sms/ path matches. sms/sent gives 0555 and every other path gives 0666, and
				// each adds a second row from the non-numeric sender BANK.
				cursor.addRow(new Object[] {"1700000000000", path.equals("sms/sent") ? "650-555-0555" : "650-555-0666", "hi"});
				cursor.addRow(new Object[] {"1700000000000", "BANK", "code"});
				return cursor;
			}
			return null;
		}

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}
}
