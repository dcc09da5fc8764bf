/*
 * Shows a centred dialog with a student's name and phone taken from a ClazzApply, plus a reason
 * field, and reports the teacher's decision through OnApplyHandleListener. The public constructor
 * passes a fixed theme to the private one. The private constructor inflates the layout, sizes the
 * window, fills both rows and wires the two buttons. Each button dismisses the dialog first. It
 * then hands the typed reason and its verdict to the listener, if one is set.
 */
package com.sytetor.smart.classroom_teacher.framework.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.sytetor.smart.classroom_teacher.R;
import com.sytetor.smart.classroom_teacher.entity.ClazzApply;
import com.like.rapidui.ui.icon.widget.IconFontWrapLayout;

public class ApplyHandleDialog extends Dialog {
    public static final int PICK = 0;
    public static final int TAKE = 1;
    
    /**
     * Null until setOnApplyHandleListener is called; the button handlers read it at click time, so
     * it may be set any time before a click.
     */
    private OnApplyHandleListener onApplyHandleListener;
    
    public interface OnApplyHandleListener {
        /**
         * reason is the field's text as typed and may be empty; agree is true only for the
         * positive button and false for the negative one.
         */
        void onHandle(String reason, boolean agree);
    }
    
    public void setOnApplyHandleListener(OnApplyHandleListener onApplyHandleListener) {
        this.onApplyHandleListener = onApplyHandleListener;
    }
    
    public ApplyHandleDialog(Context context, ClazzApply apply) {
        this(context, R.style.MediaPickDialog, apply);
    }
    
    private ApplyHandleDialog(final Context context, int themeResId, ClazzApply apply) {
        super(context, themeResId);
        setContentView(R.layout.dialog_apply_handle);
        
        Window window = this.getWindow();
        
        WindowManager.LayoutParams params = window.getAttributes();
        // Width is the screen width minus 100dp, e.g. a 1080px screen at density 3.0 gives 1080 -
        // 300 = 780px.
        params.width = getScreenWidth(context) - dpToPx(context, 100);
        window.setGravity(Gravity.CENTER_VERTICAL);
        
        // Declared final so both click handlers can capture it; its text is read only when a
        // button is pressed.
        final EditText reason = findViewById(R.id.et_reason);
        
        IconFontWrapLayout ifwName = findViewById(R.id.ifw_name);
        ifwName.setRightText(apply.getStudentName()).commit();
        
        IconFontWrapLayout ifwPhone = findViewById(R.id.ifw_phone);
        ifwPhone.setRightText(apply.getStudentPhone()).commit();
        
        findViewById(R.id.negative).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ApplyHandleDialog.this.dismiss();
                if (onApplyHandleListener != null) {
                    onApplyHandleListener.onHandle(reason.getText().toString(), false);
                }
            }
        });
        findViewById(R.id.positive).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ApplyHandleDialog.this.dismiss();
                if (onApplyHandleListener != null) {
                    onApplyHandleListener.onHandle(reason.getText().toString(), true);
                }
            }
        });
        
    }
    
    private int dpToPx(Context context, int dp) {
        // Rounds dp times density to the nearest pixel, e.g. 100dp at density 2.625 is 262.5,
        // rounded to 263.
        return (Math.round(dp * context.getResources().getDisplayMetrics().density));
    }
    
    private int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
    
    
}
