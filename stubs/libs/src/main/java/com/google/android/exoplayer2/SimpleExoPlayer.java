// Stand-in for the default media player (2.8-era API): keeps the prepared source and the play
// state; nothing is decoded or played.
package com.google.android.exoplayer2;

import android.net.Uri;

import com.google.android.exoplayer2.source.MediaSource;

/**
 * The player made by {@link ExoPlayerFactory}.
 */
public class SimpleExoPlayer implements ExoPlayer {
    private boolean mPlayWhenReady;
    private boolean mReleased;
    private MediaSource mMediaSource;

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        mPlayWhenReady = playWhenReady;
    }

    @Override
    public boolean getPlayWhenReady() {
        return mPlayWhenReady;
    }

    @Override
    public void prepare(MediaSource mediaSource) {
        mMediaSource = mediaSource;
    }

    @Override
    public void release() {
        mReleased = true;
    }

    @Override
    public Uri getMediaUri() {
        return mMediaSource == null ? null : mMediaSource.getUri();
    }

    @Override
    public boolean isReleased() {
        return mReleased;
    }
}
