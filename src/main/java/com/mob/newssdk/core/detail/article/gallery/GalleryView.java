/*
 * Marker interface joining the gallery screen to the web page callbacks.
 */
package com.mob.newssdk.core.detail.article.gallery;

import news.webpage.WebPageCallback;

public interface GalleryView extends WebPageCallback {
}
