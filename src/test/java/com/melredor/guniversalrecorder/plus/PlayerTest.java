/*
 * Drives the home activity's player under Robolectric: recordings are written into the storage
 * folder with set modification times and registered with ShadowMediaPlayer, so the shadow player
 * knows their lengths. The tests tap list rows, player buttons and tabs, then check Action.state,
 * the shadow player's data source and position, and the player's labels. Playback time moves only
 * when play() advances the main looper's clock. Every helper reads home, so each test sets it
 * first through startHome, openList or an activity controller.
 */
package com.melredor.guniversalrecorder.plus;

import static com.melredor.guniversalrecorder.plus.AppTestSupport.idle;
import static com.melredor.guniversalrecorder.plus.AppTestSupport.reset;
import static com.melredor.guniversalrecorder.plus.AppTestSupport.startHome;
import static com.melredor.guniversalrecorder.plus.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** The player. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
	/**
	 * The app's storage folder under external storage, made in setUp; recording() writes into it.
	 */
	private File folder;
	/**
	 * The activity under test, read by click, text, seekAsked and assertPlaying.
	 */
	private gHomeActivity home;

	@Before
	public void setUp() {
		reset();
		folder = new File(Environment.getExternalStorageDirectory(), Constants.STORAGE_FOLDER);
		folder.mkdirs();
	}

	@Test
	public void playsARecordingFromTheListWithPauseForwardAndNext() throws Exception {
		// Days 2, 1 and 0 make first the newest; row 0 plays first and next goes to second, so the
		// list runs newest to oldest.
		File first = recording("Voice_first.mp3", 2, 60_000);
		File second = recording("Voice_second.mp3", 1, 30_000);
		File third = recording("Voice_third.mp3", 0, 30_000);
		openList(3);

		home.list.performItemClick(home.adapter.getView(0, null, home.list), 0, 0);
		idle();
		assertEquals(State.PLAYER_PLAYING, Action.state);
		assertPlaying(first);
		assertTrue(home.findViewById(R.id.main_form_player).isShown());
		// 2.5 s of clock moves the shadow player on, so the labels read 0:02 of 1:00; the bar's 4
		// matches 2500 / 60000 taken as a whole percent (4.17 cut to 4).
		play(2500);
		assertEquals("0:02", text(R.id.songCurrentDurationLabel));
		assertEquals("1:00", text(R.id.songTotalDurationLabel));
		assertEquals(4, home.songProgressBar.getProgress());

		click(R.id.btnPlay);
		assertEquals(State.PLAYER_PAUSED, Action.state);
		// The position at the pause; the 2 s of clock run below must leave it unchanged.
		int paused = home.mp.getCurrentPosition();
		play(2000);
		assertFalse(home.mp.isPlaying());
		assertEquals(paused, home.mp.getCurrentPosition());
		click(R.id.btnPlay);
		assertEquals(State.PLAYER_PLAYING, Action.state);
		assertTrue(home.mp.isPlaying());

		click(R.id.btnForward);
		// paused + 5000 shows that forward adds 5 s and that no play time passed between the pause
		// and this click.
		assertEquals(paused + 5000, home.mp.getCurrentPosition());

		// Next and previous step one recording and wrap at both ends
		click(R.id.btnNext);
		// Trace: first, then second, then third, then a wrap back to first; previous from first
		// wraps to third.
		assertPlaying(second);
		click(R.id.btnNext);
		assertPlaying(third);
		click(R.id.btnNext);
		assertPlaying(first);
		click(R.id.btnPrevious);
		assertPlaying(third);

		// From a tap on the last row, next wraps to the first
		click(R.id.btnPlay);
		// Pausing first lets the list tab open the list; while playing, the tab only shows a
		// message, as the next test checks.
		click(R.id.list_tab_focus);
		waitFor(() -> home.findViewById(R.id.main_form_list).isShown(), 30_000);
		// Row 2 is third, the last row, so the next press must wrap to first.
		home.list.performItemClick(home.adapter.getView(2, null, home.list), 2, 2);
		idle();
		assertPlaying(third);
		click(R.id.btnNext);
		assertPlaying(first);
	}

	@Test
	public void playsAnAudioFileOpenedByAnotherApp() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File song = new File(Environment.getExternalStorageDirectory(), "Download/song.mp3");
		song.getParentFile().mkdirs();
		// 100 zero bytes outside the storage folder; its 40 s length comes from the media info
		// registered below under the file's Uri.
		Files.write(song.toPath(), new byte[100]);
		Uri uri = Uri.fromFile(song);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri), new ShadowMediaPlayer.MediaInfo(40_000, 0));
		Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "audio/mpeg");
		// The manifest must route an audio/mpeg view intent to gHomeActivity.
		ResolveInfo answers = app.getPackageManager().resolveActivity(view, 0);
		assertNotNull(answers);
		assertEquals(gHomeActivity.class.getName(), answers.activityInfo.name);

		// setup creates the activity with the view intent, and the checks below expect the Uri to
		// be playing at once.
		ActivityController<gHomeActivity> controller = Robolectric.buildActivity(gHomeActivity.class, view).setup();
		home = controller.get();
		idle();
		assertEquals(State.PLAYER_PLAYING, Action.state);
		assertTrue(home.mp.isPlaying());
		assertEquals(DataSource.toDataSource(app, uri), shadowOf(home.mp).getDataSource());
		assertEquals(home.getString(R.string.home_playing) + "song.mp3", text(R.id.songTitleLabel));
		assertTrue(home.findViewById(R.id.main_form_player).isShown());
		// A file opened by another app has no list to step through, so next and previous are
		// hidden.
		assertEquals(View.INVISIBLE, home.btnNext.getVisibility());
		assertEquals(View.INVISIBLE, home.btnPrevious.getVisibility());
		assertEquals(home.getString(R.string.playing_file), gHomeActivity.note1.getText().toString());

		// While it plays, the list tab only says so
		click(R.id.list_tab_focus);
		assertEquals(State.PLAYER_PLAYING, Action.state);
		assertEquals(home.getString(R.string.home_playback_in_progress), gHomeActivity.status_msg.getText().toString());

		// A ringing phone pauses it
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		// The broadcast is handled before the shadow's call state is set to ringing; the pause is
		// only checked after that state change.
		idle();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
				.setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
		idle();
		assertEquals(State.PLAYER_PAUSED, Action.state);
		assertFalse(home.mp.isPlaying());

		// Then the list tab drops the file and opens the list
		click(R.id.list_tab_focus);
		// Leaving a paused opened file clears Action.uriIntent and releases the player, so home.mp
		// is null and the title is empty.
		assertNull(Action.uriIntent);
		assertNull(home.mp);
		assertEquals("", text(R.id.songTitleLabel));
		assertEquals(State.LIST_IDLE, Action.state);
		waitFor(() -> home.findViewById(R.id.main_form_list).isShown(), 30_000);

		// A file that is gone says so, after the player's own steps
		controller.newIntent(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(song.getParentFile(), "gone.mp3")), "audio/mpeg"));
		// newIntent gives the running activity a view intent for gone.mp3, a file never written;
		// the player form shows and the status reports the failed play.
		idle();
		assertTrue(home.findViewById(R.id.main_form_player).isShown());
		assertEquals(home.getString(R.string.home_play_failed), gHomeActivity.status_msg.getText().toString());
	}

	@Test
	public void seeksStopAtBothEndsOfTheTrack() throws Exception {
		recording("Voice_1.mp3", 1, 12_000);
		openList(1);
		home.list.performItemClick(home.adapter.getView(0, null, home.list), 0, 0);
		idle();

		// At position 0, backward asks for 0.
		assertEquals(0, seekAsked(R.id.btnBackward));
		play(3000);
		// 3000 − 5000 would be −2000, so the request is clamped to 0.
		assertEquals(0, seekAsked(R.id.btnBackward));
		assertEquals(0, home.mp.getCurrentPosition());

		// 0 + 5000.
		assertEquals(5000, seekAsked(R.id.btnForward));
		play(6000);
		assertEquals(11_000, home.mp.getCurrentPosition());
		// 11000 + 5000 = 16000 is past the 12 s track, so the request is clamped to 12000 and the
		// position stays there.
		assertEquals(12_000, seekAsked(R.id.btnForward));
		assertEquals(12_000, home.mp.getCurrentPosition());
	}

	@Test
	public void playOnThePlayerTabLoadsTheListFirst() throws Exception {
		home = startHome();
		click(R.id.player_tab_focus);
		assertEquals(State.PLAYER_IDLE, Action.state);
		assertTrue(home.findViewById(R.id.main_form_player).isShown());

		// With no recordings only the note shows
		String none = home.getString(R.string.no_recordings_to_play);
		// Next, previous and play each only show the note; it is cleared between checks so the
		// second check sees it set again.
		click(R.id.btnNext);
		assertEquals(none, gHomeActivity.note1.getText().toString());
		gHomeActivity.note1.setText("");
		click(R.id.btnPrevious);
		assertEquals(none, gHomeActivity.note1.getText().toString());
		click(R.id.btnPlay);
		assertNull(home.mp);

		// These recordings are written after the player tab opened; play loads the list first and
		// starts the newest one, day 2.
		File newest = recording("Voice_new.mp3", 2, 20_000);
		recording("Voice_old.mp3", 1, 20_000);
		click(R.id.btnPlay);
		assertEquals(State.PLAYER_PLAYING, Action.state);
		assertPlaying(newest);

		// While it plays, the recorder tab only says so
		click(R.id.recorder_tab_focus);
		assertEquals(State.PLAYER_PLAYING, Action.state);
		assertEquals(home.getString(R.string.home_playback_in_progress), gHomeActivity.status_msg.getText().toString());

		// Paused, the player tab resets the player, and play starts the recording again
		click(R.id.btnPlay);
		// Paused, the player tab resets the player: it is released and the title is cleared.
		click(R.id.player_tab_focus);
		assertNull(home.mp);
		assertEquals("", text(R.id.songTitleLabel));
		click(R.id.btnPlay);
		assertPlaying(newest);
	}

	/**
	 * Writes 1000 bytes and sets the modification time to a fixed base plus day whole days of 86
	 * 400 000 ms, so a larger day is newer. It also registers durationMs with ShadowMediaPlayer
	 * under the path, so the shadow player can load the file.
	 */
	private File recording(String name, int day, int durationMs) throws Exception {
		File file = new File(folder, name);
		Files.write(file.toPath(), new byte[1000]);
		file.setLastModified(1_700_000_000_000L + day * 86_400_000L);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
		return file;
	}

	/**
	 * Starts home, opens the list tab and polls for up to 30 s until the adapter exists and holds
	 * exactly rows entries.
	 */
	private void openList(int rows) throws Exception {
		home = startHome();
		click(R.id.list_tab_focus);
		waitFor(() -> home.adapter != null && home.adapter.getCount() == rows, 30_000);
	}

	// A click as a user makes it: only on a view that is shown
	private void click(int id) {
		View view = home.findViewById(id);
		// The failure message names the view by its resource entry name.
		assertTrue(home.getResources().getResourceEntryName(id) + " is not shown", view.isShown());
		view.performClick();
		idle();
	}

	// The seek that a button asks of the player, read before the player carries it out
	private int seekAsked(int button) {
		View view = home.findViewById(button);
		assertTrue(view.isShown());
		view.performClick();
		// Read before idle, while the seek is still pending; after idle the shadow has carried it
		// out and the request can no longer be seen.
		int seek = shadowOf(home.mp).getPendingSeek();
		idle();
		return seek;
	}

	// Lets the clock run, so that the player moves on
	private static void play(long ms) {
		// Advances the main looper's clock by ms and runs what falls due, which moves the shadow
		// player's position by the same time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * Checks that the shadow player is playing this file's path and that the title is the
	 * home_playing text followed by the file name.
	 */
	private void assertPlaying(File file) {
		assertTrue(home.mp.isPlaying());
		assertEquals(DataSource.toDataSource(file.getPath()), shadowOf(home.mp).getDataSource());
		assertEquals(home.getString(R.string.home_playing) + file.getName(), text(R.id.songTitleLabel));
	}

	private String text(int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}
}
