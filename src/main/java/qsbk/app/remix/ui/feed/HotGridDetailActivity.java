/*
 * Opens a pager over the list that HotGridFragment placed in AppController's temporary feed cache,
 * starting at the tapped position. It passes a delete result back up to its caller and forwards
 * every other result to the detail fragment.
 */
package qsbk.app.remix.ui.feed;

import android.content.Intent;

import java.util.List;

import qsbk.app.remix.AppController;
import qsbk.app.remix.R;
import qsbk.app.remix.model.Video;

public class HotGridDetailActivity extends BaseVideoDetailActivity {
    private String TAG_HOTGRID_DETAIL = "hot_grid_detail";

    private List<Video> mItems;
    private int mPosition;
    private long mScore;
    private String mOrder;

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            mPosition = intent.getIntExtra("position", 0);
            mOrder = intent.getStringExtra("order");
            mScore = intent.getLongExtra("score", 0L);
        }
        // The list arrives through AppController rather than the intent; only the position, order
        // and score travel as extras.
        mItems = AppController.getInstance().getTempCachedFeeds();

        // With no list or a negative position there is nothing to show, so the activity closes
        // before adding a fragment.
        if (mItems == null || mItems.size() == 0 || mPosition < 0) {
            finish();
            return;
        }

        // The tag check stops a recreated activity, whose FragmentManager restores the earlier
        // fragment, from adding a second copy.
        if (getSupportFragmentManager().findFragmentByTag(TAG_HOTGRID_DETAIL) == null)
            getSupportFragmentManager().beginTransaction()
                .add(R.id.content, HotGridDetailFragment.newInstance(mPosition, mOrder, mScore), TAG_HOTGRID_DETAIL)
                .commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 1005 is passed upward with its deleteArticle extra and the screen closes, so the
        // grid can drop that item.
        if (resultCode == 1005) {
            Intent intent = new Intent();
            intent.putExtra("deleteArticle", data.getSerializableExtra("deleteArticle"));
            setResult(1005, intent);
            finish();
        }else {
            if (getSupportFragmentManager().findFragmentByTag(TAG_HOTGRID_DETAIL) != null) {
                getSupportFragmentManager().findFragmentByTag(TAG_HOTGRID_DETAIL).onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
