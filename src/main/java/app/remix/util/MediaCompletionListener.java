/*
 * When the platform MediaPlayer finishes playing, this asks AudioPlayer to reset its play mode.
 */
package app.remix.util;

import android.media.MediaPlayer;

class MediaCompletionListener implements MediaPlayer.OnCompletionListener {

    final AudioPlayer audioPlayer;

    MediaCompletionListener(AudioPlayer audioPlayer) {
        this.audioPlayer = audioPlayer;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        audioPlayer.resetPlayMode();
    }
}
