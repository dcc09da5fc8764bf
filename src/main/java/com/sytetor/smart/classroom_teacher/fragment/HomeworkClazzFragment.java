/*
 * Shows one homework's per-student results as a ranked list and opens detail screens from it.
 * getInstance puts the homework id into the arguments, onCreate reads it into mHomeworkId, and
 * getParams sends it with every list request, so the fragment must be built through getInstance.
 * onViewCreated triggers the first load. onResponse handles two kinds of reply: the class list,
 * which it re-sorts in place, and a per-record detail request fired by tapping a finished
 * student's row, which it turns into a question list for ResultActivity. convert binds each row
 * and ranks it by its position after that sort.
 */
package com.sytetor.smart.classroom_teacher.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.annimon.stream.ComparatorCompat;
import com.annimon.stream.Stream;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.sytetor.smart.classroom_teacher.R;
import com.sytetor.smart.classroom_teacher.activity.HomeworkRecordActivity;
import com.sytetor.smart.classroom_teacher.activity.ResultActivity;
import com.sytetor.smart.classroom_teacher.entity.Question;
import com.sytetor.smart.classroom_teacher.entity.Student;
import com.sytetor.smart.classroom_teacher.framework.network.ApiUrl;
import com.like.rapidui.base.BaseListFragment;
import com.like.rapidui.base.Request;
import com.like.rapidui.ui.picasso.transformation.CircleTransformation;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HomeworkClazzFragment extends BaseListFragment<Student> {
    /**
     * Stores the id under "homeworkId", the key onCreate reads back; a fragment made with the
     * plain constructor has no arguments and would fail there.
     */
    public static HomeworkClazzFragment getInstance(int homeworkId) {
        HomeworkClazzFragment homeworkClazzFragment = new HomeworkClazzFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("homeworkId", homeworkId);
        homeworkClazzFragment.setArguments(bundle);
        return homeworkClazzFragment;
    }

    private int mHomeworkId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once per creation; the request parameters and the click extras below all take this
        // value, as a string or an int.
        mHomeworkId = getArguments().getInt("homeworkId");
    }

    @Override
    public String getUrl() {
        return ApiUrl.API_HOMEWORK_CLAZZ;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        load();
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // Sends the id as decimal text, so 42 becomes "42".
        params.put("homeworkId", mHomeworkId + "");
        return params;
    }

    @Override
    public int getItemView() {
        return R.layout.item_score;
    }

    @Override
    @SuppressLint("DefaultLocale")
    public void convert(BaseViewHolder baseViewHolder, Student student) {
        if (!TextUtils.isEmpty(student.getAvatar())) {
            Picasso.get().load(student.getAvatar()).transform(new CircleTransformation()).into((ImageView) baseViewHolder.getView(R.id.avatar));
        } else {
            Picasso.get().load(R.mipmap.logo).transform(new CircleTransformation()).into((ImageView) baseViewHolder.getView(R.id.avatar));
        }
        baseViewHolder.setText(R.id.tv_name, student.getName());
        // The colours and the row click below test for 1, so a value other than 0 or 1 gets the
        // finished layout but a grey rank and a row click that does nothing.
        if (student.getHasDone() == 0) {
            baseViewHolder.setText(R.id.tv_phone, "未完成");
            // setGone with false hides the view, so an unfinished student shows only the avatar,
            // the name and the unfinished label.
            baseViewHolder.setGone(R.id.finished_time, false);
            baseViewHolder.setGone(R.id.elapsed_time, false);
            baseViewHolder.setGone(R.id.amend_record, false);
        } else {
            baseViewHolder.setGone(R.id.finished_time, true);
            baseViewHolder.setGone(R.id.elapsed_time, true);
            baseViewHolder.setGone(R.id.amend_record, true);
            baseViewHolder.setText(R.id.tv_phone, String.format("得分：%.2f", student.getScore()));
            baseViewHolder.setText(R.id.finished_time, "完成时间：" + student.getFinishedTime());
            // Elapsed time is in milliseconds: 12345 becomes 12.345, printed with one decimal as
            // 12.3 seconds.
            baseViewHolder.setText(R.id.elapsed_time, String.format("耗时%.1f秒", student.getElapsedTime() / 1000f));
            // Opens the amend history, passing the homework and student ids as strings.
            baseViewHolder.setOnClickListener(R.id.amend_record, v -> {
                Map<String, Object> hashMap = new HashMap<>();
                hashMap.put("homeworkId", mHomeworkId + "");
                hashMap.put("studentId", student.getId() + "");
                jumpTo(HomeworkRecordActivity.class, hashMap);
            });
        }
        // Position is read at bind time, so the displayed rank starts at 1 and follows the order
        // left by the sort in onResponse.
        int adapterPosition = baseViewHolder.getAdapterPosition();
        baseViewHolder.setText(R.id.textView2, (adapterPosition + 1) + "");
        // Only finished students in the first three slots get red, orange and yellow. Because the
        // sort puts finished students first, an unfinished student reaches these slots only when
        // fewer than three have finished, and then it stays grey.
        if (adapterPosition == 0 && student.getHasDone() == 1) {
            baseViewHolder.setTextColor(R.id.textView2, Color.parseColor("#ff0000"));
        } else if (adapterPosition == 1 && student.getHasDone() == 1) {
            baseViewHolder.setTextColor(R.id.textView2, Color.parseColor("#ff9900"));
        } else if (adapterPosition == 2 && student.getHasDone() == 1) {
            baseViewHolder.setTextColor(R.id.textView2, Color.parseColor("#ffff00"));
        } else {
            baseViewHolder.setTextColor(R.id.textView2, Color.parseColor("#999999"));
        }
        // Unfinished rows also get a listener, one that does nothing, which replaces any listener
        // left from the row's last use.
        baseViewHolder.itemView.setOnClickListener(v -> {
            if (student.getHasDone() == 1) {
                Map<String, Object> map = new HashMap<>();
                map.put("homeworkRecordId", student.getHomeworkRecordId() + "");
                // The reply comes back through onResponse and is recognised by this URL.
                load(ApiUrl.API_HOMEWORK_AMEND_DETAIL, map, null);
            }
        });
    }

    @Override
    public void onResponse(Request request, CharSequence response) {
        // The base call runs first; the code below then works on the adapter's current data.
        super.onResponse(request, response);

        if (ApiUrl.API_HOMEWORK_AMEND_DETAIL.equals(request.getUrl())) {
            ArrayList<Question> questions = mJson.fromJson((String) response, new TypeToken<ArrayList<Question>>() {
            }.getType());
            // A null or empty parse shows a toast instead of opening an empty result screen.
            if (questions != null && questions.size() > 0) {
                HashMap<String, Object> extras = new HashMap<>();
                extras.put("homework_id", mHomeworkId);
                extras.put("title", "作业");
                extras.put("mode", 1);
                extras.put("questions", questions);
                jumpTo(ResultActivity.class, extras);
            } else {
                showShort("该作业尚未添加试题");
            }
        }
        // Later sorts take priority and earlier ones break ties. For example, two finished
        // students who both score 90 are ordered by fewer amend times, and if those also match, by
        // shorter elapsed time. Unfinished students fall to the end.
        if (ApiUrl.API_HOMEWORK_CLAZZ.equals(request.getUrl())) {
            //依次稳定排序：耗时，修正次数，分数，是否完成（最后一项优先级最高）
            mAdapter.replaceData(
                    Stream.of(mAdapter.getData())
                            .sorted(ComparatorCompat.comparing(Student::getElapsedTime))//耗时
                            .sorted(ComparatorCompat.comparing(Student::getAmendTimes))//修正
                            .sorted(ComparatorCompat.comparing(Student::getScore).reversed())//分数
                            .sorted(ComparatorCompat.comparing(Student::getHasDone).reversed())//是否完成，反序，1:true
                            .toList());
        }
    }
}
