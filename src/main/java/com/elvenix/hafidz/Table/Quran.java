package com.elvenix.hafidz.Table;

import com.j256.ormlite.field.DatabaseField;

/**
 * One ayat of the bundled quran table: its surah (sura), its number in the surah (aya) and its
 * Arabic text.
 */
public class Quran {

	@DatabaseField(id = true)
	private int id;

	@DatabaseField
	private int sura;

	@DatabaseField
	private int aya;

	@DatabaseField
	private String text;

	public Quran() {
	}

	public String getText() {
		return text;
	}
}
