/*
 * Once the MediaPlayer is prepared, this notifies the PlaybackCallback first and only then starts
 * AudioPlayer's shared mediaPlayer.
 */
package app.remix.util;

import android.media.MediaPlayer;

class MediaPrepareListener implements MediaPlayer.OnPreparedListener {

    final AudioPlayer audioPlayer;
    final PlaybackCallback callback;

    MediaPrepareListener(AudioPlayer audioPlayer, PlaybackCallback callback) {
        this.audioPlayer = audioPlayer;
        this.callback = callback;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        callback.onPrepared();
        audioPlayer.mediaPlayer.start();
    }
}
