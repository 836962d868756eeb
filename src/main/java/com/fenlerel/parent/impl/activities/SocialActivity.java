/*
 * Shows one web page, passed as the "FB_URL" extra, inside a WebView, with a progress dialog that
 * closes when a page finishes loading. onCreate reads the extra and then loads it; a missing or
 * empty URL shows a toast and closes the screen. The pause, resume and destroy callbacks keep the
 * WebView's work and timers in step with the activity lifecycle.
 */
package com.fenlerel.parent.impl.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenlerel.parent.impl.BaseActivity;
import com.fenlerel.parent.impl.R;
import com.fenlerel.parent.impl.models.FaceBookUrl;
import com.fenlerel.parent.impl.utils.Utility;

public class SocialActivity extends BaseActivity {

    private WebView webView;
    private FaceBookUrl faceBookUrl;
    private String mFbUrl;
    public Dialog progressDialog;
    private Intent intent;
    private String mStudentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social);
        webView = findViewById(R.id.web_view);
        intent = getIntent();
        readDataFromIntent();
        loadFbData();
    }

    /**
     * read the  data from intent
     */

    private void readDataFromIntent() {

        // mFbUrl stays null when the extra is absent, and loadFbData treats that the same as an
        // empty URL.
        if (intent.hasExtra("FB_URL")) {
            mFbUrl = intent.getStringExtra("FB_URL");
        }
    }

    /**
     * pause the WebView while the activity is in the background
     */
    @Override
    public void onPause() {
        super.onPause();

        // pauseTimers pauses JavaScript timers for all WebViews in the process, not just this one.
        // onResume has to call resumeTimers to undo it.
        webView.onPause();
        webView.pauseTimers();
    }

    /**
     * resume the WebView when the activity comes back
     */
    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
        webView.resumeTimers();
    }

    /**
     * in this we Destroy the WebView
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Loads a blank page and stops loading before teardown. Clearing both clients keeps later
        // callbacks from reaching this finished activity.
        webView.loadUrl("about:blank");
        webView.stopLoading();
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        final WebView destroyedView = webView;
        // The view is destroyed after 3000 ms on its own message queue. A local copy is kept
        // because the field is set to null right after, and any exception from destroy is only
        // logged.
        destroyedView.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    destroyedView.destroy();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 3000);

        webView = null;
        if (Utility.getCustomProgressDialogStatus() != null) {
            Utility.getCustomProgressDialogStatus().dismissProgress();
        }
    }

    /* Loading the fb data on the WebView  */
    private void loadFbData() {
        if (!Utility.isValueNullOrEmpty(mFbUrl)) {
            webView = findViewById(R.id.web_view);
            // The dialog is shown before loading starts and is dismissed in onPageFinished.
            progressDialog = Utility.showProgressDialog(SocialActivity.this, "", false);

            if (webView != null) {
                // 0x00000000 is fully transparent ARGB, so the layout's background shows through
                // the page.
                webView.setBackgroundColor(0x00000000);

                WebSettings settings = webView.getSettings();
                settings.setLoadWithOverviewMode(true);
                settings.setUseWideViewPort(true);
                settings.setDomStorageEnabled(true);
                webView.setVerticalScrollBarEnabled(true);
                webView.setHorizontalScrollBarEnabled(true);
                settings.setJavaScriptCanOpenWindowsAutomatically(true);
                settings.setSupportMultipleWindows(true);
                webView.setWebChromeClient(new WebChromeClient());
                webView.setVerticalScrollBarEnabled(true);
                webView.setHorizontalScrollBarEnabled(true);
                // Every link is loaded into this same WebView, and returning true stops the system
                // from handing the URL to another app.
                webView.setWebViewClient(new WebViewClient() {

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        view.loadUrl(url);
                        return true;
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        // onPageFinished can run more than once, for example after redirects or
                        // link taps. Dismissing an already closed dialog is guarded only by the
                        // null check.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                });
                webView.loadUrl(mFbUrl);
                webView.setWebChromeClient(new WebChromeClient());
            }
        } else {
            // The screen closes right after the toast, so an empty URL never shows a blank
            // WebView.
            Utility.showToastMessage(this, "Current school social url is empty");
            finish();
        }
    }
}
