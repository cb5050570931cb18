/*
 * Shows the class-circle feed list and drives its loading through one presenter that is both a
 * BaseFragmentPresenter and an IFeedPresenter. Once the view exists, onViewCreated asks for cached
 * data and replays any refresh requested earlier. A pull past the threshold at the top calls
 * onRefreshStart, and scrolling to the last row calls loadMoreData. The presenter answers through
 * update, append, setResultSize and notifySourceChanged, which rewrite the shared source list and
 * the footer and status texts. refreshing blocks new pulls and page loads, loadingMore allows one
 * page request at a time, and noMore ends paging.
 */
package com.alviro.circleFriends;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alviro.circleFriends.adapter.viewholders.FeedViewHolder;
import com.alviro.circleFriends.model.Feed;
import com.alviro.circleFriends.mvpview.MvpFeedView;
import com.alviro.circleFriends.presenter.BaseFragmentPresenter;
import com.alviro.circleFriends.presenter.IFeedPresenter;
import com.alviro.xui.adapter.ViewAdapter;
import com.alviro.xui.util.XUIUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级圈列表：先显示缓存的第一页，再从服务器刷新；在列表顶部下拉刷新，滚动到底部加载下一页。
 */
public class FeedFragment extends Fragment implements MvpFeedView {

    /**
     * Both fields hold the same object, set by setPresenter; it must be set before onViewCreated,
     * which calls loader without a null check.
     */
    private BaseFragmentPresenter<List<Feed>> loader;
    private IFeedPresenter feedPresenter;

    /**
     * Final and handed to the adapter, so it is changed only in place (clear, addAll); getSource
     * gives the presenter this same reference.
     */
    private final List<Feed> source = new ArrayList<Feed>();
    private ViewAdapter<Feed, FeedViewHolder> adapter;

    private View view_root;
    private ListView lsv_feeds;
    private TextView txt_refresh_tip;
    private TextView txt_load_more;
    private TextView txt_no_data;

    /**
     * refreshing runs from onRefreshStart to onRefreshEnd; refreshPending records a refresh asked
     * for while no view existed.
     */
    private boolean refreshing;
    private boolean refreshPending;
    /**
     * loadingMore stays true from the onScroll trigger until update or append arrives, so repeated
     * onScroll calls at the bottom ask for one page; noMore is set by a short first page or an
     * empty next page.
     */
    private boolean loadingMore;
    private boolean noMore;
    /**
     * Y of the ACTION_DOWN that began a pull at the top of the list, or -1 when the current
     * gesture is not a pull.
     */
    private float downY = -1;

    public FeedFragment() {
    }

    public <P extends BaseFragmentPresenter<List<Feed>> & IFeedPresenter> void setPresenter(P presenter) {
        this.loader = presenter;
        this.feedPresenter = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view_root = inflater.inflate(R.layout.view_list_view_feed, container, false);
        lsv_feeds = (ListView) view_root.findViewById(R.id.lsv_auto_refresh);
        txt_refresh_tip = (TextView) view_root.findViewById(R.id.txt_refresh_tip);
        txt_load_more = (TextView) view_root.findViewById(R.id.txt_load_more);
        txt_no_data = (TextView) view_root.findViewById(R.id.txt_no_data);

        adapter = new ViewAdapter<Feed, FeedViewHolder>(getActivity(), source) {
            @Override
            protected FeedViewHolder createViewHolder() {
                return new FeedViewHolder(feedPresenter, view_root);
            }
        };
        lsv_feeds.setAdapter(adapter);
        lsv_feeds.setOnTouchListener(pullListener);
        lsv_feeds.setOnScrollListener(scrollListener);
        return view_root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cache is read first, then a refresh deferred by onRefreshStart is replayed now that
        // the views exist.
        loader.loadDataFromDB();
        if (refreshPending) {
            refreshPending = false;
            onRefreshStart();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With view_root null, onRefreshStart defers again, and update and onRefreshEnd skip their
        // view work.
        view_root = null;
    }

    /** 在顶部向下拖动超过 80dp 后松手即刷新 */
    private final View.OnTouchListener pullListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // 80dp in pixels: at density 2.0 the threshold is 160px, the tip appears after a 40px
            // drag (a quarter of it) and switches to the release text after 160px.
            float threshold = 80 * getResources().getDisplayMetrics().density;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A drag counts as a pull only if it starts while the list is already at the
                    // top.
                    downY = atTop() ? event.getY() : -1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (downY >= 0 && !refreshing) {
                        txt_refresh_tip.setVisibility(event.getY() - downY > threshold / 4 ? View.VISIBLE : View.GONE);
                        txt_refresh_tip.setText(event.getY() - downY > threshold ? "松开刷新" : getString(R.string.alviro_pull_to_refresh));
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (downY >= 0 && !refreshing) {
                        // Only a real ACTION_UP past the threshold refreshes; a cancelled gesture
                        // or a short drag just hides the tip.
                        if (event.getAction() == MotionEvent.ACTION_UP && event.getY() - downY > threshold) {
                            onRefreshStart();
                        } else {
                            txt_refresh_tip.setVisibility(View.GONE);
                        }
                    }
                    downY = -1;
                    break;
            }
            // Returning false leaves the event to the ListView, so normal scrolling still works
            // during a pull.
            return false;
        }
    };

    private boolean atTop() {
        // At the top means row 0 is first and its top is not above the top padding; an empty list
        // counts as at the top.
        return lsv_feeds.getFirstVisiblePosition() == 0
                && (lsv_feeds.getChildCount() == 0 || lsv_feeds.getChildAt(0).getTop() >= lsv_feeds.getPaddingTop());
    }

    private final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Fires once the last visible row is the last item, e.g. first 15 plus 5 visible
            // reaches 20 total; with a total of 0 no next page is asked for.
            if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                    && !loadingMore && !noMore && !refreshing) {
                loadingMore = true;
                txt_load_more.setText(R.string.alviro_loading);
                txt_load_more.setVisibility(View.VISIBLE);
                loader.loadMoreData();
            }
        }
    };

    @Override
    public void onRefreshStart() {
        // onDestroyView clears view_root, so calls between onDestroyView and the next
        // onViewCreated are deferred too.
        if (view_root == null) {
            // 视图建好后再刷新
            refreshPending = true;
            return;
        }
        refreshing = true;
        txt_refresh_tip.setText(R.string.alviro_loading);
        txt_refresh_tip.setVisibility(View.VISIBLE);
        loader.loadDataFromServer();
    }

    @Override
    public void onRefreshEnd() {
        refreshing = false;
        if (view_root != null) {
            txt_refresh_tip.setVisibility(View.GONE);
        }
    }

    @Override
    public List<Feed> getSource() {
        return source;
    }

    @Override
    public void notifySourceChanged() {
        adapter.notifyDataSetChanged();
        txt_no_data.setVisibility(source.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void update(List<Feed> feeds) {
        source.clear();
        source.addAll(feeds);
        loadingMore = false;
        setResultSize(feeds.size());
        notifySourceChanged();
        if (view_root != null) {
            lsv_feeds.setSelection(0);
        }
        onRefreshEnd();
    }

    @Override
    public void setResultSize(int size) {
        // A page shorter than XUIUtil.PAGE_SIZE means no further page; from update, the all-loaded
        // footer shows only when that short page has rows, and an empty result shows the no-data
        // text instead.
        noMore = size < XUIUtil.PAGE_SIZE;
        txt_load_more.setText(R.string.alviro_load_full);
        txt_load_more.setVisibility(noMore && size > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void append(List<Feed> feeds) {
        source.addAll(feeds);
        loadingMore = false;
        // An empty page sets noMore and the all-loaded text without changing the footer's
        // visibility, while a non-empty page hides the footer; a short but non-empty page leaves
        // paging open.
        if (feeds.isEmpty()) {
            noMore = true;
            txt_load_more.setText(R.string.alviro_load_full);
        } else {
            txt_load_more.setVisibility(View.GONE);
        }
        notifySourceChanged();
    }
}
