package com.like.rapidui.base;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the RapidUi library's request, written from the app's calls: the URL and form
 * parameters of one load, handed back with its response or error.
 */
public class Request {

    private final String url;
    private final Map<String, String> params = new LinkedHashMap<>();
    /** 1-based page of a list load, 0 for any other load. */
    final int page;

    public Request(String url, Map<String, ?> params) {
        this(url, params, 0);
    }

    Request(String url, Map<String, ?> params, int page) {
        this.url = url;
        this.page = page;
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                // null values are not sent
                if (entry.getKey() != null && entry.getValue() != null) {
                    this.params.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getParams() {
        return Collections.unmodifiableMap(params);
    }
}
