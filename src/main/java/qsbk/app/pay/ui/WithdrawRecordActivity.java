/*
 * Shows the user's withdraw records in a paged vertical list with a total, inside a layout that
 * refreshes from the top and loads more from the bottom. initView looks up the views, and initData
 * wires the adapter and listeners and starts a forced refresh. The listener classes share this
 * activity's page index, loading flag and hasMore flag to decide when onLoad fetches another page.
 */
package qsbk.app.pay.ui;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;

import com.r0adkll.slidr.Slidr;

import java.util.ArrayList;

import qsbk.app.core.net.HttpClient;
import qsbk.app.core.ui.base.BaseActivity;
import app.core.util.ImageUtils;
import qsbk.app.core.widget.EmptyPlaceholderView;
import qsbk.app.core.widget.refresh.SwipeRefreshLayoutBoth;
import qsbk.app.pay.R;
import qsbk.app.pay.adapter.WithdrawRecordAdapter;
import qsbk.app.pay.model.WithdrawResult;

/**
 * 提现记录
 */
public class WithdrawRecordActivity extends BaseActivity {

    private RecyclerView mRecyclerView;
    EmptyPlaceholderView mEmpty;
    SwipeRefreshLayoutBoth mSwipeRefreshLayout;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Passed to the adapter and changed in place by RecordListCallback, which notifies the adapter
     * after each change.
     */
    ArrayList<WithdrawResult> mItems = new ArrayList<WithdrawResult>();
    WithdrawRecordAdapter mAdapter;
    String total = "0";
    /**
     * Stays 0 until the first forced refresh sets it to 1; after that it holds the next page to
     * request.
     */
    int mIndex = 0;
    /**
     * Set in onLoad and cleared in RecordListCallback.onFinished; the scroll and pull listeners
     * check it to avoid overlapping requests.
     */
    boolean isLoading = false;
    boolean hasMore = true;

    @Override
    protected int getLayoutId() {
        return R.layout.pay_withdraw_record_activity;
    }

    @Override
    protected void initData() {
        // mRecyclerView and mSwipeRefreshLayout come from initView, so they must be assigned
        // before this runs.
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mLinearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mAdapter = new WithdrawRecordAdapter(mItems, total, getActivity());
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addOnScrollListener(new RecordScrollListener(this));
        mSwipeRefreshLayout.setOnRefreshListener(new RecordRefreshListener(this));
        loadCacheElseNetwork();
    }

    final void doLoadMore() {
        int visibleItemCount = mLinearLayoutManager.getChildCount();
        int totalItemCount = mLinearLayoutManager.getItemCount();
        // Loads only when the last visible row is within three of the end. For example, 10 visible
        // rows from position 0 with 20 items gives 10 < 17, so it just stops the spinner; from
        // position 8, 18 is not below 17, so it loads.
        if ((visibleItemCount + mLinearLayoutManager.findFirstVisibleItemPosition()) < (totalItemCount - 3) ) {
            mSwipeRefreshLayout.setRefreshing(false);
        }else {
            // An index still at 1 is bumped to 2, so this call requests page 2 rather than page 1.
            if(mIndex == 1) mIndex += 1;
            onLoad();
        }
    }

    final void forceRefresh() {
        // Posted through the layout's message queue so the spinner change and reload run on the UI
        // thread.
        mSwipeRefreshLayout.post(new ForceRefreshRunnable(this));
    }

    private void loadCacheElseNetwork() {
        forceRefresh();
    }

    @Override
    protected void initView() {
        setTitle(getString(R.string.pay_withdraw_record));
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        Slidr.attach(this, ImageUtils.getEdgeSlidrConfig());
        setUp();
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mEmpty = (EmptyPlaceholderView) findViewById(R.id.empty);
        mSwipeRefreshLayout = (SwipeRefreshLayoutBoth) findViewById(R.id.refresher);
    }

    final void onLoad() {
        // Set before the request so the scroll and pull listeners skip further loads until
        // onFinished clears it.
        isLoading = true;
        HttpClient.getInstance().get("https://api.example/user/withdraw/record", new RecordListCallback(this));
    }
}
