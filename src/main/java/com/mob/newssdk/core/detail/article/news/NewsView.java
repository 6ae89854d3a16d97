/*
 * Marker interface joining the news screen to the web page callbacks.
 */
package com.mob.newssdk.core.detail.article.news;

import news.webpage.WebPageCallback;

public interface NewsView extends WebPageCallback {
}
