/*
 * Serializable video or live-stream record filled from server JSON under the field names shown.
 * Its getters read the nested author defensively and turn counts into strings.
 */
package qsbk.app.core.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A video or live stream as the servers send it (Gson field names).
 */
public class CommonVideo implements Serializable {
    public long id;
    public User author;
    public String content;
    public String pic_url;
    public String thumbnail_url;
    public String video_url;
    public String rtmp_live_url;
    public String stream_id;
    public Share share;
    public long visitors_count;
    public int vote_count;

    /**
     * With no author, name and avatar are null and getAuthorId gives 0.
     */
    public String getAuthorName() {
        return author != null ? author.name : null;
    }

    public String getAuthorAvatar() {
        return author != null ? author.headurl : null;
    }

    public long getAuthorId() {
        return author != null ? author.id : 0;
    }

    public String getContent() {
        return content;
    }

    public String getPicUrl() {
        return pic_url;
    }

    public String getThumbUrl() {
        return thumbnail_url;
    }

    public String getVideoUrl() {
        return video_url;
    }

    /**
     * Counts are plain decimal strings, e.g. 1200 gives "1200", with no abbreviation.
     */
    public String getVisitorsCount() {
        return Long.toString(visitors_count);
    }

    public String getVoteCount() {
        return Integer.toString(vote_count);
    }

    public boolean isLiveVideo() {
        // Live when either the stream id or the RTMP URL is non-empty; video_url plays no part.
        return !TextUtils.isEmpty(stream_id) || !TextUtils.isEmpty(rtmp_live_url);
    }

    public String getLiveUrl() {
        return rtmp_live_url;
    }
}
