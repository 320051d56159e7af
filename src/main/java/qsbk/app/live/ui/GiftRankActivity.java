/*
 * Shows a gift ranking in a vertical RecyclerView inside a SwipeRefreshLayoutBoth. initData reads
 * the intent extras, closing the screen when "user" is missing, builds a GiftRankAdapter over the
 * shared mItems list and starts the first load through forceRefresh. Swipe events go to
 * GiftRankRefreshListener; doLoadMore requests only while hasMore is true, and onLoad marks
 * isLoading and sends the request whose reply GiftRankCallback handles.
 */
package qsbk.app.live.ui;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

import qsbk.app.core.model.User;
import qsbk.app.core.net.HttpClient;
import qsbk.app.core.ui.base.BaseActivity;
import qsbk.app.core.widget.EmptyPlaceholderView;
import qsbk.app.core.widget.refresh.SwipeRefreshLayoutBoth;
import qsbk.app.live.R;
import qsbk.app.live.adapter.GiftRankAdapter;
import qsbk.app.live.model.GiftRankItem;

/**
 * Who gave the user the most gifts, ten a page; extras "user", "is_anchor" and "total".
 */
public class GiftRankActivity extends BaseActivity {

    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    EmptyPlaceholderView mEmpty;
    SwipeRefreshLayoutBoth mSwipeRefreshLayout;
    /**
     * The adapter gets this same list instance, so changes to mItems are what it displays.
     */
    ArrayList<GiftRankItem> mItems = new ArrayList<GiftRankItem>();
    GiftRankAdapter mAdapter;
    User user;
    int mIndex = 1;
    /**
     * Set true by onLoad as soon as a request goes out.
     */
    boolean isLoading = false;
    boolean hasMore = true;

    @Override
    protected int getLayoutId() {
        return R.layout.live_giftrank_activity;
    }

    @Override
    protected void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mEmpty = (EmptyPlaceholderView) findViewById(R.id.empty);
        mSwipeRefreshLayout = (SwipeRefreshLayoutBoth) findViewById(R.id.refresher);
    }

    @Override
    protected void initData() {
        user = (User) getIntent().getSerializableExtra("user");
        // Without a user there is no ranking to ask for, so the screen closes before any view
        // setup.
        if (user == null) {
            finish();
            return;
        }
        boolean isAnchor = getIntent().getBooleanExtra("is_anchor", false);
        // total defaults to 0 when the extra is absent; it and isAnchor go straight to the
        // adapter.
        long total = getIntent().getLongExtra("total", 0);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mLinearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mAdapter = new GiftRankAdapter(this, mItems, isAnchor, total, user);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setHasFixedSize(true);
        mSwipeRefreshLayout.setOnRefreshListener(new GiftRankRefreshListener(this));
        forceRefresh();
    }

    /**
     * With nothing more to load the request is skipped and only the refresh spinner is stopped.
     */
    final void doLoadMore() {
        if (hasMore) {
            onLoad();
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * GiftRankRefreshRunnable runs later on the UI thread through the layout's queue, after
     * initData has returned.
     */
    final void forceRefresh() {
        mSwipeRefreshLayout.post(new GiftRankRefreshRunnable(this));
    }

    final void onLoad() {
        isLoading = true;
        HttpClient.getInstance().get("http://server.example/gift/rank", new GiftRankCallback(this));
    }
}
