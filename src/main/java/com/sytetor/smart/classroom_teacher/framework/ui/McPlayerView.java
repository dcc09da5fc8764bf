/*
 * Puts a PlayerControlView, built from a custom control layout, over a black background. setPlayer
 * hands the player to the controller and keeps it so callers can read it back. getController
 * exposes the control view for callers to adjust.
 */
package com.sytetor.smart.classroom_teacher.framework.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.sytetor.smart.classroom_teacher.R;

/**
 * 播放器视图：黑色画面上叠加控制面板（R.layout.layout_player_control，含back和title）
 */
public class McPlayerView extends FrameLayout {

    private final PlayerControlView mController;
    private ExoPlayer mPlayer;

    /**
     * This constructor takes attributes, so the view is made from layout XML or with an explicit
     * AttributeSet.
     */
    public McPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        mController = new PlayerControlView(context, R.layout.layout_player_control);
        // The controller fills the whole frame.
        addView(mController, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPlayer(ExoPlayer player) {
        mPlayer = player;
        mController.setPlayer(player);
    }

    public ExoPlayer getPlayer() {
        return mPlayer;
    }

    public PlayerControlView getController() {
        return mController;
    }
}
