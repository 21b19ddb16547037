/*
 * Shows the ayat list of one surah, with translations, from the local database, and drives the
 * shared recitation player from a bottom bar. The surah comes from the "surat_id" extra, which is
 * zero-based, while the Quran and translation queries and the audio folders use that id plus one.
 * Player state lives in the static PlayerConstants fields and in PrefUtils flags, both shared with
 * the player service and other screens. The view fields are static so that updateUI, changeUI and
 * changeButton can refresh the bar without an instance, which only works after onCreate has called
 * getViews.
 */
package com.elvenix.hafidz.Activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beardedhen.androidbootstrap.FontAwesomeText;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;
import com.rey.material.widget.EditText;
import com.elvenix.hafidz.Adapter.SurahAdapter;
import com.elvenix.hafidz.R;
import com.elvenix.hafidz.Table.Controls;
import com.elvenix.hafidz.Table.DatabaseHelper;
import com.elvenix.hafidz.Table.Hafalan;
import com.elvenix.hafidz.Table.MediaItem;
import com.elvenix.hafidz.Table.PlayerConstants;
import com.elvenix.hafidz.Table.PrefUtils;
import com.elvenix.hafidz.Table.Quran;
import com.elvenix.hafidz.Table.TarjimId;
import com.elvenix.hafidz.Table.UtilFunctions;
import com.elvenix.hafidz.service.SongService;
import com.elvenix.hafidz.view.MyRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.i2p.android.ext.floatingactionbutton.FloatingActionsMenu;

import org.lucasr.twowayview.widget.DividerItemDecoration;
import org.lucasr.twowayview.widget.TwoWayView;

public class SurahActivity extends AppCompatActivity {
    /**
     * Holder returned by getInstance; it is created once and then reused, no matter which Context
     * is passed.
     */
    private static SurahActivity instance;
    private DatabaseHelper db;
    private List<Quran> qurans;
    private List<TarjimId> tarjims;
    /**
     * Overwritten on every getInstance call, so it holds whichever context asked last.
     */
    private static Context context;
    /**
     * Zero-based surah index from the "surat_id" extra; add one for database surah numbers and
     * audio folder names.
     */
    private int SURAT_ID = 0;
    private Hafalan surat;
    private SongService songService;

    /**
     * Returns the cached instance, creating it on the first call, and always replaces the static
     * context with ctx.
     */
    public static SurahActivity getInstance(Context ctx) {
        if(instance == null) {
            instance = new SurahActivity();
        }

        context = ctx;
        return instance;
    }

    /**
     * Static so the reciter dialog and the translation toggle can update the list; it is replaced
     * on each onCreate.
     */
    private static SurahAdapter surahAdapter;

    private void setupToolbar() {

    }

    private static TwoWayView twoWayView;
    /**
     * These player-bar views are set by getViews; the static updaters dereference them, so they
     * must not run before onCreate.
     */
    static LinearLayout llPlayingreciter;
    static FontAwesomeText locked;
    static FontAwesomeText play;
    static FontAwesomeText sound;
    static FontAwesomeText stop;

    static TextView tvAyatPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_surah);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if(toolbar != null)
            setSupportActionBar(toolbar);
        db = new DatabaseHelper(this);

        // With no extra the index defaults to 0, which loads surah 1 below.
        SURAT_ID = getIntent().getIntExtra("surat_id", 0);
        qurans = db.findQuranBySurah(SURAT_ID + 1);
        tarjims = db.findTarjimBySurah(SURAT_ID + 1);
        // The hafalan row is looked up with the zero-based index, unlike the two queries above;
        // its progress and name feed the adapter and the title.
        surat = db.findByHafalanId(SURAT_ID);

        ActionBar ab = getSupportActionBar();
        assert ab != null;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.ab_gradient));
        getSupportActionBar().setTitle(surat.getNamasurat());

        twoWayView = (TwoWayView) findViewById(R.id.recycler_view);
        songService = new SongService();

        getViews();
        // While playback is paused, the player's surah folder is pointed at this surah, so
        // repeatAyat is allowed here.
        if (PlayerConstants.SONG_PAUSED) {
            PlayerConstants.SURAT_DIR = SURAT_ID + 1;
        }

        // The adapter gets the current shared song list and the memorised progress; the final
        // false is passed as is.
        surahAdapter = new SurahAdapter(SurahActivity.this, qurans, tarjims, PlayerConstants.SONGS_LIST, SURAT_ID, surat.getProgress(), false);

        twoWayView.setAdapter(surahAdapter);
        twoWayView.setHasFixedSize(true);

        Drawable divider = getResources().getDrawable(R.drawable.divider_surah);
        twoWayView.addItemDecoration(new DividerItemDecoration(divider));

        boolean hasJuz = getIntent().getBooleanExtra("JUZ", false);
        // When opened from a juz, the list scrolls to the juz's first ayat: ayat n sits at position
        // n - 1.
        if (hasJuz) {
            int juzPosition = getIntent().getIntExtra("ayat", 0);
            twoWayView.scrollToPosition(juzPosition - 1);
        }

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.simple_grow);
        // Final so the scroll listener below can animate it.
        final FrameLayout btmtoolbar = (FrameLayout) findViewById(R.id.multiple_actions);
        final FloatingActionsMenu menu = (FloatingActionsMenu) findViewById(R.id.view);

        menu.setAnimation(animation);
        tvAyatPlayer = (TextView) findViewById(R.id.tvAyatPlayer);

        // The custom listener calls show and hide as the list scrolls; on Honeycomb and later the
        // bar slides instead of toggling visibility.
        twoWayView.setOnScrollListener(new MyRecyclerView() {
            @Override
            public void show() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    btmtoolbar.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
                } else {
                    btmtoolbar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void hide() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    // Slides the bar 16 pixels past its own height so that it fully leaves the
                    // screen.
                    btmtoolbar.animate().translationY(btmtoolbar.getHeight() + 16).setInterpolator(new AccelerateInterpolator(2)).start();
                } else {
                    btmtoolbar.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Offers a fixed list of reciter folder names; some entries hold a subpath under translations.
     * The chosen name becomes both the stored preference and part of the audio path.
     */
    public void goToReciter(){
        final List<String> mReciters = new ArrayList<>();
        mReciters.add("Abdul_Basit_Murattal_64kbps");
        mReciters.add("Abdul_Basit_Murattal_192kbps");
        mReciters.add("Abdul_Basit_Mujawwad_128kbps");
        mReciters.add("Abdullah_Basfar_32kbps");
        mReciters.add("Abdullah_Basfar_64kbps");
        mReciters.add("Abdullah_Basfar_192kbps");
        mReciters.add("Abdurrahmaan_As-Sudais_64kbps");
        mReciters.add("Abdurrahmaan_As-Sudais_192kbps");
        mReciters.add("AbdulSamad_64kbps_QuranExplorer.Com");
        mReciters.add("Abu_Bakr_Ash-Shaatree_64kbps");
        mReciters.add("Ahmed_ibn_Ali_al-Ajamy_64kbps_QuranExplorer.Com");
        mReciters.add("Ahmed_ibn_Ali_al-Ajamy_128kbps_ketaballah.net");
        mReciters.add("Alafasy_64kbps");
        mReciters.add("Alafasy_128kbps");
        mReciters.add("Ghamadi_40kbps");
        mReciters.add("Hani_Rifai_64kbps");
        mReciters.add("Hani_Rifai_192kbps");
        mReciters.add("Husary_64kbps");
        mReciters.add("Husary_128kbps");
        mReciters.add("Husary_Mujawwad_64kbps");
        mReciters.add("Husary_128kbps_Mujawwad");
        mReciters.add("Hudhaify_32kbps");
        mReciters.add("Hudhaify_64kbps");
        mReciters.add("Hudhaify_128kbps");
        mReciters.add("Ibrahim_Akhdar_32kbps");
        mReciters.add("Ibrahim_Akhdar_64kbps");
        mReciters.add("Maher_AlMuaiqly_64kbps");
        mReciters.add("MaherAlMuaiqly128kbps");
        mReciters.add("Menshawi_16kbps");
        mReciters.add("Menshawi_32kbps");
        mReciters.add("Minshawy_Mujawwad_64kbps");
        mReciters.add("Minshawy_Mujawwad_192kbps");
        mReciters.add("Minshawy_Murattal_128kbps");
        mReciters.add("Mohammad_al_Tablaway_64kbps");
        mReciters.add("Mohammad_al_Tablaway_128kbps");
        mReciters.add("Muhammad_Ayyoub_128kbps");
        mReciters.add("Muhammad_Ayyoub_64kbps");
        mReciters.add("Muhammad_Ayyoub_32kbps");
        mReciters.add("Muhammad_Jibreel_64kbps");
        mReciters.add("Muhammad_Jibreel_128kbps");
        mReciters.add("Mustafa_Ismail_48kbps");
        mReciters.add("Saood_ash-Shuraym_64kbps");
        mReciters.add("Saood_ash-Shuraym_128kbps");
        mReciters.add("Parhizgar_48kbps");
        mReciters.add("Salaah_AbdulRahman_Bukhatir_128kbps");
        mReciters.add("Muhsin_Al_Qasim_192kbps");
        mReciters.add("Abdullaah_3awwaad_Al-Juhaynee_128kbps");
        mReciters.add("Salah_Al_Budair_128kbps");
        mReciters.add("Abdullah_Matroud_128kbps");
        mReciters.add("Ahmed_Neana_128kbps");
        mReciters.add("Muhammad_AbdulKareem_128kbps");
        mReciters.add("khalefa_al_tunaiji_64kbps");
        mReciters.add("mahmoud_ali_al_banna_32kbps");
        mReciters.add("translations/urdu_shamshad_ali_khan_46kbps");
        mReciters.add("Karim_Mansoori_40kbps");
        mReciters.add("Husary_Muallim_128kbps");
        mReciters.add("Khaalid_Abdullaah_al-Qahtaanee_192kbps");
        mReciters.add("Yasser_Ad-Dussary_128kbps");
        mReciters.add("Nasser_Alqatami_128kbps");
        mReciters.add("Ali_Hajjaj_AlSuesy_128kbps");
        mReciters.add("Sahl_Yassin_128kbps");
        mReciters.add("ahmed_ibn_ali_al_ajamy_128kbps");
        mReciters.add("translations/besim_korkut_ajet_po_ajet");
        mReciters.add("aziz_alili_128kbps");
        mReciters.add("Yaser_Salamah_128kbps");
        mReciters.add("Akram_AlAlaqimy_128kbps");
        mReciters.add("Ali_Jaber_64kbps");
        mReciters.add("Fares_Abbad_64kbps");

        // The dialog needs a CharSequence array, and the click handler maps the clicked index back
        // to a name through it.
        final CharSequence[] Reciters = mReciters.toArray(new String[mReciters.size()]);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Reciter");
        builder.setItems(Reciters, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // The old list is emptied first, so a reciter without downloaded audio leaves
                // nothing to play.
                PlayerConstants.SONGS_LIST.clear();
                String selectedText = Reciters[item].toString();
                PrefUtils.putString("reciter", selectedText);

                // For example, with SURAT_ID 1 and a chosen reciter R, this checks parentPath +
                // "R/2".
                File home = new File(UtilFunctions.parentPath + selectedText + "/" + (SURAT_ID + 1));
                if (home.isDirectory()) {
                    if (PlayerConstants.SONGS_LIST.size() <= 0) {
                        // The list is built for the chosen reciter; the 1000 is passed through to
                        // listOfSongs unchanged.
                        PlayerConstants.SONGS_LIST = UtilFunctions.listOfSongs(SurahActivity.this, selectedText, 1000);
                    }
                } else {
                    Toast.makeText(SurahActivity.this, "Audio untuk reciter " + selectedText + " belum di download.", Toast.LENGTH_SHORT).show();
                }
                // Tells the adapter whether audio exists for this surah, matching the directory
                // check above.
                surahAdapter.updatePlayable(home.isDirectory());
            }
        });
        AlertDialog alertDialogObject = builder.create();
        alertDialogObject.show();
    }

    public void goToDetail(){
        Intent intent = new Intent(SurahActivity.this, SuratDetail.class);
        intent.putExtra("surat_id", SURAT_ID);
        // Request code 100; onActivityResult only looks at the result code.
        startActivityForResult(intent, 100);
    }

    public void goToNumber() {
        // A SimpleDialog builder with a custom layout; the overrides read the typed ayat number
        // and close the dialog through the superclass calls.
        Dialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialog) {
            @Override
            protected void onBuildDone(Dialog dialog) {
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                // The field lives in layout_dialog_custom, which is set as the content view
                // further down.
                EditText et_pass = (EditText) fragment.getDialog().findViewById(R.id.custom_et_password);
                try {
                    // Ayat n sits at list position n - 1.
                    twoWayView.smoothScrollToPosition(Integer.parseInt(et_pass.getText().toString()) - 1);
                } catch (NumberFormatException e) {
                    // empty or non-numeric input: keep the current position
                }

                super.onPositiveActionClicked(fragment);
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                Toast.makeText(SurahActivity.this, "Cancelled", Toast.LENGTH_SHORT).show();

                super.onNegativeActionClicked(fragment);
            }
        };

        builder.title("Nomor Ayat")
                .positiveAction("OK")
                .negativeAction("CANCEL")
                .contentView(R.layout.layout_dialog_custom);
        DialogFragment fragment = DialogFragment.newInstance(builder);
        fragment.show(getSupportFragmentManager(), null);
    }

    /**
     * Flips the stored translation flag, which defaults to true, and pushes the new value to the
     * adapter before saving it.
     */
    public void togleTarjim(View v) {
        boolean tarjim = PrefUtils.getBoolean("tarjim", true);
        surahAdapter.setShowTarjim(!tarjim);
        PrefUtils.putBoolean("tarjim", !tarjim);
    }

    /**
     * The clicked view's tag chooses the target; a view with no tag would throw here on the equals
     * call.
     */
    public void scrollToCurrent(View v) {
        String tag = (String) v.getTag();

       if (tag.equals("top")) {
           twoWayView.smoothScrollToPosition(0);
       } else if (tag.equals("current")) {
           // Progress is a one-based ayat count: progress 5 scrolls to position 4, and progress 0
           // stays at the top.
           twoWayView.smoothScrollToPosition((surat.getProgress() != 0)? surat.getProgress() - 1 : 0);
       } else if (tag.equals("playing")) {
            // SONG_NUMBER is treated as one-based here, so number 3 scrolls to position 2.
            twoWayView.smoothScrollToPosition((PlayerConstants.SONG_NUMBER != 0)? PlayerConstants.SONG_NUMBER - 1 : 0);
       } else {
            // Any other tag scrolls to qurans.size(), the end of the list.
            twoWayView.smoothScrollToPosition(qurans.size());
       }
    }

    /**
     * Releases the player's resources and audio focus, stops the service, then shows the play
     * button and hides the playing bar.
     */
    public void stop(View v){
        Intent i =new Intent(getApplicationContext(),SongService.class);
        songService.stopSelf();
        songService.relaxResources(true);
        songService.giveUpAudioFocus();
        stopService(i);
        stop.setVisibility(View.GONE);
        play.setVisibility(View.VISIBLE);
        llPlayingreciter.setVisibility(View.GONE);
    }

    /**
     * Asks for audio focus before Controls starts playback, then swaps the buttons to the playing
     * state.
     */
    public void play(View v){
        songService.tryToGetAudioFocus();
        Controls.playControl(getApplicationContext());
        stop.setVisibility(View.VISIBLE);
        play.setVisibility(View.GONE);
    }

    public void gotoplay(View v) {
        Intent i = new Intent(SurahActivity.this,PlayActivity.class);
        startActivity(i);
    }

    /**
     * Repeat may only be toggled when the player's surah folder is this surah; otherwise a toast
     * explains the limit.
     */
    public void repeatAyat(View v){
        if (PlayerConstants.SURAT_DIR == (SURAT_ID + 1)) {
            // The flag is inverted: a stored false becomes true, and the icon read back becomes
            // fa-lock.
            boolean islocked = (PrefUtils.getBoolean("isrepeat", false) == false);
            PrefUtils.putBoolean("isrepeat", islocked);
            locked.setIcon(PrefUtils.getBoolean("isrepeat", false) ? "fa-lock" : "fa-unlock");
        } else {
            Toast.makeText(SurahActivity.this, "Hanya diperbolehkan pada surat yang sedang didengarkan", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Binds the static player-bar views and sets their first icons from the stored repeat flag and
     * the pause state.
     */
    private void getViews() {
        llPlayingreciter = (LinearLayout) findViewById(R.id.llPlayingreciter);
        sound           = (FontAwesomeText) findViewById(R.id.left);
        play            = (FontAwesomeText) findViewById(R.id.play);
        stop            = (FontAwesomeText) findViewById(R.id.stop);
        locked          = (FontAwesomeText) findViewById(R.id.right);

        locked.setIcon(PrefUtils.getBoolean("isrepeat", false) ? "fa-lock" : "fa-unlock");
        play.setIcon(PlayerConstants.SONG_PAUSED ? "fa-play" : "fa-stop");
    }

    /**
     * Shows the playing bar and writes the current track's ayat counter, or blank when it is 0.
     */
    public static void updateUI() {
        llPlayingreciter.setVisibility(View.VISIBLE);
        try {
            // SONG_NUMBER is used here as a direct list index; an out-of-range number or an empty
            // list is swallowed by the catch, so the text keeps its old value.
            MediaItem data = PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER);
            tvAyatPlayer.setText(data.getAyatCounter() == 0 ? "" : data.getAyatCounter() + "");
        } catch (Exception e) {
        }
    }

    /**
     * Refreshes both the bar text and the buttons in one call.
     */
    public static void changeUI() {
        updateUI();
        changeButton();
    }

    /**
     * Both icons and the play or stop visibility follow SONG_PAUSED.
     */
    public static void changeButton() {
        sound.setIcon(PlayerConstants.SONG_PAUSED ? "fa-volume-off" : "fa-volume-up");
        play.setIcon(PlayerConstants.SONG_PAUSED ? "fa-play" : "fa-stop");

        // The "playing" flag is only ever set to true here and is never cleared in this class.
        if(!PlayerConstants.SONG_PAUSED){
            PrefUtils.putBoolean("playing",true);
        }
        if (PlayerConstants.SONG_PAUSED){
            stop.setVisibility(View.GONE);
            play.setVisibility(View.VISIBLE);
        } else {
            stop.setVisibility(View.VISIBLE);
            play.setVisibility(View.GONE);
        }
        Log.d("PLAY IS","isplay "+PrefUtils.getBoolean("playing",false));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_surah, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Settings returns true with no action; every other item runs its action and then defers
        // to the superclass result.
        boolean ret = false;
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            ret = true;
        } else {
            if (id == R.id.action_number) {
                goToNumber();
            } else if (id == R.id.action_reciter) {
                goToReciter();
            } else if (id == R.id.action_edit) {
                goToDetail();
            } else {
                // Any id not listed above, such as the home arrow, closes the screen.
                SurahActivity.this.finish();
            }
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A successful edit is passed up to whichever screen started this one.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
        }
    }

    /**
     * The bar is shown only while the song service runs; any exception, such as views not yet
     * bound, is ignored.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            boolean isServiceRunning = UtilFunctions.isServiceRunning(SongService.class.getName(),getApplicationContext());

            if(isServiceRunning) {
                updateUI();
            } else {
                llPlayingreciter.setVisibility(View.GONE);
            }

            // Buttons are refreshed in both cases so they match SONG_PAUSED.
            changeButton();
        }
        catch (Exception e){
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Repeat is reset on exit, so it never carries over to the next time this screen opens.
        PrefUtils.putBoolean("isrepeat",false);
    }
}
