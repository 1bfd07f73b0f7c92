/*
 * Drives the app's launch under Robolectric. It builds the splash activity, accepts its licence
 * dialog, and waits for the activity the splash starts. It then builds the home activity from that
 * intent, prints three of its text views, and saves a PNG of the home window. The splash starts
 * its next activity from another thread, so the test polls for it. Work posted to the home
 * screen's main looper runs only when the looper's clock is advanced.
 */
package com.melredor.guniversalrecorder.plus;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: does the device launcher's part under Robolectric and no more. Run it with
 * mvn test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

	@Test
	public void start() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// A new user accepts the licence
		AlertDialog eula = (AlertDialog) ShadowDialog.getLatestDialog();
		eula.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The splash opens the home screen a second later, from its own thread
		Intent next = null;
		// Polls up to 50 times at 100 ms each, so it waits about five seconds before giving up
		// with next still null.
		for (int i = 0; i < 50 && next == null; i++) {
			Thread.sleep(100);
			next = shadowOf(splash).getNextStartedActivity();
		}
		gHomeActivity home = Robolectric.buildActivity(gHomeActivity.class, next).setup().get();
		// Advances the main looper's clock two seconds, so that work posted with a delay runs
		// before the views are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

		System.out.println("status: " + ((TextView) home.findViewById(R.id.status_msg)).getText());
		System.out.println("note1:  " + ((TextView) home.findViewById(R.id.note1)).getText());
		System.out.println("note2:  " + ((TextView) home.findViewById(R.id.note2)).getText());

		View screen = home.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// A relative path resolves against the working directory, which under Maven is the project
		// root.
		File picture = new File("target/home.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("picture: " + picture.getAbsolutePath());
	}
}
