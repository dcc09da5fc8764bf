package com.like.rapidui.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Stand-in for the RapidUi library's view helper, written from the app's calls: screen width and
 * dip conversion.
 */
public final class ViewUtils {

    private static ViewUtils sInstance;

    private Context mContext;

    private ViewUtils() {
    }

    /** The single instance, measuring with context's resources. */
    public static synchronized ViewUtils getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ViewUtils();
        }
        sInstance.mContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        return sInstance;
    }

    private DisplayMetrics metrics() {
        return mContext.getResources().getDisplayMetrics();
    }

    /** Screen width in px. */
    public int getWidth() {
        return metrics().widthPixels;
    }

    /** ratio of the screen width, in px. */
    public int getWidth(float ratio) {
        return (int) (getWidth() * ratio);
    }

    public int dipToPx(float dip) {
        return (int) (dip * metrics().density + 0.5f);
    }
}
