/*
 * Marker interface joining the video screen to the web page callbacks.
 */
package com.mob.newssdk.core.detail.article.video;

import news.webpage.WebPageCallback;

public interface VideoView extends WebPageCallback {
}
