package qsbk.app.ye.videotools.live;

/**
 * Bitrates of a live push in bits per second, filled by MediaPublisher.getBitrateInfo.
 */
public class StatisticsInfo {
    /**
     * All fields are bits per second and stay 0 until first filled.
     */
    public long mVideoAverageBitrate;
    public long mVideoRealBitrate;
    public long mAudioAverageBitrate;
    public long mTransferAverageBitrate;
    public long mTransferRealBitrate;
}
