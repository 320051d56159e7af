/*
 * Opens a single video in a hosting activity, which reads a Video from the "article" extra and
 * shows it in one tagged FeedFragment. If no video is given, the activity finishes. A delete
 * result of 1005 is sent back to the caller with the video, and other results go to the fragment.
 */
package qsbk.app.remix.ui.feed;

import android.content.Intent;

import qsbk.app.remix.R;
import qsbk.app.remix.model.Video;
import qsbk.app.remix.ui.MainActivity;

public class FeedActivity extends BaseVideoDetailActivity {
    private String TAG_FEED = "feed_fragment";
    private Video mVideo;

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            mVideo = (Video) intent.getSerializableExtra("article");
        }
        if (mVideo == null) {
            finish();
        } else if (getSupportFragmentManager().findFragmentByTag(TAG_FEED) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.content, FeedFragment.newInstance(mVideo, 0), TAG_FEED).commitAllowingStateLoss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns the displayed video under "deleteArticle" with the same 1005 code, so the caller
        // can remove it.
        if (resultCode == 1005) {
            Intent intent = new Intent();
            intent.putExtra("deleteArticle", mVideo);
            setResult(1005, intent);
            finish();
        } else {
            if (getSupportFragmentManager().findFragmentByTag(TAG_FEED) != null) {
                getSupportFragmentManager().findFragmentByTag(TAG_FEED).onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When this is the only activity in its task, MainActivity is started first, so pressing
        // back lands on the main screen instead of leaving the app.
        if (isTaskRoot()) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            startActivity(intent);
        }
        super.onBackPressed();
    }
}
