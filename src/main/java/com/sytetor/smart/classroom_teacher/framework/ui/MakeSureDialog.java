/*
 * Builds a confirmation dialog with a title, a message and up to two buttons, sized to 0.8 of the
 * width ViewUtils reports. The constructor inflates the layout and keeps its four TextViews, which
 * the setters fill afterwards. setNegative and setPositive each set a button's text and make it
 * visible. They also attach a handler that calls the given DialogInterface.OnClickListener with
 * this dialog and a fixed which value, then dismisses. Builder stores strings and listeners and
 * applies them only in create(), on the single dialog instance made in its constructor.
 */
package com.sytetor.smart.classroom_teacher.framework.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sytetor.smart.classroom_teacher.R;
import com.like.rapidui.utils.ViewUtils;

public class MakeSureDialog extends Dialog {
    private TextView tvTitle;
    private TextView tvMessage;
    private TextView tvNegative;
    private TextView tvPositive;

    public MakeSureDialog(@NonNull Context context) {
        super(context, R.style.RapidBaseDialog);
        setContentView(R.layout.layout_dialog_make_sure);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams windowParams = window.getAttributes();
            // Done only when a window exists; otherwise the width is left as it is.
            windowParams.width = ViewUtils.getInstance(context).getWidth(0.8f);
        }
        tvTitle = findViewById(R.id.title);
        tvMessage = findViewById(R.id.message);
        tvNegative = findViewById(R.id.negative);
        tvPositive = findViewById(R.id.positive);
    }

    public void setTitleCompat(String title) {
        tvTitle.setText(title);
    }

    public void setMessage(String message) {
        tvMessage.setText(message);
    }

    public void setNegative(String text, final DialogInterface.OnClickListener negativeListener) {
        tvNegative.setText(text);
        tvNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (negativeListener != null) {
                    // The which argument is 0 here and 1 for the positive button, not the
                    // DialogInterface.BUTTON_* constants, so listeners must compare against these
                    // numbers.
                    negativeListener.onClick(MakeSureDialog.this, 0);
                }
                // Dismisses after the listener returns, and also when no listener was given.
                dismiss();
            }
        });
        // Visibility is set only here, so a button that is never configured keeps whatever
        // visibility the layout gives it.
        tvNegative.setVisibility(View.VISIBLE);
    }

    public void setPositive(String text, final DialogInterface.OnClickListener positiveListener) {
        tvPositive.setText(text);
        tvPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positiveListener != null) {
                    positiveListener.onClick(MakeSureDialog.this, 1);
                }
                dismiss();
            }
        });
        tvPositive.setVisibility(View.VISIBLE);
    }

    public static class Builder {
        private String title;
        private String message;
        private String negative;
        private String positive;
        private OnClickListener negativeListener;
        private OnClickListener positiveListener;
        /**
         * Created once in the Builder constructor; repeated create() calls reconfigure and return
         * this same instance.
         */
        private MakeSureDialog dialog;

        public Builder(Context context) {
            dialog = new MakeSureDialog(context);
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Builder negative(String negative, OnClickListener negativeListener) {
            this.negative = negative;
            this.negativeListener = negativeListener;
            return this;
        }

        public Builder positive(String positive, OnClickListener positiveListener) {
            this.positive = positive;
            this.positiveListener = positiveListener;
            return this;
        }

        public MakeSureDialog create() {
            // Title and message are applied on every create(), even when they were never set and
            // are null.
            dialog.setTitleCompat(title);
            dialog.setMessage(message);
            // A button is configured only when its text is non-empty and its listener is non-null;
            // if either is missing, that button is left untouched.
            if (!TextUtils.isEmpty(positive) && positiveListener != null) {
                dialog.setPositive(positive, positiveListener);
            }
            if (!TextUtils.isEmpty(negative) && negativeListener != null) {
                dialog.setNegative(negative, negativeListener);
            }
            return dialog;
        }
    }
}
