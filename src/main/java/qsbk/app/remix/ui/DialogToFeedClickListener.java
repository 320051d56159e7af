/*
 * Opens the feed for the activity's article when tapped, then closes the dialog and the hosting
 * activity.
 */
package qsbk.app.remix.ui;

import android.content.Intent;
import android.view.View;

import qsbk.app.remix.model.Video;
import qsbk.app.remix.ui.feed.FeedActivity;

class DialogToFeedClickListener implements View.OnClickListener {
    private final DialogToFeedActivity activity;

    DialogToFeedClickListener(DialogToFeedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, FeedActivity.class);
        // Only the article id is known here, so a Video is built from it and passed as the
        // "article" extra.
        Video article = Video.newInstance(activity.mArticleId);
        intent.putExtra("article", article);
        // The feed is started before finishing, so the activity's context is still valid for the
        // launch.
        activity.startActivity(intent);
        activity.dialog.dismiss();
        activity.finish();
    }
}
