/*
 * Shows one surah's memorization record and lets the user change and save how many ayat are
 * memorized. The record is looked up in DatabaseHelper by the surat_id extra. onCreate loads the
 * record, fills the texts and sets the range bar's right pin to the saved progress. moverangebar
 * then steps that pin by one, and saveHafalan writes the pin value back as a new Hafalan plus two
 * preference entries. setNotification opens a time picker whose OK action stores the time and
 * passes it to KalenderAlarmReceiver, and both ways of leaving the screen report RESULT_OK to the
 * caller.
 */
package com.elvenix.hafidz.Activity;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.appyvet.rangebar.RangeBar;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.TimePickerDialog;
import com.rey.material.widget.Spinner;
import com.elvenix.hafidz.R;
import com.elvenix.hafidz.Table.DatabaseHelper;
import com.elvenix.hafidz.Table.Hafalan;
import com.elvenix.hafidz.Table.PrefUtils;
import com.elvenix.hafidz.alarm.KalenderAlarmReceiver;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.concurrent.Future;

public class SuratDetail extends AppCompatActivity {

	/**
	 * Set once in onCreate from the intent extra, or 0 if the extra is absent, and reused by
	 * saveHafalan to reload the same record and to key the new one.
	 */
	private int SURAT_ID = 0;
	private RangeBar rangebar;
	private TextView textView;
	private int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	private Spinner spn_label;
	private Button startBtn;
	private Button btnTime;
	private static final int REQUEST_DIRECTORY = 0;
	public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
	ProgressBar progressBar;
	TextView leftIndex, tvmemorize;
	private TextView tvsurat;
	private Future<File> downloading;
	private KalenderAlarmReceiver kalenderAlarmReceiver;
	private DatabaseHelper db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_surat_detail);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		if (toolbar != null) {
			setSupportActionBar(toolbar);
		}

		ActionBar ab = getSupportActionBar();
		assert ab != null;
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.ab_gradient));

		db = new DatabaseHelper(this);

		// With no surat_id extra the lookup runs with id 0, and the returned Hafalan is used
		// straight away for the title.
		SURAT_ID = getIntent().getIntExtra("surat_id", 0);
		Hafalan surat = db.findByHafalanId(SURAT_ID);
		getSupportActionBar().setTitle(surat.getNamasurat());

		kalenderAlarmReceiver = new KalenderAlarmReceiver();
		// TextViews
		leftIndex = (TextView) findViewById(R.id.leftIndex);
		tvmemorize = (TextView) findViewById(R.id.tvmemorize);
		tvsurat = (TextView) findViewById(R.id.tvsurat);

		rangebar = (RangeBar) findViewById(R.id.rangebar1);
		btnTime = (Button) findViewById(R.id.button2);

		tvsurat.setText(surat.getNamasurat());
		tvmemorize.setText(surat.getProgress() + " Dari "
				+ surat.getJumlahsurat() + " Ayat Telah Dihafal");
		leftIndex.setText(surat.getProgress() + "");
		// The bar ends at the surah's ayat count, and touch input is then disabled, so the pin
		// moves only through moverangebar.
		rangebar.setTickEnd(surat.getJumlahsurat());

		rangebar.setRangeBarEnabled(false);
		// The left pin stays at 0 and the right pin marks saved progress, e.g. 12 of 40 ayat puts
		// it at 12.
		rangebar.setRangePinsByValue(0, surat.getProgress());

		rangebar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
			@Override
			public void onRangeChangeListener(RangeBar rangeBar,
					int leftPinIndex, int rightPinIndex, String leftPinValue,
					String rightPinValue) {
				// Mirrors the right pin's index into leftIndex whenever the pins change.
				leftIndex.setText(rightPinIndex + "");
			}
		});
		// A widget id is kept if the activity was started with one; without extras it stays
		// INVALID_APPWIDGET_ID.
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			mAppWidgetId = extras.getInt(
					AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
		}
	}

	/**
	 * Steps the right pin by one tick while the left pin stays at 0. A view tagged "left" moves it
	 * down and any other tag moves it up, so the view must carry a String tag.
	 */
	public void moverangebar(View v) {
		if (((String) v.getTag()).equals("left")) {
			rangebar.setRangePinsByValue(0, rangebar.getRightIndex() - 1);
		} else {
			rangebar.setRangePinsByValue(0, rangebar.getRightIndex() + 1);
		}

		leftIndex.setText(rangebar.getRightIndex() + " ");
	}

	public void saveHafalan(View v) {
		Hafalan surat = db.findByHafalanId(SURAT_ID);

		// Multiplies before dividing in int arithmetic, so the result is a truncated whole
		// percent: 7 of 20 ayat gives 700 / 20 = 35, and 5 of 7 gives 500 / 7 = 71. The surah must
		// have a nonzero ayat count.
		float percentase = ((rangebar.getRightIndex() * 100) / surat
				.getJumlahsurat());

		// SURAT_ID fills both id arguments, and the record carries the name, percent, right-pin
		// progress and total.
		Hafalan hafalan = new Hafalan(SURAT_ID, SURAT_ID, surat.getNamasurat(),
				percentase, rangebar.getRightIndex(), surat.getJumlahsurat());
		// insert
		db.insert(hafalan);
		// Stores a "name - progress" label and the surah id as the last memorized entry.
		PrefUtils.putString("SURAH_MEMORIZE", surat.getNamasurat() + " - "
				+ rangebar.getRightIndex());
		PrefUtils.putInt("pos_ayat_memorize", SURAT_ID);
		tvmemorize.setText(rangebar.getRightIndex() + " Dari "
				+ surat.getJumlahsurat() + " Ayat Telah Dihafal");

		Toast.makeText(
				this,
				rangebar.getRightIndex() + " Dari "
						+ +surat.getJumlahsurat() + " Ayat Telah Dihafal",
				Toast.LENGTH_SHORT).show();

	}

	/**
	 * Builds a time-picker dialog in which only the OK action stores the time and schedules the
	 * alarm; Cancel just shows a toast.
	 */
	public void setNotification(View v){
		Dialog.Builder builder = new TimePickerDialog.Builder(
				R.style.Material_App_Dialog_TimePicker, 24, 0) {

			@Override
			public void onPositiveActionClicked(DialogFragment fragment) {
				TimePickerDialog dialog = (TimePickerDialog) fragment
						.getDialog();
				Toast.makeText(
						SuratDetail.this,
						"Time is "
								+ dialog.getFormattedTime(SimpleDateFormat
										.getTimeInstance()),
						Toast.LENGTH_SHORT).show();

				// The alarm gets the time as HH:mm, the pattern createAlarm parses; the toast keeps
				// the locale's text. The time is kept so that SampleBootReceiver sets it again.
				String time = dialog.getFormattedTime(new SimpleDateFormat("HH:mm"));
				PrefUtils.putString("reminder_time", time);
				kalenderAlarmReceiver.createAlarm(SuratDetail.this, "param title", time);

				super.onPositiveActionClicked(fragment);
			}

			@Override
			public void onNegativeActionClicked(DialogFragment fragment) {
				Toast.makeText(SuratDetail.this, "Cancelled", Toast.LENGTH_SHORT)
						.show();

				super.onNegativeActionClicked(fragment);
			}

		};

		builder.positiveAction("OK").negativeAction("CANCEL");
		DialogFragment fragment = DialogFragment.newInstance(builder);
		fragment.show(getSupportFragmentManager(), null);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_surat_detail, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The settings item is consumed by returning true. Any other item, the Up arrow included,
		// closes the activity through finish before reaching the superclass.
		if (item.getItemId() == R.id.action_settings)
			return true;
		else
			finish();

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		super.onBackPressed();
	}

	/**
	 * Both back and finish set RESULT_OK, so the calling activity sees success however this screen
	 * is left.
	 */
	@Override
	public void finish() {
		setResult(RESULT_OK);
		super.finish();
	}

}
