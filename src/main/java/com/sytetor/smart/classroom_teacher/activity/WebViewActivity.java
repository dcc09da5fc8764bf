/*
 * Shows the page named by the "url" intent extra in a WebView, with JavaScript and zoom enabled
 * and a progress bar tracking the load. MyWebViewClient loads the links the page follows in the
 * same WebView, so navigation stays on this screen.
 */
package com.sytetor.smart.classroom_teacher.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.sytetor.smart.classroom_teacher.R;
import com.like.rapidui.base.BaseActivity;

public class WebViewActivity extends BaseActivity {

    private WebView mWebView;
    private String url;
    private ProgressBar progressBar;
    private MyWebViewClient mWebViewClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getIntent().getStringExtra("url");
        mWebView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progressBar1);
        mWebViewClient = new MyWebViewClient();
        initWebView();
        mToolbar.setTitle("");
    }

    @Override
    public int getContentView() {
        return R.layout.activity_web_view;
    }

    private void initWebView() {
        mWebView.setWebViewClient(mWebViewClient);
        // 启用 js脚本
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        // 允许在js中打开新窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 支持viewport
        settings.setUseWideViewPort(true);
        // 缩放至屏幕的大小
        settings.setLoadWithOverviewMode(true);
        // 设置是否支持缩放
        settings.setSupportZoom(true);
        // 启用内置缩放装置
        settings.setBuiltInZoomControls(true);
        // 去掉缩放按钮
        settings.setDisplayZoomControls(false);
        // 设置布局
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 查询是否支持多窗口（返回值未使用）
        settings.supportMultipleWindows();
        // 设置缓存
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // 允许访问文件
        settings.setAllowFileAccess(true);
        // 获取控件焦点
        settings.setNeedInitialFocus(true);
        // 自动加载图片
        settings.setLoadsImagesAutomatically(true);
        // 载入webview
        mWebView.loadUrl(url);
        // Progress below 100 shows the bar and sets its value, and reaching 100 hides it. A later
        // value under 100 shows it again.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });
    }

    /**
     * Registered in initWebView before loadUrl, so every link followed after that goes through it.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads the target in this same WebView, and returning true tells WebView this method
            // has handled the navigation itself.
            mWebView.loadUrl(url);
            return true;
        }
    }
}
