/*
 * Collects the week for a mental-arithmetic homework and passes the full request on to
 * ArrangeActivity. onCreate reads the due time, class ids and grade from the intent and restores
 * the last chosen week from the preference key week1. Picking a week in the dialog saves it under
 * that key and updates the label. Either submit button then fills submitParams, the auto button
 * also adding an auto flag, and finishes this screen. A question-list response, if one arrives,
 * opens ExamActivity in test mode, or shows a notice when the list is empty.
 */
package com.sytetor.smart.classroom_teacher.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.sytetor.smart.classroom_teacher.R;
import com.sytetor.smart.classroom_teacher.TeachingUtils;
import com.sytetor.smart.classroom_teacher.entity.Course;
import com.sytetor.smart.classroom_teacher.entity.Mapping;
import com.sytetor.smart.classroom_teacher.entity.Question;
import com.sytetor.smart.classroom_teacher.framework.network.ApiUrl;
import com.sytetor.smart.classroom_teacher.framework.ui.MappingDialog;
import com.sytetor.smart.classroom_teacher.framework.utils.JsonUtils;
import com.like.rapidui.base.BaseActivity;
import com.like.rapidui.base.Request;
import com.like.rapidui.ui.icon.widget.IconFontWrapLayout;
import com.like.rapidui.utils.PreUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AtSettingActivity extends BaseActivity<List<Course>> implements View.OnClickListener {
    /**
     * Id -1 means no week is chosen, and submit refuses while it holds.
     */
    private Mapping mWeekMapping = new Mapping(-1, "不选择");
    private IconFontWrapLayout ifwWeek;
    /**
     * Kept across clicks, so a refused submit clears it to drop any auto flag already added.
     */
    private Map<String, Object> submitParams = new HashMap<>(16);

    /**
     * Each index equals its number, 0 to 18, so getMappings can ask for weeks only up to 18.
     */
    private static String[] bigNum = new String[]{"零", "一", "二", "三", "四", "五", "六", "七", "八", "九", "十", "十一", "十二", "十三", "十四", "十五", "十六", "十七", "十八"};
    private long time;
    private String clazzIdList;
    private int grade;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mToolbar.setTitle("设置题目范围");

        time = getIntent().getLongExtra("time", 0);
        clazzIdList = getIntent().getStringExtra("clazzIdList");
        mPageSize = 20;
        grade = getIntent().getIntExtra("grade", -1);

        ifwWeek = findViewById(R.id.ifw_week);

        ifwWeek.setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);
        findViewById(R.id.tv_submit_auto).setOnClickListener(this);

        initMapping("week1", mWeekMapping, ifwWeek);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ifw_week:
                MappingDialog mappingDialog = new MappingDialog(this, "请选择周数", getMappings(1, 18, "周"));
                mappingDialog.setOnItemSelectedListener((Mapping mapping) -> {
                    // The field is replaced here, while initMapping fills the existing object;
                    // both leave mWeekMapping holding the chosen week.
                    mWeekMapping = mapping;
                    PreUtils.save(this, "week1", JsonUtils.toJson(mapping));

                    if (mapping.getId() == -1) {
                        ifwWeek.setRightText("").commit();
                    } else {
                        ifwWeek.setRightText(mapping.getName()).commit();
                    }
                });
                mappingDialog.show();
                break;
            case R.id.tv_submit: // 普通
            case R.id.tv_submit_auto: // 自动选题
                // Both buttons share this path, and only the auto button adds its flag, which
                // happens before the week check.
                if (v.getId() == R.id.tv_submit_auto) {
                    submitParams.put("auto", true);
                }

                if (mWeekMapping.getId() == -1) {
                    showShort("请选择周数");
                    submitParams.clear();
                    return;
                }
                submitParams.put("courseId", "2");
                submitParams.put("grade", grade + "");
                submitParams.put("volume", TeachingUtils.getCurrentVolume() + "");
                submitParams.put("time", time);
                submitParams.put("name", "数学 - 口算速算");
                submitParams.put("clazzIdList", clazzIdList);
                // Built from the label text: week 3 shows 三周, which gives 口算综合测试 第三周.
                submitParams.put("searchText", "口算综合测试 第" + ifwWeek.getRightView().getText());

                jumpTo(ArrangeActivity.class, submitParams);
                // finish removes this screen, so going back from ArrangeActivity skips it.
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Restores a saved choice into the given mapping in place, because reassigning the parameter
     * would not change the caller's field. With no saved JSON or a null parse result, the defaults
     * and the label stay as they are.
     */
    private void initMapping(String name, Mapping mapping, IconFontWrapLayout ifw) {
        String json = PreUtils.get(this, name);
        if (!TextUtils.isEmpty(json)) {
            Mapping entity = JsonUtils.fromJson(json, Mapping.class);
            if (entity != null) {
                mapping.setId(entity.getId());
                mapping.setName(entity.getName());
                if (entity.getId() == -1) {
                    ifw.setRightText("").commit();
                } else {
                    ifw.setRightText(entity.getName()).commit();
                }
            }
        }
    }

    public static List<Mapping> getMappings(int start, int end, String unit) {
        List<Mapping> mappings = new ArrayList<>();
        // Any range outside 1..18, or with start after end, returns an empty list, which keeps
        // indices inside bigNum.
        if (!(1 <= start && start <= end && end <= 18)) {
            return mappings;
        }
        // getMappings(1, 18, "周") yields ids 1 to 18 named 一周 through 十八周.
        for (; start <= end; start++) {
            mappings.add(new Mapping(start, bigNum[start] + unit));
        }
        return mappings;
    }

    @Override
    public int getContentView() {
        return R.layout.activity_at_setting;
    }

    @Override
    public String getUrl() {
        return ApiUrl.API_COURSE_LIST;
    }

    @Override
    public void onResponse(Request request, CharSequence response, List<Course> list) {
        super.onResponse(request, response, list);
        if (ApiUrl.API_QUESTION_ALL.equals(request.getUrl())) {
            // The raw response text is parsed here instead of using list, which is typed for
            // courses.
            List<Question> results = mJson.fromJson((String) response, new TypeToken<ArrayList<Question>>() {
            }.getType());
            if (results != null && results.size() > 0) {
                Map<String, Object> params = new HashMap<>();
                params.put("questions", results);
                params.put("mode", ExamActivity.TESTMODE);
                jumpTo(ExamActivity.class, params);
            } else {
                showShort("此单元暂时没有测试");
            }
        }
    }
}
