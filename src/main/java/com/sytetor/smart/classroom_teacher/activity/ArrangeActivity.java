/*
 * Loads every question matching the course, grade, volume, unit or search text it was started
 * with. The teacher's choice is kept in a set, which the rows toggle and draw as a check mark. A
 * button click collects the chosen questions in list order and then takes one of three paths: it
 * opens them in ExamActivity as a preview, posts them as homework when the sender passed
 * clazzIdList, or forwards the course and question ids to ChooseClassActivity. The reply handler
 * tells the assignment reply from the list load by URL. It closes after an assignment, and chooses
 * everything after a load when "auto" is set.
 */
package com.sytetor.smart.classroom_teacher.activity;

import android.os.Bundle;
import android.view.View;

import com.annimon.stream.Stream;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sytetor.smart.classroom_teacher.R;
import com.sytetor.smart.classroom_teacher.entity.Question;
import com.sytetor.smart.classroom_teacher.framework.network.ApiUrl;
import com.sytetor.smart.classroom_teacher.framework.utils.StringUtils;
import com.like.rapidui.base.BaseListActivity;
import com.like.rapidui.base.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Lists the questions in the range it was given and lets the teacher choose some ("auto" chooses
 * all found), preview them and assign them: straight to the classes when it was given clazzIdList
 * and time, otherwise through ChooseClassActivity.
 */
public class ArrangeActivity extends BaseListActivity<Question> implements View.OnClickListener {
    /**
     * AtSettingActivity and CtSettingActivity send "courseId", UtSettingActivity sends "course".
     */
    private String mCourse;
    /**
     * Question defines no equals or hashCode, so membership is by the very objects the adapter
     * holds.
     */
    private Set<Question> mChosen = new HashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mToolbar.setTitle("选择题目");
        // One page holds every question found, so "auto" chooses them all.
        mPageSize = 9999;
        mCourse = mExtra.containsKey("courseId") ? mExtra.get("courseId") + "" : mExtra.getString("course");
        findViewById(R.id.tv_preview).setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);
        load();
    }

    @Override
    public void convert(BaseViewHolder helper, Question item) {
        helper.setText(R.id.tv_content, item.getContent());
        helper.setVisible(R.id.iv_selected, mChosen.contains(item));
        helper.itemView.setOnClickListener(view -> {
            // Toggles the row: remove returns false when the question was not chosen, and then it
            // is added. The whole list is redrawn so the check mark follows.
            if (!mChosen.remove(item)) mChosen.add(item);
            mAdapter.notifyDataSetChanged();
        });
    }

    @Override
    public int getItemView() {
        return R.layout.item_arrange;
    }

    @Override
    public int getContentView() {
        return R.layout.activity_arrange;
    }

    @Override
    public String getUrl() {
        return ApiUrl.API_QUESTION_ALL;
    }

    @Override
    public Map<String, String> getParams_2() {
        Map<String, String> params = new HashMap<>();
        params.put("courseId", mCourse);
        // The senders put grade, volume and unit as String or as int.
        for (String key : new String[]{"grade", "volume", "unit", "searchText"}) {
            // A key is sent only when present, so an unset volume or unit adds no filter.
            if (mExtra.get(key) != null) params.put(key, mExtra.get(key) + "");
        }
        return params;
    }

    @Override
    public void onClick(View v) {
        // The chosen questions in list order.
        ArrayList<Question> chosen = new ArrayList<>(Stream.of(mAdapter.getData()).filter(mChosen::contains).toList());
        if (chosen.isEmpty()) {
            showShort("请选择题目");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        ArrayList<String> ids = new ArrayList<>(Stream.of(chosen).map(q -> q.getId() + "").toList());
        if (v.getId() == R.id.tv_preview) {
            params.put(ExamActivity.QUESTIONS, chosen);
            params.put(ExamActivity.MODE, ExamActivity.TESTMODE);
            jumpTo(ExamActivity.class, params);
        } else if (mExtra.containsKey("clazzIdList")) {
            params.put("courseId", mCourse);
            params.put("clazzIdList", mExtra.getString("clazzIdList"));
            params.put("time", mExtra.getLong("time"));
            params.put("name", mExtra.getString("name"));
            // The ids go as one comma-joined string, e.g. questions 3 and 7 give "3,7". The
            // ChooseClassActivity path below passes them as a list instead.
            params.put("questionList", StringUtils.join(",", ids));
            load(ApiUrl.API_HOMEWORK_ASSIGN, params, null);
        } else {
            params.put("course", mCourse);
            params.put("questions", ids);
            jumpTo(ChooseClassActivity.class, params);
        }
    }

    @Override
    public void onResponse(Request request, CharSequence response) {
        super.onResponse(request, response);
        if (ApiUrl.API_HOMEWORK_ASSIGN.equals(request.getUrl())) {
            showShort("成功");
            finish();
        } else if (mExtra.getBoolean("auto")) {
            mChosen.addAll(mAdapter.getData());
            mAdapter.notifyDataSetChanged();
        }
    }
}
