/*
 * Keeps one MediaPlayer and plays the SONGS_LIST entry at SONG_NUMBER. Each finished ayat is
 * replayed or followed by the next one, and a file that fails to open is skipped the same way.
 * Screens and Controls reach the service only through the two handlers it installs in
 * PlayerConstants in onCreate; both are built on the main thread's looper. Each state change ends
 * in updateUI, which rebuilds the foreground notification and refreshes SurahActivity and
 * PlayActivity. Audio focus is requested before each start, and a loss of focus either pauses or
 * lowers the volume.
 */
package com.elvenix.hafidz.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.elvenix.hafidz.Activity.PlayActivity;
import com.elvenix.hafidz.Activity.SurahActivity;
import com.elvenix.hafidz.R;
import com.elvenix.hafidz.Table.MediaItem;
import com.elvenix.hafidz.Table.PlayerConstants;
import com.elvenix.hafidz.Table.PrefUtils;
import com.elvenix.hafidz.receiver.MusicFocusable;
import com.elvenix.hafidz.receiver.NotificationBroadcast;

import java.io.IOException;

/**
 * Plays PlayerConstants.SONGS_LIST from SONG_NUMBER on, one ayat after another, or the same ayat
 * again while the "isrepeat" preference is set. Its playback notification and the media buttons
 * reach NotificationBroadcast, which drives it through Controls.
 */
public class SongService extends Service implements MusicFocusable, MediaPlayer.OnCompletionListener {

    /**
     * Reusing one id makes each startForeground call replace the notification instead of adding
     * another.
     */
    private static final int NOTIFICATION_ID = 1111;

    private MediaPlayer mp;
    private AudioManager audioManager;
    private ComponentName mediaButtonReceiver;
    /**
     * This flag means focus is requested only while not held, and given up only while held.
     */
    private boolean hasAudioFocus = false;

    private final AudioManager.OnAudioFocusChangeListener focusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                onGainedAudioFocus();
            } else {
                // Every change other than a gain counts as a loss, and only the can-duck kind is
                // softened to a lower volume.
                onLostAudioFocus(focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mp = new MediaPlayer();
        mp.setOnCompletionListener(this);
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        mediaButtonReceiver = new ComponentName(getPackageName(), new NotificationBroadcast().ComponentName());
        audioManager.registerMediaButtonEventReceiver(mediaButtonReceiver);

        // The handlers outlive the service; once it is destroyed (mp is null) their messages are
        // dropped.
        PlayerConstants.SONG_CHANGE_HANDLER = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (mp != null) {
                    playSong();
                }
                return true;
            }
        });
        PlayerConstants.PLAY_PAUSE_HANDLER = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (mp != null) {
                    if ("play".equals(msg.obj)) {
                        tryToGetAudioFocus();
                        mp.start();
                        PlayerConstants.SONG_PAUSED = false;
                        updateUI();
                    } else {
                        // Any message whose obj is not "play" pauses the player.
                        pause();
                    }
                }
                return true;
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command plays SONG_NUMBER from the start. START_NOT_STICKY means the system
        // does not restart the service if its process is killed.
        playSong();
        return START_NOT_STICKY;
    }

    private void playSong() {
        if (PlayerConstants.SONG_NUMBER >= PlayerConstants.SONGS_LIST.size()) {
            // the list was emptied or shortened under the player (goToReciter): nothing to play
            mp.reset();
            PlayerConstants.SONG_PAUSED = true;
            updateUI();
            return;
        }
        MediaItem item = PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER);
        tryToGetAudioFocus();
        try {
            // MediaPlayer takes a new source only from the idle state, so reset must come before
            // setDataSource for every ayat after the first.
            mp.reset();
            mp.setDataSource(item.getPath());
            // prepare is synchronous, so start runs only once the file is ready.
            mp.prepare();
            mp.start();
        } catch (IOException e) {
            // a file that is not there, such as an opening item never downloaded, is skipped
            Log.e("SongService", "cannot play " + item.getPath(), e);
            // Skipping recurses through playNext until a file plays or the list ends. With the
            // opening file missing, index 0 fails and index 1 plays.
            playNext();
            return;
        }
        PlayerConstants.SONG_PAUSED = false;
        updateUI();
    }

    private void playNext() {
        // With eight entries, index 7 stops here: SONG_NUMBER stays 7 and the state becomes
        // paused.
        if (PlayerConstants.SONG_NUMBER < PlayerConstants.SONGS_LIST.size() - 1) {
            PlayerConstants.SONG_NUMBER++;
            playSong();
        } else {
            PlayerConstants.SONG_PAUSED = true;
            updateUI();
        }
    }

    private void pause() {
        mp.pause();
        PlayerConstants.SONG_PAUSED = true;
        updateUI();
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // The preference is read at each completion, so changing it takes effect when the current
        // ayat ends; repeat plays the same SONG_NUMBER again.
        if (PrefUtils.getBoolean("isrepeat", false)) {
            playSong();
        } else {
            playNext();
        }
    }

    private void updateUI() {
        showNotification();
        SurahActivity.changeUI();
        PlayActivity.changeUI();
    }

    private void showNotification() {
        // SONG_NUMBER can point past a shortened list, and then the text is left empty.
        boolean inList = PlayerConstants.SONG_NUMBER < PlayerConstants.SONGS_LIST.size();
        boolean paused = PlayerConstants.SONG_PAUSED;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(PrefUtils.getString("reciter", ""))
                .setContentText(inList ? PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER).getTitle() : "")
                .setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, PlayActivity.class), 0))
                .addAction(android.R.drawable.ic_media_previous, "Previous", action("com.elvenix.hafidz.previous"))
                .addAction(paused ? android.R.drawable.ic_media_play : android.R.drawable.ic_media_pause,
                        paused ? "Play" : "Pause", action(paused ? "com.elvenix.hafidz.play" : "com.elvenix.hafidz.pause"))
                .addAction(android.R.drawable.ic_media_next, "Next", action("com.elvenix.hafidz.next"))
                .addAction(android.R.drawable.ic_menu_close_clear_cancel, "Close", action("com.elvenix.hafidz.delete"));
        startForeground(NOTIFICATION_ID, builder.build());
    }

    private PendingIntent action(String action) {
        Intent intent = new Intent(action);
        intent.setClass(this, NotificationBroadcast.class);
        // Every action uses request code 0; the PendingIntents stay distinct because their action
        // strings differ.
        return PendingIntent.getBroadcast(this, 0, intent, 0);
    }

    /** Safe on an instance Android never started: there is no player or audio manager yet. */
    public void relaxResources(boolean releaseMediaPlayer) {
        if (releaseMediaPlayer && mp != null) {
            mp.reset();
            mp.release();
            // Setting mp to null makes the handler callbacks and the focus callback drop later
            // events.
            mp = null;
        }
    }

    public void tryToGetAudioFocus() {
        if (!hasAudioFocus && audioManager != null
                && audioManager.requestAudioFocus(focusChangeListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            hasAudioFocus = true;
        }
    }

    public void giveUpAudioFocus() {
        if (hasAudioFocus && audioManager != null
                && audioManager.abandonAudioFocus(focusChangeListener) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            hasAudioFocus = false;
        }
    }

    @Override
    public void onGainedAudioFocus() {
        // This restores full volume after a ducked loss set it to 0.1.
        hasAudioFocus = true;
        if (mp != null) {
            mp.setVolume(1.0f, 1.0f);
        }
    }

    /** A short loss that allows ducking lowers the volume; any other loss pauses. */
    @Override
    public void onLostAudioFocus(boolean canDuck) {
        if (mp == null) {
            return;
        }
        if (canDuck) {
            mp.setVolume(0.1f, 0.1f);
        } else {
            hasAudioFocus = false;
            // The check keeps an already paused player from going through pause and redrawing
            // again.
            if (mp.isPlaying()) {
                pause();
            }
        }
    }

    @Override
    public void onDestroy() {
        // The player is released before the rest, so handler messages that come later are dropped.
        // SONG_PAUSED is set without calling updateUI, so the screens show it at their next
        // refresh.
        relaxResources(true);
        giveUpAudioFocus();
        audioManager.unregisterMediaButtonEventReceiver(mediaButtonReceiver);
        stopForeground(true);
        PlayerConstants.SONG_PAUSED = true;
        super.onDestroy();
    }
}
