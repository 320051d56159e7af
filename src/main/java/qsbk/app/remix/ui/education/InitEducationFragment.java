/*
 * Builds a fixed list of onboarding videos and shows them in a vertical pager. initData sets the
 * adapter on mViewPager, which initView looks up, so initView must run first.
 * EducationPagerAdapter is both the adapter and the page-change listener. Each page calls
 * getCurrentItem to check whether it is the one on screen.
 */
package qsbk.app.remix.ui.education;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import qsbk.app.core.ui.base.BaseFragment;
import qsbk.app.remix.R;
import qsbk.app.remix.model.Video;
import qsbk.app.remix.ui.widget.VerticalViewPager;

public class InitEducationFragment extends BaseFragment {

    private EducationPagerAdapter mAdapter;
    String mFrom;
    TextView mUpSlideTips;
    List<Video> mItems = new ArrayList<Video>();
    private String mVideoUrlPre = "http://video.media-share.example/";
    private String mThumbNailPre = "http://pic.media-share.example/";

    /**
     * Parallel arrays: index i gives a video's id and the label that names its .mp4 file and .jpg
     * thumbnail under the two URL prefixes.
     */
    private long[] videoIds = {14485650044002307L, 12363601288536591L, 16670541387174919L};
    private String[] videoLabels = {"O46DC2PDY1VOKWN0", "03I3PJOL2ZJF6MS6", "DI3IKDRZNW6TH3E5"};

    ImageView mVideoIntro;
    private VerticalViewPager mViewPager;

    /**
     * @return current item index of viewpager
     */
    public int getCurrentItem() {
        return mViewPager.getCurrentItem();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_education_fragment;
    }

    @Override
    protected void initData() {
        for (int i = 0; i < videoIds.length; i++) {
            Video video = new Video();
            video.id = videoIds[i];
            video.video_url = mVideoUrlPre + videoLabels[i] + ".mp4";
            video.pic_url = mThumbNailPre + videoLabels[i] + ".jpg";
            mItems.add(video);
        }
        mAdapter = new EducationPagerAdapter(this, getChildFragmentManager());
        mViewPager.setAdapter(mAdapter);
        // A limit of 2 keeps two pages on each side alive, so with three videos every page stays
        // loaded.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setOnPageChangeListener(mAdapter);
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            mFrom = intent.getStringExtra("from");
        }
    }

    @Override
    protected void initView() {
        mViewPager = (VerticalViewPager) findViewById(R.id.pager);
        mVideoIntro = (ImageView) findViewById(R.id.iv_video_intro);
        mUpSlideTips = (TextView) findViewById(R.id.video_up_slide_tips);
    }

}
