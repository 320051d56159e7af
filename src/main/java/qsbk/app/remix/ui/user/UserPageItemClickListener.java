/*
 * Opens a tapped video from the user page list. It stores the feed list in AppController and
 * starts UserVideoActivity with the user id, page and item position. When the tapped item is the
 * living video, it calls AppHelper.toLivePullActivity instead.
 */
package qsbk.app.remix.ui.user;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import qsbk.app.remix.AppController;
import qsbk.app.remix.model.Video;
import qsbk.app.remix.ui.feed.UserVideoActivity;
import app.remix.util.AppHelper;

class UserPageItemClickListener implements AdapterView.OnItemClickListener {
    private final UserPageFragment fragment;
    UserPageItemClickListener(UserPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (AppHelper.isFastDoubleClick()) {
            return;
        }
        // position 0 is the header
        int index = position - 1;
        // Indexes at or past the end of mItems are ignored.
        if (index >= fragment.mItems.size()) {
            return;
        }
        if (fragment.mLivingVideo == null) {
            AppController.getInstance().setTempCachedFeeds(fragment.mItems);
        } else {
            // With a living video present, index 0 is that entry; example: tapping position 3
            // gives index 2, which becomes 1 in the trimmed list.
            if (index == 0) {
                AppHelper.toLivePullActivity(fragment.getActivity(), fragment.mLivingVideo,
                        101);
                return;
            }
            // the living video is left out of the feed list
            List<Video> tempFeedsList = new ArrayList<>(fragment.mItems);
            tempFeedsList.remove(0);
            AppController.getInstance().setTempCachedFeeds(tempFeedsList);
            index = index - 1;
        }

        Intent intent = new Intent();
        intent.setClass(fragment.getActivity(), UserVideoActivity.class);
        intent.putExtra("userId", fragment.mUser.id);
        intent.putExtra("page", fragment.mPage);
        intent.putExtra("position", index);
        fragment.getActivity().startActivityForResult(intent,
                1004);
    }
}
