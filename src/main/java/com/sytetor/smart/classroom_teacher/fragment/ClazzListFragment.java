/*
 * Lists the teacher's classes from the class-list endpoint and reloads them each time the fragment
 * resumes. The toolbar has three shortcuts: publish a notice, view homework and assign homework.
 * Each row shows the class name and its latest notice. Tapping the notice or the score text opens
 * that class's notification list or student count list, with the class id passed as "clazzId".
 */
package com.sytetor.smart.classroom_teacher.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.sytetor.smart.classroom_teacher.R;
import com.sytetor.smart.classroom_teacher.activity.AssignHomeworkActivity;
import com.sytetor.smart.classroom_teacher.activity.HomeworkListActivity;
import com.sytetor.smart.classroom_teacher.activity.NotificationListActivity;
import com.sytetor.smart.classroom_teacher.activity.PublishNotificationActivity;
import com.sytetor.smart.classroom_teacher.activity.StudentCountListActivity;
import com.sytetor.smart.classroom_teacher.entity.Clazz;
import com.sytetor.smart.classroom_teacher.framework.network.ApiUrl;
import com.like.rapidui.base.BaseListFragment;
import com.like.rapidui.ui.SimpleDividerDecoration;

import java.util.HashMap;
import java.util.Map;

public class ClazzListFragment extends BaseListFragment<Clazz> {
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fixToolbar(mRootView.findViewById(R.id.toolbar));
        // Adds a divider line between class rows.
        mRecyclerView.addItemDecoration(new SimpleDividerDecoration(requireContext()));
        mRootView.findViewById(R.id.text_assign_notice).setOnClickListener(v -> jumpTo(PublishNotificationActivity.class));
        mRootView.findViewById(R.id.text_watch_homework).setOnClickListener(v -> jumpTo(HomeworkListActivity.class));
        mRootView.findViewById(R.id.text_assign_homework).setOnClickListener(v -> jumpTo(AssignHomeworkActivity.class));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume lets notices or homework made in the screens opened from here
        // show up in the rows after the user returns.
        load();
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_clazz_list;
    }

    @Override
    public int getItemView() {
        return R.layout.item_clazz_home;
    }

    @Override
    public String getUrl() {
        return ApiUrl.API_TEACHER_CLAZZ_LIST;
    }

    @Override
    public void convert(BaseViewHolder holder, Clazz item) {
        holder.setText(R.id.text_clazz_name, item.getName());
        // The prefix means "Notice:" and is followed by the class's most recent notice text.
        holder.setText(R.id.text_clazz_notice, "公告：" + item.getLastNotice());
        holder.setOnClickListener(R.id.text_clazz_notice, view -> {
            Map<String, Object> params = new HashMap<>();
            params.put("clazzId", item.getId());
            jumpTo(NotificationListActivity.class, params);
        });
        holder.setOnClickListener(R.id.text_clazz_score, view -> {
            Map<String, Object> params = new HashMap<>();
            params.put("clazzId", item.getId());
            jumpTo(StudentCountListActivity.class, params);
        });
    }
}
