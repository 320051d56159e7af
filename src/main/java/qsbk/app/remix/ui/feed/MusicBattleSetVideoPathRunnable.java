/*
 * Gives both players on the music battle page their video URLs when it is posted. Each side is
 * checked on its own: a side is skipped when its player view or its video is still null. So one
 * clip can start loading while the other side is not yet ready.
 */
package qsbk.app.remix.ui.feed;

class MusicBattleSetVideoPathRunnable implements Runnable {
    final MusicBattlePagerFragment musicBattlePagerFragment;

    MusicBattleSetVideoPathRunnable(MusicBattlePagerFragment musicBattlePagerFragment){
        this.musicBattlePagerFragment = musicBattlePagerFragment;
    }

    @Override
    public void run() {
        // The player and the video are both needed; either one may still be null if the views or
        // the data are not ready yet.
        if (musicBattlePagerFragment.mVideoPlayer1 != null && musicBattlePagerFragment.mVideo1 != null) {
            musicBattlePagerFragment.mVideoPlayer1.setVideoPath(musicBattlePagerFragment.mVideo1.getVideoUrl());
        }

        if (musicBattlePagerFragment.mVideoPlayer2 != null && musicBattlePagerFragment.mVideo2 != null) {
            musicBattlePagerFragment.mVideoPlayer2.setVideoPath(musicBattlePagerFragment.mVideo2.getVideoUrl());
        }
    }
}
