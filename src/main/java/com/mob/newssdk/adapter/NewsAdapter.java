/*
 * Keeps one list of cards and ads and always shows one more row, the footer, after it. The
 * footer's state object decides its view type and views; the fragment moves that state through
 * setLoadMoreState and adds pages through addItems, while binding the footer may call back for the
 * next page. Items must be Card or native express ad objects, since every non-Card item is cast to
 * an ad when bound.
 */
package com.mob.newssdk.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.mob.adsdk.AdSdk;
import com.mob.newssdk.R;

import java.util.ArrayList;
import java.util.List;

import news.adapter.LoadMoreRenderer;
import news.holder.LargeImageHolder;
import news.holder.SingleImageHolder;
import news.holder.ThreeImageHolder;
import news.loadmore.DefaultLoadMoreView;
import news.loadmore.LoadMoreState;
import news.model.Card;
import news.videoholder.VideoItemHolder;
import news.viewholder.BaseViewHolder;

/**
 * The feed list: cards (in the holder their display type picks: 2 three images, 3 large image,
 * 4 video, any other one image) and native express ads, then the load-more footer. Binding the
 * footer in its complete state asks the listener for the next page; a tap on its failure view asks
 * again.
 */
public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types of the item rows; the footer's type comes from loadMoreView.getType() and must
     * not be one of these numbers.
     */
    private static final int TYPE_SINGLE = 1;
    private static final int TYPE_THREE = 2;
    private static final int TYPE_LARGE = 3;
    private static final int TYPE_VIDEO = 4;
    private static final int TYPE_AD = 5;

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private final Activity activity;
    private final OnLoadMoreListener loadMoreListener;
    private final List<Object> items = new ArrayList<Object>();
    private final LoadMoreState loadMoreView = new DefaultLoadMoreView();

    public NewsAdapter(Activity activity, OnLoadMoreListener loadMoreListener) {
        this.activity = activity;
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Adds cards and ads at the index (0 for a refresh, getDataCount() for the next page); the
     * footer is bound again when it shows.
     */
    public void addItems(int index, List<Object> page) {
        items.addAll(index, page);
        notifyItemRangeInserted(index, page.size());
        // The footer's position after the insert; rebinding it lets a footer still in state 1 ask
        // for the next page.
        notifyItemChanged(items.size());
    }

    public int getDataCount() {
        return items.size();
    }

    /** Sets the footer's state (LoadMoreState: 1 complete, 2 loading, 3 failed, 4 end). */
    public void setLoadMoreState(int state) {
        loadMoreView.setState(state);
        // The footer is always at position items.size().
        notifyItemChanged(items.size());
    }

    @Override
    public int getItemCount() {
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == items.size()) {
            return loadMoreView.getType();
        }
        Object item = items.get(position);
        if (!(item instanceof Card)) {
            return TYPE_AD;
        }
        switch (((Card) item).displayType) {
            case 2:
                return TYPE_THREE;
            case 3:
                return TYPE_LARGE;
            case 4:
                return TYPE_VIDEO;
            default:
                return TYPE_SINGLE;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case TYPE_AD:
                // A bare FrameLayout holder; each bind empties it and renders the ad into it,
                // since a recycled container still holds the last ad's view.
                FrameLayout container = new FrameLayout(parent.getContext());
                container.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                return new RecyclerView.ViewHolder(container) {
                };
            case TYPE_THREE:
                return new ThreeImageHolder(this, inflater.inflate(R.layout.news_item_three_image, parent, false));
            case TYPE_LARGE:
                return new LargeImageHolder(this, inflater.inflate(R.layout.news_item_large_image, parent, false));
            case TYPE_VIDEO:
                return new VideoItemHolder(activity, this, inflater.inflate(R.layout.news_item_video, parent, false));
            case TYPE_SINGLE:
                return new SingleImageHolder(activity, this, inflater.inflate(R.layout.news_item_single_image, parent, false));
            default:
                // The footer type is used as a layout resource to inflate, so getType() must
                // return a layout id.
                return new FooterHolder(inflater.inflate(viewType, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterHolder) {
            // Asks only from state 1 and only once some items exist; with an empty list the footer
            // does not load by itself, so the first page comes from the fragment.
            if (loadMoreView.getState() == 1 && !items.isEmpty()) {
                // Set to loading before the call so another bind while the request runs does not
                // ask again.
                loadMoreView.setState(2);
                loadMoreListener.onLoadMore();
            }
            // Applied after the possible change to 2, so the footer shows loading at once.
            loadMoreView.applyState((FooterHolder) holder);
        } else if (holder instanceof BaseViewHolder) {
            ((BaseViewHolder) holder).setData((Card) items.get(position), this);
            ((BaseViewHolder) holder).bind();
        } else {
            ((ViewGroup) holder.itemView).removeAllViews();
            ((AdSdk.NativeExpressAd) items.get(position)).render((ViewGroup) holder.itemView);
        }
    }

    private class FooterHolder extends RecyclerView.ViewHolder implements LoadMoreRenderer {

        FooterHolder(View itemView) {
            super(itemView);
            // The failure view's tap sets loading, shows it on this holder at once without a
            // notify, then asks the listener; in the fragment, with no items this reruns the SDK's
            // init.
            itemView.findViewById(R.id.load_more_load_fail_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadMoreView.setState(2);
                    loadMoreView.applyState(FooterHolder.this);
                    loadMoreListener.onLoadMore();
                }
            });
        }

        @Override
        public void setVisible(int viewId, boolean visible) {
            // Called by the footer state when applied; hidden views take no space.
            itemView.findViewById(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
