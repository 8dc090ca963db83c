package com.syvitia.match3;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Full-screen dialog that shows a web page over the game: an optional title line above a
 * WebView, built in code. Match3Activity shows it, starts a load and hides it again.
 */
public class DialogWebView extends Dialog {
    private final TextView mTitleView;
    private final WebView mWebView;

    public DialogWebView(Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        mTitleView = new TextView(context);
        mTitleView.setVisibility(View.GONE);
        layout.addView(mTitleView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mWebView = new WebView(context);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Links followed in the page stay inside the dialog.
        mWebView.setWebViewClient(new WebViewClient());
        layout.addView(mWebView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));

        setContentView(layout);
    }

    /**
     * Loads the address without a title line.
     */
    public void startLoad(String url) {
        startLoad(url, null);
    }

    /**
     * Loads the address; a non-empty title is shown above the page.
     */
    public void startLoad(String url, String title) {
        mTitleView.setText(title);
        mTitleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        mWebView.loadUrl(url);
    }
}
