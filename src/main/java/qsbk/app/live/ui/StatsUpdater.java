/*
 * Self-repeating Runnable that reads the publisher's bitrate statistics and shows video, audio and
 * transfer rates in a text view, posting itself again every 300 ms.
 */
package qsbk.app.live.ui;

import android.widget.TextView;

import qsbk.app.ye.videotools.live.MediaPublisher;
import qsbk.app.ye.videotools.live.StatisticsInfo;

class StatsUpdater implements Runnable {
    final LivePushActivity activity;
    final MediaPublisher publisher;
    final TextView statView;

    StatsUpdater(LivePushActivity activity, MediaPublisher publisher, TextView statView) {
        this.activity = activity;
        this.publisher = publisher;
        this.statView = statView;
    }

    @Override
    public void run() {
        // With a null publisher nothing is shown and the loop stops, since the repost happens only
        // inside this branch.
        if (publisher != null) {
            StatisticsInfo statistics = new StatisticsInfo();
            publisher.getBitrateInfo(statistics);
            // Each rate is divided by 1024 with integer division, so 2,150,400 becomes 2100 kbps.
            String vkbs = "视频码率（平均 "
                    + statistics.mVideoAverageBitrate / 1024
                    + "kbps，实时 "
                    + statistics.mVideoRealBitrate / 1024
                    + "kbps）\n音频平均码率 "
                    + statistics.mAudioAverageBitrate / 1024
                    + "kbps\n传输码率（平均"
                    + statistics.mTransferAverageBitrate / 1024
                    + "kbps，实时 "
                    + statistics.mTransferRealBitrate / 1024 + "kbps）";

            statView.setText(vkbs);
            activity.mHandler.postDelayed(this, 300);
        }
    }
}
