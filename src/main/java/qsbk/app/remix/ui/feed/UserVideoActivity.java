/*
 * Hosts a user's video detail pager. initData reads the position, page and user id from the
 * intent, checks the temporary feed cache and adds one UserVideoFragment under a fixed tag, or
 * closes the screen when the data is not usable. onActivityResult passes a deletion (result 1005)
 * up to the caller and closes; every other result goes to the hosted fragment.
 */
package qsbk.app.remix.ui.feed;

import android.content.Intent;

import java.util.List;

import qsbk.app.remix.AppController;
import qsbk.app.remix.R;
import qsbk.app.remix.model.Video;

public class UserVideoActivity extends BaseVideoDetailActivity {
    private int mPosition, mPage;
    private List<Video> mItems;
    private String TAG_USER_VIDEO = "user_video";
    private long mUserId;

    @Override
    protected void initData() {
        Intent data = getIntent();
        if (data != null) {
            mPosition = data.getIntExtra("position", 0);
            mPage = data.getIntExtra("page", 0);
            mUserId = data.getLongExtra("userId",0);
        }

        mItems = AppController.getInstance().getTempCachedFeeds();

        // The screen needs a non-empty cached list, a position of 0 or more and a user id of 0 or
        // more; otherwise it finishes.
        if (mItems != null && mItems.size() != 0 && mPosition >= 0 && mUserId >= 0) {
            // The tag check stops a second fragment from being added when the activity is
            // recreated and the first one is restored.
            if (getSupportFragmentManager().findFragmentByTag(TAG_USER_VIDEO) == null)
                getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.content, UserVideoFragment.newInstance(mUserId,mPosition, mPage), TAG_USER_VIDEO)
                        .commitAllowingStateLoss();
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == 1005){
            Intent result = new Intent();
            // The deleted video is copied into a new intent so the screen that opened this one
            // receives it under the same key.
            result.putExtra("deleteArticle",data.getSerializableExtra("deleteArticle"));
            setResult(1005,result);
            finish();
        }else if(getSupportFragmentManager().findFragmentByTag(TAG_USER_VIDEO)!=null){
            // Results that are not deletions are sent on, so the fragment can react to screens it
            // started itself.
            getSupportFragmentManager().findFragmentByTag(TAG_USER_VIDEO).onActivityResult(requestCode, resultCode, data);
        }
    }
}
