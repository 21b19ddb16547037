/*
 * Contract for reacting to gaining or losing audio focus, where losing also reports whether
 * playback may duck.
 */
package com.elvenix.hafidz.receiver;

public interface MusicFocusable {
    void onGainedAudioFocus();
    void onLostAudioFocus(boolean canDuck);
}
