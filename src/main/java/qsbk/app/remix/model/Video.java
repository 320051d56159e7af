/*
 * Video model that adds server fields (counts, location, song data, display extras) and local
 * editing state (draft, reverse file, record data, filter) to the CommonVideo base. checkPath and
 * getPath resolve the playable source in the same priority: the reverse file, then the server url,
 * then an existing draft file. getVideoUrl may swap in the compressed url on mobile traffic.
 * Several getters write back into fields: the vote and visitor counts are raised to at least 1,
 * the filter is filled lazily, and getReversePath can delete the old reverse file and clear the
 * reverse flag. Equality and hashing depend only on id.
 */
package qsbk.app.remix.model;

import android.text.TextUtils;

import java.util.ArrayList;

import app.core.util.CacheCleaner;
import qsbk.app.core.model.CommonVideo;
import qsbk.app.remix.AppController;
import qsbk.app.remix.R;
import app.remix.util.StoragePaths;
import app.remix.util.AppHelper;
import app.remix.util.MediaPaths;

public class Video extends CommonVideo {

    public long created_at;
    public Extra extra;
    public int forward_count;
    public int view_count;
    public int recommend_flag;
    public long weight;
    public int comment_count;
    public String compressed_video_url;
    public String longitude;
    public String latitude;
    public long push_time;
    public long score;
    public long tag_id;
    public boolean voted;
    public int operator_right;
    public Music song_data;
    public boolean beauty = true;

    public long videoDuration;
    /**
     * Expected byte length that checkPath compares against when the reverse file or server url is
     * chosen.
     */
    public long outFilesLength;
    public String filter;
    public Draft draft;
    public double volume_rate;

    public boolean reverse;
    public long coverTime;
    public ArrayList<VideoRecordData> recordDatas;
    public String localDispatch;
    public String savePath;
    /**
     * Overwritten by getReversePath with the path for the version it is given.
     */
    public String reversePath;
    public String recordDoneWay;

    public Video() {
    }

    public static Video newInstance(long id) {
        Video video = new Video();
        video.id = id;
        return video;
    }

    public static long ID_TAB_LIVE = -10001;
    public static long ID_TAB_VIDEO = -10002;
    public static long ID_EMPTY_ARTICLE = -10000;
    /**
     * Fixed 16:9 value, about 1.778.
     */
    public static float getRatio() {
        return 16.0f / 9.0f;
    }

    //检测预览文件是否存在，视频的正确性
    public boolean checkPath(){
        // Reverse and server paths are checked against outFilesLength, and a draft path against
        // draft.length. The result is true only if the measured length is positive and matches, so
        // a draft.length of 2048 passes only when the file is also 2048 bytes.
        String path = "";
        long length = outFilesLength;
        if (reverse && CacheCleaner.isFileExist(reversePath)) {
            //存在逆向文件优先使用逆向文件
            path = reversePath;
        } else if (!TextUtils.isEmpty(video_url)) {
            path = video_url;
            length = outFilesLength;
            //服务器视频链接
        } else if (draft != null) {
            if (CacheCleaner.isFileExist(draft.path)) {
                path = draft.path;
                length = draft.length;
            }
        }
        // If no branch chose a path, this measures the empty string while length still holds
        // outFilesLength.
        long realLen = CacheCleaner.getPathLength(path);
        return realLen > 0 && realLen == length;
    }


    public String getPath() {
        // Same source priority as checkPath but without the length check; returns "" when nothing
        // applies.
        String path = "";
        if (reverse && CacheCleaner.isFileExist(reversePath)) {
            //存在逆向文件优先使用逆向文件
            path = reversePath;
        } else if (!TextUtils.isEmpty(video_url)) {
            path = video_url;
            //服务器视频链接
        } else if (draft != null) {
            if (CacheCleaner.isFileExist(draft.path)) {
                path = draft.path;
            }
        }
        return path;
    }

    public boolean hasVoteCount() {
        return vote_count > 0;
    }

    @Override
    public String getAuthorName() {
        // Falls back to a localized placeholder when there is no author.
        return (author != null) ? author.name : AppController.getAppContext().getString(R.string.hint_unknown_nickname);
    }

    @Override
    public String getAuthorAvatar() {
        return (author != null) ? author.headurl : null;
    }

    @Override
    public long getAuthorId() {
        return (author != null) ? author.id : 0;
    }

    public String getCommentCount() {
        return Integer.toString(comment_count);
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public String getPicUrl() {
        return pic_url;
    }

    @Override
    public String getThumbUrl() {
        return thumbnail_url;
    }

    @Override
    public String getVideoUrl() {
        String video = video_url;
        // The compressed url is used only when it is non-empty, the device is on mobile traffic,
        // and the full url has no local cached file; otherwise the original url is returned, which
        // may be null.
        if (!TextUtils.isEmpty(compressed_video_url)
                && AppHelper.isUseMobileTraffic()//非wifi环境
                && !CacheCleaner.isFileExist(MediaPaths.getLocalVideoFilePath(video_url))){//本地没有播放url的文件缓存
            video = compressed_video_url;
        }
        return video;
    }

    @Override
    public String getVisitorsCount() {
        // Writes back into the field, so a count of 0 returns "1" and stays 1 afterwards.
        if (visitors_count < 1) visitors_count = 1;
        return Long.toString(visitors_count);
    }

    @Override
    public String getVoteCount() {
        // Same write-back as the visitor count, so hasVoteCount returns true after this getter has
        // run once.
        if (vote_count < 1) vote_count = 1;
        return Integer.toString(vote_count);
    }

    public String getDistance() {
        return "0m";
    }

    public String getPreviewColor() {
        return extra != null ? extra.backcolor : null;
    }

    @Override
    public boolean isLiveVideo() {
        // Counts as live if either the stream id or the rtmp url is non-empty.
        return !TextUtils.isEmpty(stream_id) || !TextUtils.isEmpty(rtmp_live_url);
    }

    public boolean hasCommentCount() {
        return comment_count > 0;
    }

    public String getMusicName() {
        // Uses the song name, or else the content. Live videos keep the bare text and fall back to
        // the author name. Other videos get a music-note prefix, so the song "Rain" becomes "♪
        // Rain".
        String name = "";
        if (song_data != null && !TextUtils.isEmpty(song_data.name)) {
            name = song_data.name;
        }
        if (TextUtils.isEmpty(name)) name = content;
        if (isLiveVideo()) {
            if (TextUtils.isEmpty(name)) name = getAuthorName();
        } else {
            name = "\u266A " + name;
        }
        return name;
    }

    public String getMusicAlbumPic() {
        return song_data != null ? song_data.album_pic : "";
    }

    public String getMusicNameAndAuthor() {
        // Joins name and author with "-", giving "♪ A-B", or uses whichever one exists. The note
        // prefix is added only when the result is non-empty.
        String name = "";
        if (song_data != null) {
            if (!TextUtils.isEmpty(song_data.name)) {
                if (!TextUtils.isEmpty(song_data.author)) {
                    name = song_data.name + "-" + song_data.author;
                } else {
                    name = song_data.name;
                }
            } else if (!TextUtils.isEmpty(song_data.author)) {
                name = song_data.author;
            }
        }
        if (!TextUtils.isEmpty(name)) {
            name = "\u266A " + name;
        }
        return name;
    }

    public String getFilter() {
        if (TextUtils.isEmpty(filter)) {
            // Stored in the field, so later calls keep this filter even if the last chosen filter
            // changes.
            filter = VideoFilterData.getLastChoosedFilter();
        }
        return filter;
    }

    public boolean isEmpty() {
        // Checks getVideoUrl, not video_url, for null only, so an empty-string url does not count
        // as missing.
        return (0 == id) && (null == getVideoUrl()) && (song_data == null);
    }

    public int getWidth() {
        // 480 is used only when extra is null; a present extra supplies its width even if it is 0.
        int width = 480;
        if (extra != null) {
            width = extra.width;
        }
        return width;
    }

    public int getHeight() {
        int height = 480;
        if (extra != null) {
            height = extra.height;
        }
        return height;
    }

    @Override
    public String getLiveUrl() {
        return rtmp_live_url;
    }

    @Override
    public String toString() {
        // Labelled "Article" and lists only a subset of the fields.
        return "Article{" +
                "voted=" + voted +
                ", forward_count=" + forward_count +
                ", vote_count=" + vote_count +
                ", author=" + author +
                ", id=" + id +
                ", pic_url='" + pic_url + '\'' +
                ", view_count=" + view_count +
                ", video_url='" + video_url + '\'' +
                ", compressed_video_url='" + compressed_video_url + '\'' +
                ", created_at=" + created_at +
                ", content='" + content + '\'' +
                ", extra=" + extra +
                ", comment_count=" + comment_count +
                ", thumbnail_url='" + thumbnail_url + '\'' +
                ", longitude='" + longitude + '\'' +
                ", latitude='" + latitude + '\'' +
                ", push_time=" + push_time +
                ", score=" + score +
                ", share=" + share +
                ", operator_right=" + operator_right +
                ", song_data=" + song_data +
                '}';
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits to match the id-only equals; for example, id
        // 0x100000002 hashes to 1 ^ 2 = 3.
        return (int) (id ^ (id >>> 32));
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // getClass comparison means a subclass instance never equals a plain Video with the same
        // id.
        if (obj == null || getClass() != obj.getClass()) return false;
        Video video = (Video) obj;
        return id == video.id;
    }

    public boolean hasDraft() {
        return draft != null;
    }

    public boolean hasContent() {
        return !TextUtils.isEmpty(content);
    }

    public ArrayList<VideoRecordData> getRecordDatas() {
        // Created on first access so callers can add to the returned list directly.
        if(recordDatas == null){
            recordDatas = new ArrayList<>();
        }
        return recordDatas;
    }

    public boolean isReverseAndFileExist(int currentVersion) {
        // getReversePath runs first and may clear reverse, so the flag checked here is the updated
        // one.
        String path = getReversePath(currentVersion);
        return reverse && CacheCleaner.isFileExist(path);
    }

    public String getReversePath(int currentVersion){
        // A stored path that differs from this version's path has its file deleted and reverse
        // turned off before the field is replaced. For example, a path saved for version 3 and
        // queried with 4 is removed, and the version 4 path is returned.
        String path =StoragePaths.getRecordReversePath(currentVersion);
        if (!TextUtils.isEmpty(reversePath)
                && !reversePath.equals(path)){
            CacheCleaner.deleteFileIfExist(reversePath);
            if(reverse){
                reverse = false;
            }
        }
        reversePath = path;
        return path;
    }

    public boolean isBeauty(){
        return beauty;
    }
}
