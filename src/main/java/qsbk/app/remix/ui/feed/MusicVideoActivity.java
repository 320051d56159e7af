/*
 * Opens a pager of song videos taken from the shared temporary feed cache, starting at the passed
 * position. initData reads the position, page, last marker, song id and tag from the launching
 * intent. It closes at once when the cache is missing or empty or the position is negative;
 * otherwise it adds one MusicVideoFragment under a fixed tag, which onActivityResult then uses to
 * forward results to that fragment.
 */
package qsbk.app.remix.ui.feed;

import android.content.Intent;

import java.util.List;

import qsbk.app.remix.AppController;
import qsbk.app.remix.R;
import qsbk.app.remix.model.Video;

public class MusicVideoActivity extends BaseVideoDetailActivity {

    private String TAG_MUSIC_VIDEO_DETAIL = "music_video_detail_fragment";
    private String mTag;
    private int mPosition;
    private int mPage;
    private String mSongId;
    private long mLast;

    private List<Video> mItems;

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            mPosition = intent.getIntExtra("position", 0);
            mPage = intent.getIntExtra("page", 0);
            mLast = intent.getLongExtra("last", 0);
            mSongId = intent.getStringExtra("songId");
            mTag = intent.getStringExtra("tag");
        }
        mItems = AppController.getInstance().getTempCachedFeeds();
        if (mItems == null || mItems.size() == 0 || mPosition < 0) {
            finish();
        } else if (getSupportFragmentManager().findFragmentByTag(TAG_MUSIC_VIDEO_DETAIL) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content, MusicVideoFragment.newInstance(mPosition, mPage, mLast, mSongId, mTag), TAG_MUSIC_VIDEO_DETAIL)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (getSupportFragmentManager().findFragmentByTag(TAG_MUSIC_VIDEO_DETAIL) != null) {
            getSupportFragmentManager().findFragmentByTag(TAG_MUSIC_VIDEO_DETAIL).onActivityResult(requestCode, resultCode, data);
        }
    }
}
