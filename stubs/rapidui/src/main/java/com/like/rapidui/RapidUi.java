package com.like.rapidui;

import okhttp3.OkHttpClient;

/**
 * Stand-in for the RapidUi library's entry point, written from the app's calls: keeps the
 * OkHttpClient that every load of the base screens goes through.
 */
public class RapidUi {

    private static RapidUi sInstance;

    private final OkHttpClient mClient;

    private RapidUi(OkHttpClient client) {
        mClient = client;
    }

    /** Installs the client used by all later loads. */
    public static synchronized RapidUi getInstance(OkHttpClient client) {
        sInstance = new RapidUi(client);
        return sInstance;
    }

    /** The installed instance; a default client when none was given. */
    public static synchronized RapidUi getInstance() {
        if (sInstance == null) {
            sInstance = new RapidUi(new OkHttpClient());
        }
        return sInstance;
    }

    public OkHttpClient getClient() {
        return mClient;
    }
}
