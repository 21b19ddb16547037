/*
 * Drives the ayat player end to end under Robolectric. setUp writes small mp3 files for three
 * surahs under the reciter folder and registers each with ShadowMediaPlayer as 1000 ms long. Each
 * test then opens a surah from MainActivity, picks a reciter, taps play and hands the started
 * intent to a SongService it builds itself. Robolectric records startService and stopService but
 * runs neither, so tests call startedService, running and destroy to act as the system at each
 * step. Playback moves only when the main looper is idled or its clock advanced, and assertions
 * read the captured shadow player, PlayerConstants and the views.
 */
package com.elvenix.hafidz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elvenix.hafidz.Activity.PlayActivity;
import com.elvenix.hafidz.Activity.SurahActivity;
import com.elvenix.hafidz.Table.PlayerConstants;
import com.elvenix.hafidz.Table.PrefUtils;
import com.elvenix.hafidz.Table.UtilFunctions;
import com.elvenix.hafidz.receiver.NotificationBroadcast;
import com.elvenix.hafidz.service.SongService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/** The ayat player (jobs 7-11), from MainActivity -> a surah, on audio files made here. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /**
     * Folder name the audio files are written under, and the item text clicked in the reciter
     * dialog.
     */
    static final String RECITER = "Alafasy_64kbps";
    /**
     * Length in milliseconds registered for every file, and the time endOfAyat advances the clock,
     * so one call ends exactly one ayat.
     */
    static final int LENGTH = 1000;

    Application app;
    /**
     * Shadow of the most recently created MediaPlayer. It follows a new player after the service
     * is destroyed and restarted.
     */
    ShadowMediaPlayer player;

    @Before
    public void setUp() throws IOException {
        // PlayerConstants is static state read by the activities and the service, so it is reset
        // here to keep one test's playlist, position or handlers from reaching the next.
        PlayerConstants.SONGS_LIST = new ArrayList<>();
        PlayerConstants.SONG_NUMBER = 0;
        PlayerConstants.SONG_PAUSED = true;
        PlayerConstants.SURAT_DIR = 0;
        PlayerConstants.SONG_CHANGE_HANDLER = null;
        PlayerConstants.PLAY_PAUSE_HANDLER = null;
        app = RuntimeEnvironment.getApplication();
        // Captures each new MediaPlayer's shadow as it is created, since the test never holds the
        // player object itself.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player = shadow);
        // Surah 1 holds the single opening ayat played before row 0. Surah 2 gets 4 ayat and surah
        // 3 gets 2, so surah 2's list is expected to be 1 + 4 = 5 songs.
        audio(1, 1);
        audio(2, 4);
        audio(3, 2);
    }

    /** Ayat 1..count of a surah by RECITER, as the download unzips them. */
    static void audio(int surah, int count) throws IOException {
        for (int ayat = 1; ayat <= count; ayat++) {
            File file = new File(file(surah, ayat));
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Three bytes are enough because the shadow player never decodes them; it takes
                // the length from the MediaInfo below.
                out.write(new byte[] {1, 2, 3});
            }
            // MediaInfo(LENGTH, 0) means 1000 ms long with no preparation delay, so completion
            // fires exactly LENGTH after start.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(LENGTH, 0));
        }
    }

    static String file(int surah, int ayat) {
        // For example, file(2, 3) is parentPath + "Alafasy_64kbps/2/002003.mp3". Locale.US keeps
        // the zero-padded digits ASCII.
        return UtilFunctions.parentPath + RECITER + "/" + surah + "/" + String.format(Locale.US, "%03d%03d.mp3", surah, ayat);
    }

    static void idle() {
        // Runs every task already due on the main looper without moving its clock, so nothing
        // waiting on time passes.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** MainActivity, tap the surah's row in the Hafalan list, SurahActivity from the started intent. */
    SurahActivity openSurah(int surah) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_view);
        // Surah numbers start at 1 and adapter positions at 0, so surah 2 is row 1.
        list.findViewHolderForAdapterPosition(surah - 1).itemView.performClick();
        // Robolectric only records the startActivity intent, so the next activity is built from it
        // by hand.
        Intent intent = shadowOf(main).getNextStartedActivity();
        SurahActivity activity = Robolectric.buildActivity(SurahActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    static void chooseReciter(SurahActivity surah, String reciter) {
        // Opens the reciter choice dialog and clicks the list row whose text equals reciter. If no
        // row matches, nothing is clicked.
        shadowOf(surah).clickMenuItem(R.id.action_reciter);
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < list.getCount(); i++) {
            if (reciter.equals(list.getItemAtPosition(i).toString())) {
                list.performItemClick(null, i, i);
            }
        }
        idle();
    }

    static TextView playIcon(SurahActivity surah, int row) {
        RecyclerView list = (RecyclerView) surah.findViewById(R.id.recycler_view);
        // Scrolls first because findViewHolderForAdapterPosition returns null for a row that is
        // not bound.
        list.scrollToPosition(row);
        idle();
        return (TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.playSound);
    }

    static void tapPlay(SurahActivity surah, int row) {
        playIcon(surah, row).performClick();
        idle();
    }

    static void click(android.app.Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** What Android does with the intent SurahActivity or Controls started. */
    ServiceController<SongService> startedService() {
        // Takes the next startService intent off Robolectric's queue and checks that it names
        // SongService.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(SongService.class.getName(), intent.getComponent().getClassName());
        // Runs onCreate and onStartCommand as the system would. The returned controller lets a
        // test destroy the service later.
        ServiceController<SongService> service = Robolectric.buildService(SongService.class, intent).create().startCommand(0, 0);
        idle();
        return service;
    }

    /** getRunningServices as Android would answer it. */
    void running(boolean running) {
        // Sets the list that ActivityManager reports. Tests call running(true) once the service
        // exists, so taps reuse it instead of starting another, and running(false) after it stops.
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, SongService.class);
        shadowOf((ActivityManager) app.getSystemService(ActivityManager.class))
                .setServices(running ? Collections.singletonList(info) : Collections.emptyList());
    }

    static void endOfAyat() {
        // Advances the main-looper clock by one file's length so the shadow player reaches the end
        // and its completion callback runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LENGTH));
    }

    void assertPlays(String path) {
        // Checks the file being played, that the player is STARTED, and that the shared paused
        // flag agrees.
        assertEquals(DataSource.toDataSource(path), player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertFalse(PlayerConstants.SONG_PAUSED);
    }

    static String label(SurahActivity surah) {
        // Text of the player bar's ayat label. The test expects "" for the opening and the ayat
        // number otherwise.
        return ((TextView) surah.findViewById(R.id.tvAyatPlayer)).getText().toString();
    }

    @Test
    public void reciterWithoutFolderToastsAndGreysWithFolderLoadsTheSurah() {
        SurahActivity surah = openSurah(2);
        // No Husary_64kbps folder is written in setUp, so this choice exercises the not-downloaded
        // path: a toast, an empty list and grey play icons.
        chooseReciter(surah, "Husary_64kbps");
        assertEquals("Audio untuk reciter Husary_64kbps belum di download.", ShadowToast.getTextOfLatestToast());
        assertTrue(PlayerConstants.SONGS_LIST.isEmpty());
        assertEquals(surah.getResources().getColor(R.color.grey_medium), playIcon(surah, 0).getCurrentTextColor());

        chooseReciter(surah, RECITER);
        assertEquals(RECITER, PrefUtils.getString("reciter", ""));
        assertEquals(5, PlayerConstants.SONGS_LIST.size());
        assertEquals(0, PlayerConstants.SONGS_LIST.get(0).getAyatCounter());
        // Index 0 is the opening with counter 0, so index 4 is ayat 4 of surah 2.
        assertEquals(4, PlayerConstants.SONGS_LIST.get(4).getAyatCounter());
        assertEquals(surah.getResources().getColor(R.color.green_theme_color_primary), playIcon(surah, 0).getCurrentTextColor());
    }

    @Test
    public void row0PlaysTheOpeningThenAyat1AndRow2PlaysAyat3() {
        SurahActivity surah = openSurah(2);
        chooseReciter(surah, RECITER);
        // Row 0 starts the opening, file(1, 1), with an empty label, then moves on to ayat 1 when
        // it ends.
        tapPlay(surah, 0);
        startedService();
        assertPlays(file(1, 1));
        assertEquals("", label(surah));
        assertEquals(View.VISIBLE, surah.findViewById(R.id.llPlayingreciter).getVisibility());

        endOfAyat();
        assertPlays(file(2, 1));
        assertEquals("1", label(surah));

        // With the service reported as running, tapping row 2 switches the same player to ayat 3
        // and no new service is started.
        running(true);
        tapPlay(surah, 2);
        assertPlays(file(2, 3));
        assertEquals("3", label(surah));
    }

    @Test
    public void endOfAyatPlaysTheNextOrWithRepeatTheSameAndTheLastPauses() {
        SurahActivity surah = openSurah(2);
        chooseReciter(surah, RECITER);
        tapPlay(surah, 1);
        startedService();
        assertPlays(file(2, 2));
        endOfAyat();
        assertPlays(file(2, 3));

        // The right button toggles the "isrepeat" preference; while it is on, the end of an ayat
        // replays the same file.
        click(surah, R.id.right);
        assertTrue(PrefUtils.getBoolean("isrepeat", false));
        endOfAyat();
        assertPlays(file(2, 3));
        assertEquals("3", label(surah));

        click(surah, R.id.right);
        endOfAyat();
        assertPlays(file(2, 4));
        // Ayat 4 is the last of surah 2, so its end pauses playback and shows the play button.
        endOfAyat();
        assertTrue(PlayerConstants.SONG_PAUSED);
        assertEquals(View.VISIBLE, surah.findViewById(R.id.play).getVisibility());
    }

    @Test
    public void anotherSurahOnlyToastsRepeatAndAsksGantiSuratBeforePlaying() {
        SurahActivity second = openSurah(2);
        chooseReciter(second, RECITER);
        tapPlay(second, 1);
        ServiceController<SongService> old = startedService();

        SurahActivity third = openSurah(3);
        // Repeat is refused on a surah other than the one playing, and the preference stays false.
        click(third, R.id.right);
        assertEquals("Hanya diperbolehkan pada surat yang sedang didengarkan", ShadowToast.getTextOfLatestToast());
        assertFalse(PrefUtils.getBoolean("isrepeat", false));

        chooseReciter(third, RECITER);
        tapPlay(third, 1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Ganti audio yang sedang di dengarkan ?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Confirming "Ganti audio" stops the old service. Robolectric does not destroy it, so the
        // test destroys it before building the new one.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(SongService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        old.destroy();
        startedService();
        assertPlays(file(3, 2));
        // SURAT_DIR is expected to follow the surah now playing.
        assertEquals(3, PlayerConstants.SURAT_DIR);
    }

    @Test
    public void stopEndsTheServiceAndPlayStartsItAgainAtTheSameAyat() {
        SurahActivity surah = openSurah(2);
        chooseReciter(surah, RECITER);
        tapPlay(surah, 1);
        ServiceController<SongService> service = startedService();
        running(true);

        // Stop ends the service and hides the player bar. After destroy the paused flag is set and
        // the player is released (END).
        click(surah, R.id.stop);
        assertEquals(SongService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(View.GONE, surah.findViewById(R.id.llPlayingreciter).getVisibility());
        running(false);
        service.destroy();
        assertTrue(PlayerConstants.SONG_PAUSED);
        assertEquals(ShadowMediaPlayer.State.END, player.getState());

        // Play starts a new service at the same position, ayat 2, and the stop button shows again.
        click(surah, R.id.play);
        startedService();
        assertPlays(file(2, 2));
        assertEquals(View.VISIBLE, surah.findViewById(R.id.stop).getVisibility());
    }

    static void press(Notification notification, String title) throws PendingIntent.CanceledException {
        // Sends the PendingIntent of the notification action with that title, then idles so the
        // resulting broadcast is handled. An unknown title sends nothing.
        for (Notification.Action action : notification.actions) {
            if (title.equals(action.title.toString())) {
                action.actionIntent.send();
            }
        }
        idle();
    }

    @Test
    public void notificationButtonsAndMediaKeysReachTheServiceThroughNotificationBroadcast() throws Exception {
        SurahActivity surah = openSurah(2);
        chooseReciter(surah, RECITER);
        tapPlay(surah, 0);
        SongService service = startedService().get();
        running(true);

        press(shadowOf(service).getLastForegroundNotification(), "Pause");
        assertTrue(PlayerConstants.SONG_PAUSED);
        assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
        press(shadowOf(service).getLastForegroundNotification(), "Play");
        assertPlays(file(1, 1));
        press(shadowOf(service).getLastForegroundNotification(), "Next");
        assertPlays(file(2, 1));
        press(shadowOf(service).getLastForegroundNotification(), "Previous");
        assertPlays(file(1, 1));
        // A second Previous at the opening, index 0, stays on file(1, 1).
        press(shadowOf(service).getLastForegroundNotification(), "Previous");
        assertPlays(file(1, 1));

        // Media keys go straight to NotificationBroadcast. The same intent is reused, and putExtra
        // replaces the key event each time.
        Intent key = new Intent(Intent.ACTION_MEDIA_BUTTON).setComponent(new ComponentName(app, NotificationBroadcast.class));
        app.sendBroadcast(key.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT)));
        idle();
        assertPlays(file(2, 1));
        // HEADSETHOOK is expected to toggle play and pause, so it pauses the ayat that is playing.
        app.sendBroadcast(key.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK)));
        idle();
        assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());

        press(shadowOf(service).getLastForegroundNotification(), "Close");
        assertEquals(SongService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void playActivityShowsThePlayingAyatAndDrivesThePlayer() {
        SurahActivity surah = openSurah(2);
        chooseReciter(surah, RECITER);
        tapPlay(surah, 2);
        startedService();
        running(true);

        click(surah, R.id.tvAyatPlayer);
        // Tapping the ayat label starts PlayActivity, which is built from that intent.
        PlayActivity play = Robolectric.buildActivity(PlayActivity.class, shadowOf(surah).getNextStartedActivity()).setup().get();
        assertEquals("Al Baqarah", text(play, R.id.tvSurat));
        assertEquals("Ayat 3", text(play, R.id.tvAyat));
        assertEquals(RECITER, text(play, R.id.tvReciter));
        assertEquals("Pause", text(play, R.id.btnPlayPause));

        // The ayat changes while PlayActivity is open, and its text is expected to follow to ayat
        // 4.
        endOfAyat();
        assertEquals("Ayat 4", text(play, R.id.tvAyat));
        click(play, R.id.btnPrevious);
        assertPlays(file(2, 3));
        assertEquals("Ayat 3", text(play, R.id.tvAyat));
        click(play, R.id.btnPlayPause);
        assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
        assertEquals("Play", text(play, R.id.btnPlayPause));
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aMissingOpeningIsSkippedAndAListEmptiedWhilePlayingPausesWithOrWithoutRepeat() {
        new File(file(1, 1)).delete();
        // Deleting the file and registering this exception make both the file system and the
        // shadow player's setDataSource treat the opening as missing. The player is expected to
        // skip ahead to ayat 1.
        ShadowMediaPlayer.addException(DataSource.toDataSource(file(1, 1)), new FileNotFoundException(file(1, 1)));
        SurahActivity surah = openSurah(2);
        chooseReciter(surah, RECITER);
        tapPlay(surah, 0);
        startedService();
        assertPlays(file(2, 1));

        // Switching to a reciter with no folder empties the list while ayat 1 plays, so its end
        // pauses.
        chooseReciter(surah, "Husary_64kbps");
        endOfAyat();
        assertTrue(PlayerConstants.SONG_PAUSED);
        assertEquals(View.VISIBLE, surah.findViewById(R.id.play).getVisibility());

        chooseReciter(surah, RECITER);
        running(true);
        click(surah, R.id.play);
        assertPlays(file(2, 1));
        click(surah, R.id.right);
        // Same case with repeat on: the emptied list still pauses, and the player is left IDLE.
        chooseReciter(surah, "Husary_64kbps");
        endOfAyat();
        assertTrue(PlayerConstants.SONG_PAUSED);
        assertEquals(ShadowMediaPlayer.State.IDLE, player.getState());
    }
}
