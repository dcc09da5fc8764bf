// Stand-in for the player control view (2.8-era API): inflates the layout it is given and keeps
// the player; it wires no controls.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.ExoPlayer;

/**
 * Playback controls drawn from a caller's layout.
 */
public class PlayerControlView extends FrameLayout {
    private ExoPlayer mPlayer;

    public PlayerControlView(Context context, int layoutId) {
        super(context);
        LayoutInflater.from(context).inflate(layoutId, this);
    }

    public void setPlayer(ExoPlayer player) {
        mPlayer = player;
    }

    public ExoPlayer getPlayer() {
        return mPlayer;
    }
}
