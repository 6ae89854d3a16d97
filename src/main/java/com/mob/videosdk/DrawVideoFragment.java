/*
 * Shows a vertically paged, one-item-per-screen feed of videos and draw-video ads on a
 * RecyclerView, and plays the selected page through the static player in VideoItemHolder. Feed
 * pages and ad batches load at the same time, and their results are spliced into feedItems before
 * a trailing placeholder item, with ads placed every adInterval positions. Page changes, lifecycle
 * calls and player state changes all use currentIndex to find the active holder. They report show,
 * start, pause, resume, complete and error events to the optional VideoListener. onDestroyView
 * tears down the holder, pending loads, the cache and the ads.
 */
package com.mob.videosdk;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dueeeke.videoplayer.player.VideoView;
import com.mob.adsdk.AdSdk;
import com.mob.videosdk.viewpager.ViewPagerLayoutManager;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import video.cache.ProxyCache;
import video.core.FeedLoader;
import video.feed.AdItemHolder;
import video.feed.BaseItemHolder;
import video.feed.VideoItemHolder;
import video.item.AdItem;
import video.item.BaseFeedItem;
import video.item.FeedType;
import video.item.PlaceholderFeedItem;
import video.listener.OnPageChangeListener;
import video.log.Logger;
import video.model.VideoFeedItem;
import video.util.ActivityUtils;

public class DrawVideoFragment extends Fragment {

	private VideoSdk.VideoListener videoListener;
	private VideoSdk.OnLikeClickListener likeClickListener;
	private VideoSdk.OnShareClickListener shareClickListener;
	private VideoSdk.ProgressListener progressListener;
	private Class<? extends AbstractVideoControllerView> controllerViewClass;

	private RecyclerView recyclerView;
	private VideoAdapter adapter;
	private FeedLoader feedLoader = new FeedLoader();
	/**
	 * After initViews the last entry is the PlaceholderFeedItem, and fetched videos are inserted
	 * before it, so adapter position size-1 is the placeholder.
	 */
	private List<BaseFeedItem> feedItems = new ArrayList<>();
	/**
	 * Adapter position of the page being played, or -1 when no page is active; playCurrentItem
	 * adopts 0 when it is -1.
	 */
	private int currentIndex;
	private ViewPagerLayoutManager layoutManager;
	/**
	 * Stops loadFeed from overlapping requests; cleared by the feed callback, by the retry path or
	 * by onDestroyView.
	 */
	private boolean loading;
	/**
	 * Holds the last onHiddenChanged value, starting from isHidden() at construction, so onResume
	 * and the first-page autoplay stay paused while hidden.
	 */
	private boolean hiddenState = isHidden();

	/**
	 * Id of an ad whose start arrived while it was off screen; replayed once when that ad becomes
	 * current, and dropped by any ad pause.
	 */
	private String pendingStartId;
	private String pendingResumeId;

	/**
	 * Reposts itself for when the current clip should end, to catch the player wrapping back to
	 * the start and report complete then start. Example: duration 10000 ms and position 200 gives
	 * remaining 9800 and completed true. Position 10100 gives remaining -100, completed true
	 * because it is above -500, and a repost after 9900 ms.
	 */
	private Runnable progressRunnable = new Runnable() {
		@Override
		public void run() {
			// Removed first so at most one copy stays queued on the player.
			VideoItemHolder.player.removeCallbacks(this);
			if (VideoItemHolder.player.isPlaying()) {
				if (videoListener != null) {
					long position = VideoItemHolder.player.getCurrentPosition();
					long remaining = VideoItemHolder.player.getDuration() - position;
					boolean completed = position < 500;
					if (remaining <= 0) {
						completed = remaining > -500;
						remaining += VideoItemHolder.player.getDuration();
					}
					VideoItemHolder.player.postDelayed(this, remaining);
					if (completed) {
						String videoId = findCurrentVideoId();
						videoListener.onVideoComplete(videoId, VideoType.VIDEO);
						videoListener.onVideoStart(videoId, VideoType.VIDEO);
					}
				}
			}
		}
	};

	public static DrawVideoFragment newInstance() {
		VideoSdk.getInstance().getConfig();
		return new DrawVideoFragment();
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		checkPermissions();
		VideoItemHolder.initPlayer(getActivity());
		// Maps the player's play states to VideoListener events and arms or cancels
		// progressRunnable.
		VideoItemHolder.player.addOnStateChangeListener(new VideoView.OnStateChangeListener() {

			// no play state seen yet
			private int previousPlayState = -2;

			@Override
			public void onPlayerStateChanged(int playerState) {
			}

			@Override
			public void onPlayStateChanged(int playState) {
				switch (playState) {
					case VideoView.STATE_IDLE:
						break;
					case VideoView.STATE_PLAYING:
						if (videoListener != null) {
							// Arms the wrap-around check for when the clip should finish.
							VideoItemHolder.player.postDelayed(progressRunnable,
									VideoItemHolder.player.getDuration() - VideoItemHolder.player.getCurrentPosition());
							// previousPlayState changes only on PREPARED and PAUSED, so PLAYING
							// after PREPARED reports a start and PLAYING after PAUSED reports a
							// resume.
							if (VideoView.STATE_PREPARED == previousPlayState) {
								videoListener.onVideoStart(findCurrentVideoId(), VideoType.VIDEO);
							} else {
								videoListener.onVideoResume(findCurrentVideoId(), VideoType.VIDEO);
							}
						}
						break;
					case VideoView.STATE_PAUSED:
						previousPlayState = playState;
						VideoItemHolder.player.removeCallbacks(progressRunnable);
						if (videoListener != null) {
							videoListener.onVideoPause(findCurrentVideoId(), VideoType.VIDEO);
						}
						break;
					case VideoView.STATE_PREPARING:
						break;
					case VideoView.STATE_PREPARED:
						previousPlayState = playState;
						break;
					case VideoView.STATE_ERROR:
						VideoItemHolder.player.removeCallbacks(progressRunnable);
						if (videoListener != null) {
							videoListener.onVideoError(findCurrentVideoId(), VideoType.VIDEO);
						}
						break;
					case VideoView.STATE_PLAYBACK_COMPLETED:
						VideoItemHolder.player.removeCallbacks(progressRunnable);
						if (videoListener != null) {
							videoListener.onVideoComplete(findCurrentVideoId(), VideoType.VIDEO);
						}
						break;
					case VideoView.STATE_BUFFERING:
						break;
					case VideoView.STATE_BUFFERED:
						break;
					default:
						break;
				}
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.bv_fragment_draw_video, container, false);
		initViews(view);
		loadFeed();
		return view;
	}

	/**
	 * Resets currentIndex, seeds the placeholder and wires the paging layout manager, so a release
	 * stops the old page and a selection plays the new one.
	 */
	private void initViews(View view) {
		currentIndex = -1;
		feedItems.add(new PlaceholderFeedItem());
		recyclerView = view.findViewById(R.id.recycler);
		adapter = new VideoAdapter();
		layoutManager = new ViewPagerLayoutManager(getContext(), RecyclerView.VERTICAL);
		recyclerView.setAdapter(adapter);
		recyclerView.setLayoutManager(layoutManager);
		layoutManager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onLayoutComplete() {
			}

			@Override
			public void onPageRelease(boolean isNext, final int position) {
				// Releasing the trailing placeholder position asks for another feed page.
				if (position == feedItems.size() - 1) {
					requestFeed();
				}
				// Only the active page needs stopping.
				if (position != currentIndex) {
					return;
				}
				BaseItemHolder viewHolder = (BaseItemHolder) recyclerView.findViewHolderForAdapterPosition(position);
				if (viewHolder != null) {
					viewHolder.onStop();
				}
				currentIndex = -1;
			}

			@Override
			public void onPageSelected(int position, boolean isBottom) {
				// A repeat selection of the same page is ignored, so playback is not restarted.
				if (position == currentIndex) {
					return;
				}
				currentIndex = position;
				BaseItemHolder viewHolder = (BaseItemHolder) recyclerView.findViewHolderForAdapterPosition(position);
				if (viewHolder != null) {
					onViewHolderShown(viewHolder);
				}
			}
		});
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Recycles the active holder, detaches the paging callbacks, then cancels loads, releases
		// the proxy cache and destroys the ad held by each AdItem.
		BaseItemHolder viewHolder = (BaseItemHolder) recyclerView.findViewHolderForAdapterPosition(currentIndex);
		if (viewHolder != null) {
			viewHolder.onRecycle();
		}
		layoutManager.setOnPageChangeListener(null);
		feedLoader.cancel(getActivity());
		// cancel drops the feed load in flight, which then never calls back
		loading = false;
		ProxyCache.get(getContext()).release();
		for (BaseFeedItem feedItem : feedItems) {
			if (feedItem instanceof AdItem) {
				AdSdk.DrawVideoAd ad = ((AdItem) feedItem).getAd();
				if (ad != null) {
					ad.destroy();
				}
			}
		}
		feedItems.clear();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		hiddenState = hidden;
		if (hidden) {
			pauseCurrentItem();
		} else {
			playCurrentItem();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		pauseCurrentItem();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Plays only when the visibility hint is on and the page is hidden neither by fragment
		// state nor by the last onHiddenChanged.
		if (getUserVisibleHint() && !isHidden() && !hiddenState) {
			playCurrentItem();
		}
	}

	public void setControllerViewClass(Class<? extends AbstractVideoControllerView> cls) {
		this.controllerViewClass = cls;
	}

	public void setOnLikeClickListener(VideoSdk.OnLikeClickListener listener) {
		this.likeClickListener = listener;
	}

	public void setOnShareClickListener(VideoSdk.OnShareClickListener listener) {
		this.shareClickListener = listener;
	}

	public void setProgressListener(VideoSdk.ProgressListener listener) {
		this.progressListener = listener;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			playCurrentItem();
		} else {
			pauseCurrentItem();
		}
	}

	public void setVideoListener(VideoSdk.VideoListener videoListener) {
		this.videoListener = videoListener;
	}

	private void pauseCurrentItem() {
		// Does nothing until onCreateView has built the list.
		if (recyclerView == null) {
			return;
		}
		BaseItemHolder viewHolder = (BaseItemHolder) recyclerView.findViewHolderForAdapterPosition(currentIndex);
		if (viewHolder != null) {
			viewHolder.onPause();
		}
	}

	private void playCurrentItem() {
		if (recyclerView == null) {
			return;
		}
		// Posted so it runs after pending layout. With no active page it adopts position 0 and
		// plays it fresh; otherwise it resumes the active holder.
		recyclerView.post(new Runnable() {
			@Override
			public void run() {
				if (-1 == currentIndex) {
					BaseItemHolder viewHolder = (BaseItemHolder) recyclerView.findViewHolderForAdapterPosition(0);
					if (null != viewHolder) {
						currentIndex = 0;
						onViewHolderShown(viewHolder);
					}
				} else {
					BaseItemHolder viewHolder = (BaseItemHolder) recyclerView.findViewHolderForAdapterPosition(currentIndex);
					if (viewHolder != null) {
						viewHolder.onResume();
					}
				}
			}
		});
	}

	/**
	 * Starts the holder, then reports onVideoShow with the holder's type; other holder types
	 * report nothing. For ads it replays any start or resume that arrived before the ad came on
	 * screen.
	 */
	private void onViewHolderShown(BaseItemHolder viewHolder) {
		viewHolder.onPlay();
		if (videoListener != null) {
			int videoType;
			if (viewHolder instanceof VideoItemHolder) {
				videoType = VideoType.VIDEO;
			} else if (viewHolder instanceof AdItemHolder) {
				videoType = VideoType.AD;
			} else {
				return;
			}
			String videoId = findCurrentVideoId();
			videoListener.onVideoShow(videoId, videoType);
			if (VideoType.AD == videoType) {
				if (videoId.equals(pendingStartId)) {
					videoListener.onVideoStart(pendingStartId, VideoType.AD);
					pendingStartId = null;
				}
				if (videoId.equals(pendingResumeId)) {
					videoListener.onVideoResume(pendingResumeId, VideoType.AD);
					pendingResumeId = null;
				}
			}
		}
	}

	private BaseFeedItem getCurrentItem() {
		if (currentIndex >= 0 && currentIndex < feedItems.size()) {
			return feedItems.get(currentIndex);
		}
		return null;
	}

	/**
	 * Returns an empty string rather than null when currentIndex is out of range.
	 */
	private String findCurrentVideoId() {
		BaseFeedItem feedItem = getCurrentItem();
		if (feedItem == null) {
			return "";
		}
		return feedItem.getId();
	}

	/**
	 * Skips when a load is running or the activity is gone. After SDK init, the first callback
	 * fetches videos and the feed callback clears loading. The second callback schedules a retry
	 * in 10000 ms and clears loading itself.
	 */
	private void loadFeed() {
		final Activity activity = getActivity();
		if (loading || activity == null || !ActivityUtils.isValid(activity)) {
			return;
		}
		loading = true;
		VideoSdk.getInstance().initWithCallbacks(activity, new Runnable() {
			@Override
			public void run() {
				if (ActivityUtils.isValid(activity)) {
					fetchFeed(activity);
				}
			}
		}, new Runnable() {
			@Override
			public void run() {
				if (ActivityUtils.isValid(activity)) {
					postLoadMore();
				}
				loading = false;
			}
		});
	}

	private void fetchFeed(final Activity activity) {
		// Single-element arrays shared with loadAds let the feed callback and the ad callback
		// meet: whichever finishes second sees the other's result and calls insertAds.
		final int[] insertItemCount = {0};
		final List<AdSdk.DrawVideoAd>[] feedAds = new List[]{null};
		feedLoader.loadVideos(activity, new FeedLoader.FeedCallback() {
			@Override
			public void onResult(final List<VideoFeedItem> data, Throwable throwable) {
				if (data == null || data.isEmpty()) {
					// An empty result while only the placeholder is present schedules a retry;
					// with items already shown, nothing more is requested here.
					if (feedItems.size() <= 1) {
						postLoadMore();
					}
				} else {
					// Inserts before the trailing placeholder. A negative index means the list was
					// cleared, which only onDestroyView does, so the result is dropped.
					int startIndex = feedItems.size() - 1;
					if (startIndex < 0) {
						loading = false;
						return;
					}
					feedItems.addAll(startIndex, data);
					// First batch: a full refresh, then autoplay of position 0 after layout if the
					// fragment is visible.
					if (startIndex == 0) {
						adapter.notifyDataSetChanged();
						recyclerView.post(new Runnable() {
							@Override
							public void run() {
								if (getUserVisibleHint() && !isHidden() && !hiddenState) {
									BaseItemHolder viewHolder = (BaseItemHolder) recyclerView.findViewHolderForAdapterPosition(0);
									if (null != viewHolder) {
										currentIndex = 0;
										onViewHolderShown(viewHolder);
									}
								}
							}
						});
					} else {
						adapter.notifyItemRangeInserted(startIndex, data.size());
					}
					insertItemCount[0] = data.size();
					if (feedAds[0] != null) {
						insertAds(feedAds[0], insertItemCount[0]);
					}
				}
				loading = false;
			}
		});

		if (VideoSdk.getInstance().hasAd()) {
			loadAds(activity, insertItemCount, feedAds);
		}
	}

	/**
	 * Retries the feed after 10000 ms through requestFeed, which still passes the loading guard.
	 */
	private void postLoadMore() {
		recyclerView.postDelayed(new Runnable() {
			@Override
			public void run() {
				requestFeed();
			}
		}, 10000);
	}

	private void requestFeed() {
		loadFeed();
	}

	/**
	 * Sizes the ad request from adInterval. With items present, it counts up to adInterval+1
	 * trailing non-ad items back to the last ad, skipping the placeholder, and divides 10 plus
	 * that count by the interval. Example: interval 4 with three videos and no ads counts 3,
	 * giving 13/4 = 3 ads. On an empty feed, (8 + 4) / 4 also gives 3.
	 */
	private void loadAds(final Activity activity, final int[] insertItemCount, final List<AdSdk.DrawVideoAd>[] feedAds) {
		int adCount = 0;
		int adsInterval = VideoSdk.getInstance().getConfig().getParams().getAdInterval();
		if (adsInterval <= 0) {
			return;
		}

		if (feedItems.size() > 1) {
			int adsRemainingCount = 0;
			for (int i = 0; i <= adsInterval; i++) {
				if (feedItems.size() - 1 <= i) {
					break;
				}
				if (feedItems.get(feedItems.size() - 2 - i).getFeedType() == FeedType.AD) {
					break;
				} else {
					adsRemainingCount++;
				}
			}
			adCount = 10 + adsRemainingCount;
			adCount /= adsInterval;
		} else {
			adCount = (10 - 2 + adsInterval) / adsInterval;
		}

		if (adCount <= 0) {
			return;
		}

		String unitId = VideoSdk.getInstance().getConfig().getUnitId();
		// Ad playback callbacks go to the listener as AD events. A start or resume for an ad that
		// is not the current page is held until onViewHolderShown.
		AdSdk.getInstance().loadDrawVideoAd(activity, unitId, adCount, new AdSdk.DrawVideoAdListener() {

			@Override
			public void onAdLoad(List<AdSdk.DrawVideoAd> ads) {
				feedAds[0] = ads;
				if (insertItemCount[0] > 0) {
					insertAds(feedAds[0], insertItemCount[0]);
				}
			}

			@Override
			public void onError(String unitId, int code, String message) {
				Logger.error("", "loadDrawVideoAd error: code=" + code + " message=" + message);
			}

			@Override
			public void onAdShow(String id) {
			}

			@Override
			public void onAdClick(String id) {
			}

			@Override
			public void onVideoStart(String id) {
				if (videoListener != null) {
					if (id.equals(findCurrentVideoId())) {
						videoListener.onVideoStart(id, VideoType.AD);
					} else {
						// Should call onVideoStart after this AD becomes the foreground view
						pendingStartId = id;
					}
				}
			}

			@Override
			public void onVideoPause(String id) {
				if (videoListener != null) {
					videoListener.onVideoPause(id, VideoType.AD);
				}
				// Any pause drops both held events.
				pendingStartId = null;
				pendingResumeId = null;
			}

			@Override
			public void onVideoResume(String id) {
				if (videoListener != null) {
					if (id.equals(findCurrentVideoId())) {
						videoListener.onVideoResume(id, VideoType.AD);
					} else {
						// Should call onVideoResume after this AD becomes the foreground view
						pendingResumeId = id;
					}
				}
			}

			@Override
			public void onVideoComplete(String id) {
				if (videoListener != null) {
					videoListener.onVideoComplete(id, VideoType.AD);
				}
			}
		});
	}

	/**
	 * First destroys the ads of AdItems more than 10 places before the new batch but keeps the
	 * items, which onBindViewHolder later removes. Then places one ad every adInterval positions,
	 * carrying on the spacing from the last earlier ad, or from index 2 on the first batch.
	 */
	private void insertAds(List<AdSdk.DrawVideoAd> ads, int itemCount) {
		// destroy old ads
		for (int i = feedItems.size() - 1 - itemCount - 10; i >= 0; i--) {
			BaseFeedItem feedItem = feedItems.get(i);
			if (feedItem instanceof AdItem) {
				AdItem adItem = (AdItem) feedItem;
				AdSdk.DrawVideoAd ad = adItem.getAd();
				if (ad != null) {
					ad.destroy();
					adItem.setAd(null);
				}
			}
		}

		int adsInterval = VideoSdk.getInstance().getConfig().getParams().getAdInterval();
		if (adsInterval <= 0) {
			return;
		}
		int startIndex = 2;

		if (feedItems.size() > itemCount + 1) {
			// Scans back from the last item before the batch for up to adInterval+1 steps,
			// stopping on an ad or below index 0; the next index is where the spacing restarts.
			// Example: interval 3, an ad at 4 and a batch starting at 8: the scan stops at 4, then
			// 5, so startIndex is 8.
			int index = -1;
			for (int i = 0; i <= adsInterval; i++) {
				index = feedItems.size() - 2 - itemCount - i;
				if (index < 0 || feedItems.get(index).getFeedType() == FeedType.AD) {
					break;
				}
			}
			index++;
			startIndex = index + adsInterval;
		}

		// Inserts from the highest index down so earlier inserts do not shift later targets;
		// targets at or past the list end are skipped. Example: a first batch of 5 videos plus the
		// placeholder at interval 3 puts two ads at 5, then 2.
		for (int i = ads.size() - 1; i >= 0; i--) {
			int insertIndex = startIndex + adsInterval * i;
			if (insertIndex >= feedItems.size()) {
				continue;
			}
			AdSdk.DrawVideoAd ad = ads.get(i);
			feedItems.add(insertIndex, new AdItem(ad));
			adapter.notifyItemInserted(insertIndex);
		}
	}

	/**
	 * Requests whichever phone-state, fine-location and external-storage permissions are not
	 * granted, under request code 1024. Returns false when it made a request, and true when all
	 * are granted, the OS predates runtime permissions or no activity is attached. onCreate
	 * ignores the result.
	 */
	private boolean checkPermissions() {
		// 读取设备信息权限/位置信息权限/存储权限
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true;
		}

		Activity activity = getActivity();
		if (activity == null) {
			return true;
		}

		List<String> permissionsNeeded = new ArrayList<String>();
		if (activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			permissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
		}
		if (activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			permissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
		}
		if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			permissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}

		if (!permissionsNeeded.isEmpty()) {
			final String[] permissionArray = new String[permissionsNeeded.size()];
			permissionsNeeded.toArray(permissionArray);
			this.requestPermissions(permissionArray, 1024);
			return false;
		}

		return true;
	}

	/**
	 * View types are FeedType ordinals, so each FeedType supplies its layout and holder class.
	 */
	class VideoAdapter extends RecyclerView.Adapter<BaseItemHolder> {

		@Override
		public void onBindViewHolder(final BaseItemHolder holder, final int position) {
			BaseFeedItem item = feedItems.get(position);
			// An AdItem whose ad was destroyed is removed in a later post rather than during
			// binding, and its holder stays unbound.
			if (item instanceof AdItem && ((AdItem) item).getAd() == null) {
				recyclerView.post(new Runnable() {
					@Override
					public void run() {
						int index = feedItems.indexOf(item);
						if (index >= 0) {
							feedItems.remove(index);
							adapter.notifyItemRemoved(index);
						}
					}
				});
			} else {
				holder.bind(item, position);
				// Preloads the bound item and the next one through the proxy cache, keyed by the
				// bound position.
				for (int i = 0; i < 2; i++) {
					if (position + i >= feedItems.size()) {
						break;
					}
					BaseFeedItem feedItem = feedItems.get(position + i);
					Activity activity = getActivity();
					if (feedItem instanceof VideoFeedItem && activity != null) {
						VideoFeedItem videoFeedItem = (VideoFeedItem) feedItem;
						ProxyCache.get(activity)
								.preload(videoFeedItem.getContent().getUrl(), position);
					}
				}

				// pre-fetch more
				if (feedItems.size() > 10 && position >= feedItems.size() - 3) {
					// Once the list has more than 10 entries, binding any of the last three asks
					// for more; the loading guard drops duplicates.
					requestFeed();
				}
			}
		}

		@Override
		public int getItemCount() {
			return feedItems.size();
		}

		@Override
		public int getItemViewType(int position) {
			return feedItems.get(position).getFeedType().ordinal();
		}

		@Override
		public BaseItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Turns the view type back into a FeedType by ordinal.
			FeedType feedType = FeedType.values()[viewType];
			View view = LayoutInflater.from(parent.getContext()).inflate(feedType.layoutResId, parent, false);
			try {
				// Each holder class needs a public constructor taking a View, the like, share and
				// progress listeners, and a Class; otherwise creation fails with a
				// RuntimeException.
				Constructor<?> constructor = feedType.viewHolderClass
						.getConstructor(View.class, VideoSdk.OnLikeClickListener.class,
								VideoSdk.OnShareClickListener.class, VideoSdk.ProgressListener.class, Class.class);
				return (BaseItemHolder) constructor.newInstance(view, likeClickListener, shareClickListener, progressListener, controllerViewClass);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}
}
