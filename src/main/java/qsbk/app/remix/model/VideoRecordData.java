package qsbk.app.remix.model;

import java.io.Serializable;

/**
 * How one recorded segment was shot: camera ("front"/"back"), speed rate and end position (ms).
 */
public class VideoRecordData implements Serializable {
    public String camera;
    public float rate;
    public long endTime;

    /**
     * Stores the values as given with no range check; endTime is the segment's end position in ms,
     * not its length.
     */
    public static VideoRecordData newInstance(String camera, float rate, long endTime) {
        VideoRecordData data = new VideoRecordData();
        data.camera = camera;
        data.rate = rate;
        data.endTime = endTime;
        return data;
    }

    @Override
    public String toString() {
        return "VideoRecordData{camera=" + camera + ", rate=" + rate + ", endTime=" + endTime + "}";
    }
}
