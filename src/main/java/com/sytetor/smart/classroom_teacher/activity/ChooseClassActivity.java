/*
 * Lets the teacher tick classes for a course and assigns a given list of questions to them. The
 * course id and question ids come from the intent, and the class list is fetched with courseId as
 * a parameter. Taps toggle ids in mClassId and redraw the list. The menu's submit item sends the
 * course, questions and classes as comma-joined strings to the assign endpoint, and the success
 * response closes the screen.
 */
package com.sytetor.smart.classroom_teacher.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.sytetor.smart.classroom_teacher.R;
import com.sytetor.smart.classroom_teacher.entity.Clazz;
import com.sytetor.smart.classroom_teacher.framework.network.ApiUrl;
import com.like.rapidui.base.BaseListActivity;
import com.like.rapidui.base.Request;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseClassActivity extends BaseListActivity<Clazz> {

    String mCourse;

    /**
     * Selected class ids as strings, compared against "" + getId() on each bind and each tap.
     */
    List<String> mClassId = new ArrayList<>();
    private List<String> mQuestions;

    private MenuItem item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mQuestions = new ArrayList<>();
        super.onCreate(savedInstanceState);
        mCourse = getIntent().getStringExtra("course");
        mQuestions.addAll((Collection<? extends String>) getIntent().getSerializableExtra("questions"));
        load();
    }

    @Override
    public void convert(BaseViewHolder helper, Clazz item) {
        helper.setText(R.id.clazz_name, item.getName());
        if (mClassId.contains("" + item.getId()))
            helper.setVisible(R.id.iv_selected, true);
        else {
            helper.setVisible(R.id.iv_selected, false);
        }
        helper.itemView.setOnClickListener(view -> {
            // Toggles the id; notifyDataSetChanged rebinds every row so each check mark follows
            // mClassId.
            if (mClassId.contains("" + item.getId())) mClassId.remove("" + item.getId());
            else {
                mClassId.add("" + item.getId());
            }
            mAdapter.notifyDataSetChanged();
        });
    }

    @Override
    public int getItemView() {
        return R.layout.item_chooseclass;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_chooseclass, menu);
        item = menu.findItem(R.id.item_chooseclass_submit);
        item.setVisible(true);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.item_chooseclass_submit:
                // An empty selection only shows a prompt; in both cases the event still goes on to
                // super.
                if (mClassId.size() == 0) {
                    showShort("请选择班级");
                    break;
                }
                submit();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void submit() {
        // For example, question or class ids 3 and 7 become "3,7".
        String questionId = listToString(mQuestions);
        String classId = listToString(mClassId);
        Map<String, String> params = new HashMap<>();
        params.put("courseId", mCourse);
        params.put("questionList", questionId);
        params.put("clazzList", classId);
        load(ApiUrl.API_HOMEWORK_ASSIGN, params, null);
    }

    @Override
    public String getUrl() {
        return ApiUrl.API_TEACHER_GET_CLAZZ;
    }

    @Override
    public Map<String, String> getParams_2() {
        // Supplies courseId as a parameter of the class-list request, as submit does for the
        // assign call.
        Map<String, String> params = new HashMap<>();
        params.put("courseId", mCourse);
        return params;
    }

    private String listToString(List<String> list) {
        // No separator goes before the first item, and an empty list gives an empty string.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            String s = list.get(i);
            if (i == 0) sb.append(s);
            else {
                sb.append(",").append(s);
            }
        }
        return sb.toString();
    }

    @Override
    public void onResponse(Request request, CharSequence response) {
        super.onResponse(request, response);
        // Only the assign call closes the screen; the class-list response is left to the base
        // class.
        if (ApiUrl.API_HOMEWORK_ASSIGN.equals(request.getUrl())) {
            showShort("成功");
            finish();
        }
    }

    private class ChooseClazzHolder {
        TextView mName;
        ImageView mSelected;
    }
}
