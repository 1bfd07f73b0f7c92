/*
 * Robolectric tests that drive the recordings list on the home screen and its upload to Drive.
 * Each test first writes mp3 files into the app's storage folder, giving each one a modification
 * day, a byte size and a length that the media player will report. It then opens the list tab and
 * checks the rows, sorting, search, selection, share, delete, rename, upload and the attribute
 * database. Uploads land in a temporary folder whose path is set in the "drive.folder" system
 * property, with one subfolder per account. Most list actions are followed by a wait until
 * home.adapter is replaced by a new object, because the list does not change at once.
 */
package com.melredor.guniversalrecorder.plus;

import static com.melredor.guniversalrecorder.plus.AppTestSupport.idle;
import static com.melredor.guniversalrecorder.plus.AppTestSupport.reset;
import static com.melredor.guniversalrecorder.plus.AppTestSupport.startHome;
import static com.melredor.guniversalrecorder.plus.AppTestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** The recordings list and uploading to Google Drive. */
@RunWith(RobolectricTestRunner.class)
public class RecordingsListTest {
	/**
	 * Milliseconds in one day. A recording made for day n gets the timestamp BASE + n * DAY, so a
	 * higher day is a newer file.
	 */
	private static final long DAY = 86_400_000L;
	private static final long BASE = 1_700_000_000_000L;

	/**
	 * Root that uploads are written under, as checked through its per-account subfolders; JUnit
	 * creates and deletes it around each test.
	 */
	@Rule
	public TemporaryFolder drive = new TemporaryFolder();

	/**
	 * The recordings folder under external storage, where recording() writes its files.
	 */
	private File folder;
	/**
	 * The home activity under test, set by openList or startHome.
	 */
	private gHomeActivity home;

	@Before
	public void setUp() {
		// Runs before the folder is made and the property is set, so the shared app state starts
		// fresh for every test.
		reset();
		folder = new File(Environment.getExternalStorageDirectory(), Constants.STORAGE_FOLDER);
		// Created here so recording() can write files even when the list code has not made the
		// folder yet.
		folder.mkdirs();
		System.setProperty("drive.folder", drive.getRoot().getPath());
	}

	@After
	public void tearDown() {
		// Cleared so a later test class never sees this test's upload root.
		System.clearProperty("drive.folder");
	}

	@Test
	public void listShowsRecordingsNewestFirstAndRenamesOne() throws Exception {
		File old = recording("Voice_old.mp3", 1, 2048, 65_000);
		recording("Call_555_new.mp3", 3, 5000, 3_723_000);
		// Only .mp3 files are expected as rows: the raw file is left out, which is why openList
		// waits for 2 rows and not 3.
		Files.write(new File(folder, "Voice_raw.raw").toPath(), new byte[10]);
		openList(2);

		assertEquals(State.LIST_IDLE, Action.state);
		assertTrue(home.findViewById(R.id.main_form_list).isShown());
		// Row 0 is the day-3 file because the default order is newest first. 3,723,000 ms is 3723
		// s, shown as 1:02:03, and 5000 bytes / 1024 = 4.88, shown as "4.9 KB".
		assertRow(0, "Call_555_new.mp3", 3, "1:02:03", "4.9 KB");
		// 65,000 ms is 65 s, shown as 1:05, and 2048 bytes is exactly 2 KB, shown without a
		// decimal.
		assertRow(1, "Voice_old.mp3", 1, "1:05", "2 KB");

		select(1);
		// While a row is selected, the list header is hidden.
		assertFalse(home.findViewById(R.id.list_header).isShown());
		// A blank name changes nothing
		answer(R.id.rename, "   ");
		// idle and not reloadAfter, because a rejected name builds no new adapter and reloadAfter
		// would wait until it timed out.
		idle();
		assertTrue(old.exists());
		// The typed name has no extension, and the row below shows that ".mp3" is added to it.
		reloadAfter(() -> answer(R.id.rename, "Meeting"));
		assertFalse(old.exists());
		// The renamed row keeps its stored attributes (the player knows no length for the new name)
		assertRow(1, "Meeting.mp3", 1, "1:05", "2 KB");
	}

	@Test
	public void uploadsTheSelectedRecordingsToDrive() throws Exception {
		// Days 3, 2 and 1 give the list order a, b, c, so positions 0 and 2 below select a and c.
		recording("Voice_a.mp3", 3, 1000, 1000);
		recording("Voice_b.mp3", 2, 1000, 1000);
		File third = recording("Voice_c.mp3", 1, 3000, 1000);
		openList(3);
		// An account is stored before uploading, so the Drive screen goes straight to uploading
		// without opening an account chooser.
		gHomeActivity.prefs.edit().putString("googleAccount", "me@example.com").commit();
		select(0);
		select(2);

		Intent upload = confirmUpload();
		assertEquals("me@example.com", upload.getStringExtra(Constants.GOOGLE_DRIVE_ACCOUNT));
		assertEquals(Constants.ON_DEMAND_UPLOAD, upload.getStringExtra(Constants.ON_DEMAND_UPLOAD));
		// Robolectric does not launch the requested activity, so the Drive screen is built here
		// from the captured intent.
		Robolectric.buildActivity(SaveToDriveActivity.class, upload).setup();
		waitFor(() -> !Action.isUploading, 60_000);

		File account = new File(drive.getRoot(), "me@example.com");
		String[] uploaded = account.list();
		Arrays.sort(uploaded);
		assertEquals(Arrays.asList("Voice_a.mp3", "Voice_c.mp3"), Arrays.asList(uploaded));
		// The uploaded copy must match the 3000-byte source byte for byte.
		assertArrayEquals(Files.readAllBytes(third.toPath()), Files.readAllBytes(new File(account, "Voice_c.mp3").toPath()));
		assertTrue(SaveToDriveActivity.status_msg.getText().toString()
				.startsWith(home.getString(R.string.file_uploaded_to_drive)));
		// After the upload, the Drive screen starts the home screen again.
		assertEquals(gHomeActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void uploadAsksForAnAccountWhenNoneIsStored() throws Exception {
		recording("Voice_a.mp3", 1, 1000, 1000);
		openList(1);
		// With none selected only the status says so
		click(R.id.upload);
		// No reload follows, since nothing is selected, so idling is enough.
		idle();
		assertEquals(home.getString(R.string.select_to_upload), gHomeActivity.status_msg.getText().toString());
		select(0);

		// Cancelling the account chooser turns Drive sync off and returns home
		gHomeActivity.prefs.edit().putBoolean("syncWithGoogleDrive", true).commit();
		SaveToDriveActivity screen = Robolectric.buildActivity(SaveToDriveActivity.class, confirmUpload()).setup().get();
		// No account is stored, so the Drive screen first asks for one through an activity started
		// for a result.
		Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
		shadowOf(screen).receiveResult(chooser, Activity.RESULT_CANCELED, null);
		assertFalse(gHomeActivity.prefs.getBoolean("syncWithGoogleDrive", true));
		assertTrue(screen.isFinishing());
		assertEquals(gHomeActivity.class.getName(), nextStarted().getComponent().getClassName());

		// The chosen account is stored and used
		screen = Robolectric.buildActivity(SaveToDriveActivity.class, confirmUpload()).setup().get();
		chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
		shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK,
				new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "you@example.com"));
		assertEquals("you@example.com", gHomeActivity.prefs.getString("googleAccount", ""));
		waitFor(() -> !Action.isUploading, 60_000);
		assertTrue(new File(drive.getRoot(), "you@example.com/Voice_a.mp3").exists());
	}

	@Test
	public void finishedRecordingIsUploadedWhenSyncIsOn() throws Exception {
		// This test needs no list, only a running home screen that can receive the broadcast.
		home = startHome();
		gHomeActivity.prefs.edit().putString("googleAccount", "me@example.com")
				.putBoolean("syncWithGoogleDrive", true).commit();
		File done = recording("Voice_done.mp3", 1, 1000, 1000);
		// As the encoder announces a finished recording
		Intent encoded = new Intent(home, EncoderReceiver.class).setAction(Constants.ENCODER_RESP);
		// The ON_DEMAND_UPLOAD extra here is an empty string, unlike the
		// Constants.ON_DEMAND_UPLOAD value sent by the list's upload button.
		home.sendBroadcast(encoded.putExtra("ENCODED_FILE_NAME", done.getPath()).putExtra("ON_DEMAND_UPLOAD", ""));
		idle();
		Intent upload = nextStarted();
		assertEquals(SaveToDriveActivity.class.getName(), upload.getComponent().getClassName());
		Robolectric.buildActivity(SaveToDriveActivity.class, upload).setup();
		File uploaded = new File(drive.getRoot(), "me@example.com/Voice_done.mp3");
		// The wait covers both the file appearing and the upload flag clearing, so the delete
		// below cannot race a copy that is still running.
		waitFor(() -> uploaded.exists() && !Action.isUploading, 60_000);
		// An empty file name sends nothing, not the last run's file
		assertTrue(uploaded.delete());
		// Set by hand so the wait below waits for the Drive screen to clear the flag, and does not
		// pass before that screen has run.
		Action.isUploading = true;
		// The same intent is reused with only the file name made blank.
		Robolectric.buildActivity(SaveToDriveActivity.class, upload.putExtra("ENCODED_FILE_NAME", "")).setup();
		waitFor(() -> !Action.isUploading, 60_000);
		assertFalse(uploaded.exists());
	}

	@Test
	public void sortsByNameDateAndSizeInBothDirections() throws Exception {
		// mango is day 3 with 1000 bytes, apple day 2 with 3000 bytes, and zebra day 1 with 2000
		// bytes. That gives the distinct orders traced below.
		recording("mango.mp3", 3, 1000, 1000);
		recording("apple.mp3", 2, 3000, 1000);
		recording("zebra.mp3", 1, 2000, 1000);
		openList(3);
		assertEquals(Arrays.asList("mango.mp3", "apple.mp3", "zebra.mp3"), titles());

		// A newly chosen name sort starts descending: zebra, mango, apple.
		sortBy(R.id.sort_alpha, R.string.home_sort_name);
		assertEquals(Arrays.asList("zebra.mp3", "mango.mp3", "apple.mp3"), titles());
		flipDirection(R.drawable.ic_sort_asc);
		assertEquals(Arrays.asList("apple.mp3", "mango.mp3", "zebra.mp3"), titles());

		// The direction carries over to the new criterion. It is ascending after the flip, so
		// sizes run 1000, 2000, 3000: mango, zebra, apple.
		sortBy(R.id.sort_size, R.string.home_sort_size);
		assertEquals(Arrays.asList("mango.mp3", "zebra.mp3", "apple.mp3"), titles());
		flipDirection(R.drawable.ic_sort_desc);
		assertEquals(Arrays.asList("apple.mp3", "zebra.mp3", "mango.mp3"), titles());

		// Still descending after the last flip, so the newest comes first: mango (day 3), apple,
		// zebra.
		sortBy(R.id.sort_date, R.string.home_sort_date);
		assertEquals(Arrays.asList("mango.mp3", "apple.mp3", "zebra.mp3"), titles());
		flipDirection(R.drawable.ic_sort_asc);
		assertEquals(Arrays.asList("zebra.mp3", "apple.mp3", "mango.mp3"), titles());

		// Closing the options leaves the order
		click(R.id.sort);
		click(R.id.sort_close);
		assertTrue(home.findViewById(R.id.list_header).isShown());
		assertFalse(home.findViewById(R.id.orderby).isShown());
	}

	@Test
	public void searchKeepsTheMatchingNamesUntilCleared() throws Exception {
		recording("Call_555_1.mp3", 3, 1000, 1000);
		recording("Voice_2.mp3", 2, 1000, 1000);
		recording("call_777.mp3", 1, 1000, 1000);
		openList(3);

		// "call" matches both Call_555_1 and call_777, so the match ignores case.
		reloadAfter(() -> answer(R.id.search, "call"));
		assertEquals(Arrays.asList("Call_555_1.mp3", "call_777.mp3"), titles());
		// The search field keeps the entered text while the filter applies.
		assertEquals("call", gHomeActivity.searchText.getText().toString());
		assertIcon(R.id.search, R.drawable.ic_search_clear);

		// With a search active, the same button clears it and brings back all three rows.
		reloadAfter(() -> click(R.id.search));
		assertEquals(3, titles().size());
		assertIcon(R.id.search, R.drawable.ic_search);

		// The text is matched whatever its case
		reloadAfter(() -> answer(R.id.search, "VOICE"));
		assertEquals(Arrays.asList("Voice_2.mp3"), titles());
	}

	@Test
	public void selectsSharesAndDeletesOnlyTheSelection() throws Exception {
		File first = recording("Voice_1.mp3", 3, 1000, 1000);
		File second = recording("Voice_2.mp3", 2, 1000, 1000);
		File third = recording("Voice_3.mp3", 1, 1000, 1000);
		openList(3);

		// Select all is only shown, and so only clickable through click(), while the list is in
		// its selection mode.
		reloadAfter(() -> click(R.id.select_all));
		assertEquals(3, home.getNumSelected());
		// Rename is hidden while more than one row is selected.
		assertEquals(View.INVISIBLE, home.findViewById(R.id.rename).getVisibility());
		reloadAfter(() -> click(R.id.select_none));
		assertEquals(0, home.getNumSelected());
		// With the selection emptied, the header comes back and the selection menu is hidden.
		assertTrue(home.findViewById(R.id.list_header).isShown());
		assertFalse(home.findViewById(R.id.list_context_menu).isShown());

		// Position 0 is Voice_1, the newest, on day 3.
		select(0);
		Intent send = share();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(first), send.getParcelableExtra(Intent.EXTRA_STREAM));
		// Ticking row 2's checkbox (Voice_3) adds it to the selection, and that rebuilds the list.
		reloadAfter(() -> row(2).findViewById(R.id.checkbox).performClick());
		send = share();
		assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
		// The URIs follow the list order, first before third.
		assertEquals(Arrays.asList(Uri.fromFile(first), Uri.fromFile(third)), send.getParcelableArrayListExtra(Intent.EXTRA_STREAM));

		reloadAfter(this::confirmDelete);
		assertEquals(Arrays.asList("Voice_2.mp3"), titles());
		assertFalse(first.exists() || third.exists());
		assertTrue(second.exists());
		// With none left, the list says so
		select(0);
		reloadAfter(this::confirmDelete);
		assertEquals(home.getString(R.string.no_recordings), gHomeActivity.note1.getText().toString());
	}

	// Whichever helper opens the new database first builds every table, each with its unique index
	@Test
	public void newDatabaseKeepsOneRowPerNameAndPair() {
		// The SQLiteOpenHelper opens the new database here, before the data source does.
		SQLiteDatabase db = new gFileHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		gFileAttDataSource data = new gFileAttDataSource(RuntimeEnvironment.getApplication());
		data.open();
		assertTrue(data.AddFileAttribute("a.mp3", "Locked", "String", "1"));
		assertEquals("1", data.getFileAttributes("a.mp3").get(0).getAttributeValue());
		// A file name that already exists gives null and not a second row.
		assertNull(data.createFile("a.mp3"));
		// The same holds for an attribute name and type that already exist.
		assertNull(data.createAttribute("Locked", "String"));
		ContentValues pair = new ContentValues();
		pair.put("_fileId", 1);
		pair.put("_attId", 1);
		pair.put("_value", "2");
		// Ids 1 and 1 are the file and attribute made above. A second value for that pair breaks
		// the unique index, and SQLiteDatabase.insert reports the failure as -1.
		assertEquals(-1, db.insert("FileAttributes", null, pair));
	}

	// A recording on disk; the player reports its length to the attributes
	private File recording(String name, int day, int bytes, int durationMs) throws Exception {
		File file = new File(folder, name);
		Files.write(file.toPath(), new byte[bytes]);
		// The day count sets the order the list sorts by date.
		file.setLastModified(BASE + day * DAY);
		// Registers the length for this exact path, so a renamed file has no registered length.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
		return file;
	}

	/**
	 * Waits up to 30 seconds for an adapter holding exactly rows entries. Any other count means
	 * the wait runs out.
	 */
	private void openList(int rows) throws Exception {
		home = startHome();
		click(R.id.list_tab_focus);
		waitFor(() -> home.adapter != null && home.adapter.getCount() == rows, 30_000);
	}

	private void reloadAfter(Runnable action) throws Exception {
		// The adapter object from before the action. Only a different object counts as a reload.
		gListAdapter before = home.adapter;
		action.run();
		waitFor(() -> home.adapter != before, 30_000);
	}

	// A click as a user makes it: only on a view that is shown
	private void click(int id) {
		View view = home.findViewById(id);
		// A hidden view fails the test with its resource name and is not clicked.
		assertTrue(home.getResources().getResourceEntryName(id) + " is not shown", view.isShown());
		view.performClick();
	}

	private View row(int position) {
		// A new row view each time, passing a null convertView, so its texts reflect the adapter's
		// current data.
		return home.adapter.getView(position, null, home.list);
	}

	private void select(int position) throws Exception {
		// Calls the list's long-click listener directly with the row and its position, the
		// position also serving as the row id. A long click toggles selection and reloads the
		// list.
		reloadAfter(() -> home.list.getOnItemLongClickListener().onItemLongClick(home.list, row(position), position, position));
	}

	private List<String> titles() {
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < home.adapter.getCount(); i++) {
			// Titles are read from freshly built rows, in adapter order.
			titles.add(((TextView) row(i).findViewById(R.id.title)).getText().toString());
		}
		return titles;
	}

	private void assertRow(int position, String title, int day, String duration, String size) {
		View row = row(position);
		assertEquals(title, ((TextView) row.findViewById(R.id.title)).getText().toString());
		// The date column uses the default date-time format of the modification time that
		// recording() set.
		assertEquals(DateFormat.getDateTimeInstance().format(new Date(BASE + day * DAY)),
				((TextView) row.findViewById(R.id.artist)).getText().toString());
		assertEquals(duration, ((TextView) row.findViewById(R.id.duration)).getText().toString());
		assertEquals(size, ((TextView) row.findViewById(R.id.size)).getText().toString());
	}

	// Types the text into the dialog that the button opens, and confirms it
	private void answer(int button, String text) {
		click(button);
		// The button is expected to open an AlertDialog whose custom view is the EditText.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) shadowOf(dialog).getView()).setText(text);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private void sortBy(int option, int label) throws Exception {
		// Opens the sort options, whose choice then rebuilds the list.
		click(R.id.sort);
		reloadAfter(() -> click(option));
		// Choosing an option hides the options panel, and the sort button then shows the chosen
		// criterion's label.
		assertFalse(home.findViewById(R.id.orderby).isShown());
		assertEquals(home.getString(label), ((TextView) home.findViewById(R.id.sort)).getText().toString());
	}

	private void flipDirection(int icon) throws Exception {
		// The direction button rebuilds the list, and its icon shows the new direction.
		reloadAfter(() -> click(R.id.asc_des));
		assertIcon(R.id.asc_des, icon);
	}

	private void assertIcon(int view, int icon) {
		// Compares the resource id that the drawable shown was created from.
		assertEquals(icon, shadowOf(((ImageView) home.findViewById(view)).getDrawable()).getCreatedFromResId());
	}

	private void confirmDelete() {
		// Delete asks first, and the positive button confirms.
		click(R.id.delete);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	// Confirms the upload; returns the request for the Drive screen
	private Intent confirmUpload() {
		click(R.id.upload);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The start request is only recorded after the dialog's handler runs on the main looper.
		idle();
		Intent intent = nextStarted();
		assertEquals(SaveToDriveActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	// Shares the selection; returns the intent offered in the chooser
	private Intent share() {
		click(R.id.share);
		// Sharing wraps the send intent in a chooser.
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// Both the single and the multiple send use the mp3 MIME type.
		assertEquals("audio/mpeg", send.getType());
		return send;
	}

	private static Intent nextStarted() {
		// Takes the next activity started through the application and removes it from the queue,
		// so each call returns a different one.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
