/*
 * Lets the user pick a course plus an optional grade, unit and semester, then opens
 * ArrangeActivity with those choices as parameters. Grade, unit and semester options are built
 * locally and shown in MappingDialog. The course list comes from the server, and its dialog is
 * only built when the reply reaches onResponse. Each pick is held in an int field where -1 means
 * not chosen, and the submit handler reads those fields.
 */
package com.sytetor.smart.classroom_teacher.activity;

import android.os.Bundle;
import android.view.View;

import com.sytetor.smart.classroom_teacher.R;
import com.sytetor.smart.classroom_teacher.entity.Course;
import com.sytetor.smart.classroom_teacher.entity.Mapping;
import com.sytetor.smart.classroom_teacher.framework.network.ApiUrl;
import com.sytetor.smart.classroom_teacher.framework.ui.MappingDialog;
import com.like.rapidui.base.BaseActivity;
import com.like.rapidui.base.Request;
import com.like.rapidui.ui.icon.widget.IconFontWrapLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UtSettingActivity extends BaseActivity<List<Course>> implements View.OnClickListener {

    /**
     * Indexed by number, so index i holds the label for i. With 16 entries the highest usable
     * index is 15, which is why getMappings rejects an end above 15.
     */
    private static String[] bigNum = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九", "十", "十一",
            "十二", "十三", "十四", "十五"};
    private IconFontWrapLayout ifwGrade;
    private IconFontWrapLayout ifwUnit;
    private IconFontWrapLayout ifwCourse;
    private IconFontWrapLayout ifwVolume;
    /**
     * Semester options with ids 1 and 2, added once in onCreate and reused by every semester
     * dialog.
     */
    private List<Mapping> mVolumeMapping = new ArrayList<>();
    /**
     * Selected ids for each picker, where -1 means nothing is chosen and submit treats that field
     * as absent.
     */
    private int mGrade = -1;
    private int mUnit = -1;
    private int mCourse = -1;
    private int mVolume = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mToolbar.setTitle("设置年级范围");
        mPageSize = 20;
        ifwGrade = findViewById(R.id.ifw_grade);
        ifwUnit = findViewById(R.id.ifw_unit);
        ifwCourse = findViewById(R.id.ifw_course);
        ifwVolume = findViewById(R.id.ifw_volume);
        ifwUnit.setOnClickListener(this);
        ifwGrade.setOnClickListener(this);
        ifwCourse.setOnClickListener(this);
        ifwVolume.setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);

        mVolumeMapping.add(new Mapping(1, "上学期"));
        mVolumeMapping.add(new Mapping(2, "下学期"));
    }

    @Override
    public String getUrl() {
        return ApiUrl.API_COURSE_LIST;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ifw_course:
                // Tapping the course row requests the course list instead of showing a dialog; the
                // dialog opens later, in onResponse.
                load();

                break;
            case R.id.ifw_grade:
                MappingDialog dialogGrade = new MappingDialog(this, "请选择年级", getMappings(1, 9, "年级"));
                dialogGrade.setOnItemSelectedListener((item) -> {
                            // The id is stored even when it is -1, so a -1 from the dialog both
                            // resets the stored grade and clears the row text.
                            mGrade = item.getId();
                            if (item.getId() == -1) {
                                ifwGrade.setRightText("").commit();
                            } else {
                                ifwGrade.setRightText(item.getName()).commit();
                            }
                        }
                );
                dialogGrade.show();
                break;
            case R.id.ifw_unit:
                MappingDialog dialog = new MappingDialog(this, "请选择单元", getMappings(1, 15, "单元"));
                dialog.setOnItemSelectedListener((item) -> {
                            mUnit = item.getId();
                            if (item.getId() == -1) {
                                ifwUnit.setRightText("").commit();
                            } else {
                                ifwUnit.setRightText(item.getName()).commit();
                            }
                        }
                );
                dialog.show();
                break;
            case R.id.ifw_volume:
                MappingDialog dialogVolume = new MappingDialog(this, "请选择学期", mVolumeMapping);
                dialogVolume.setOnItemSelectedListener((item) -> {
                            mVolume = item.getId();
                            if (item.getId() == -1) {
                                ifwVolume.setRightText("").commit();
                            } else {
                                ifwVolume.setRightText(item.getName()).commit();
                            }
                        }
                );
                dialogVolume.show();
                break;
            case R.id.tv_submit:
                // Course is the only required choice, and submit stops here with a toast until one
                // is picked.
                if (mCourse == -1) {
                    showShort("请选择课程");
                    break;
                }
                // Values are put as strings, and only fields other than -1 are added. With course
                // 3 and grade 5 chosen, the map holds just course "3" and grade "5".
                Map<String, Object> param = new HashMap<>(16);
                param.put("course", mCourse + "");
                if (mGrade != -1) {
                    param.put("grade", mGrade + "");
                }
                if (mVolume != -1) {
                    param.put("volume", mVolume + "");
                }
                if (mUnit != -1) {
                    param.put("unit", mUnit + "");
                }
                jumpTo(ArrangeActivity.class, param);
                break;
        }
    }

    /**
     * Builds one Mapping for each number from startNum to endNum inclusive, with id i and name
     * bigNum[i] plus suffix, so getMappings(1, 9, "年级") yields nine entries with ids 1 to 9. A
     * start below 1, a start after the end, or an end above 15 returns an empty list instead of
     * reading past the array.
     */
    public static List<Mapping> getMappings(int startNum, int endNum, String suffix) {
        List<Mapping> mappings = new ArrayList<>();
        if (startNum < 1 || startNum > endNum || endNum > 15) {
            return mappings;
        }
        for (int i = startNum; i <= endNum; i++) {
            mappings.add(new Mapping(i, bigNum[i] + suffix));
        }
        return mappings;
    }

    @Override
    public int getContentView() {
        return R.layout.activity_ut_setting;
    }

    @Override
    public void onResponse(Request request, CharSequence result, List<Course> response) {
        super.onResponse(request, result, response);
        // Only the course-list reply is handled here, so the URL check keeps replies to any other
        // request from opening the course dialog.
        if (ApiUrl.API_COURSE_LIST.equals(request.getUrl())) {
            List<Mapping> mappings = new ArrayList<>();
            for (Course item : response) {
                // Course ids are narrowed with intValue() to fit the int id of Mapping and the
                // mCourse field.
                mappings.add(new Mapping(item.getId().intValue(), item.getName()));
            }
            MappingDialog dialogGrade = new MappingDialog(this, "请选择课程", mappings);
            dialogGrade.setOnItemSelectedListener((item) -> {
                        // The chosen course id becomes mCourse, which lets submit go ahead.
                        ifwCourse.setRightText(item.getName()).commit();
                        mCourse = item.getId();
                    }
            );
            dialogGrade.show();
        }
    }
}
