/*
 * Turns incoming broadcasts into player commands: hardware media-button key events, and the custom
 * play, pause, next, delete and previous actions. Media-button events act only on key-down. The
 * headset hook shares the play/pause toggle, which picks pause or play from the global
 * PlayerConstants.SONG_PAUSED flag. Delete stops SongService directly, while every other command
 * goes through the static methods of Controls with the receiving context.
 */
package com.elvenix.hafidz.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;

import com.elvenix.hafidz.Table.Controls;
import com.elvenix.hafidz.Table.PlayerConstants;
import com.elvenix.hafidz.service.SongService;

public class NotificationBroadcast extends BroadcastReceiver {

    public NotificationBroadcast()
    {
    }

    /**
     * Uses the runtime class, so a subclass reports its own name.
     */
    public String ComponentName() {
        return getClass().getName();
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // The result is discarded; the call only obtains the shared Controls instance for this
        // context before any control method runs.
        Controls.getInstance(context);

        String action = intent.getAction();

        if (action.equals(Intent.ACTION_MEDIA_BUTTON)) {
            KeyEvent event = (KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT);

            int action1 = event.getAction();
            // Acting only on key-down means one press, which also delivers ACTION_UP, triggers its
            // command once.
            if (action1 == KeyEvent.ACTION_DOWN) {
                int keycode = event.getKeyCode();
                switch (keycode) {

                    // There is no break here, so the headset hook falls through to the play/pause
                    // toggle.
                    case KeyEvent.KEYCODE_HEADSETHOOK:

                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:

                        if(!PlayerConstants.SONG_PAUSED){
                            Controls.pauseControl(context);
                        } else{
                            Controls.playControl(context);
                        }

                        break;
                    case KeyEvent.KEYCODE_MEDIA_NEXT:

                        Log.d("TAG", "TAG: KEYCODE_MEDIA_NEXT");
                        Controls.nextControl(context);

                        break;
                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS:

                        Log.d("TAG", "TAG: KEYCODE_MEDIA_PREVIOUS");

                        Controls.previousControl(context);

                        break;
                }
            }
        }
        else if(intent.getAction().equals("com.elvenix.hafidz.play")){

            Controls.playControl(context);

        }
        else if(intent.getAction().equals("com.elvenix.hafidz.pause")){

            Controls.pauseControl(context);

        }
        else if(intent.getAction().equals("com.elvenix.hafidz.next")){

            Controls.nextControl(context);

        }
        else if(intent.getAction().equals("com.elvenix.hafidz.delete")){

            // Stops the playback service directly instead of going through Controls.
            Intent i = new Intent(context, SongService.class);
            context.stopService(i);

        }
        else if(intent.getAction().equals("com.elvenix.hafidz.previous")){

            Controls.previousControl(context);

        }
    }
}
