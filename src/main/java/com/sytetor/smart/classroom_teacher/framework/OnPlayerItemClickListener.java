/*
 * Callback for clicks in the player control panel, passing the clicked view and an int source
 * value.
 */
package com.sytetor.smart.classroom_teacher.framework;

import android.view.View;

/**
 * 播放器控制面板点击事件
 */
public interface OnPlayerItemClickListener {
    void onItemClick(View v, int from);
}
