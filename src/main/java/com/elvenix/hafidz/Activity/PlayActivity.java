/*
 * Shows which reciter, surah and ayat the player is on, and passes the three buttons to Controls,
 * which act on the running SongService. A static reference to the instance in front lets the
 * service push refreshes through changeUI. It is set in onResume and cleared in onPause, so only a
 * visible screen is redrawn. Each redraw reads the shared PlayerConstants state and the reciter
 * preference, so the screen keeps no player state of its own.
 */
package com.elvenix.hafidz.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elvenix.hafidz.R;
import com.elvenix.hafidz.Table.Controls;
import com.elvenix.hafidz.Table.PlayerConstants;
import com.elvenix.hafidz.Table.PrefUtils;
import com.elvenix.hafidz.Table.Surah;

/**
 * Now playing: the reciter, surah and ayat that SongService plays, with previous, play/pause and
 * next.
 */
public class PlayActivity extends AppCompatActivity {

    /** The screen in front, which SongService refreshes through changeUI. */
    private static PlayActivity shown;

    private TextView tvReciter;
    private TextView tvSurat;
    private TextView tvAyat;
    private Button btnPlayPause;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tvReciter = (TextView) findViewById(R.id.tvReciter);
        tvSurat = (TextView) findViewById(R.id.tvSurat);
        tvAyat = (TextView) findViewById(R.id.tvAyat);
        btnPlayPause = (Button) findViewById(R.id.btnPlayPause);

        findViewById(R.id.btnPrevious).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Controls.previousControl(getApplicationContext());
            }
        });
        btnPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice follows the shared SONG_PAUSED flag, not the button label. Without a
                // running service, pause does nothing, and play starts the service only when
                // SONGS_LIST has entries.
                if (PlayerConstants.SONG_PAUSED) {
                    Controls.playControl(getApplicationContext());
                } else {
                    Controls.pauseControl(getApplicationContext());
                }
            }
        });
        findViewById(R.id.btnNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Controls.nextControl(getApplicationContext());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // changeUI skips a null reference, so this refresh picks up anything the service changed
        // while the screen was hidden.
        shown = this;
        updateView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // From here until the next onResume, changeUI finds null and leaves this screen alone.
        shown = null;
    }

    public static void changeUI() {
        if (shown != null) {
            shown.updateView();
        }
    }

    private void updateView() {
        tvReciter.setText(PrefUtils.getString("reciter", ""));
        // namaSurat is indexed by the one-based surah number, as fillHafalan reads it, so
        // SURAT_DIR is used as it stands with no minus 1.
        tvSurat.setText(Surah.getInstance(this).namaSurat().get(PlayerConstants.SURAT_DIR));
        // The list can be shorter than SONG_NUMBER, for example after it was emptied, and then the
        // ayat text keeps its old value. With eight entries, SONG_NUMBER 0 shows Bismillah and 3
        // shows Ayat 3.
        if (PlayerConstants.SONG_NUMBER < PlayerConstants.SONGS_LIST.size()) {
            int ayat = PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER).getAyatCounter();
            tvAyat.setText(ayat == 0 ? "Bismillah" : "Ayat " + ayat);
        }
        // The label names what a tap will do, so a paused player shows Play.
        btnPlayPause.setText(PlayerConstants.SONG_PAUSED ? "Play" : "Pause");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
