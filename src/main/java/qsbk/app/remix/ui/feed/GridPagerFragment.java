package qsbk.app.remix.ui.feed;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import qsbk.app.core.ui.base.BaseFragment;
import app.core.util.ImageUtils;
import qsbk.app.remix.R;
import qsbk.app.remix.ui.TabClickable;
import qsbk.app.remix.ui.live.LiveListFragment;

/**
 * Pager holding four grid tabs. Page 0 is the live list, 1 is hot, 2 is newest and 3 is the
 * followed users' videos. The first three pages have a matching header button.
 */
public class GridPagerFragment extends BaseFragment implements View.OnClickListener, TabClickable {
	private ViewPager mViewPager;
    private LinearLayout mTabFollowLL;
    private LinearLayout mTabHotLL;
    private LinearLayout mTabNewLL;

    @Override
    protected void initView() {
        ImageUtils.addSupportForTransparentStatusBar(findViewById(R.id.root_layout));
        mViewPager = (ViewPager) findViewById(R.id.vp_pager);
        
        mTabFollowLL = (LinearLayout)findViewById(R.id.detail_user_follow);
        mTabHotLL = (LinearLayout)findViewById(R.id.detail_user_followed);
        mTabNewLL = (LinearLayout)findViewById(R.id.detail_focus_on);

        mTabFollowLL.setOnClickListener(this);
        mTabHotLL.setOnClickListener(this);
        mTabNewLL.setOnClickListener(this);
    }

    @Override
    protected void initData() {
    	GridPagerAdapter adapter = new GridPagerAdapter(this, getChildFragmentManager());
        // A limit of 2 keeps the pages within two of the current one alive: all four while the hot
        // page shows. Forwarded results and hidden-state changes go to every page kept alive.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(adapter);
        // The pager opens on the hot page.
        mViewPager.setCurrentItem(1);//将热门选择为首页展示
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pager;
    }

    final void setPageSelectItem(int position) {
        mTabFollowLL.setSelected(false);
        mTabHotLL.setSelected(false);
        mTabNewLL.setSelected(false);

        switch (position) {
        case 0:
            mTabFollowLL.setSelected(true);
            break;
        case 1:
        	mTabHotLL.setSelected(true);
            break;
        case 2:
            mTabNewLL.setSelected(true);
            break;
        }
    }

    /**
     * Results arrive at this parent, so they are sent on to every page kept alive. Each page
     * filters by its own request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (int i = 0; i < mViewPager.getAdapter().getCount(); i++) {
            Fragment fragment = getFragmentFromViewPagerAdapter(i);
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onClick(View v) {    
        if (mViewPager == null) return;
        int current = mViewPager.getCurrentItem();
        // instantiateItem returns the page the adapter already created, and creates it only if it
        // is missing.
        Fragment fragment = getFragmentFromViewPagerAdapter(current);
        if (fragment == null) return;
        
        // Tapping the button of the current page passes the click to that page, for example to
        // scroll or refresh. Tapping any other button switches pages. The casts assume the page
        // order stated above.
        switch (v.getId()) {
        case R.id.detail_user_follow:
            if (current == 0) {
                ((LiveListFragment)fragment).onTabClick();
            } else {
                mViewPager.setCurrentItem(0);
            }
            break;
        case R.id.detail_user_followed:
            if (current == 1) {
                ((HotGridFragment)fragment).onTabClick();
            } else {
                mViewPager.setCurrentItem(1);
            }
            break;
        case R.id.detail_focus_on:
            if (current == 2) {
                ((NewestFragment)fragment).onTabClick();
            } else {
                mViewPager.setCurrentItem(2);
            }
            break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        for (int i = 0; i < mViewPager.getAdapter().getCount(); i++) {
            Fragment fragment = getFragmentFromViewPagerAdapter(i);
            if (fragment != null) {
                fragment.onHiddenChanged(hidden);
            }
        }
    }

    @Override
    public void onTabClick() {
        if (mViewPager == null) return;
        int current = mViewPager.getCurrentItem();
        Fragment fragment = getFragmentFromViewPagerAdapter(current);
        if (fragment == null) return;
        switch(current) {
        case 0:
            ((LiveListFragment)fragment).onTabClick();
            break;
        case 1:
            ((HotGridFragment)fragment).onTabClick();
            break;
        case 2:
            ((NewestFragment)fragment).onTabClick();
            break;
        case 3:
            ((FollowVideoFragment)fragment).onTabClick();
            break;
        }
    }
   
    /**
     * Goes through instantiateItem because the adapter gives no other way to look up a page by its
     * position. A page beyond the offscreen limit was destroyed, so none is built for it.
     */
    private Fragment getFragmentFromViewPagerAdapter(int position) {
        if (Math.abs(position - mViewPager.getCurrentItem()) > mViewPager.getOffscreenPageLimit()) return null;
        return (Fragment) mViewPager.getAdapter().instantiateItem(mViewPager, position);
    }
}
