/*
 * Shows one student's homework scores over a chosen date range, as a total and as a per-day line
 * chart with one line per subject. onCreate reads the student id, sets up the chart and the two
 * date labels, then calls load(), whose request the base class builds from getUrl and getParams_2.
 * The start and end labels are the only place the range is kept. onResponse stores the full record
 * list in mData, and update() re-reads both labels to filter it. Confirming a date in either
 * picker rewrites its label and calls update() again without a new request.
 */
package com.sytetor.smart.classroom_teacher.activity;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;

import com.annimon.stream.ComparatorCompat;
import com.annimon.stream.Stream;
import com.annimon.stream.function.Function;
import com.annimon.stream.function.Predicate;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.sytetor.smart.classroom_teacher.R;
import com.sytetor.smart.classroom_teacher.entity.HomeworkRecord;
import com.sytetor.smart.classroom_teacher.framework.network.ApiUrl;
import com.like.rapidui.base.BaseActivity;
import com.like.rapidui.base.Request;
import com.like.rapidui.ui.icon.widget.IconFontWrapLayout;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The type argument matches the result list that onResponse receives.
 */
public class StudentCountActivity extends BaseActivity<List<HomeworkRecord>> {

    private IconFontWrapLayout start;
    private IconFontWrapLayout end;
    private IconFontWrapLayout score;
    private LineChart mChart;
    private String studentId;
    /**
     * Shared by the picker setup and both filters. Because DateFormat.parse(String) may stop
     * before the end of the text, a createTime with a time part after the date parses as that day
     * at midnight.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Full list from the last response. It stays null until the first response arrives, and
     * update() does nothing before then.
     */
    private List<HomeworkRecord> mData;

    @Override
    public String getUrl() {
        return ApiUrl.API_HOMEWORK_RECORD_STUDENT;
    }

    @Override
    public Map<String, String> getParams_2() {
        // Only the id is sent; the date range is not part of the request and is applied locally in
        // update().
        Map<String, String> params = new HashMap<>();
        params.put("studentId", studentId);
        return params;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mToolbar.setTitle("作业情况汇总");

        studentId = getIntent().getStringExtra("studentId");

        mChart = findViewById(R.id.chart);
        start = findViewById(R.id.ifw_start);
        score = findViewById(R.id.ifw_score);
        end = findViewById(R.id.ifw_end);

        // Shown by the chart whenever its data is null, which update() sets when the range holds
        // no records.
        mChart.setNoDataText("该学生该时间段内未完成过作业");
        mChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        mChart.getXAxis().setDrawGridLines(false);
        mChart.getXAxis().setLabelCount(5);
        mChart.getAxisRight().setEnabled(false);
        // Scores start from zero on the y axis, and only horizontal zoom is allowed.
        mChart.getAxisLeft().setAxisMinimum(0);
        mChart.setScaleYEnabled(false);
        //不显示描述
        Description description = new Description();
        description.setEnabled(false);
        mChart.setDescription(description);

        // The labels are filled before load() so that update(), called from onResponse, finds
        // dates to parse in them.
        initStartTime();
        initEndTime();
        load();
    }

    private void initStartTime() {
        // The default start is 1970-01-01, so before a date is picked the range covers every
        // record up to the end date.
        start.setRightText("1970-" + String.format("%02d", 1) + "-" + String.format("%02d", 1)).commit();
        start.setOnClickListener((view) -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setPositiveButton("确定", (dialog, which) -> {
                // The label takes the picked date only on confirm, so cancelling keeps it in step
                // with the chart and total.
                DatePicker picker = ((AlertDialog) dialog).findViewById(R.id.datePicker);
                start.setRightText(picker.getYear() + "-" + String.format("%02d", picker.getMonth() + 1) + "-" + String.format("%02d", picker.getDayOfMonth())).commit();
                update();
                dialog.dismiss();
            });
            builder.setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
            AlertDialog dialog = builder.create();
            View dialogView = View.inflate(this, R.layout.dialog_date, null);
            DatePicker datePicker = dialogView.findViewById(R.id.datePicker);
            Calendar calendar = Calendar.getInstance();
            try {
                // The picker opens on the date in the label. If that text does not parse, the
                // exception is printed and no dialog is shown.
                calendar.setTime(dateFormat.parse(start.getRightView().getText().toString()));
                // Calendar months count from 0, like the DatePicker's, so no shift is needed here;
                // the +1 is added only when the label is written on confirm.
                datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), null);
                dialog.setView(dialogView);
                dialog.show();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        });
    }

    private void initEndTime() {
        Calendar calendar = Calendar.getInstance();
        // The end label starts at today's date, with month and day padded to two digits to match
        // dateFormat.
        end.setRightText(calendar.get(Calendar.YEAR) + "-" + String.format("%02d", calendar.get(Calendar.MONTH) + 1) + "-" + String.format("%02d", calendar.get(Calendar.DATE))).commit();
        end.setOnClickListener((view) -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setPositiveButton("确定", (dialog, which) -> {
                // The label takes the picked date only on confirm, so cancelling keeps it in step
                // with the chart and total.
                DatePicker picker = ((AlertDialog) dialog).findViewById(R.id.datePicker);
                end.setRightText(picker.getYear() + "-" + String.format("%02d", picker.getMonth() + 1) + "-" + String.format("%02d", picker.getDayOfMonth())).commit();
                update();
                dialog.dismiss();
            });
            builder.setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
            AlertDialog dialog = builder.create();
            View dialogView = View.inflate(this, R.layout.dialog_date, null);
            DatePicker datePicker = dialogView.findViewById(R.id.datePicker);
            Calendar calendar1 = Calendar.getInstance();
            try {
                calendar1.setTime(dateFormat.parse(end.getRightView().getText().toString()));
                datePicker.init(calendar1.get(Calendar.YEAR), calendar1.get(Calendar.MONTH), calendar1.get(Calendar.DATE), null);
                dialog.setView(dialogView);
                dialog.show();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void onResponse(Request request, CharSequence response, List<HomeworkRecord> result) {
        super.onResponse(request, response, result);
        // Only the student-record request updates the chart; other responses reaching this
        // callback are left to the base class.
        if (ApiUrl.API_HOMEWORK_RECORD_STUDENT.equals(request.getUrl())) {
            mData = result;
            update();
        }
    }

    /**
     * Recomputes the total and the chart from mData and the two labels. It is called after each
     * response and after each confirmed date.
     */
    private void update() {
        if (mData == null) {
            return;
        }
        // A record passes when its day is on or after the start and on or before the end, with
        // both ends included. A record is dropped when its createTime or a label fails to parse.
        // Example: with the end label at day D, a record created at 15:30 on D parses to midnight
        // of D, equals the end, and is kept.
        List<HomeworkRecord> result = Stream.of(mData).filter(new Predicate<HomeworkRecord>() {
            @Override
            public boolean test(HomeworkRecord value) {
                try {
                    return dateFormat.parse(value.getCreateTime()).getTime() >= dateFormat.parse(start.getRightView().getText().toString()).getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                return false;
            }
        }).filter(new Predicate<HomeworkRecord>() {
            @Override
            public boolean test(HomeworkRecord value) {
                try {
                    return dateFormat.parse(value.getCreateTime()).getTime() <= dateFormat.parse(end.getRightView().getText().toString()).getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                return false;
            }
        }).toList();
        if (!result.isEmpty()) {
            // The total adds every record in range, including those whose course id gets no line
            // below. Example: scores 85 and 90.5 give "175.50分".
            double totalScore = 0;
            for (HomeworkRecord homeworkRecord : result) {
                totalScore += homeworkRecord.getScore();
            }
            score.setRightText(String.format("%.2f分", totalScore)).commit();
            List<Entry> values = new ArrayList<>();
            List<Entry> values2 = new ArrayList<>();
            List<Entry> values3 = new ArrayList<>();
            List<Entry> values4 = new ArrayList<>();
            List<String> dates = new ArrayList<>();
            // index is the x position of each date: the earliest date is 0, the next is 1, and so
            // on.
            int index = 0;
            // Groups records by the first ten characters of createTime, the yyyy-MM-dd day, then
            // sorts the groups by that key so the x axis runs from earliest to latest. The keys
            // sort as dates because month and day are zero-padded.
            for (Map.Entry<String, List<HomeworkRecord>> map : Stream.of(result).sorted(ComparatorCompat.comparing(HomeworkRecord::getCreateTime).reversed()).groupBy(new Function<HomeworkRecord, String>() {
                @Override
                public String apply(HomeworkRecord value) {
                    return value.getCreateTime().substring(0, 10);
                }
            }).sorted(ComparatorCompat.comparing(Map.Entry::getKey)).toList()) {
                // Each date gets one point per subject, starting at 0. A day with no work in a
                // subject therefore plots as 0, and all four lists stay as long as dates.
                Entry entry1 = new Entry(index, 0);
                Entry entry2 = new Entry(index, 0);
                Entry entry3 = new Entry(index, 0);
                Entry entry4 = new Entry(index, 0);
                //对于此日期下的数据按科目累加分数
                for (HomeworkRecord homeworkRecord : map.getValue()) {
                    // Switching on a null Integer would throw a NullPointerException, so records
                    // without a course are skipped. Course ids other than 1 to 4 fall through and
                    // add to no line.
                    if (homeworkRecord.getCourseId() == null) {
                        continue;
                    }
                    switch (homeworkRecord.getCourseId()) {
                        case 1:
                            entry1.setY((float) (entry1.getY() + homeworkRecord.getScore()));
                            break;
                        case 2:
                            entry2.setY((float) (entry2.getY() + homeworkRecord.getScore()));
                            break;
                        case 3:
                            entry3.setY((float) (entry3.getY() + homeworkRecord.getScore()));
                            break;
                        case 4:
                            entry4.setY((float) (entry4.getY() + homeworkRecord.getScore()));
                            break;
                    }
                }
                values.add(entry1);
                values2.add(entry2);
                values3.add(entry3);
                values4.add(entry4);
                dates.add(map.getKey());
                index++;
            }
            // Series one to four take course ids 1 to 4 in turn, and LineData below adds them in
            // that same order.
            LineDataSet lineDataSet = new LineDataSet(values, "语文");
            //setColor影响线条颜色，setCircleColor影响圆点颜色
            lineDataSet.setColor(Color.parseColor("#ff0000"));
            lineDataSet.setCircleColor(Color.parseColor("#ff0000"));
            lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            lineDataSet.setLineWidth(2);
            lineDataSet.setDrawValues(true);

            LineDataSet lineDataSet2 = new LineDataSet(values2, "数学");
            //setColor影响线条颜色，setCircleColor影响圆点颜色
            lineDataSet2.setColor(Color.parseColor("#00ff00"));
            lineDataSet2.setCircleColor(Color.parseColor("#00ff00"));
            lineDataSet2.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            lineDataSet2.setLineWidth(2);
            lineDataSet2.setDrawValues(true);

            LineDataSet lineDataSet3 = new LineDataSet(values3, "英语");
            //setColor影响线条颜色，setCircleColor影响圆点颜色
            lineDataSet3.setColor(Color.parseColor("#0000ff"));
            lineDataSet3.setCircleColor(Color.parseColor("#0000ff"));
            lineDataSet3.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            lineDataSet3.setLineWidth(2);
            lineDataSet3.setDrawValues(true);

            LineDataSet lineDataSet4 = new LineDataSet(values4, "科学");
            //setColor影响线条颜色，setCircleColor影响圆点颜色
            lineDataSet4.setColor(Color.parseColor("#ff9900"));
            lineDataSet4.setCircleColor(Color.parseColor("#ff9900"));
            lineDataSet4.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            lineDataSet4.setLineWidth(2);
            lineDataSet4.setDrawValues(true);

            LineData lineData = new LineData(lineDataSet, lineDataSet2, lineDataSet3, lineDataSet4);
            mChart.setData(lineData);
            // With granularity 1 the axis labels fall on whole x values, each of which the
            // formatter maps to one date.
            mChart.getXAxis().setGranularity(1);
            mChart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    // Labels outside 0 to dates.size()-1 are blank. For example, with three dates,
                    // 0, 1 and 2 show dates and 3 shows nothing; a fractional value is cut to its
                    // integer part.
                    if (value < 0 || value >= dates.size()) {
                        return "";
                    } else {
                        return dates.get((int) value);
                    }
                }
            });
            // Scrolls so the latest dates are in view when the chart is zoomed in.
            mChart.moveViewToX(dates.size());
            mChart.invalidate();
        } else {
            // With no records in range the total shows 0, and the cleared data makes the chart
            // draw its no-data text.
            score.setRightText("0分").commit();
            mChart.setData(null);
            mChart.invalidate();
        }
    }

    @Override
    public int getContentView() {
        return R.layout.activity_student_count;
    }
}
