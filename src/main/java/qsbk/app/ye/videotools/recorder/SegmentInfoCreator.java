/*
 * Parcelable creator that rebuilds a SegmentInfo through its Parcel constructor and allocates
 * SegmentInfo arrays of the requested size.
 */
package qsbk.app.ye.videotools.recorder;

import android.os.Parcel;
import android.os.Parcelable;

final class SegmentInfoCreator implements Parcelable.Creator<SegmentInfo> {
    @Override
    public SegmentInfo createFromParcel(Parcel in) {
        return new SegmentInfo(in);
    }

    @Override
    public SegmentInfo[] newArray(int size) {
        return new SegmentInfo[size];
    }
}
