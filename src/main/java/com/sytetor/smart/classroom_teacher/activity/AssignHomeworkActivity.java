/*
 * Lets a teacher pick classes and a due day, then hands them on to one of two homework settings
 * screens. load fetches the teacher's duties, and onResponse wraps each one in a DutyTag, keeps
 * them in mTagList and shows them in sections keyed by grade and course. The date label starts on
 * tomorrow and changes only when the picker dialog is confirmed. Tapping either settings entry
 * runs buildParams. It reads the selected tags, requires that they share one grade and course, and
 * passes on the due time, the joined class ids, the course id and the grade.
 */
package com.sytetor.smart.classroom_teacher.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;

import com.annimon.stream.ComparatorCompat;
import com.annimon.stream.Stream;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sytetor.smart.classroom_teacher.R;
import com.sytetor.smart.classroom_teacher.entity.TeacherDuty;
import com.sytetor.smart.classroom_teacher.framework.network.ApiUrl;
import com.sytetor.smart.classroom_teacher.framework.ui.TagView;
import com.sytetor.smart.classroom_teacher.framework.utils.StringUtils;
import com.like.rapidui.base.BaseActivity;
import com.like.rapidui.base.Request;
import com.like.rapidui.ui.icon.widget.IconFontWrapLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class AssignHomeworkActivity extends BaseActivity<List<TeacherDuty>> implements DatePicker.OnDateChangedListener {
    /**
     * Each row is one grade-and-course section: the entry key is its heading and the value holds
     * its class tags.
     */
    private BaseQuickAdapter<Entry<String, List<DutyTag>>, BaseViewHolder> mAdapter;
    private RecyclerView mClazzList;
    private IconFontWrapLayout ifwDate;
    /**
     * Due day as the label shows it; month is 1-based, unlike in Calendar and DatePicker.
     */
    private int year, month, day;
    /**
     * A reused buffer for the label text, so it must be emptied before each rewrite, as the
     * confirm handler does.
     */
    private StringBuffer date;
    // Empty until the duty list arrives, so a tap before then asks for a class.
    private List<DutyTag> mTagList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mToolbar.setTitle("布置作业");
        mToolbar.inflateMenu(R.menu.menu_common_text);
        mToolbar.getMenu().getItem(0).setTitle("发布");
        mToolbar.getMenu().getItem(0).setVisible(true);

        ifwDate = findViewById(R.id.ifw_time);

        mAdapter = new BaseQuickAdapter<Entry<String, List<DutyTag>>, BaseViewHolder>(R.layout.item_clazz_list) {
            @Override
            protected void convert(BaseViewHolder helper, Entry<String, List<DutyTag>> entry) {
                helper.setText(R.id.section, entry.getKey());

                TagView tagView = helper.getView(R.id.tagView);
                tagView.replace(entry.getValue());
                // Tapping anywhere on the row calls selectTag for every class tag in that section.
                helper.itemView.setOnClickListener(v -> {
                    for (DutyTag tag : entry.getValue()) {
                        tagView.selectTag(tag);
                    }
                });
            }
        };
        mClazzList = findViewById(R.id.clazz);
        mClazzList.setLayoutManager(new LinearLayoutManager(this));
        mClazzList.setAdapter(mAdapter);

        ifwDate.setOnClickListener(v -> {
            dateSelect();
        });
        // Both entries share buildParams and differ only in the target screen; the arithmetic
        // target also gets a course check.
        findViewById(R.id.ifw_kousuan).setOnClickListener(v -> buildParams(AtSettingActivity.class));
        findViewById(R.id.ifw_zonghe).setOnClickListener(v -> buildParams(CtSettingActivity.class));

        // date must exist before initDateTime appends to it.
        date = new StringBuffer();
        initDateTime();
        load();
    }

    private void buildParams(Class target) {
        Map<String, Object> params = new HashMap<>();
        long millis;
        try {
            // The fields are zero-padded into yyyyMMdd and parsed as local midnight of that day.
            Date stamp = new SimpleDateFormat("yyyyMMdd").parse(String.format("%04d%02d%02d", year, month, day));
            // 24 * 3600000 - 1 is 86,399,999 ms, so time lands on 23:59:59.999 of the same day.
            long time = stamp.getTime() + 24 * 3600000 - 1;// 加上一天的时间再减去1毫秒，获取当天的23：59：59时间
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String completeDate = format.format(time);
            // Formatting to whole seconds and parsing back drops the .999, so millis ends at
            // exactly 23:59:59.000; if parsing fails it falls back to 0.
            millis = format.parse(completeDate).getTime();
        } catch (Exception e) {
            e.printStackTrace();
            millis = 0;
        }

        // Selected tags are grouped by the same grade-and-course key the sections use. For
        // example, two grade-3 classes of one course give one group, while adding a grade-4 class
        // gives two.
        List<Entry<String, List<TeacherDuty>>> collect = Stream.of(mTagList).filter(DutyTag::isSelected).map(DutyTag::getDuty).groupBy(duty -> duty.getGrade() + "年级·" + duty.getCourseName()).toList();
        if (collect.isEmpty()) {
            showShort("请选择班级");
            return;
        }

        // 判断是否跨年级或跨科目
        if (collect.size() > 1) {
            showShort("选择了不同年级或不同科目的班级");
            return;
        }

        // 用逗号将年级相同的班级分隔开
        String join = StringUtils.join(",", Stream.of(collect.get(0).getValue()).map(TeacherDuty::getClazzId).toList());

        // Every duty in the single group shares grade and course, so the first one supplies both.
        TeacherDuty duty = collect.get(0).getValue().get(0);

        // Only course id 2 may go to the arithmetic settings screen; the other target accepts any
        // course.
        if (target == AtSettingActivity.class && duty.getCourseId() != 2) {
            showShort("口算速算仅允许布置为数学作业");
            return;
        }

        // AtSettingActivity reads time, clazzIdList and grade back from its intent under these
        // same keys.
        params.put("time", millis);
        params.put("clazzIdList", join);
        params.put("courseId", duty.getCourseId());
        params.put("grade", duty.getGrade());
        jumpTo(target, params);
    }

    private void initDateTime() {
        Calendar calendar = Calendar.getInstance();
        // Starts one day ahead, so the default due day is tomorrow; Calendar rolls the month and
        // year over when needed.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        year = calendar.get(Calendar.YEAR);
        // Adding 1 turns Calendar's 0-based month into the 1-based month that the label and
        // buildParams expect.
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
        ifwDate.setRightText(date.append(String.valueOf(year)).append("-").append(String.format("%02d", month)).append("-").append(String.format("%02d", day)).toString()).commit();
    }

    @Override
    public int getContentView() {
        return R.layout.activity_assign_homework;
    }

    @Override
    public String getUrl() {
        return ApiUrl.API_TEACHER_DUTY;
    }

    @SuppressLint("DefaultLocale")
    private void dateSelect() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Only this button takes the picked date into year, month and day, then refreshes the
        // label. Cancelling keeps both as they were.
        builder.setPositiveButton("确定", (dialog, which) -> {
            DatePicker picker = ((AlertDialog) dialog).findViewById(R.id.datePicker);
            // Copies the picker's values through onDateChanged, which adds 1 to the picker's
            // 0-based month.
            onDateChanged(picker, picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
            if (date.length() > 0)
                date.delete(0, date.length());

            ifwDate.setRightText(date.append(String.valueOf(year)).append("-")
                    .append(String.format("%02d", month)).append("-")
                    .append(String.format("%02d", day)).toString()).commit();

            dialog.dismiss();
        });
        builder.setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
        AlertDialog dialog = builder.create();
        View view = View.inflate(this, R.layout.dialog_date, null);
        DatePicker datePicker = view.findViewById(R.id.datePicker);
        dialog.setView(view);
        dialog.show();
        // init runs after show so the picker starts at the current fields; month - 1 gives the
        // picker its 0-based month. No listener: the fields change on confirm only.
        datePicker.init(year, month - 1, day, null);
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Called directly from the confirm handler, not registered as a picker listener.
        this.year = year;
        month = monthOfYear + 1;
        day = dayOfMonth;
    }

    @Override
    public void onResponse(Request request, CharSequence response, List<TeacherDuty> list) {
        super.onResponse(request, response, list);
        // Sorting by grade before wrapping fixes the order of mTagList. The same DutyTag objects
        // then back the sections, so buildParams filters the very tags the rows display. groupBy
        // yields map entries, and sorting them by key gives the sections a fixed order.
        if (ApiUrl.API_TEACHER_DUTY.equals(request.getUrl())) {
            // 1. 将数据转换成Tag对象，将班级按年级从小到大排序
            // 2. 将同一年级同一科目的班放到一组
            // 3. 多个条件交给布置界面判断是否合法
            mTagList = Stream.of(list).sorted(ComparatorCompat.comparing(TeacherDuty::getGrade)).map(DutyTag::new).toList();

            // 布置Section
            mAdapter.replaceData(Stream
                    .of(mTagList)
                    .groupBy(tag -> tag.duty.getGrade() + "年级·" + tag.duty.getCourseName())
                    .sorted(ComparatorCompat.comparing(Entry::getKey))
                    .toList());
        }
    }

    /**
     * Wraps one duty as a tag whose text is the class name; the selected state it is filtered on
     * comes from TagView.InnerTag.
     */
    class DutyTag extends TagView.InnerTag {
        private TeacherDuty duty;

        public DutyTag(TeacherDuty duty) {
            this.duty = duty;
        }

        public TeacherDuty getDuty() {
            return duty;
        }

        @Override
        public String text() {
            return duty.getClazzName();
        }
    }
}
