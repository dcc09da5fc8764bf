/*
 * Lists the students of one class, ranked by average score, with each row showing rank, average,
 * test count and total points. The class id comes from the intent and defaults to 0. After the
 * base class loads the list, onResponse re-sorts the adapter's data and convert draws each row.
 * Tapping a row opens StudentCountActivity for that student.
 */
package com.sytetor.smart.classroom_teacher.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.annimon.stream.ComparatorCompat;
import com.annimon.stream.Stream;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sytetor.smart.classroom_teacher.R;
import com.sytetor.smart.classroom_teacher.entity.Student;
import com.sytetor.smart.classroom_teacher.framework.network.ApiUrl;
import com.like.rapidui.base.BaseListActivity;
import com.like.rapidui.base.Request;
import com.like.rapidui.ui.picasso.transformation.CircleTransformation;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StudentCountListActivity extends BaseListActivity<Student> {

    private int clazzId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mToolbar.setTitle("班级汇总");

        clazzId = getIntent().getIntExtra("clazzId", 0);
        // A page size of 9999 lets one request return the whole class. The re-sort in onResponse
        // depends on this, because it only orders the rows already in the adapter.
        mPageSize = 9999;
        load();
    }

    @Override
    public String getUrl() {
        return ApiUrl.API_STUDENT_COUNT;
    }

    @Override
    public Map<String, String> getParams_2() {
        Map<String, String> params = new HashMap<>();
        params.put("clazzId", "" + clazzId);
        return params;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void convert(BaseViewHolder baseViewHolder, Student item) {
        if (!TextUtils.isEmpty(item.getAvatar())) {
            Picasso.get().load(item.getAvatar()).transform(new CircleTransformation()).into((ImageView) baseViewHolder.getView(R.id.avatar));
        } else {
            Picasso.get().load(R.mipmap.logo).transform(new CircleTransformation()).into((ImageView) baseViewHolder.getView(R.id.avatar));
        }

        baseViewHolder.setText(R.id.tv_name, item.getName());
        // A student with no tests shows a fixed text and hides the test count and total views. In
        // the other branch, setGone(id, true) makes them visible again for recycled rows.
        if (item.getCount() <= 0) {
            baseViewHolder.setText(R.id.tv_average, "未测试");
            baseViewHolder.setGone(R.id.total, false);
            baseViewHolder.setGone(R.id.test_times, false);
        } else {
            baseViewHolder.setGone(R.id.test_times, true);
            baseViewHolder.setGone(R.id.total, true);
            baseViewHolder.setText(R.id.tv_average, String.format("平均分：%.2f", item.getAverage()));
            baseViewHolder.setText(R.id.test_times, String.format("完成测试%d次", item.getCount()));
            // Total points are rebuilt as average times count and cut to an int. For example,
            // 86.67 × 3 = 260.01 shows as 260.
            baseViewHolder.setText(R.id.total, String.format("总积分：%d", (int) (item.getAverage() * item.getCount())));
        }
        // The rank shown is the row's adapter position plus one, so it follows the order set in
        // onResponse.
        int position = baseViewHolder.getAdapterPosition();
        baseViewHolder.setText(R.id.textView2, "" + (position + 1));

        // Only the first three rows get highlight colours, and only if that student has at least
        // one test; every other row is grey.
        if (position == 0 && item.getCount() > 0) {
            baseViewHolder.setTextColor(R.id.textView2, Color.parseColor("#ff0000"));
        } else if (position == 1 && item.getCount() > 0) {
            baseViewHolder.setTextColor(R.id.textView2, Color.parseColor("#ff9900"));
        } else if (position == 2 && item.getCount() > 0) {
            baseViewHolder.setTextColor(R.id.textView2, Color.parseColor("#ffff00"));
        } else {
            baseViewHolder.setTextColor(R.id.textView2, Color.parseColor("#999999"));
        }
        baseViewHolder.itemView.setOnClickListener((view) -> {
            Map<String, String> params = new HashMap<>();
            // The id is sent as a string under "studentId", the key StudentCountActivity reads
            // with getStringExtra.
            params.put("studentId", "" + item.getId());
            jumpTo(StudentCountActivity.class, params);
        });
    }

    @Override
    public void onResponse(Request request, CharSequence response) {
        super.onResponse(request, response);
        if (ApiUrl.API_STUDENT_COUNT.equals(request.getUrl())) {
            List<Student> students = mAdapter.getData();
            // The second sort, by average descending, sets the final ranking, and the sorted list
            // replaces the adapter's data.
            students = Stream.of(students).sorted(ComparatorCompat.comparing(Student::getCount).reversed()).sorted(ComparatorCompat.comparing(Student::getAverage).reversed()).toList();
            mAdapter.replaceData(students);
        }
    }

    @Override
    public int getItemView() {
        return R.layout.item_student_count;
    }
}
