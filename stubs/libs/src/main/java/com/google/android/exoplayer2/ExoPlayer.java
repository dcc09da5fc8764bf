// Stand-in for the media player interface (2.8-era API): only the members the app calls, plus two
// stand-in getters for tests. Nothing is decoded or played.
package com.google.android.exoplayer2;

import android.net.Uri;

import com.google.android.exoplayer2.source.MediaSource;

/**
 * A player that keeps its source and play state.
 */
public interface ExoPlayer {

    void setPlayWhenReady(boolean playWhenReady);

    boolean getPlayWhenReady();

    void prepare(MediaSource mediaSource);

    void release();

    /**
     * Stand-in getter: the URI of the prepared source, or null before prepare.
     */
    Uri getMediaUri();

    /**
     * Stand-in getter: whether release() was called.
     */
    boolean isReleased();
}
