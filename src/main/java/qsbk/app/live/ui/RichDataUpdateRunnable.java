/*
 * Shows the rich ranking list and moves the gift count label to a 64 dp top margin before the
 * status bar adjustment. It then replaces mRichData with the new list, applies cached avatars and
 * re-lays out the list.
 */
package qsbk.app.live.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

import app.core.util.DensityUtils;
import app.core.util.ImageUtils;

class RichDataUpdateRunnable implements Runnable
{
    final LiveBaseActivity activity;
    final List richDatas;

    RichDataUpdateRunnable(final LiveBaseActivity activity, final List richDatas)
    {
        this.activity = activity;
        this.richDatas = richDatas;
    }

    @Override
    public void run()
    {
        activity.mLiveGiftrankRichRecyclerView.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams params = activity.tvGiftCount.getLayoutParams();
        ((FrameLayout.LayoutParams) params).topMargin = DensityUtils.dp2Px(64);
        activity.tvGiftCount.setLayoutParams(params);
        ImageUtils.addSupportForTransparentStatusBarMargin(activity.tvGiftCount);
        // The old entries are cleared before the new ones are added, so only the latest list
        // remains when avatars are looked up.
        activity.mRichData.clear();
        activity.mRichData.addAll(richDatas);
        activity.getRichDataAvatarCache();
        activity.mLiveGiftrankRichRecyclerView.requestLayout();
    }
}
