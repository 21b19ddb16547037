package com.elvenix.hafidz.Table;

import android.os.Handler;

import java.util.ArrayList;

/**
 * Player state shared by the screens, Controls and SongService.
 */
public class PlayerConstants {
	/** Index n plays ayat n; index 0 is the opening item. */
	public static ArrayList<MediaItem> SONGS_LIST = new ArrayList<>();
	public static int SONG_NUMBER = 0;
	/** True while nothing plays. */
	public static boolean SONG_PAUSED = true;
	/** The one-based surah whose audio SONGS_LIST holds. */
	public static int SURAT_DIR = 0;
	/** Set while SongService runs: a message plays SONGS_LIST.get(SONG_NUMBER). */
	public static Handler SONG_CHANGE_HANDLER;
	/** Set while SongService runs: a message whose obj is "play" or "pause". */
	public static Handler PLAY_PAUSE_HANDLER;
}
