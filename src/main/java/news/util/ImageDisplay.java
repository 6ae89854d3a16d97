/*
 * Static shortcuts that load a URL into an ImageView through the shared ImageLoaderEngine, each
 * with one of the two option sets from ImageLoaderConfig.
 */
package news.util;

import android.widget.ImageView;

import news.image.ImageLoaderEngine;

public class ImageDisplay {

	public static void displayImage(ImageView imageView, String url) {
		ImageLoaderEngine.getInstance().displayImage(url, imageView, ImageLoaderConfig.getFallbackImageOptions());
	}

	public static void displayFallbackImage(ImageView imageView, String url) {

		ImageLoaderEngine.getInstance().displayImage(url, imageView, ImageLoaderConfig.getImageOptions());
	}
}
