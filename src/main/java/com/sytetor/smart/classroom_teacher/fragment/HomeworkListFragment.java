/*
 * Shows the homework list as a tab with its own toolbar. onResume calls load, so the list is
 * requested again each time the fragment comes back to the foreground, for example after the
 * toolbar's right-hand item opens UtSettingActivity and the user returns. convert binds each
 * homework's subject picture and label, name, completion arc, class name and creation time.
 * Tapping a row opens HomeworkClazzActivity with the ids and counts that screen needs.
 */
package com.sytetor.smart.classroom_teacher.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.sytetor.smart.classroom_teacher.R;
import com.sytetor.smart.classroom_teacher.activity.HomeworkClazzActivity;
import com.sytetor.smart.classroom_teacher.activity.UtSettingActivity;
import com.sytetor.smart.classroom_teacher.entity.HomeWork;
import com.sytetor.smart.classroom_teacher.framework.network.ApiUrl;
import com.sytetor.smart.classroom_teacher.framework.ui.ArcProgress;
import com.like.rapidui.base.BaseListFragment;
import com.like.rapidui.ui.icon.widget.IconFontWrapLayout;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

/**
 * 作业列表页
 */
public class HomeworkListFragment extends BaseListFragment<HomeWork> {

    @Override
    public int getContentView() {
        // This layout must contain R.id.toolbar, which onViewCreated looks up in mRootView.
        return R.layout.fragment_homework;
    }

    @Override
    public String getUrl() {
        return ApiUrl.API_HOMEWORK_LIST;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onViewCreated has no load call; onResume runs after it, so this call covers both the
        // first display and every return.
        load();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Toolbar toolbar = mRootView.findViewById(R.id.toolbar);
        toolbar.setTitle("作业");
        toolbar.inflateMenu(R.menu.menu_common_text);
        // The menu's first item gets the assign-homework title, and clicks are matched by the id
        // item_right_text.
        toolbar.getMenu().getItem(0).setTitle("布置作业");
        toolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.item_right_text) {
                jumpTo(UtSettingActivity.class);
            }
            // Returns false whether or not the item was handled, so the click is not reported as
            // consumed.
            return false;
        });
        fixToolbar(toolbar);
    }

    @Override
    public int getItemView() {
        return R.layout.item_homework;
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, HomeWork homeWork) {
        // Course ids 1 to 4 each map to a picture and a subject label. Any other id leaves both
        // views empty, cleared here from the row's last use.
        Picasso.get().load((String) null).into((ImageView) baseViewHolder.getView(R.id.image_homework_picture));
        baseViewHolder.setText(R.id.text_homework_type, "");
        if (homeWork.getCourseId() == 1) {
            Picasso.get().load(R.mipmap.chinese).into((ImageView) baseViewHolder.getView(R.id.image_homework_picture));
            baseViewHolder.setText(R.id.text_homework_type, "语文");
        }
        if (homeWork.getCourseId() == 2) {
            Picasso.get().load(R.mipmap.math).into((ImageView) baseViewHolder.getView(R.id.image_homework_picture));
            baseViewHolder.setText(R.id.text_homework_type, "数学");
        }
        if (homeWork.getCourseId() == 3) {
            Picasso.get().load(R.mipmap.english).into((ImageView) baseViewHolder.getView(R.id.image_homework_picture));
            baseViewHolder.setText(R.id.text_homework_type, "英语");
        }
        if (homeWork.getCourseId() == 4) {
            Picasso.get().load(R.mipmap.science).into((ImageView) baseViewHolder.getView(R.id.image_homework_picture));
            baseViewHolder.setText(R.id.text_homework_type, "科学");
        }
        baseViewHolder.setText(R.id.tv_name, homeWork.getName());
        // The arc shows completeNumber out of studentNumber students, for example 18 of 30.
        ArcProgress arcProgress = baseViewHolder.getView(R.id.progress);
        arcProgress.setProgress(homeWork.getCompleteNumber());
        arcProgress.setMax(homeWork.getStudentNumber());
        IconFontWrapLayout ifwTeacher = baseViewHolder.getView(R.id.ifw_teacher);
        ifwTeacher.setTitle(homeWork.getClazzName()).commit();
        IconFontWrapLayout ifwTime = baseViewHolder.getView(R.id.ifw_time);
        ifwTime.setTitle(homeWork.getCreateTime()).commit();
        // The counts passed on are the values captured when this row was bound, so they match the
        // latest list load, not live values.
        baseViewHolder.itemView.setOnClickListener(v -> {
            Map<String, Object> map = new HashMap<>();
            map.put("clazzId", homeWork.getClazzId());
            map.put("homeworkId", homeWork.getId());
            map.put("studentNum", homeWork.getStudentNumber());
            map.put("completeNum", homeWork.getCompleteNumber());
            jumpTo(HomeworkClazzActivity.class, map);
        });
    }

}
