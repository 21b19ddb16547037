/*
 * ORMLite entity for one Hafalan row, with a plain getter and setter for each column. The id is
 * the primary key but is never generated, so callers must set it. DatabaseHelper.insert uses the
 * id to decide between adding a row and overwriting one.
 */
package com.elvenix.hafidz.Table;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;

public class Hafalan {
	@Expose
	@DatabaseField(id = true, generatedId = false)
	private int id;

	@DatabaseField
	private int suratid;

	@DatabaseField
	private String namasurat;

	@DatabaseField
	private float percentage;

	@DatabaseField
	private int progress;

	@DatabaseField
	private int jumlahsurat;

	public Hafalan () {

	}

	public Hafalan(int id, int suratid, String namasurat, float percentage, int progress,
			int jumlahsurat) {
		super();
		this.id = id;
		this.suratid = suratid;
		this.namasurat = namasurat;
		this.percentage = percentage;
		this.progress = progress;
		this.jumlahsurat = jumlahsurat;
	}


	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getSuratid() {
		return suratid;
	}

	public void setSuratid(int suratid) {
		this.suratid = suratid;
	}

	public String getNamasurat() {
		return namasurat;
	}

	public void setNamasurat(String namasurat) {
		this.namasurat = namasurat;
	}

	public float getPercentage() {
		return percentage;
	}

	/**
	 * This setter takes an int although the field is a float, so only the constructor can store a
	 * fractional percentage.
	 */
	public void setPercentage(int percentage) {
		this.percentage = percentage;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public int getJumlahsurat() {
		return jumlahsurat;
	}

	public void setJumlahsurat(int jumlahsurat) {
		this.jumlahsurat = jumlahsurat;
	}


}
