package com.mob.newssdk.utils;

import news.http.RequestClient;

/** The news SDK's one shared RequestClient, whose headers every request carries. */
public class HttpClient {
    /**
     * Made when the class loads. client() and getInstance() answer the same object, so a header
     * added through either reaches every request.
     */
    private static final RequestClient CLIENT = new RequestClient();

    public static RequestClient client() {
        return CLIENT;
    }

    public static RequestClient getInstance() {
        return CLIENT;
    }
}
