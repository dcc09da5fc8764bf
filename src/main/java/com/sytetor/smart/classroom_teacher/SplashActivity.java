/*
 * Launch screen that either opens MainActivity after one second or first shows a privacy dialog.
 * check skips the dialog only when the stored privacy flag is true and the stored version code
 * equals the installed one, so each new version asks again. The dialog's exit button stores the
 * version with the flag false and closes. The enter button stores the version with the flag true
 * and sends the handler an immediate message, which starts MainActivity and finishes this screen.
 */
package com.sytetor.smart.classroom_teacher;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sytetor.smart.classroom_teacher.activity.WebViewActivity;
import com.sytetor.smart.classroom_teacher.framework.utils.UpdateManager;
import com.like.rapidui.base.BaseActivity;
import com.like.rapidui.utils.PreUtils;

import java.util.HashMap;
import java.util.Map;

public class SplashActivity extends BaseActivity {

    private String SP_PRIVACY = "sp_privacy";
    private String SP_VERSION_CODE = "sp_version_code";
    private int currentVersionCode;
    /**
     * Read with getInt but held as a long; it is compared with the int current code.
     */
    private long versionCode;
    private boolean isCheckPrivacy = false;

    @Override
    public int getContentView() {
        // Android requires requestWindowFeature before any content is added to the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams
                .FLAG_FULLSCREEN);

        return R.layout.activity_splash;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        check();
    }

    private void check() {
// 进行一些业务逻辑的处理
        currentVersionCode = UpdateManager.getVersionCode();
        versionCode = PreUtils.getInt(SplashActivity.this, SP_VERSION_CODE);
        isCheckPrivacy = PreUtils.getBool(SplashActivity.this, SP_PRIVACY);
        // Example: a stored code of 12 with the flag true and installed code 12 takes the delayed
        // path; installed code 13 shows the dialog.
        if (isCheckPrivacy == true && versionCode == currentVersionCode) {
// 延时1000ms
            handler.sendEmptyMessageDelayed(0, 1000);
        } else {

            showPrivacy();
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                Intent i = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(i);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void showPrivacy() {
        final Dialog showDialog = new Dialog(this);

        // With cancelling off, the user has to pick one of the two buttons to leave the dialog.
        showDialog.setCancelable(false);
        showDialog.setCanceledOnTouchOutside(false);
        showDialog.setContentView(R.layout.dialog_privacy);

        TextView tv_privacy_tips = showDialog.findViewById(R.id.tv_privacy_tips);
        TextView btn_exit = showDialog.findViewById(R.id.btn_exit);
        TextView btn_enter = showDialog.findViewById(R.id.btn_enter);
        showDialog.show();

        String tipsText = getResources().getString(R.string.privacy_tips);
        String key1Text = getResources().getString(R.string.privacy_tips_key1);
        // The key text must occur inside the tips text. Otherwise indexOf returns -1 and setSpan
        // rejects the range.
        int key1Index = tipsText.indexOf(key1Text);
        // The end is exclusive. Example: a key found at 10 with length 6 styles characters 10 to
        // 15.
        int toIndex1Index = key1Index + key1Text.length();
        SpannableString sp = new SpannableString(tipsText);
        sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorBlue)), key1Index, toIndex1Index, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // The size is 14 in density-independent units because the second argument is true.
        sp.setSpan(new AbsoluteSizeSpan(14, true), key1Index, toIndex1Index, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // Tapping the key text opens WebViewActivity with the address under the "url" extra.
        sp.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                Map extras = new HashMap<>();
                extras.put("url", "http://www.privacy.example/yhxz");
                jumpTo(WebViewActivity.class, extras);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false); //去除超链接的下划线
            }
        }, key1Index, toIndex1Index, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                Map extras = new HashMap<>();
                extras.put("url", "http://www.privacy.example/yhxz");
                jumpTo(WebViewActivity.class, extras);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false); //去除超链接的下划线
            }
        };

        tv_privacy_tips.setHighlightColor(Color.TRANSPARENT); //设置点击后的颜色为透明，否则会一直出现高亮
        // Without LinkMovementMethod, taps on the text are not delivered to ClickableSpan.
        tv_privacy_tips.setMovementMethod(LinkMovementMethod.getInstance());
        tv_privacy_tips.setText(sp);
        // 设置宽度
        Display d = getWindowManager().getDefaultDisplay();
        android.view.WindowManager.LayoutParams p = showDialog.getWindow().getAttributes();
        // Example: a 1080-pixel display gives a dialog 864 pixels wide.
        p.width = (int) (d.getWidth() * 0.8);

        showDialog.getWindow().setAttributes(p);
        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog.dismiss();
                // Saving false means the next launch still fails check and shows the dialog again.
                PreUtils.saveInt(SplashActivity.this, SP_VERSION_CODE, currentVersionCode);
                PreUtils.saveBool(SplashActivity.this, SP_PRIVACY, false);
                finish();

            }
        });
        btn_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog.dismiss();
                PreUtils.saveInt(SplashActivity.this, SP_VERSION_CODE, currentVersionCode);
                PreUtils.saveBool(SplashActivity.this, SP_PRIVACY, true);
                // A zero delay still goes through the handler, so opening MainActivity stays in
                // one place.
                handler.sendEmptyMessageDelayed(0, 0);

            }
        });
    }
}
