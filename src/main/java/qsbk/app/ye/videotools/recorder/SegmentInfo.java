package qsbk.app.ye.videotools.recorder;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The recorder's segment list: the end of each recorded segment in ms on the output timeline.
 * Segment i is the file prefix + i + ".ts".
 */
public class SegmentInfo implements Parcelable {
    public static final Parcelable.Creator<SegmentInfo> CREATOR = new SegmentInfoCreator();

    /**
     * Entry i is where segment i ends on the output timeline.
     */
    final long[] mEndTimes;

    /**
     * Keeps the caller's array itself, so later changes to it show through.
     */
    SegmentInfo(long[] endTimes) {
        mEndTimes = endTimes;
    }

    SegmentInfo(Parcel in) {
        mEndTimes = in.createLongArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLongArray(mEndTimes);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
