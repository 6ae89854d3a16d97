/*
 * Marker interface joining the comment screen to the web page callbacks.
 */
package com.mob.newssdk.core.detail.article.comment;

import news.webpage.WebPageCallback;

public interface CommentView extends WebPageCallback {
}
