/*
 * Holds the image-loading setup. initImageLoader configures and starts the shared
 * ImageLoaderEngine. Two DisplayImageOptions sets, built lazily, copy baseOptions' memory and disk
 * caching and show defaultColor while loading, for an empty URL and on failure, with rounded
 * display. setDefaultColor rebuilds both sets together. defaultColor is read from resources when
 * the class loads, so AppContext must hold a context before this class is first used.
 */
package news.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;

import com.mob.newssdk.R;
import com.mob.newssdk.utils.AppContext;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import news.display.RoundedDisplayer;
import news.hash.Md5Hasher;
import news.hash.StringHasher;
import news.image.ImageLoaderEngine;
import news.image.LoaderConfiguration;
import news.imageload.QueueOrder;

public class ImageLoaderConfig {
	/**
	 * 配置一个默认的参数
	 */
	private static final DisplayImageOptions baseOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();

	private static DisplayImageOptions fallbackOptions;

	public static int defaultColor = AppContext.getContext().getResources()
			.getColor(R.color.news_card_img_bg);

	private static StringHasher fileNameHasher;

	private static DisplayImageOptions imageOptions;

	public static void initImageLoader(Context context) {
		fileNameHasher = new Md5Hasher();

		try {
			LoaderConfiguration.ImageLoaderBuilder ilb = null;
			// The engine-wide default options enable disk caching only, unlike baseOptions, which
			// also caches in memory.
			DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisk(true)
					.build();

			ilb = new LoaderConfiguration.ImageLoaderBuilder(context);
			ilb.defaultDisplayImageOptions(options);
			// Three loader threads, file names from fileNameHasher, a disk cache of 24 * 1024 *
			// 1024 = 25,165,824 bytes, and a LIFO queue, so the newest requests are taken first.
			ilb.threadPoolSize(3);
			ilb.denyMultipleSizesInMemory();
			ilb.fileNameHasher(fileNameHasher);
			ilb.diskCacheSize(24 * 1024 * 1024);
			ilb.queueOrder(QueueOrder.LIFO);

			// Any Throwable from building or init is caught and ignored, so callers get no signal
			// that setup failed.
			ImageLoaderEngine.getInstance().init(ilb.build());

		} catch (Throwable ex) {
		}

	}

	public static DisplayImageOptions getFallbackImageOptions() {
		// Built on the first call and then reused until setDefaultColor replaces it.
		if(fallbackOptions == null) {
			ColorDrawable bgColor = new ColorDrawable(defaultColor);
			fallbackOptions = new DisplayImageOptions.Builder().cloneFrom(baseOptions).showImageOnLoading(bgColor).showImageForEmptyUri(bgColor)
					.showImageOnFail(bgColor).displayer(new RoundedDisplayer())
					.build();
		}
		return fallbackOptions;

	}

	public static DisplayImageOptions getImageOptions() {
		if (imageOptions == null) {

			ColorDrawable bgColor = new ColorDrawable(defaultColor);

			imageOptions = new DisplayImageOptions.Builder().cloneFrom(baseOptions).showImageOnLoading(bgColor).showImageForEmptyUri(bgColor)
							.showImageOnFail(bgColor).displayer(new RoundedDisplayer())
							.build();

		}
		return imageOptions;
	}

	public static void setDefaultColor(int bgColor) {
		// Both option sets are rebuilt right away rather than cleared, so images requested
		// afterwards use the new color.
		defaultColor = bgColor;
		ColorDrawable bgDrawable = new ColorDrawable(defaultColor);
		fallbackOptions = new DisplayImageOptions.Builder().cloneFrom(baseOptions).showImageOnLoading(bgDrawable).showImageForEmptyUri(bgDrawable)
				.showImageOnFail(bgDrawable).displayer(new RoundedDisplayer())
				.build();
		imageOptions = new DisplayImageOptions.Builder().cloneFrom(baseOptions).showImageOnLoading(bgDrawable).showImageForEmptyUri(bgDrawable)
				.showImageOnFail(bgDrawable).displayer(new RoundedDisplayer())
				.build();

	}
}
