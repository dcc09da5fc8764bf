/*
 * Lists the teacher's classes from API_MY_CLAZZ and gives each row three actions. Fetching
 * applications or accepting all first records the row's id in mClazzId. This matters because the
 * reload after handling one application builds its parameters from that field. Fetched
 * applications are shown one at a time: a decision is posted, and its reply triggers a fresh
 * fetch, repeating until the list comes back empty.
 */
package com.sytetor.smart.classroom_teacher.activity;

import android.os.Bundle;

import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.sytetor.smart.classroom_teacher.R;
import com.sytetor.smart.classroom_teacher.entity.Clazz;
import com.sytetor.smart.classroom_teacher.entity.ClazzApply;
import com.sytetor.smart.classroom_teacher.framework.network.ApiUrl;
import com.sytetor.smart.classroom_teacher.framework.ui.ApplyHandleDialog;
import com.like.rapidui.base.BaseListActivity;
import com.like.rapidui.base.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The teacher's classes. Per class: its join applications, handled one after another in
 * ApplyHandleDialog or all accepted at once, and its teachers.
 */
public class ClazzListActivity extends BaseListActivity<Clazz> {

    /** The class whose applications are being handled. */
    private int mClazzId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mToolbar.setTitle("入班申请");
        load();
    }

    @Override
    public String getUrl() {
        return ApiUrl.API_MY_CLAZZ;
    }

    @Override
    public int getItemView() {
        return R.layout.item_clazz_apply;
    }

    @Override
    public void convert(BaseViewHolder helper, Clazz item) {
        helper.setText(R.id.text_clazz_name, item.getName());
        helper.setOnClickListener(R.id.text_apply, view -> {
            mClazzId = item.getId();
            load(ApiUrl.API_CLAZZ_APPLY_GET, clazzParams(), null);
        });
        helper.setOnClickListener(R.id.text_accept_all, view -> {
            mClazzId = item.getId();
            load(ApiUrl.API_CLAZZ_APPLY_ACCEPT_ALL, clazzParams(), null);
        });
        helper.setOnClickListener(R.id.text_teacher, view -> {
            Map<String, Object> params = new HashMap<>();
            params.put("clazzId", item.getId());
            jumpTo(TeacherListActivity.class, params);
        });
    }

    private Map<String, String> clazzParams() {
        Map<String, String> params = new HashMap<>();
        // Sends the id as text, e.g. class 12 gives "12".
        params.put("clazzId", "" + mClazzId);
        return params;
    }

    @Override
    public void onResponse(Request request, CharSequence body) {
        super.onResponse(request, body);
        if (ApiUrl.API_CLAZZ_APPLY_GET.equals(request.getUrl())) {
            // A TypeToken carries the List<ClazzApply> element type, which a plain class literal
            // would lose to erasure.
            List<ClazzApply> applies = mJson.fromJson(body.toString(), new TypeToken<List<ClazzApply>>() {
            }.getType());
            if (applies.isEmpty()) {
                showShort("暂无申请");
                return;
            }
            // The first pending application; once handled the list is loaded again for the next.
            ClazzApply apply = applies.get(0);
            // The dialog receives the application to show; its listener posts the decision under
            // that application's id.
            ApplyHandleDialog dialog = new ApplyHandleDialog(this, apply);
            dialog.setOnApplyHandleListener((reason, agree) -> {
                Map<String, String> params = new HashMap<>();
                params.put("id", "" + apply.getId());
                // agree goes as "true" or "false", and reason as typed in the dialog.
                params.put("agree", "" + agree);
                params.put("reason", reason);
                load(ApiUrl.API_CLAZZ_APPLY_HANDLE, params, null);
            });
            dialog.show();
        } else if (ApiUrl.API_CLAZZ_APPLY_HANDLE.equals(request.getUrl())) {
            // Fetching again for the same class shows the next pending application, or the
            // empty-list message when none remain.
            load(ApiUrl.API_CLAZZ_APPLY_GET, clazzParams(), null);
        } else if (ApiUrl.API_CLAZZ_APPLY_ACCEPT_ALL.equals(request.getUrl())) {
            showShort("已全部同意");
        }
    }
}
