/*
 * Loads one student's records of one homework from API_HOMEWORK_AMEND, passing both ids taken from
 * the intent. Each record is listed with its creation time and score.
 */
package com.sytetor.smart.classroom_teacher.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.sytetor.smart.classroom_teacher.R;
import com.sytetor.smart.classroom_teacher.entity.HomeworkRecord;
import com.sytetor.smart.classroom_teacher.framework.network.ApiUrl;
import com.like.rapidui.base.BaseListActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 订正记录：one student's amend records of a homework, each with its time and score.
 */
public class HomeworkRecordActivity extends BaseListActivity<HomeworkRecord> {

    /**
     * Strings, so they go into the parameters unchanged; a missing extra leaves null.
     */
    private String mHomeworkId, mStudentId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mToolbar.setTitle("订正记录");
        // Both are sent as Strings by the class ranking's amend-record button.
        mHomeworkId = getIntent().getStringExtra("homeworkId");
        mStudentId = getIntent().getStringExtra("studentId");
        load();
    }

    @Override
    public String getUrl() {
        return ApiUrl.API_HOMEWORK_AMEND;
    }

    @Override
    public Map<String, String> getParams_2() {
        Map<String, String> map = new HashMap<>();
        map.put("homeworkId", mHomeworkId);
        map.put("studentId", mStudentId);
        return map;
    }

    @Override
    public int getItemView() {
        return R.layout.item_homework_record;
    }

    @Override
    @SuppressLint("DefaultLocale")
    public void convert(BaseViewHolder helper, HomeworkRecord item) {
        helper.setText(R.id.text_record_time, item.getCreateTime());
        // The score is shown with two decimals, e.g. 87.5 becomes 得分：87.50. The lint warning about
        // formatting without a locale is suppressed above.
        helper.setText(R.id.text_record_score, String.format("得分：%.2f", item.getScore()));
    }
}
