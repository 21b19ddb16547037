package com.elvenix.hafidz.Table;

import com.j256.ormlite.field.DatabaseField;

/**
 * The Indonesian translation of one ayat, from the bundled tarjimid table, keyed like Quran.
 */
public class TarjimId {

	@DatabaseField(id = true)
	private int id;

	@DatabaseField
	private int sura;

	@DatabaseField
	private int aya;

	@DatabaseField
	private String text;

	public TarjimId() {
	}

	public String getText() {
		return text;
	}
}
