package com.elvenix.hafidz.Table;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class UtilFunctions {

	/** The app's folder on external storage; downloads unzip into parentPath + reciter + "/" + surah. */
	public static final String parentPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Haqi/";

	/**
	 * The audio of surah PlayerConstants.SURAT_DIR by this reciter, files named SSSAAA.mp3. Index 0
	 * is the opening item, the reciter's bismillah (001001.mp3 of surah 1), then ayat 1, 2, ... for
	 * as long as their files exist, at most max of them.
	 */
	public static ArrayList<MediaItem> listOfSongs(Context context, String reciter, int max) {
		ArrayList<MediaItem> songs = new ArrayList<>();
		songs.add(new MediaItem("Bismillah", parentPath + reciter + "/1/001001.mp3", 0));
		String dir = parentPath + reciter + "/" + PlayerConstants.SURAT_DIR + "/";
		for (int ayat = 1; ayat <= max; ayat++) {
			String name = String.format(Locale.US, "%03d%03d.mp3", PlayerConstants.SURAT_DIR, ayat);
			if (!new File(dir + name).isFile()) {
				break;
			}
			songs.add(new MediaItem(name, dir + name, ayat));
		}
		return songs;
	}

	public static boolean isServiceRunning(String serviceName, Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceName.equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}
}
