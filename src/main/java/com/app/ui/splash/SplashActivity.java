/*
 * Shows the splash artwork stored in SplashPrefs at once, then requests the current artwork from
 * the server. When that answer carries data whose updated-at value differs from the stored one,
 * the new data is stored and drawn. Only after this answer does the screen move on. With a stored
 * user it opens the dashboard. Otherwise it sends a login request and opens the dashboard once the
 * login answer carries user data. Both answers arrive through onWebRequestResponse and are told
 * apart by request id.
 */
package com.app.ui.splash;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.R;
import com.app.appbase.AppBaseActivity;
import com.app.model.DynamicSplashData;
import com.app.model.webresponsemodel.DynamicSplashResponseModel;
import com.app.model.webresponsemodel.VerifyOtpResponseModel;
import com.app.preferences.SplashPrefs;
import com.app.ui.main.dashboard.DashboardActivity;
import com.obvavo.retrofitwrapper.WebRequest;
import com.rest.WebRequestConstants;

/**
 * The launcher: shows the cached splash artwork, asks for the current one (cached when it is
 * newer), signs the user in when none is stored, then opens the dashboard.
 */
public class SplashActivity extends AppBaseActivity
{
    ImageView iv_background, iv_logo, iv_middle, iv_bottom;
    SplashPrefs splashPrefs;

    @Override
    public int getLayoutResourceId()
    {
        return R.layout.activity_splash;
    }

    @Override
    public void initializeComponent()
    {
        super.initializeComponent();
        iv_background = findViewById(R.id.iv_background);
        iv_logo = findViewById(R.id.iv_logo);
        iv_middle = findViewById(R.id.iv_middle);
        iv_bottom = findViewById(R.id.iv_bottom);
        splashPrefs = new SplashPrefs(this);
        // Cached artwork is drawn before the request goes out, so the screen has images while it
        // waits. Null, when nothing is cached yet, leaves the layout's own images.
        showSplashData(splashPrefs.reloadDynamicSplashData());
        getWebRequestHelper().getDynamicSplash(this);
    }

    private void showSplashData(DynamicSplashData data)
    {
        if (data == null)
        {
            return;
        }
        showImage(iv_background, data.getBackgroundImageData());
        showImage(iv_logo, data.getLogoImageData());
        showImage(iv_middle, data.getMiddleImageData());
        showImage(iv_bottom, data.getBottomImageData());
    }

    private void showImage(ImageView imageView, byte[] bytes)
    {
        // Missing or empty bytes keep whatever image the view already had.
        if (bytes != null && bytes.length > 0)
        {
            imageView.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        }
    }

    @Override
    public void onWebRequestResponse(WebRequest webRequest)
    {
        super.onWebRequestResponse(webRequest);
        // Answers with code 401 or 412 get no handling here beyond the base class, so for them
        // neither the splash update nor the move to the next screen happens.
        if (webRequest.getResponseCode() == 401 || webRequest.getResponseCode() == 412)
        {
            return;
        }
        switch (webRequest.getWebRequestId())
        {
            case WebRequestConstants.ID_DYNAMIC_SPLASH:
                handleSplashResponse(webRequest);
                break;
            case WebRequestConstants.ID_LOGIN:
                handleLoginResponse(webRequest);
                break;
        }
    }

    private void handleSplashResponse(WebRequest webRequest)
    {
        DynamicSplashResponseModel responseModel = webRequest.getResponsePojo(DynamicSplashResponseModel.class);
        // Stores only when the server's updated-at value differs from the stored one. An error
        // answer or one without data keeps the cache and still goes on to the next step below.
        if (responseModel != null && !responseModel.isError() && responseModel.getData() != null
                && responseModel.getData().getUpdatedAt() != splashPrefs.getSplashUpdatedAt())
        {
            splashPrefs.updateDynamicSplashData(responseModel.getData());
            showSplashData(splashPrefs.getDynamicSplashData());
        }
        if (getUserModel() == null)
        {
            getWebRequestHelper().login(this);
        }
        else
        {
            goToDashboard();
        }
    }

    private void handleLoginResponse(WebRequest webRequest)
    {
        VerifyOtpResponseModel responseModel = webRequest.getResponsePojo(VerifyOtpResponseModel.class);
        // A failed login leaves the user on this screen with the server's message. A body that did
        // not parse (null model) gets the fixed text instead.
        if (responseModel == null || responseModel.isError() || responseModel.getData() == null)
        {
            showErrorMsg(responseModel == null ? "Could not sign in." : responseModel.getMessage());
            return;
        }
        getUserPrefs().updateLoggedInUser(responseModel.getData());
        goToDashboard();
    }

    private void goToDashboard()
    {
        startActivity(new Intent(this, DashboardActivity.class));
        // Finishing removes the splash from the back stack, so Back from the dashboard does not
        // return here.
        finish();
    }
}
