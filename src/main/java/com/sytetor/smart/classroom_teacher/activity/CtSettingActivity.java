/*
 * Collects an optional volume and unit through two dialogs and keeps them in fields. On submit it
 * forwards them, with the time, class list, course and grade from its own intent, to
 * ArrangeActivity, then finishes.
 */
package com.sytetor.smart.classroom_teacher.activity;

import android.os.Bundle;
import android.view.View;

import com.sytetor.smart.classroom_teacher.R;
import com.sytetor.smart.classroom_teacher.entity.Mapping;
import com.sytetor.smart.classroom_teacher.framework.ui.MappingDialog;
import com.like.rapidui.base.BaseActivity;
import com.like.rapidui.ui.icon.widget.IconFontWrapLayout;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The 综合 sibling of AtSettingActivity: for the chosen classes' course and grade the teacher picks
 * an optional volume and unit, and everything goes on to ArrangeActivity.
 */
public class CtSettingActivity extends BaseActivity implements View.OnClickListener {
    private IconFontWrapLayout ifwVolume;
    private IconFontWrapLayout ifwUnit;
    /**
     * -1 means "not chosen", and the filter is left out.
     */
    private int mVolume = -1;
    private int mUnit = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mToolbar.setTitle("设置题目范围");
        ifwVolume = findViewById(R.id.ifw_volume);
        ifwUnit = findViewById(R.id.ifw_unit);
        ifwVolume.setOnClickListener(this);
        ifwUnit.setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ifw_volume:
                // Volume ids are 1 and 2; a selection stores the id and shows the name in the row.
                MappingDialog dialogVolume = new MappingDialog(this, "请选择学期", Arrays.asList(new Mapping(1, "上学期"), new Mapping(2, "下学期")));
                dialogVolume.setOnItemSelectedListener((item) -> {
                    mVolume = item.getId();
                    ifwVolume.setRightText(item.getName()).commit();
                });
                dialogVolume.show();
                break;
            case R.id.ifw_unit:
                MappingDialog dialogUnit = new MappingDialog(this, "请选择单元", UtSettingActivity.getMappings(1, 15, "单元"));
                dialogUnit.setOnItemSelectedListener((item) -> {
                    // The unit id is whatever the chosen Mapping carries; it stays -1 until one is
                    // picked.
                    mUnit = item.getId();
                    ifwUnit.setRightText(item.getName()).commit();
                });
                dialogUnit.show();
                break;
            case R.id.tv_submit:
                // The extras fall back to 0 for time and -1 for course and grade when missing.
                // ArrangeActivity turns courseId into text, so a missing one arrives as "-1".
                Map<String, Object> param = new HashMap<>(16);
                param.put("time", getIntent().getLongExtra("time", 0));
                // Passing clazzIdList makes ArrangeActivity post the homework itself instead of
                // going through ChooseClassActivity.
                param.put("clazzIdList", getIntent().getStringExtra("clazzIdList"));
                param.put("courseId", getIntent().getIntExtra("courseId", -1));
                param.put("grade", getIntent().getIntExtra("grade", -1));
                // Leaving the key out, rather than sending -1, is what makes ArrangeActivity skip
                // the filter, since it sends only the keys present.
                if (mVolume != -1) {
                    param.put("volume", mVolume);
                }
                if (mUnit != -1) {
                    param.put("unit", mUnit);
                }
                jumpTo(ArrangeActivity.class, param);
                // Finish so Back from ArrangeActivity skips this screen, as AtSettingActivity does.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public int getContentView() {
        return R.layout.activity_ct_setting;
    }
}
