/*
 * Lists the notices sent to one class. The class id comes from the launching intent and is sent as
 * the list request's clazzId parameter, and each Notification is bound to an item_notice row
 * showing sender, content and time.
 */
package com.sytetor.smart.classroom_teacher.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;

import com.chad.library.adapter.base.BaseViewHolder;
import com.sytetor.smart.classroom_teacher.R;
import com.sytetor.smart.classroom_teacher.entity.Notification;
import com.sytetor.smart.classroom_teacher.framework.network.ApiUrl;
import com.like.rapidui.base.BaseListActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 公告历史列表
 */

public class NotificationListActivity extends BaseListActivity<Notification> {

	private int clazzId;

	@Override protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((Toolbar) findViewById(R.id.toolbar)).setTitle("公告历史");
		// Without a "clazzId" extra the id is 0, and the request is still sent with clazzId "0".
		clazzId = getIntent().getIntExtra("clazzId", 0);
		// Runs after clazzId is read, because getParams_2 builds the request from it.
		load();
	}

	@Override public String getUrl() {
		return ApiUrl.API_NOTIFICATION_LIST;
	}

	@Override public Map<String, String> getParams_2() {
		Map<String, String> map = new HashMap<>();
		map.put("clazzId", "" + clazzId);
		return map;
	}

	@Override public void convert(BaseViewHolder helper, Notification item) {
		helper.setText(R.id.text_notice_sender, item.getSenderName());
		helper.setText(R.id.text_notice_content, item.getContent());
		helper.setText(R.id.text_notice_time, item.getCreateTime());
	}

	@Override public int getItemView() {
		return R.layout.item_notice;
	}
}
