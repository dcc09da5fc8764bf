/*
 * Lists a class's students for one video from API_COURSE_COMPLETION, sending the video and class
 * ids read from the extras at creation. Each row shows a round avatar that falls back to the logo,
 * the name, and a done or not-done label.
 */
package com.sytetor.smart.classroom_teacher.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.sytetor.smart.classroom_teacher.R;
import com.sytetor.smart.classroom_teacher.entity.Student;
import com.sytetor.smart.classroom_teacher.framework.network.ApiUrl;
import com.like.rapidui.base.BaseListActivity;
import com.like.rapidui.ui.picasso.transformation.CircleTransformation;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

/**
 * 完成情况：the students of a class and whether each has completed a video.
 */
public class CompletionActivity extends BaseListActivity<Student> {

    /**
     * Read once in onCreate and sent as text on each list load.
     */
    private int mVideoId, mClazzId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mToolbar.setTitle("完成情况");
        // Both are sent as Integers by the result area of CourseFragment.
        mVideoId = mExtra.getInt("videoId");
        mClazzId = mExtra.getInt("clazzId");
        load();
    }

    @Override
    public String getUrl() {
        return ApiUrl.API_COURSE_COMPLETION;
    }

    @Override
    public Map<String, String> getParams_2() {
        Map<String, String> params = new HashMap<>();
        params.put("videoId", "" + mVideoId);
        params.put("clazzId", "" + mClazzId);
        return params;
    }

    @Override
    public void convert(BaseViewHolder helper, Student item) {
        // Picasso rejects an empty path, so a missing avatar shows the logo.
        if (!TextUtils.isEmpty(item.getAvatar())) {
            // CircleTransformation crops the image round, in both branches.
            Picasso.get().load(item.getAvatar()).transform(new CircleTransformation()).into((ImageView) helper.getView(R.id.avatar));
        } else {
            Picasso.get().load(R.mipmap.logo).transform(new CircleTransformation()).into((ImageView) helper.getView(R.id.avatar));
        }
        helper.setText(R.id.tv_name, item.getName());
        // Only a hasDone of exactly 1 counts as done; 0 or any other value shows 未完成. The label
        // reuses the phone text view of the shared user row layout.
        helper.setText(R.id.tv_phone, item.getHasDone() == 1 ? "已完成" : "未完成");
    }

    @Override
    public int getItemView() {
        return R.layout.item_user;
    }
}
