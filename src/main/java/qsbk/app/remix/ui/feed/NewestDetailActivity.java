/*
 * Opens the newest-videos detail pager from the shared temporary feed cache at the passed
 * position, carrying the request URL, page and last marker from the launching intent into a
 * NewestDetailFragment. It closes at once when the cache is missing or empty or the position is
 * negative. The fragment is added only when none exists under its tag, which also keeps a restored
 * fragment from being added twice.
 */
package qsbk.app.remix.ui.feed;

import android.content.Intent;

import java.util.List;

import qsbk.app.remix.AppController;
import qsbk.app.remix.R;
import qsbk.app.remix.model.Video;

public class NewestDetailActivity extends BaseVideoDetailActivity {

    private int mPosition;
    private int mPage;
    private String mUrl;
    private long mLast;

    private List<Video> mItems;
    private String TAG_NEWEST_DETAIL = "newest_detail";

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            mUrl = intent.getStringExtra("url");
            mPosition = intent.getIntExtra("position", 0);
            mPage = intent.getIntExtra("page", 0);
            mLast = intent.getLongExtra("last", 0);
        }
        mItems = AppController.getInstance().getTempCachedFeeds();
        if (mItems == null || mItems.size() == 0 || mPosition < 0) {
            finish();
        } else if (getSupportFragmentManager().findFragmentByTag(TAG_NEWEST_DETAIL) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content, NewestDetailFragment.newInstance(mUrl, mPosition, mPage, mLast), TAG_NEWEST_DETAIL)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1005 is passed up to the caller together with the deleteArticle extra and
        // this screen closes; any other result is forwarded to the fragment if it exists.
        if (resultCode == 1005) {
            Intent intent = new Intent();
            intent.putExtra("deleteArticle", data.getSerializableExtra("deleteArticle"));
            setResult(1005, intent);
            finish();
        } else if (getSupportFragmentManager().findFragmentByTag(TAG_NEWEST_DETAIL) != null) {
            getSupportFragmentManager().findFragmentByTag(TAG_NEWEST_DETAIL).onActivityResult(requestCode, resultCode, data);
        }
    }
}
