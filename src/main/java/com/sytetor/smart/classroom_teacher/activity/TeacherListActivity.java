/*
 * Lists the teachers of the class whose id arrives in the intent extras, showing avatar, name and
 * phone in each row. Tapping a row opens the phone dialer with that teacher's number.
 */
package com.sytetor.smart.classroom_teacher.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.sytetor.smart.classroom_teacher.R;
import com.sytetor.smart.classroom_teacher.entity.Teacher;
import com.sytetor.smart.classroom_teacher.framework.network.ApiUrl;
import com.like.rapidui.base.BaseListActivity;
import com.like.rapidui.ui.picasso.transformation.CircleTransformation;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

public class TeacherListActivity extends BaseListActivity<Teacher> {

    private int mClazzId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras() is read without a null check, so this screen must be started with a
        // "clazzId" extra.
        mClazzId = getIntent().getExtras().getInt("clazzId");
        mToolbar.setTitle("教师列表");
        load();
    }

    @Override
    public String getUrl() {
        return ApiUrl.API_CLAZZ_TEACHERS;
    }

    @Override
    public Map<String, String> getParams_2() {
        Map<String, String> params = new HashMap<>();
        params.put("clazzId", "" + mClazzId);
        return params;
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, Teacher item) {
        // An empty avatar is replaced with ApiUrl.DOMAIN on the item itself, since Picasso rejects
        // an empty path. If that load fails, error() shows the logo instead.
        if (TextUtils.isEmpty(item.getAvatar())) {
            item.setAvatar(ApiUrl.DOMAIN);
        }
        Picasso.get().load(item.getAvatar()).error(R.mipmap.logo).transform(new CircleTransformation()).into((ImageView) baseViewHolder.getView(R.id.avatar));
        baseViewHolder.setText(R.id.tv_name, item.getName());
        baseViewHolder.setText(R.id.tv_phone, item.getPhone());

        baseViewHolder.itemView.setOnClickListener((view) -> {
            //跳到拨号页面
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(String.format("tel:%s", item.getPhone())));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        });
    }

    @Override
    public int getItemView() {
        return R.layout.item_user;
    }
}
