package com.mob.newssdk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mob.newssdk.adapter.NewsAdapter;
import com.mob.newssdk.widget.views.ToastTabView;

import java.util.ArrayList;
import java.util.List;

import news.factory.ActionFactory;
import news.feed.NewsRequest;
import news.feed.NewsResponse;
import news.loader.NewsLoader;
import news.loading.PullHeader;
import news.model.AppConfig;
import news.presenter.AdPresenter;

/**
 * The news feed: once NewsSdk has its params, the first page of cards; pulling the list down
 * refreshes (the next page goes on top and the toast tells how many cards came), reaching the end
 * loads the next page below (a page shorter than PAGE_SIZE is the last). Each page asks for the
 * ads the params place in it: at card adStartPos, then every adInterval cards. A page that failed
 * is asked for again by the next refresh or load. Without params no page loads: the footer shows
 * its failure view, and its tap asks NewsSdk for the params again.
 */
public class NewsPortalFragment extends Fragment {
    /**
     * Both the size each request asks for and the end test: a page with fewer cards than this is
     * the last one.
     */
    static final int PAGE_SIZE = 4;
    private static final String CHANNEL_ID = "0";

    private AdPresenter presenter;
    private NewsAdapter adapter;
    private PullHeader pullHeader;
    private ToastTabView toast;
    private RecyclerView list;
    private int nextPage;

    /** Run once NewsSdk's config load has ended: the first page, or the footer's failure view. */
    private final Runnable firstPage = new Runnable() {
        @Override
        public void run() {
            // The config load can end after the fragment was removed; then there is no activity to
            // load with.
            if (isAdded()) {
                // The footer goes back to complete first, so a failure view left by an earlier
                // attempt does not stay.
                adapter.setLoadMoreState(1);
                pullHeader.setRefreshing(true);
                refresh();
            }
        }
    };

    public static NewsPortalFragment newInstance() {
        return new NewsPortalFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.news_fragment_portal, container, false);
        list = (RecyclerView) view.findViewById(R.id.news_list);
        pullHeader = (PullHeader) view.findViewById(R.id.news_pull_header);
        toast = (ToastTabView) view.findViewById(R.id.news_refresh_toast);
        adapter = new NewsAdapter(getActivity(), new NewsAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(adapter);
        pullHeader.setOnRefreshListener(new PullHeader.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        NewsRequest config = new NewsRequest();
        config.channelId = CHANNEL_ID;
        presenter = ActionFactory.create(config);
        NewsSdk.getInstance().checkInit(getActivity(), firstPage);
        return view;
    }

    private void refresh() {
        // Without params no request is made. The footer shows its failure view, and a tap on it
        // comes back through loadMore.
        if (NewsSdk.getInstance().getConfig().getParams() == null) {
            pullHeader.setRefreshing(false);
            adapter.setLoadMoreState(3);
            return;
        }
        presenter.refresh(getActivity(), nextRequest(), new NewsLoader.LoadCallback<NewsResponse>() {
            @Override
            public void onLoaded(NewsResponse response) {
                pullHeader.setRefreshing(false);
                // One page counter serves both directions, so a refresh also moves on the page
                // that loadMore asks for next.
                nextPage++;
                // New cards go on top and the list scrolls there so the fresh page is visible.
                adapter.addItems(0, page(response));
                list.scrollToPosition(0);
                toast.showText(toast.getResources().getString(R.string.news_refresh_toast, response.items.size()));
                // A short refresh page marks the end; a full one leaves the footer complete.
                if (response.items.size() < PAGE_SIZE) {
                    adapter.setLoadMoreState(4);
                }
            }

            @Override
            public void onFailed(Throwable t) {
                pullHeader.setRefreshing(false);
            }
        });
    }

    private void loadMore() {
        if (adapter.getDataCount() == 0) {
            // The failure footer of a feed that has no params yet: NewsSdk is asked for them again.
            NewsSdk.getInstance().checkInit(getActivity(), firstPage);
            return;
        }
        presenter.loadMore(getActivity(), nextRequest(), new NewsLoader.LoadCallback<NewsResponse>() {
            @Override
            public void onLoaded(NewsResponse response) {
                nextPage++;
                adapter.addItems(adapter.getDataCount(), page(response));
                // A full page keeps the footer complete, so the next time the footer is bound it
                // fetches the following page.
                adapter.setLoadMoreState(response.items.size() < PAGE_SIZE ? 4 : 1);
            }

            @Override
            public void onFailed(Throwable t) {
                // nextPage was not advanced, so a tap on the failure view asks for this same page
                // again.
                adapter.setLoadMoreState(3);
            }
        });
    }

    private NewsRequest nextRequest() {
        AppConfig params = NewsSdk.getInstance().getConfig().getParams();
        NewsRequest request = new NewsRequest();
        request.channelId = CHANNEL_ID;
        request.channelName = getString(R.string.news_channel_name);
        request.pageSize = PAGE_SIZE;
        request.pageIndex = nextPage;
        request.extra = System.currentTimeMillis();
        // Without params the page asks for no ads.
        request.adCount = params == null ? 0 : adSlots(PAGE_SIZE, params.getAdStartPos(), params.getAdInterval());
        return request;
    }

    /** How many ads a page of size cards holds: at start, start + interval, ... before its end. */
    static int adSlots(int size, int start, int interval) {
        int count = 0;
        // count == 0 lets a zero or negative interval still count the first slot; after that such
        // an interval stops the loop. With size 4, start 1 and interval 2 the slots are 1 and 3,
        // giving 2. Start 4 gives 0, and start 0 with interval 0 gives 1.
        while (start + interval * count < size && (count == 0 || interval > 0)) {
            count++;
        }
        return count;
    }

    /** The page's cards with its ads at their slots. */
    private static List<Object> page(NewsResponse response) {
        List<Object> page = new ArrayList<Object>(response.items);
        AppConfig params = NewsSdk.getInstance().getConfig().getParams();
        // Ads go in from the last slot down, so everything before each insert point is still a
        // card. With 4 cards, start 1 and interval 2, the ads end up at positions 1 and 4.
        for (int i = response.ads.size() - 1; i >= 0; i--) {
            int index = params.getAdStartPos() + params.getAdInterval() * i;
            // An ad whose slot lies past the last card of a short page is left out.
            if (index < response.items.size()) {
                page.add(index, response.ads.get(i));
            }
        }
        return page;
    }
}
