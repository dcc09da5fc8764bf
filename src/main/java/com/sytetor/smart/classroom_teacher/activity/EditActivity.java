/*
 * A general text-editing screen that takes a hint, a remark, starting text and an allow-empty flag
 * from the intent extras. When the confirm menu item is tapped, the current text goes back to the
 * caller under CONTENT with RESULT_OK and the screen finishes. If the text is empty and empty text
 * is not allowed, a toast is shown instead and the screen stays open. The clear view empties the
 * field.
 */
package com.sytetor.smart.classroom_teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sytetor.smart.classroom_teacher.R;
import com.like.rapidui.base.BaseActivity;

public class EditActivity extends BaseActivity implements View.OnClickListener {

    public static final String HINT = "hint";
    public static final String REMARK = "remark";
    public static final String CONTENT = "content";
    public static final String ENABLE_EMPTY = "enable_empty";

    private TextView tvHint;
    private EditText etContent;

    /**
     * Stays false unless the ENABLE_EMPTY extra is true. When there are no extras at all, empty
     * text is always rejected.
     */
    private boolean enableEmpty = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mToolbar.setTitle("编辑信息");
        tvHint = findViewById(R.id.tv_hint);
        TextView tvRemark = findViewById(R.id.tv_remark);
        etContent = findViewById(R.id.et_content);
        findViewById(R.id.v_clear).setOnClickListener(this);

        if (getIntent().getExtras() != null) {
            // Without extras the hint keeps its layout text, which is also the text the
            // empty-input toast uses.
            tvHint.setText(getIntent().getExtras().getString(HINT, "编辑信息"));
            tvRemark.setText(getIntent().getExtras().getString(REMARK, ""));
            etContent.setText(getIntent().getExtras().getString(CONTENT, ""));
            enableEmpty = getIntent().getBooleanExtra(ENABLE_EMPTY, false);
            // Puts the cursor after the prefilled text, so typing appends to it.
            etContent.setSelection(Math.max(0, etContent.getText().toString().length()));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_common_text, menu);
        MenuItem itemSure = menu.findItem(R.id.item_right_text);
        itemSure.setTitle("确定");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.item_right_text) {
            // TextUtils.isEmpty checks only the length, so whitespace-only text such as "  "
            // counts as filled and is returned.
            if (enableEmpty || !TextUtils.isEmpty(etContent.getText().toString())) {
                Intent intent = new Intent();
                intent.putExtra(EditActivity.CONTENT, etContent.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
            } else {
                // The hint text becomes the field name in the toast. For example, a hint of "姓名"
                // gives "姓名不能为空!".
                showShort(tvHint.getText().toString() + "不能为空!");
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        // Hides the soft keyboard before the screen leaves view.
        hideKeyboard(etContent.getApplicationWindowToken());
        super.onStop();
    }

    @Override
    public int getContentView() {
        return R.layout.activity_edit;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.v_clear) {
            etContent.setText("");
        }
    }
}
