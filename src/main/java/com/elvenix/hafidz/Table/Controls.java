/*
 * Turns player commands into changes of the shared PlayerConstants state, plus a message to the
 * handlers of the running SongService. Each command first asks ActivityManager whether the service
 * runs. Without it only play acts, by starting the service, which then plays SONG_NUMBER. Next and
 * previous move SONG_NUMBER by one and do nothing past either end.
 */
package com.elvenix.hafidz.Table;

import android.content.Context;
import android.content.Intent;

import com.elvenix.hafidz.service.SongService;

/**
 * Player commands from the screens, the notification and the headset. They act on a running
 * SongService through its handlers in PlayerConstants.
 */
public class Controls {

	private static Controls instance;

	public static Controls getInstance(Context context) {
		if (instance == null) {
			instance = new Controls();
		}
		return instance;
	}

	/** Resumes the running service, or starts it at SONG_NUMBER. */
	public static void playControl(Context context) {
		if (isRunning(context)) {
			PlayerConstants.SONG_PAUSED = false;
			sendPlayPause("play");
		} else if (!PlayerConstants.SONGS_LIST.isEmpty()) {
			PlayerConstants.SONG_PAUSED = false;
			context.startService(new Intent(context, SongService.class));
		}
	}

	public static void pauseControl(Context context) {
		if (isRunning(context)) {
			PlayerConstants.SONG_PAUSED = true;
			sendPlayPause("pause");
		}
	}

	public static void nextControl(Context context) {
		changeSong(context, PlayerConstants.SONG_NUMBER + 1);
	}

	public static void previousControl(Context context) {
		changeSong(context, PlayerConstants.SONG_NUMBER - 1);
	}

	private static void changeSong(Context context, int songNumber) {
		// With eight entries, next from 7 asks for 8 and previous from 0 asks for -1, and both are
		// ignored, so there is no wrapping around.
		if (isRunning(context) && songNumber >= 0 && songNumber < PlayerConstants.SONGS_LIST.size()) {
			PlayerConstants.SONG_NUMBER = songNumber;
			PlayerConstants.SONG_CHANGE_HANDLER.sendMessage(PlayerConstants.SONG_CHANGE_HANDLER.obtainMessage());
		}
	}

	private static void sendPlayPause(String message) {
		PlayerConstants.PLAY_PAUSE_HANDLER.sendMessage(PlayerConstants.PLAY_PAUSE_HANDLER.obtainMessage(0, message));
	}

	private static boolean isRunning(Context context) {
		return UtilFunctions.isServiceRunning(SongService.class.getName(), context);
	}
}
