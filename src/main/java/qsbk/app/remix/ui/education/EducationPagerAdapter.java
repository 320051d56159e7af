/*
 * Builds one InitEducationFeedFragment page for each entry in the owning InitEducationFragment's
 * mItems, and also listens to that pager's page changes. When a page is selected it swaps the
 * intro image and tip text on the owning fragment. Once scrolling settles it tells the hosting
 * InitEducationActivity whether its gesture detector should be on. All state lives in the owning
 * fragment, which this adapter reads and writes directly.
 */
package qsbk.app.remix.ui.education;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;

import qsbk.app.remix.R;

class EducationPagerAdapter extends FragmentStatePagerAdapter implements OnPageChangeListener {
    /**
     * Owning fragment whose item list, intro image view, tip text, mFrom and current item this
     * adapter reads or changes.
     */
    final InitEducationFragment fragment;

    public EducationPagerAdapter(InitEducationFragment initEducationFragment, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.fragment = initEducationFragment;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager can be attached before the items are set.
        return this.fragment.mItems != null ? this.fragment.mItems.size() : 0;
    }

    @Override
    public Fragment getItem(int position) {
        // Each page gets its item and its index, so the feed fragment knows which position it
        // shows.
        return InitEducationFeedFragment.newInstance(this.fragment.mItems.get(position), position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Only the three pages 0 to 2 have their own intro; any other index leaves the views as
        // they are.
        switch (position) {
            case 0:
                this.fragment.mVideoIntro.setImageResource(R.drawable.jieshao_one);
                this.fragment.mUpSlideTips.setText(this.fragment.getResources().getString(R.string.up_slide_tips));
                return;
            case 1:
                this.fragment.mVideoIntro.setImageResource(R.drawable.ic_video_intro);
                this.fragment.mUpSlideTips.setText(this.fragment.getResources().getString(R.string.up_slide_tips));
                return;
            case 2:
                this.fragment.mVideoIntro.setImageResource(R.drawable.jieshao_two);
                // On the last page the tip depends on the entry point: "setting" shows the close
                // tip, while a null, empty or other value shows the tap tip.
                if (TextUtils.isEmpty(this.fragment.mFrom) || !this.fragment.mFrom.equals("setting")) {
                    this.fragment.mUpSlideTips.setText(this.fragment.getResources().getString(R.string.tap_tips));
                    return;
                } else {
                    this.fragment.mUpSlideTips.setText(this.fragment.getResources().getString(R.string.close_tips));
                    return;
                }
            default:
                return;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // 0 is ViewPager's idle state, so the gesture detector is switched only after a swipe has
        // fully settled.
        if (state == 0) {
            // The gesture detector is turned on only on page 2 and off on pages 0 and 1.
            switch (this.fragment.getCurrentItem()) {
                case 0:
                case 1:
                    ((InitEducationActivity) this.fragment.getActivity()).setGestureDetector(false);
                    return;
                case 2:
                    ((InitEducationActivity) this.fragment.getActivity()).setGestureDetector(true);
                    return;
                default:
                    return;
            }
        }
    }
}
