/*
 * Publishes a notice with an expiry date to the classes the teacher selects. On create the expiry
 * defaults to tomorrow and the teacher's class list is requested; its reply fills the TagView with
 * ClazzTag chips. The "发布" menu item joins the selected class ids, requires at least one class and
 * some text, and posts expireTime, clazzList and content. The publish reply shows a toast and
 * closes the screen. year, month and day are shared by initDateTime, dateSelect, onDateChanged and
 * the publish step, with month stored 1-based.
 */
package com.sytetor.smart.classroom_teacher.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import com.annimon.stream.Stream;
import com.sytetor.smart.classroom_teacher.R;
import com.sytetor.smart.classroom_teacher.entity.Clazz;
import com.sytetor.smart.classroom_teacher.framework.network.ApiUrl;
import com.sytetor.smart.classroom_teacher.framework.ui.TagView;
import com.sytetor.smart.classroom_teacher.framework.utils.StringUtils;
import com.like.rapidui.base.BaseActivity;
import com.like.rapidui.base.Request;
import com.like.rapidui.ui.icon.widget.IconFontWrapLayout;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PublishNotificationActivity extends BaseActivity<List<Clazz>> implements DatePicker.OnDateChangedListener {

	private IconFontWrapLayout ifwDate;
	private EditText content;
	private TagView tagView;

	/**
	 * month runs 1 to 12 and is converted only where it meets Calendar or DatePicker, which count
	 * from 0.
	 */
	private int year, month, day;
	/**
	 * Reused buffer for the date label, which is cleared before each rebuild.
	 */
	private StringBuffer date;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mToolbar.setTitle("发布公告");
		mToolbar.inflateMenu(R.menu.menu_common_text);
		mToolbar.getMenu().getItem(0).setTitle("发布");
		mToolbar.getMenu().getItem(0).setVisible(true);

		tagView = findViewById(R.id.tagView);
		ifwDate = findViewById(R.id.ifw_time);
		content = findViewById(R.id.text_notice_content);
		ifwDate.setOnClickListener(v -> dateSelect());
		date = new StringBuffer();
		initDateTime();

		load();
	}

	@Override public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_common_text, menu);
		menu.findItem(R.id.item_right_text).setTitle("发布");
		menu.findItem(R.id.item_right_text).setOnMenuItemClickListener(item -> {
			Map<String, String> params = new HashMap<>();
			// Each selected chip is cast back to ClazzTag to reach its Clazz id; for example,
			// classes with ids 3 and 7 give "3,7". The cast holds because only ClazzTags are added
			// to tagView.
			String clazzIdList = StringUtils.join(",", Stream.of(tagView.selectedTags())
			                                                 .map(tag -> (ClazzTag) tag)
			                                                 .map(ClazzTag::getClazz)
			                                                 .map(Clazz::getId)
			                                                 .toList());

			// An empty joined string means no class was selected, so a toast is shown and nothing
			// is sent.
			if (StringUtils.isEmpty(clazzIdList)) {
				showShort("请选择班级");
				return false;
			}
			if (StringUtils.isEmpty(content.getText().toString())) {
				showShort("请输入公告");
				return false;
			}

			// The format pads its fields, so month 3 and day 9 become "03" and "09" in the
			// yyyy-MM-dd string.
			params.put("expireTime", String.format("%04d-%02d-%02d", year, month, day));
			params.put("clazzList", clazzIdList);
			params.put("content", content.getText().toString());

			load(ApiUrl.API_NOTICE_PUBLISH, params, null);
			return false;
		});
		return super.onCreateOptionsMenu(menu);
	}

	private void initDateTime() {
		Calendar c = Calendar.getInstance();
		// Adding one day rolls over month and year, so the last day of December gives 1 January of
		// the next year.
		c.add(Calendar.DATE, 1);
		year = c.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so 1 is added to store the month as 1 to 12.
		month = c.get(Calendar.MONTH) + 1;
		day = c.get(Calendar.DAY_OF_MONTH);
		// The buffer is still empty when this runs from onCreate, so the label is exactly the
		// default date.
		ifwDate.setRightText(date.append(String.valueOf(year))
		                         .append("-")
		                         .append(String.format("%02d", month))
		                         .append("-")
		                         .append(String.format("%02d", day))
		                         .toString()).commit();
	}

	@Override public String getUrl() {
		return ApiUrl.API_TEACHER_CLAZZ_LIST;
	}

	@SuppressLint("DefaultLocale") private void dateSelect() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setPositiveButton("确定", (dialog, which) -> {
			// The picked date is taken only here, so cancelling keeps the expiry and the label.
			DatePicker picker = ((AlertDialog) dialog).findViewById(R.id.datePicker);
			onDateChanged(picker, picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
			// The buffer is cleared first; otherwise the new date would be appended to the old
			// label.
			if (date.length() > 0) date.delete(0, date.length());
			ifwDate.setRightText(date.append(String.valueOf(year))
			                         .append("-")
			                         .append(String.format("%02d", month))
			                         .append("-")
			                         .append(String.format("%02d", day))
			                         .toString()).commit();
			dialog.dismiss();
		});
		builder.setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
		AlertDialog dialog = builder.create();
		// The picker layout becomes the dialog's own view, which is why the confirm handler can
		// find R.id.datePicker on the dialog.
		View view = View.inflate(this, R.layout.dialog_date, null);
		DatePicker datePicker = view.findViewById(R.id.datePicker);
		dialog.setView(view);
		dialog.show();
		// DatePicker months are 0-based, hence month - 1. The confirm button passes the picked
		// date to onDateChanged.
		datePicker.init(year, month - 1, day, null);
	}

	/**
	 * Stores the confirmed date, converting the month back to 1-based.
	 */
	@Override public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// this. is needed because the year parameter hides the field.
		this.year = year;
		month = monthOfYear + 1;
		day = dayOfMonth;
	}

	@Override public void onResponse(Request request, CharSequence s, List<Clazz> entity) {
		super.onResponse(request, s, entity);
		// The class-list reply becomes one selectable chip per class.
		if (ApiUrl.API_TEACHER_CLAZZ_LIST.equals(request.getUrl())) {
			List<ClazzTag> tagList = Stream.of(entity)
			                               .map(c -> new ClazzTag(c))
			                               .toList();
			tagView.add(tagList);
		}
		if (ApiUrl.API_NOTICE_PUBLISH.equals(request.getUrl())) {
			showShort("发布成功");
			finish();
		}
	}

	@Override public int getContentView() {
		return R.layout.activity_publish_notification;
	}

	/**
	 * Wraps a Clazz so a chip shows the class name while still giving back the Clazz, and from it
	 * the id, when publishing.
	 */
	class ClazzTag extends TagView.InnerTag {
		private Clazz clazz;

		public ClazzTag(Clazz clazz) {
			this.clazz = clazz;
		}

		public Clazz getClazz() {
			return clazz;
		}

		@Override public String text() {
			return clazz.getName();
		}
	}
}
