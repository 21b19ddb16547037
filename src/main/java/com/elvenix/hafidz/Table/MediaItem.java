package com.elvenix.hafidz.Table;

/**
 * One audio file of the player list: ayatCounter is the ayat it recites, 0 for the opening item.
 */
public class MediaItem {

	private String title;
	private String path;
	private int ayatCounter;
	private boolean isplaying;

	public MediaItem(String title, String path, int ayatCounter) {
		this.title = title;
		this.path = path;
		this.ayatCounter = ayatCounter;
	}

	public String getTitle() {
		return title;
	}

	public String getPath() {
		return path;
	}

	public int getAyatCounter() {
		return ayatCounter;
	}

	public void setIsplaying(boolean isplaying) {
		this.isplaying = isplaying;
	}
}
