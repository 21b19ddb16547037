package com.elvenix.hafidz.Table;

/**
 * Where a juz starts: its number (index), surah and ayat, all counted from 1.
 */
public class Juz {

	private int index;
	private int sura;
	private int aya;

	public Juz(int index, int sura, int aya) {
		this.index = index;
		this.sura = sura;
		this.aya = aya;
	}

	public int getIndex() {
		return index;
	}

	public int getSura() {
		return sura;
	}

	public int getAya() {
		return aya;
	}
}
