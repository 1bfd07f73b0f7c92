package com.melredor.guniversalrecorder.plus;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

// Purpose: File, time and size helpers shared by the screens and services.
// 
public final class Utilities {

	private static final String[] SIZE_UNITS = { "B", "KB", "MB", "GB", "TB" };
	private static final String[] AD_HOSTS = { "admob", "doubleclick",
			"googleadservices", "googlesyndication", "amazon-adsystem" };

	private Utilities() {
	}

	// ////////////////////////////////////////
	// Files
	// ////////////////////////////////////////

	/**
	 * Adds the bytes of from to the end of to, creating to if needed.
	 */
	public static void appendFile(File from, File to) throws IOException {
		copyStream(new FileInputStream(from), new FileOutputStream(to, true));
	}

	/**
	 * Replaces dst with a copy of src.
	 */
	public static void copyFile(File src, File dst) throws IOException {
		copyStream(new FileInputStream(src), new FileOutputStream(dst));
	}

	/**
	 * Writes src's bytes from offset from to its end into a new dst. dst is empty when from is at
	 * or past the end of src.
	 */
	public static void copyFile(String src, String dst, long from)
			throws IOException {
		RandomAccessFile in = new RandomAccessFile(src, "r");
		OutputStream out = null;
		try {
			out = new FileOutputStream(dst);
			if (from < in.length()) {
				in.seek(Math.max(from, 0));
				byte[] buf = new byte[8192];
				int len;
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
			}
		} finally {
			in.close();
			if (out != null) {
				out.close();
			}
		}
	}

	private static void copyStream(InputStream in, OutputStream out)
			throws IOException {
		try {
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
		} finally {
			in.close();
			out.close();
		}
	}

	/**
	 * The plain files of folder, without sub folders. Empty when the folder is missing.
	 */
	public static List<File> getAllFiles(String folder) {
		List<File> files = new ArrayList<File>();
		File[] list = new File(folder).listFiles();
		if (list != null) {
			for (File f : list) {
				if (f.isFile()) {
					files.add(f);
				}
			}
		}
		return files;
	}

	public static void makeStorageFolder(String folder) {
		new File(folder).mkdirs();
	}

	/**
	 * Renames folder/oldName to folder/newName. Returns false when newName is already taken or
	 * the rename fails.
	 */
	public static boolean renameFile(String folder, String oldName,
			String newName) {
		File from = new File(folder, oldName);
		File to = new File(folder, newName);
		if (to.exists()) {
			return false;
		}
		return from.renameTo(to);
	}

	/**
	 * "rec/a.b.mp3" gives "rec/a.b". A name without a dot is returned as it is.
	 */
	public static String fileNameWithoutExtension(String fileName) {
		int dot = fileName.lastIndexOf('.');
		if (dot <= fileName.lastIndexOf(File.separatorChar)) {
			return fileName;
		}
		return fileName.substring(0, dot);
	}

	// ////////////////////////////////////////
	// Time and size text
	// ////////////////////////////////////////

	/**
	 * "m:ss" below one hour and "h:mm:ss" from one hour on: 65000 gives "1:05".
	 */
	public static String milliSecondsToTimer(long milliseconds) {
		long totalSeconds = Math.max(milliseconds, 0) / 1000;
		long hours = totalSeconds / 3600;
		long minutes = (totalSeconds % 3600) / 60;
		long seconds = totalSeconds % 60;

		String secondsText = (seconds < 10 ? "0" : "") + seconds;
		if (hours > 0) {
			return hours + ":" + (minutes < 10 ? "0" : "") + minutes + ":"
					+ secondsText;
		}
		return minutes + ":" + secondsText;
	}

	/**
	 * Whole hours and minutes, e.g. "12 h 05 min".
	 */
	public static String milliSecondsToHour(long milliseconds) {
		long totalMinutes = Math.max(milliseconds, 0) / 60000;
		long minutes = totalMinutes % 60;
		return (totalMinutes / 60) + " h " + (minutes < 10 ? "0" : "")
				+ minutes + " min";
	}

	/**
	 * 0 to 100, and 0 when total is 0.
	 */
	public static int getProgressPercentage(long currentDuration,
			long totalDuration) {
		if (totalDuration <= 0) {
			return 0;
		}
		long percentage = currentDuration * 100 / totalDuration;
		return (int) Math.max(0, Math.min(100, percentage));
	}

	/**
	 * "512 B", "1.5 KB", "2.3 MB": one decimal at most, in steps of 1024.
	 */
	public static String readableFileSize(long size) {
		if (size <= 0) {
			return "0 B";
		}
		int unit = 0;
		double value = size;
		while (value >= 1024 && unit < SIZE_UNITS.length - 1) {
			value /= 1024;
			unit++;
		}
		return new DecimalFormat("#,##0.#").format(value) + " "
				+ SIZE_UNITS[unit];
	}

	// ////////////////////////////////////////
	// Device
	// ////////////////////////////////////////

	/**
	 * Free bytes the app can use on the external storage.
	 */
	public static long remainingExternalStorage() {
		return Environment.getExternalStorageDirectory().getUsableSpace();
	}

	/**
	 * True when a hosts file sends a known ad host to a local address, as ad blockers do.
	 */
	public static boolean isAdBlocked() {
		return hostsBlockAds(new File("/etc/hosts"))
				|| hostsBlockAds(new File("/system/etc/hosts"));
	}

	private static boolean hostsBlockAds(File hosts) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(hosts));
			String line;
			while ((line = reader.readLine()) != null) {
				int comment = line.indexOf('#');
				if (comment >= 0) {
					line = line.substring(0, comment);
				}
				String[] fields = line.trim().toLowerCase().split("\\s+");
				if (fields.length < 2 || !isLocalAddress(fields[0])) {
					continue;
				}
				for (int i = 1; i < fields.length; i++) {
					for (String adHost : AD_HOSTS) {
						if (fields[i].contains(adHost)) {
							return true;
						}
					}
				}
			}
		} catch (IOException e) {
			// missing or unreadable: nothing is blocked
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
		return false;
	}

	private static boolean isLocalAddress(String address) {
		return address.startsWith("127.") || address.equals("0.0.0.0")
				|| address.equals("::1") || address.equals("::");
	}
}
