package com.melredor.guniversalrecorder.plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.melredor.guniversalrecorder.plus.AppTestSupport.attributes;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Recordings that were never encoded stay as .raw files in the gRecorder folder; the raw
 * list shows them, compresses one through the Encoder service, renames and searches them.
 */
@RunWith(RobolectricTestRunner.class)
public class RawRecordingsTest {

	private static final int MENU_RAW = 3;

	@Before
	public void setUp() {
		AppTestSupport.reset();
		// The platform's MediaPlayer would decode the file; here its length is read from its frames.
		ShadowMediaPlayer.setMediaInfoProvider(AppTestSupport::mediaInfoFromFrames);
	}

	/** The job: a raw tone, opened from the menu's Raw entry, compressed into an MP3. */
	@Test
	public void compressesRawFileFromTheMenuIntoMp3WithDatabaseRow() throws Exception {
		gHomeActivity home = AppTestSupport.startHome();
		File folder = new File(gHomeActivity.externalStorageRoot, Constants.STORAGE_FOLDER);
		File raw = new File(folder, "Voice_2024-01-02_03-04-05.raw");
		File mp3 = new File(folder, "Voice_2024-01-02_03-04-05.mp3");
		AppTestSupport.writeTone(raw, 3.0);

		openRawListFromMenu(home);

		// The raw list: its one file with the raw icon and the 'found' message
		assertEquals(State.LIST_RAW, Action.state);
		assertEquals(View.VISIBLE, home.findViewById(R.id.main_form_list_converter).getVisibility());
		assertEquals(View.INVISIBLE, home.findViewById(R.id.main_form_list).getVisibility());
		assertEquals(Arrays.asList(raw.getName()), titles(gHomeActivity.filesList_raw));
		assertEquals("raw", gHomeActivity.filesList_raw.get(0).Image_Url);
		assertEquals(home.getString(R.string.raw_found), text(home, R.id.status_msg));
		ListView rawList = home.findViewById(R.id.list_raw);
		View row = rowView(rawList, 0);
		assertEquals(raw.getName(), ((TextView) row.findViewById(R.id.title)).getText().toString());
		ImageView icon = row.findViewById(R.id.list_image);
		assertEquals(R.drawable.ic_action_down, shadowOf(icon.getDrawable()).getCreatedFromResId());

		// Back returns to the recordings list; $RawButtonClickListener opens the raw list again
		home.onBackPressed();
		AppTestSupport.idle();
		assertEquals(State.LIST_IDLE, Action.state);
		home.findViewById(R.id.raw_button).performClick();
		AppTestSupport.waitFor(() -> rawList.getAdapter() != null && rawList.getAdapter().getCount() == 1, 5000);
		assertEquals(State.LIST_RAW, Action.state);

		// A tap on the row compresses it: the Encoder service is asked to encode it into its MP3
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		rawList.performItemClick(rowView(rawList, 0), 0, 0);
		AppTestSupport.idle();
		assertEquals(raw, gHomeActivity.mRawFile);
		assertEquals(mp3.getName(), gHelper.encodingFileName);
		assertEquals(State.HOME_IDLE, Action.state);
		Intent encode = startedEncoderService();
		assertEquals(raw.getAbsolutePath(), encode.getStringExtra(Constants.START_ENCODING_ACTIVITY));
		assertTrue(encode.getBooleanExtra(Constants.MP3_FINAL_SEGMENT, false));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(home.getString(R.string.compressing), text(home, R.id.status_msg));

		// The platform's part: the service runs
		Robolectric.buildService(Encoder.class, encode).create().startCommand(0, 1);
		String added = home.getString(R.string.attachment_added_success_msg) + mp3.getName();
		AppTestSupport.waitFor(() -> added.equals(text(home, R.id.status_msg)), 15000);
		assertFalse(Action.isEncoding);
		assertEquals("", gHelper.encodingFileName);

		// An MP3 of the same name, of real MPEG frames as long as the tone; no raw file left
		assertFalse(raw.exists());
		double seconds = AppTestSupport.mp3Seconds(mp3);
		assertEquals(3.0, seconds, 0.1);
		// The whole tone: the service's encoder writes out the samples LAME still holds at the end
		assertTrue(seconds + " s", seconds >= 3.0);
		assertEquals(0, folder.listFiles((dir, name) -> name.endsWith(".raw")).length);

		// Its row in file_attributes.db, stored by EncoderReceiver
		Map<String, String> attributes = attributes(mp3.getName());
		assertEquals("3", attributes.get(Constants.FILE_DURATION));
		assertEquals(String.valueOf(mp3.length()), attributes.get(Constants.FILE_SIZE));
		assertEquals(String.valueOf(mp3.lastModified()), attributes.get(Constants.FILE_CREATE_DATE));

		// The MP3 shows in the recordings list, the raw list is empty
		home.findViewById(R.id.list_tab_focus).performClick();
		ListView list = home.findViewById(R.id.list);
		AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 5000);
		assertEquals(State.LIST_IDLE, Action.state);
		assertEquals(Arrays.asList(mp3.getName()), titles(gHomeActivity.filesList));
		home.findViewById(R.id.raw_button).performClick();
		AppTestSupport.waitFor(() -> home.getString(R.string.raw_none).equals(text(home, R.id.status_msg)), 5000);
		assertEquals(0, gHomeActivity.filesList_raw.size());
	}

	/** The raw list's search: .raw files whose name holds the text, whatever the case of either. */
	@Test
	public void searchShowsTheRawFilesWhoseNameMatches() throws Exception {
		gHomeActivity home = AppTestSupport.startHome();
		File folder = new File(gHomeActivity.externalStorageRoot, Constants.STORAGE_FOLDER);
		AppTestSupport.writeTone(new File(folder, "Voice_Meeting_notes.raw"), 0.2);
		AppTestSupport.writeTone(new File(folder, "Call_meeting_5551234.raw"), 0.2);
		AppTestSupport.writeTone(new File(folder, "Voice_shopping.raw"), 0.2);
		AppTestSupport.writeTone(new File(folder, "Voice_meeting_done.mp3"), 0.2);
		openRawListFromMenu(home);
		assertEquals(3, gHomeActivity.filesList_raw.size());

		search(home, "Meeting");
		AppTestSupport.waitFor(() -> gHomeActivity.filesList_raw.size() == 2 && loaded(), 5000);
		List<String> found = titles(gHomeActivity.filesList_raw);
		assertTrue(found.toString(), found.contains("Voice_Meeting_notes.raw"));
		assertTrue(found.toString(), found.contains("Call_meeting_5551234.raw"));
		assertEquals(home.getString(R.string.raw_found), text(home, R.id.status_msg));
		assertEquals(State.LIST_RAW, Action.state);
		assertEquals(2, home.<ListView>findViewById(R.id.list_raw).getAdapter().getCount());

		// The search button clears a search: every raw file again
		home.findViewById(R.id.search).performClick();
		AppTestSupport.waitFor(() -> gHomeActivity.filesList_raw.size() == 3, 5000);

		// No match: the 'none' message
		search(home, "interview");
		AppTestSupport.waitFor(() -> home.getString(R.string.raw_none).equals(text(home, R.id.status_msg)), 5000);
		assertEquals(0, gHomeActivity.filesList_raw.size());
	}

	/** Renaming while the raw list shows keeps .raw and reloads the raw list. */
	@Test
	public void renameKeepsTheRawExtensionAndReloadsTheList() throws Exception {
		gHomeActivity home = AppTestSupport.startHome();
		File folder = new File(gHomeActivity.externalStorageRoot, Constants.STORAGE_FOLDER);
		File raw = new File(folder, "Voice_2024-01-02_03-04-05.raw");
		AppTestSupport.writeTone(raw, 0.5);
		long length = raw.length();
		openRawListFromMenu(home);

		// Select the row: the rename action shows
		ListView rawList = home.findViewById(R.id.list_raw);
		rowView(rawList, 0).findViewById(R.id.checkbox).performClick();
		AppTestSupport.idle();
		assertEquals(View.VISIBLE, home.findViewById(R.id.rename).getVisibility());

		home.findViewById(R.id.rename).performClick();
		AppTestSupport.idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText input = (EditText) shadowOf(dialog).getView();
		assertEquals("Voice_2024-01-02_03-04-05", input.getText().toString());
		input.setText("Interview");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.waitFor(() -> titles(gHomeActivity.filesList_raw).equals(Arrays.asList("Interview.raw")), 5000);

		File renamed = new File(folder, "Interview.raw");
		assertFalse(raw.exists());
		assertEquals(length, renamed.length());
		assertEquals(State.LIST_RAW, Action.state);
		assertEquals(1, rawList.getAdapter().getCount());
	}

	/********************************* helpers ******************************************/

	/** Opens the menu and taps its Raw entry, then waits for the raw list to load. */
	private static void openRawListFromMenu(gHomeActivity home) throws InterruptedException {
		home.findViewById(R.id.menu_button).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		ListView menu = home.findViewById(R.id.menu_list);
		assertEquals(home.getString(R.string.raw),
				((TextView) rowView(menu, MENU_RAW).findViewById(R.id.labelEditorRow)).getText().toString());
		rowView(menu, MENU_RAW).findViewById(R.id.layoutEditorRow).performClick();
		ListView rawList = home.findViewById(R.id.list_raw);
		AppTestSupport.waitFor(() -> Action.state == State.LIST_RAW && rawList.getAdapter() != null && loaded(), 5000);
	}

	/** True once the list loader's progress dialog (doPopulateList) is gone. */
	private static boolean loaded() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return !(dialog instanceof ProgressDialog) || !dialog.isShowing();
	}

	/** The list's row as shown on screen, or as its adapter makes it when not laid out. */
	private static View rowView(ListView list, int position) {
		int child = position - list.getFirstVisiblePosition();
		if (child >= 0 && child < list.getChildCount()) {
			return list.getChildAt(child);
		}
		return list.getAdapter().getView(position, null, list);
	}

	private static void search(gHomeActivity home, String text) {
		home.findViewById(R.id.search).performClick();
		AppTestSupport.idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(text);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private static Intent startedEncoderService() {
		Application application = RuntimeEnvironment.getApplication();
		Intent intent;
		while ((intent = shadowOf(application).getNextStartedService()) != null) {
			if (intent.getComponent() != null && Encoder.class.getName().equals(intent.getComponent().getClassName())) {
				return intent;
			}
		}
		throw new AssertionError("the Encoder service was not started");
	}

	private static List<String> titles(List<gListItem> items) {
		List<String> titles = new ArrayList<String>();
		for (gListItem item : items) {
			titles.add(item.Title);
		}
		return titles;
	}

	private static String text(gHomeActivity home, int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}


}
