/*
 * Exercises the Pro features against a billing stub whose owned purchases are a static list: a
 * test adds a purchase before startHome, then waits for home.isPro or the store's price. Unpaid,
 * the tests check the ads on the home screen and in the contact picker, and check that each Pro
 * menu entry only offers the upgrade. Paid, they set a lock password, lock a recording into the
 * private folder, sign out and back in, back up, restore and unlock. Dialogs are found by scanning
 * ShadowDialog's shown list from the newest, and they are answered by typing into their text
 * field.
 */
package com.melredor.guniversalrecorder.plus;

import static com.melredor.guniversalrecorder.plus.AppTestSupport.idle;
import static com.melredor.guniversalrecorder.plus.AppTestSupport.startHome;
import static com.melredor.guniversalrecorder.plus.AppTestSupport.waitFor;
import static com.melredor.guniversalrecorder.plus.ScreensTest.runMenuEntry;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** The store, ads, the password lock, locked recordings, backup and restore. */
@RunWith(RobolectricTestRunner.class)
public class ProTest {

	/**
	 * An owned purchase in JSON; the first test swaps only its developerPayload, since no other
	 * field contains plus.pro_version.
	 */
	private static final String PURCHASE = "{\"productId\":\"pro_version\","
			+ "\"developerPayload\":\"com.melredor.guniversalrecorder.plus.pro_version\","
			+ "\"packageName\":\"com.melredor.guniversalrecorder.plus\"}";
	/**
	 * Written as a recording and compared byte for byte after backup and restore, to show the
	 * content moved unchanged.
	 */
	private static final byte[] AUDIO = {0x49, 0x44, 0x33, 4, 0, 0, 0, 0, 0, 0, 1, 2, 3};

	@Before
	public void setUp() {
		AppTestSupport.reset();
	}

	@After
	public void tearDown() {
		// The ads and owned purchases are static, so they are cleared here or they would carry
		// into the next test.
		gHomeActivity.stopAd();
		gContactPickerActivity.stopAd();
		IInAppBillingService.ownedPurchases.clear();
	}

	@Test
	public void unpaidUserSeesAdsAndIsOfferedTheUpgradeWhichTheStoreAnswersUnpaid() throws Exception {
		// A purchase that carries another developer payload does not make the user Pro
		IInAppBillingService.ownedPurchases.add(PURCHASE.replace("plus.pro_version", "plus.other"));
		gHomeActivity home = startHome();
		// The store's price arriving shows that the billing query has finished, so isPro below is
		// settled.
		waitFor(() -> "$2.99".equals(home.proPrice), 10000);
		assertFalse(home.isPro);
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
		// The first ad request comes 5 s after the start, on the home screen and in the contact picker
		gContactPickerActivity picker = startPicker();
		// Counts the picker's ad requests; under test each one fails to load, so each failure
		// marks a request that went out.
		AtomicInteger pickerRequests = new AtomicInteger();
		((AdView) picker.findViewById(R.id.adview)).setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				pickerRequests.incrementAndGet();
			}
		});
		// Allows up to 20 s, since the first request comes 5 s after start.
		waitFor(() -> home.findViewById(R.id.ad_view).getVisibility() == View.VISIBLE && pickerRequests.get() > 0, 20000);
		assertEquals(View.VISIBLE, picker.findViewById(R.id.ad_top).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.adview).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.ad_top).getVisibility());

		// Each Pro entry offers the upgrade with the store's price and does nothing else
		String offer = "Upgrade to Pro for $2.99";
		// The first three offers are dismissed with the negative button; the one for R.string.pro
		// stays open so the Buy step can press its positive button.
		for (int entry : new int[] {R.string.set_pwd_pro, R.string.backup_pro, R.string.restore_pro, R.string.pro}) {
			// The dialog shown before the entry, so awaitDialog skips it and any older ones.
			Dialog before = ShadowDialog.getLatestDialog();
			runMenuEntry(home, entry);
			AlertDialog dialog = awaitDialog(before);
			assertEquals(offer, shadowOf(dialog).getMessage().toString());
			if (entry != R.string.pro) {
				dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
				idle();
			}
		}
		// Dismissing the offers ran no backup and stored no password.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "gRecorder_backup").exists());
		assertEquals("", gHomeActivity.prefs.getString(Constants.LOCK_PASSWORD, ""));

		// Buy: the store answers unpaid
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The stub store answers the purchase unpaid; only the error status shows, and isPro stays
		// false.
		waitFor(() -> gHomeActivity.status_msg.getText().toString().startsWith("Error purchasing"), 10000);
		assertFalse(home.isPro);
	}

	@Test
	public void proUserLocksRecordingsBehindThePasswordAndBacksThemUpAndRestoresThem() throws Exception {
		// A purchase with the expected payload makes the user Pro.
		IInAppBillingService.ownedPurchases.add(PURCHASE);
		AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
		// The account fills the recovery e-mail spinner in the password dialog.
		shadowOf(accounts).addAccount(new Account("owner@example.com", "com.google"));
		File openFile = new File(Environment.getExternalStorageDirectory(), "gRecorder/Voice_memo.mp3");
		openFile.getParentFile().mkdirs();
		Files.write(openFile.toPath(), AUDIO);
		gHomeActivity home = startHome();
		waitFor(() -> home.isPro, 10000);
		// The locked copy lives under storageRoot, not under external storage; locking moves the
		// file here.
		File lockedFile = new File(gHomeActivity.storageRoot + "/gRecorder/Voice_memo.mp3");
		// No ads for Pro users, in the contact picker either
		assertEquals(View.GONE, home.findViewById(R.id.ad_top).getVisibility());
		gContactPickerActivity picker = startPicker();
		idle();
		assertEquals(View.GONE, picker.findViewById(R.id.ad_top).getVisibility());

		// Set the password; the recovery e-mail comes from the account spinner. (The menu was
		// filled before the store answered, so its titles still say Pro.)
		runMenuEntry(home, R.string.set_pwd_pro);
		// With null, awaitDialog accepts any shown alert.
		AlertDialog setPwd = awaitDialog(null);
		assertEquals(home.getString(R.string.home_pwd_new), shadowOf(setPwd).getTitle().toString());
		Spinner spinner = find(setPwd.getWindow().getDecorView(), Spinner.class);
		assertEquals("owner@example.com", spinner.getSelectedItem());
		answer(setPwd, "secret");
		assertEquals("secret", gHomeActivity.prefs.getString(Constants.LOCK_PASSWORD, ""));
		assertTrue(gHomeActivity.prefs.getBoolean(Constants.ENABLE_PASSWORD_LOCK, false));
		assertEquals("owner@example.com", gHomeActivity.prefs.getString(Constants.PASSWORD_RECOVERY_EMAIL, ""));

		// Lock the recording: the password is asked, then it moves to the private folder
		home.findViewById(R.id.list_tab_focus).performClick();
		// titles() joins title:folder; open marks a recording outside the private folder.
		waitFor(() -> titles().equals("Voice_memo.mp3:open"), 10000);
		// Selecting the open row labels the action Lock.
		selectRow(home, 0);
		assertEquals(home.getString(R.string.home_lock), home.lock_files.getText().toString());
		Dialog before = ShadowDialog.getLatestDialog();
		home.lock_files.performClick();
		// The password dialog is the one shown after the dialog recorded before the click.
		answer(awaitDialog(before), "secret");
		waitFor(() -> lockedFile.exists() && titles().equals("Voice_memo.mp3:locked"), 10000);
		assertFalse(openFile.exists());

		// The list's lock button signs out, and shows locked recordings again after the password
		ImageView lockButton = (ImageView) home.findViewById(R.id.locked_list);
		// Signing out hides the locked recording, so the list becomes empty.
		lockButton.performClick();
		waitFor(() -> titles().equals(""), 10000);
		// The icon is checked by the drawable resource it was built from.
		assertEquals(R.drawable.ic_lock_closed, shadowOf(lockButton.getDrawable()).getCreatedFromResId());
		before = ShadowDialog.getLatestDialog();
		lockButton.performClick();
		answer(awaitDialog(before), "secret");
		waitFor(() -> titles().equals("Voice_memo.mp3:locked"), 10000);
		assertEquals(R.drawable.ic_lock_open, shadowOf(lockButton.getDrawable()).getCreatedFromResId());

		// Backup copies the locked recordings out; restore brings back a missing one
		runMenuEntry(home, R.string.backup_pro);
		File backup = new File(Environment.getExternalStorageDirectory(), "gRecorder_backup/Voice_memo.mp3");
		waitFor(() -> gHomeActivity.status_msg.getText().toString().equals("Backup completed successfully."), 10000);
		assertArrayEquals(AUDIO, Files.readAllBytes(backup.toPath()));
		// Deleting the locked copy gives restore a missing file to bring back.
		assertTrue(lockedFile.delete());
		runMenuEntry(home, R.string.restore_pro);
		// Restore is done once the file is back and its latest dialog is closed.
		waitFor(() -> lockedFile.exists() && !ShadowDialog.getLatestDialog().isShowing(), 10000);
		assertArrayEquals(AUDIO, Files.readAllBytes(lockedFile.toPath()));

		// Unlock moves it back out
		selectRow(home, 0);
		// A selected locked row labels the action Unlock.
		assertEquals(home.getString(R.string.home_unlock), home.lock_files.getText().toString());
		home.lock_files.performClick();
		waitFor(() -> openFile.exists() && titles().equals("Voice_memo.mp3:open"), 10000);
		assertFalse(lockedFile.exists());
		// With nothing locked, backup reports no success
		runMenuEntry(home, R.string.backup_pro);
		// With nothing locked, backup ends without the success message.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000);
		assertFalse(gHomeActivity.status_msg.getText().toString().startsWith("Backup completed"));
	}

	@Test
	public void lockAsksForANewPasswordFirstAndAWrongPasswordShowsNothing() throws Exception {
		IInAppBillingService.ownedPurchases.add(PURCHASE);
		gHomeActivity home = startHome();
		waitFor(() -> home.isPro, 10000);
		// A locked recording written straight into the private folder.
		File lockedFile = new File(gHomeActivity.storageRoot + "/gRecorder/Voice_secret.mp3");
		Files.write(lockedFile.toPath(), AUDIO);
		home.findViewById(R.id.list_tab_focus).performClick();
		// Waits for the list-loaded message before using the lock button.
		waitFor(() -> gHomeActivity.status_msg.getText().toString().equals(home.getString(R.string.list_loaded)), 10000);
		ImageView lockButton = (ImageView) home.findViewById(R.id.locked_list);

		// No password yet: one is asked for first; an empty one is refused
		lockButton.performClick();
		// No password is stored, so the lock button asks for a new one.
		AlertDialog setPwd = awaitDialog(null);
		assertEquals(home.getString(R.string.home_pwd_new), shadowOf(setPwd).getTitle().toString());
		answer(setPwd, "");
		// The empty password is refused and nothing is stored.
		assertEquals(home.getString(R.string.home_pwd_empty), gHomeActivity.status_msg.getText().toString());
		assertEquals("", gHomeActivity.prefs.getString(Constants.LOCK_PASSWORD, ""));
		lockButton.performClick();
		answer(awaitDialog(setPwd), "secret");
		// The lock then asks for the password, and a wrong one changes nothing
		AlertDialog enter = awaitDialog(setPwd);
		assertEquals(home.getString(R.string.home_pwd_enter), shadowOf(enter).getTitle().toString());
		answer(enter, "guess");
		assertEquals(home.getString(R.string.home_pwd_wrong), gHomeActivity.status_msg.getText().toString());
		// A wrong password leaves the user unauthenticated, the icon closed and the locked
		// recording hidden.
		assertFalse(home.is_authenticated_user);
		assertEquals(R.drawable.ic_lock_closed, shadowOf(lockButton.getDrawable()).getCreatedFromResId());
		assertEquals("", titles());
	}

	/** The contact picker, over a device whose contacts, call log and messages are empty. */
	private static gContactPickerActivity startPicker() {
		// Each authority gets an EmptyProvider, so the picker's contact, call log and sms queries
		// return no rows.
		for (String authority : new String[] {ContactsContract.AUTHORITY, CallLog.AUTHORITY, "sms"}) {
			Robolectric.setupContentProvider(EmptyProvider.class, authority);
		}
		return Robolectric.buildActivity(gContactPickerActivity.class).setup().get();
	}

	/**
	 * Answers every query with an empty cursor and does nothing on writes.
	 */
	public static class EmptyProvider extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Keeps the requested columns so lookups by column name succeed on zero rows; with no
			// projection it gives a single _id column.
			return new MatrixCursor(projection != null ? projection : new String[] {"_id"});
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The list as "title:folder" entries, joined by commas. */
	private static String titles() {
		// Each gListItem becomes Title:Image_Url, with a comma before all but the first; an empty
		// list gives an empty string.
		StringBuilder text = new StringBuilder();
		for (gListItem item : gHomeActivity.filesList) {
			text.append(text.length() > 0 ? "," : "").append(item.Title).append(':').append(item.Image_Url);
		}
		return text.toString();
	}

	/** Long-presses a row of the recordings list, which selects it, and waits for the list to reload. */
	private static void selectRow(gHomeActivity home, int position) throws InterruptedException {
		// Calls the listener directly with a null view; the wait then checks that the context menu
		// shows and that the row's selected flag is set.
		home.list.getOnItemLongClickListener().onItemLongClick(home.list, null, position, position);
		waitFor(() -> home.findViewById(R.id.list_context_menu).getVisibility() == View.VISIBLE
				&& gHomeActivity.filesList.get(position).selected, 10000);
	}

	/** Waits for an alert (not a progress dialog) shown after the given one. */
	private static AlertDialog awaitDialog(Dialog previous) throws InterruptedException {
		// A one-slot array, since the lambda cannot assign a local variable.
		AlertDialog[] found = new AlertDialog[1];
		waitFor(() -> {
			List<Dialog> shown = ShadowDialog.getShownDialogs();
			// Walks from the newest shown dialog back toward previous and stops when it reaches
			// it; with previous null no entry matches, so the whole list is scanned.
			for (int i = shown.size() - 1; i >= 0 && shown.get(i) != previous; i--) {
				Dialog d = shown.get(i);
				// ProgressDialog extends AlertDialog, so it is excluded by name; only a dialog
				// that is still showing counts.
				if (d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing()) {
					found[0] = (AlertDialog) d;
					return true;
				}
			}
			return false;
		}, 10000);
		return found[0];
	}

	/** Types into the dialog's text field and presses OK. */
	private static void answer(AlertDialog dialog, String text) {
		// The first EditText found in the dialog's view tree; the assertion fails if there is
		// none.
		EditText input = find(dialog.getWindow().getDecorView(), EditText.class);
		assertNotNull(input);
		input.setText(text);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs what the positive button posted to the main looper before the caller checks
		// the result.
		idle();
	}

	/**
	 * Depth-first search in child order: it returns the view itself if it matches, otherwise the
	 * first match among its descendants, otherwise null.
	 */
	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
