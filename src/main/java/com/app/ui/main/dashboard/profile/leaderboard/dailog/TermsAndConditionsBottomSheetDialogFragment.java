/*
 * Shows a bottom sheet dialog with a title and web content in a WebView, all taken from the
 * fragment arguments. "DATA3" is the title and "DATA2" a URL, loaded when non-empty; otherwise the
 * "DATA" string is rendered as HTML. The dialog sits at the bottom at full width over a dimmed
 * background and closes on outside touch or the close icon. The WebView starts at 60% of the
 * screen height, and page script may call resize through the "MyApp" bridge within the same cap.
 */
package com.app.ui.main.dashboard.profile.leaderboard.dailog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.R;
import com.app.appbase.AppBaseDialogFragment;
import com.base.BaseFragment;
import com.utilities.DeviceScreenUtil;

public class TermsAndConditionsBottomSheetDialogFragment extends AppBaseDialogFragment {

    TextView tv_title;
    ImageView iv_close;
    WebView web_view;
    int deviceHeight;

    /**
     * Like the two getters below, returns an empty string when there are no arguments or the key
     * is absent. Callers can then test isEmpty without a null check.
     */
    private String getTerms() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            String str = arguments.getString("DATA", "");
            return str;
        }
        return "";
    }

    private String getDataUrl() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            String str = arguments.getString("DATA2", "");
            return str;
        }
        return "";
    }

    private String getDataTitle() {
        Bundle arguments = getArguments();
        if (arguments != null) {

            String str = arguments.getString("DATA3", "");
            return str;
        }
        return "";
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        // Width -1 is MATCH_PARENT; height wraps the content, which is sized by the WebView height
        // set later.
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.windowAnimations = R.style.FullScreenDialogStyle;
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = -1;
        layoutParams.dimAmount = 0.8f;

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public void initializeComponent() {
        super.initializeComponent();
        // Read first because both the initial WebView height and the cap in resize derive from it.
        deviceHeight = DeviceScreenUtil.getInstance().getHeight();
        tv_title = getView().findViewById(R.id.tv_title);
        web_view = getView().findViewById(R.id.web_view);
        iv_close = getView().findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

            }
        });

        String title = getDataTitle();
        // An empty title keeps whatever text the layout gives tv_title.
        if (!title.isEmpty()) {
            tv_title.setText(title);
        }
        setupWebView();
    }

    @Override
    public int getFragmentContainerResourceId(BaseFragment fragment) {
        return 0;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.fragment_bottom_sheet_dialog;
    }

    private void setupWebView() {

        web_view.setBackgroundColor(Color.TRANSPARENT);
        web_view.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);

        WebSettings settings = web_view.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setRenderPriority((WebSettings.RenderPriority.HIGH));
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        String url = getDataUrl();

        // Each override only delegates to WebViewClient, so pages load as by default. Because a
        // client is set, followed links open inside this view.
        WebViewClient webync = new WebViewClient() {


            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return super.shouldInterceptRequest(view, url);

            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

                return super.shouldInterceptRequest(view, request);
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

        };

        web_view.setWebViewClient(webync);
        // Registered before any load so the page's script can find the bridge object and call
        // resize.
        web_view.addJavascriptInterface(this, "MyApp");

        if (!url.isEmpty()) {
            web_view.loadUrl(url);
        } else {
            // Without a URL, the "DATA" string is rendered as UTF-8 HTML with an empty base URL.
            web_view.loadDataWithBaseURL("", getTerms(), "text/html", "UTF-8", "");
        }
        // With a device height of 2000 px the starting height is 1200 px; resize may lower it
        // later but never raise it past that.
        float maxheight = Math.round(deviceHeight * 0.60f);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) web_view.getLayoutParams();
        layoutParams.height = Math.round((maxheight) * 1.0f);
        web_view.setLayoutParams(layoutParams);
    }


    // Called from page script; caps the web view height at 60% of the screen
    @JavascriptInterface
    public void resize(final float height) {
        // Bridge calls arrive off the UI thread, so the layout change is posted to the activity. A
        // detached fragment has no context and the call is ignored. With deviceHeight 2000, a
        // request of 1500 becomes 1200, while 800 is applied as is.
        Activity activity = (Activity) getContext();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                float newheight = height;
                if (height > Math.round(deviceHeight * 0.60f)) {
                    newheight = Math.round(deviceHeight * 0.60f);
                }
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) web_view.getLayoutParams();
                layoutParams.height = Math.round((newheight) * 1.0f);
                web_view.setLayoutParams(layoutParams);
            }
        });
    }


}
