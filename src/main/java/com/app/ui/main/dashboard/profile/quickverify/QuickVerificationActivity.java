/*
 * Collects and submits a user's Aadhaar document: a cropped photo, a 12-digit number, a date of
 * birth and a state, and shows the document's review status. setupData redraws the screen from the
 * cached user's verify-doc record, either locking the form or wiring its click listeners. Form
 * values live as view tags: tv_dob holds a Calendar, tv_state holds a StateModel, and iv_pan_image
 * holds the cropped image and thumbnail paths. Proceeding validates those tags, uploads the image
 * to S3, then posts the request, whose reply arrives in onWebRequestResponse and is routed by
 * request id. A reply with code 100 opens an OTP dialog whose code goes out in a second request.
 */
package com.app.ui.main.dashboard.profile.quickverify;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.R;
import com.app.appbase.AppBaseActivity;
import com.app.appbase.AppBaseFragment;
import com.app.model.AwsModel;
import com.app.model.SettingsModel;
import com.app.model.StateModel;
import com.app.model.UserModel;
import com.app.model.VerifyDocModel;
import com.app.model.webrequestmodel.UpdateVerifyDocRequestModel;
import com.app.model.webresponsemodel.StatesResponseModel;
import com.app.model.webresponsemodel.VerifyOtpResponseModel;
import com.app.ui.dialogs.AadhaarOtpDialog;
import com.app.ui.dialogs.MyDatePickerDialog;
import com.app.ui.dialogs.SelectStateDialog;
import com.app.ui.dialogs.selection.DataDialog;
import com.app.ui.main.ToolbarFragment;
import com.awss3.S3BucketHelper;
import com.imagePicker.FileInformation;
import com.imagePicker.FilePathHelper;
import com.imagePicker.ProfilePicDialog;
import com.obvavo.retrofitwrapper.WebRequest;
import com.utilities.DatePickerUtil;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

public class QuickVerificationActivity extends AppBaseActivity {

    ToolbarFragment toolbarFragment;
    private CardView cv_data;
    private LinearLayout ll_upload;
    private TextView tv_verify_title;
    private ImageView iv_pan_image;
    private TextView tv_reason;
    private TextView tv_reason_two;
    private TextView tv_reason_three;
    private TextView tv_dob;
    private EditText tv_number;
    private TextView tv_state;
    private TextView tv_proceed;
    /**
     * Empty until the first states response arrives, then reused on every later state tap so the
     * list is fetched only once while it has entries.
     */
    List<StateModel> stateModels = new ArrayList<>();
    /**
     * Kept so the verify response handlers can dismiss the dialog; null until openAadhaarOtpDialog
     * runs.
     */
    AadhaarOtpDialog aadhaarOtpDialog;

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_quick_verification;
    }

    @Override
    public void initializeComponent() {
        super.initializeComponent();
        // The toolbar is only set up when the layout's fragment is an AppBaseFragment; the cast
        // then assumes it is a ToolbarFragment.
        Fragment fragment = getFm().findFragmentById(R.id.fragment_toolbar);
        if (fragment != null) {
            if (fragment instanceof AppBaseFragment) {
                toolbarFragment = (ToolbarFragment) fragment;
                toolbarFragment.initializeComponent();
                toolbarFragment.setToolbarView(this);
            }
        }
        cv_data = findViewById(R.id.cv_data);
        ll_upload = findViewById(R.id.ll_upload);
        tv_verify_title = findViewById(R.id.tv_verify_title);
        iv_pan_image = findViewById(R.id.iv_pan_image);
        tv_reason = findViewById(R.id.tv_reason);
        tv_reason_two = findViewById(R.id.tv_reason_two);
        tv_reason_three = findViewById(R.id.tv_reason_three);
        tv_dob = findViewById(R.id.tv_dob);
        tv_number = findViewById(R.id.tv_number);
        tv_state = findViewById(R.id.tv_state);
        tv_proceed = findViewById(R.id.tv_proceed);

        // Posted so it runs after layout, when getWidth returns the measured width; height is set
        // to 0.628 of width, e.g. width 1000 px gives height 628 px. The cast requires the image's
        // parent to be a FrameLayout.
        iv_pan_image.post(new Runnable() {
            @Override
            public void run() {
                int width = iv_pan_image.getWidth();
                FrameLayout.LayoutParams mParams = (FrameLayout.LayoutParams) iv_pan_image.getLayoutParams();
                mParams.height = Math.round((float) width * 0.628f);
                iv_pan_image.setLayoutParams(mParams);
            }
        });
        // Runs last because it touches every view found above.
        setupData();
    }

    /**
     * Called at start-up and again after each server reply that returns a user, so the screen
     * always reflects the stored user.
     */
    public void setupData() {
        UserModel userModel = getUserModel();
        if (userModel == null) return;
        SettingsModel settingsModel = userModel.getSettings();
        if (settingsModel != null) {
            // Each settings message replaces its text only when valid; otherwise the layout's own
            // text stays.
            if (isValidString(settingsModel.getQUICK_VERIFY_DOC_TYPE_MESSAGE())) {
                setHtmlText(tv_reason_three, settingsModel.getQUICK_VERIFY_DOC_TYPE_MESSAGE());
            }
            if (isValidString(settingsModel.getQUICK_VERIFY_DOC_MESSAGE())) {
                setHtmlText(tv_reason_two, settingsModel.getQUICK_VERIFY_DOC_MESSAGE());
            }
        }

        VerifyDocModel verifyDocModel = userModel.getVerifydoc();
        if (verifyDocModel != null) {
            // The StateModel tag is what onProceed reads the state id from; the text is only for
            // display.
            tv_state.setTag(verifyDocModel.getState());
            tv_state.setText(verifyDocModel.getState().getName());
            tv_reason.setText(verifyDocModel.getReason());
            tv_number.setText(verifyDocModel.getAadhaar_number());
            // The server date is yyyy-MM-dd and is shown as dd-MM-yyyy, e.g. "1990-05-21" becomes
            // "21-05-1990", with the parsed Calendar kept as the tag. On a parse failure both text
            // and tag are cleared, so onProceed will ask for a date.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date dateObj = simpleDateFormat.parse(verifyDocModel.getDob());
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(dateObj);
                tv_dob.setTag(calendar);
                simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
                String dateStr = simpleDateFormat.format(dateObj);
                tv_dob.setText(dateStr);
            } catch (ParseException e) {
                e.printStackTrace();
                tv_dob.setText("");
                tv_dob.setTag(null);
            }

            loadImage(this, iv_pan_image, null, verifyDocModel.getImage(), R.drawable.icon_pancard, -1);
            // In review or approved: the form is read-only, with the upload area, proceed button
            // and reason hidden, listeners removed and the number field no longer focusable. A
            // record in none of the three states leaves the views as they already are.
            if (verifyDocModel.isInReview() || verifyDocModel.isApproved()) {
                if (verifyDocModel.isInReview()) {
                    tv_verify_title.setText("Aadhaar details are under review");
                    tv_verify_title.setTextColor(getResources().getColor(R.color.colorOrange));
                    cv_data.setCardBackgroundColor(getResources().getColor(R.color.colorOrange));
                } else {
                    tv_verify_title.setText("Aadhaar details verified");
                    tv_verify_title.setTextColor(getResources().getColor(R.color.colorActivateGreen));
                    cv_data.setCardBackgroundColor(getResources().getColor(R.color.colorActivateGreen));
                }
                updateViewVisibitity(tv_reason, View.GONE);
                updateViewVisibitity(ll_upload, View.GONE);
                updateViewVisibitity(tv_proceed, View.GONE);
                tv_dob.setOnClickListener(null);
                tv_state.setOnClickListener(null);
                tv_proceed.setOnClickListener(null);
                tv_number.setFocusable(false);
            } else if (verifyDocModel.isRejected()) {
                tv_verify_title.setText("Aadhaar details rejected");
                tv_verify_title.setTextColor(getResources().getColor(R.color.colorButton));
                cv_data.setCardBackgroundColor(getResources().getColor(R.color.colorButton));
                updateViewVisibitity(ll_upload, View.VISIBLE);
                updateViewVisibitity(tv_proceed, View.VISIBLE);
                updateViewVisibitity(tv_reason, View.VISIBLE);

                ll_upload.setOnClickListener(this);
                tv_dob.setOnClickListener(this);
                tv_state.setOnClickListener(this);
                tv_proceed.setOnClickListener(this);
                tv_number.setFocusable(true);
            }
        } else {
            // No record yet: an empty, editable form with no reason line.
            cv_data.setCardBackgroundColor(getResources().getColor(R.color.transparent_color));
            tv_verify_title.setText("UPLOAD YOUR AADHAAR");
            tv_verify_title.setTextColor(getResources().getColor(R.color.colorBlack));
            updateViewVisibitity(ll_upload, View.VISIBLE);
            updateViewVisibitity(tv_proceed, View.VISIBLE);
            updateViewVisibitity(tv_reason, View.GONE);

            ll_upload.setOnClickListener(this);
            tv_dob.setOnClickListener(this);
            tv_state.setOnClickListener(this);
            tv_proceed.setOnClickListener(this);
            tv_number.setFocusable(true);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_upload:
                showImagePickerDialog();
                break;
            case R.id.tv_dob:
                showDobPicker();
                break;
            case R.id.tv_state:
                // The first tap only fetches the list; the dialog then opens from
                // handleStatesResponse once the reply arrives.
                if (stateModels.size() == 0) {
                    callGetStates();
                } else {
                    showStatesDialog();
                }
                break;
            case R.id.tv_proceed:
                onProceed();
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in this order: image, non-empty number, exactly 12 digits, date of birth, state;
     * the first failure shows its message and stops. Trim removes only outer spaces, so "1234 5678
     * 9012" fails the 12-digit pattern.
     */
    private void onProceed() {
        Object object = iv_pan_image.getTag(R.id.image_path_tag);
        if (object == null) {
            showErrorMsg("Please add document image");
            return;
        }
        String aadhaar_number = tv_number.getText().toString().trim();
        if (!isValidString(aadhaar_number)) {
            showErrorMsg("Please enter aadhaar number");
            return;
        }

        if (!Pattern.matches("[0-9]{12}", aadhaar_number)) {
            showErrorMsg("Please enter valid aadhaar number");
            return;
        }

        // The Calendar tag is turned back into yyyy-MM-dd for the request; no tag leaves an empty
        // string, which fails the check below.
        String dob_date = "";
        if (tv_dob.getTag() != null) {
            Calendar dobCalendarObj = (Calendar) tv_dob.getTag();
            Date dobDateObj = dobCalendarObj.getTime();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            dob_date = simpleDateFormat.format(dobDateObj);
        }
        // A state id of 0 means no state was chosen; it is checked after the date, so a missing
        // date is reported first.
        long stateId = 0;
        Object object1 = tv_state.getTag();
        if (object1 != null) {
            StateModel stateModel = (StateModel) object1;
            stateId = stateModel.getId();
        }

        if (!isValidString(dob_date)) {
            showErrorMsg("Please enter date of birth");
            return;
        }

        if (stateId == 0) {
            showErrorMsg("Please select state");
            return;
        }

        UpdateVerifyDocRequestModel requestModel = new UpdateVerifyDocRequestModel();
        requestModel.dob = dob_date;
        requestModel.state = stateId;
        requestModel.aadhaar_number = aadhaar_number;

        // Upload is asynchronous; the request is only sent from the upload callback, after the
        // image URL is known.
        hideKeyboard();
        uploadImageToS3(requestModel);
    }

    private void showCropImageScreen(String path) {
        // The crop output goes under "large/" with the current time in milliseconds in its name,
        // so each crop gets a separate file. UCrop locks a 3:2 ratio, caps the result at 1024 by
        // 1024, and returns it through onActivityResult. Exceptions are swallowed, leaving any
        // earlier image in place.
        try {
            String file_name = "verifydoc_image_" + System.currentTimeMillis();
            String full_path = FileInformation.generateFilePath(this, "large/" + file_name, path);
            UCrop.of(Uri.fromFile(new File(path)), Uri.fromFile(new File(full_path)))
                    .withAspectRatio(3, 2)
                    .withMaxResultSize(1024, 1024)
                    .start(this);
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful crop is applied; a cancelled crop leaves the image tags unchanged.
        if (requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK) {
            updateImageResult(UCrop.getOutput(data));
        }
    }

    private void updateImageResult(Uri resultUri) {
        // Resolves the cropped Uri to a file path and makes a thumbnail copy under "thumb/" with
        // the same base name, passing 500 and 500 as sizes. Both paths are stored as tags, which
        // onProceed and uploadImageToS3 require before anything is sent.
        FileInformation information = new FilePathHelper().getUriInformation(this, resultUri);
        String filePath = information.getFilePath();
        String thumbPath = information.getBitmapPathForUpload(this,
                500,
                500,
                "thumb/" + FileInformation.getFileNameWithOutExtenstion(filePath));
        iv_pan_image.setTag(R.id.image_path_tag, filePath);
        iv_pan_image.setTag(R.id.image_path_thumb_tag, thumbPath);

        loadImage(this, iv_pan_image, null, filePath, R.drawable.icon_pancard, -1);
    }

    //region UpdateVerifyDocRequestModel Related
    private void showImagePickerDialog() {
        // The picked file goes straight to the crop screen; removing a picture does nothing here.
        final ProfilePicDialog dialog = ProfilePicDialog.getNewInstance(false);
        dialog.setProfilePicDialogListner(new ProfilePicDialog.ProfilePicDialogListner() {
            @Override
            public void onProfilePicSelected(FileInformation fileInfromation) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                }
                String filePath = fileInfromation.getFilePath();
                showCropImageScreen(filePath);
            }

            @Override
            public void onProfilePicRemoved() {
            }
        });
        dialog.showDialog(this, getFm());
    }

    private void showDobPicker() {
        hideKeyboard();
        // The latest selectable date is the current date minus 18 years, so younger birth dates
        // cannot be chosen.
        Calendar maxDate = Calendar.getInstance();
        maxDate.add(Calendar.YEAR, -18);
        MyDatePickerDialog datePickerDialog = DatePickerUtil.getDatePicker("SELECT DATE", this, tv_dob, new DatePickerUtil.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Calendar c) {
                // The picked Calendar becomes the tag that onProceed converts, and the text shows
                // it as dd-MM-yyyy.
                tv_dob.setTag(c);
                Date date = c.getTime();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
                String dateStr = simpleDateFormat.format(date);
                tv_dob.setText(dateStr);
            }
        });
        datePickerDialog.setMaxDate(maxDate.getTimeInMillis());
        datePickerDialog.show(getFm(), datePickerDialog.getClass().getSimpleName());
    }

    private void showStatesDialog() {
        hideKeyboard();
        final SelectStateDialog dialog = new SelectStateDialog();
        dialog.setDataList(stateModels);
        dialog.setOnItemSelectedListeners(new DataDialog.OnItemSelectedListener() {
            @Override
            public void onItemSelectedListener(int position) {
                dialog.dismiss();
                // position indexes stateModels, the same list handed to the dialog, so tag and
                // name always match the row tapped.
                tv_state.setTag(stateModels.get(position));
                tv_state.setText(stateModels.get(position).getName());
            }
        });
        dialog.show(getFm(), dialog.getClass().getSimpleName());
    }

    /**
     * This is the first method called
     * from the onProceed() Method
     *
     * @param requestModel
     */
    private void uploadImageToS3(UpdateVerifyDocRequestModel requestModel) {
        // A missing S3 helper stops the submission and asks the user to log in again.
        S3BucketHelper s3BucketHelper = getS3Helper();
        if (s3BucketHelper == null) {
            showErrorMsg("Something went wrong please login again");
            return;
        }
        AwsModel awsModel = getUserModel().getAws();
        String imagePath = (String) iv_pan_image.getTag(R.id.image_path_tag);
        String thumbnailPath = (String) iv_pan_image.getTag(R.id.image_path_thumb_tag);

        // If either path tag is missing the method returns silently, before any progress is shown.
        if (imagePath == null || thumbnailPath == null) {
            return;
        }

        // The progress bar stays up through the upload and the following addVerifyDoc request;
        // onWebRequestResponse dismisses it.
        displayProgressBar(false);

        // Both the thumbnail and the full image are uploaded to the verify-doc folder, but only
        // the large image URL is put in the request.
        S3BucketHelper.S3BucketFile bucketFile = new S3BucketHelper.S3BucketFile(awsModel.getFullBucketPath(awsModel.getVERIFYDOC_IMAGE_PATH()),
                thumbnailPath,
                imagePath
        );
        bucketFile.setOnS3BucketHelperListener(new S3BucketHelper.OnS3BucketHelperListener() {
            @Override
            public void onUploadComplete(S3BucketHelper.S3BucketFile s3BucketFile) {
                printLog("uploadImageToS3", s3BucketFile.toString());
                if (s3BucketFile.isSuccess()) {
                    requestModel.image = s3BucketFile.getBucket_large_url();
                    callAddVerifyDoc(requestModel);
                } else {
                    dismissProgressBar();
                    showErrorMsg("Error in file upload. Please try again.");
                }
            }
        });
        s3BucketHelper.uploadFile(bucketFile);
    }

    private void callAddVerifyDoc(UpdateVerifyDocRequestModel requestModel) {
        // No progress call here because uploadImageToS3 already shows one.
        getWebRequestHelper().addVerifyDoc(requestModel, this);
    }

    private void callVerifyVerifyDoc(UpdateVerifyDocRequestModel requestModel) {
        // This request carries only the OTP entered in the dialog.
        displayProgressBar(false);
        getWebRequestHelper().verifyVerifydoc(requestModel, this);
    }

    private void callGetStates() {
        displayProgressBar(false, "Wait...");
        // The "0" argument is passed as it stands; the reply is handled under request id 18.
        getWebRequestHelper().getStates("0", this);
    }
    //endregion

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
    }

    @Override
    public void onWebRequestResponse(WebRequest webRequest) {
        // Dismissed first, so the progress ends for all three requests whatever the result.
        dismissProgressBar();
        super.onWebRequestResponse(webRequest);

        int responseCode = webRequest.getResponseCode();
        // For 401 and 412 the base class has already handled the response, and nothing more is
        // done here.
        switch (responseCode) {
            case 401:
            case 412:
                return;
        }

        // Ids 18, 88 and 97 match the states, add-document and OTP-verify calls; any other id is
        // ignored.
        switch (webRequest.getWebRequestId()) {
            case 18:
                handleStatesResponse(webRequest);
                break;
            case 88:
                handleAddVerifyDocResponse(webRequest);
                break;
            case 97:
                handleVerifyVerifyDocResponse(webRequest);
                break;
        }
    }

    private void handleStatesResponse(WebRequest webRequest) {
        StatesResponseModel responseModel = webRequest.getResponsePojo(StatesResponseModel.class);
        if (responseModel == null) return;
        // On success the cached list is replaced; null or empty data leaves it empty, so the
        // dialog opens with no rows and the next tap fetches again.
        if (!responseModel.isError()) {

            List<StateModel> tempList = responseModel.getData();
            stateModels.clear();
            if (tempList != null && tempList.size() > 0) {
                stateModels.addAll(tempList);
            }
            // Checked before opening UI so no dialog is shown on a closing activity.
            if (isFinishing()) return;
            showStatesDialog();
        } else {
            if (isFinishing()) return;
            showErrorMsg(responseModel.getMessage());
        }
    }

    private void handleAddVerifyDocResponse(WebRequest webRequest) {
        // On success the returned user replaces the stored one and the screen is redrawn. Code 100
        // means an OTP step follows, so the screen stays open for the dialog; any other code
        // finishes the activity.
        VerifyOtpResponseModel responseModel = webRequest.getResponsePojo(VerifyOtpResponseModel.class);
        if (responseModel == null) return;
        if (!responseModel.isError()) {
            UserModel userModel = responseModel.getData();
            if (userModel == null) return;
            if (isFinishing()) return;
            // Copies the current token onto the returned user so the stored user keeps it.
            userModel.setJwtToken(getUserModel().getJwtToken());
            getUserPrefs().updateLoggedInUser(userModel);
            showCustomToast(responseModel.getMessage());
            setupData();
            // If refId is null, openAadhaarOtpDialog returns without a dialog and the screen
            // simply stays open.
            if (responseModel.getCode() == 100) {
                openAadhaarOtpDialog(responseModel.getRefId());
            } else {
                finish();
            }
        } else {
            if (isFinishing()) return;
            showErrorMsg(responseModel.getMessage());
            // An error with code 10 still carries a user, which is stored and redrawn so the
            // status shown matches the server.
            if (responseModel.getCode() == 10) {
                UserModel userModel = responseModel.getData();
                if (userModel == null) return;
                userModel.setJwtToken(getUserModel().getJwtToken());
                getUserPrefs().updateLoggedInUser(userModel);
                setupData();
            }
        }
    }

    private void handleVerifyVerifyDocResponse(WebRequest webRequest) {
        // On success the user is stored, the OTP dialog closed and the activity finished. An error
        // with code 10 stores the returned user and closes the dialog; other errors leave the
        // dialog open so the user can retry the code.
        VerifyOtpResponseModel responseModel = webRequest.getResponsePojo(VerifyOtpResponseModel.class);
        if (responseModel == null) return;
        if (!responseModel.isError()) {
            UserModel userModel = responseModel.getData();
            if (userModel == null) return;
            if (isFinishing()) return;
            userModel.setJwtToken(getUserModel().getJwtToken());
            getUserPrefs().updateLoggedInUser(userModel);
            showCustomToast(responseModel.getMessage());
            setupData();
            hideAadhaarOtpDialog();
            finish();
        } else {
            if (isFinishing()) return;
            showErrorMsg(responseModel.getMessage());
            if (responseModel.getCode() == 10) {
                UserModel userModel = responseModel.getData();
                if (userModel == null) return;
                userModel.setJwtToken(getUserModel().getJwtToken());
                getUserPrefs().updateLoggedInUser(userModel);
                hideAadhaarOtpDialog();
                setupData();
            }
        }
    }

    private void hideAadhaarOtpDialog() {
        // Dismiss failures, for example when the dialog is no longer attached, are swallowed.
        try {
            if (aadhaarOtpDialog != null) {
                aadhaarOtpDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    private void openAadhaarOtpDialog(String referenceId) {
        // A null reference id means no OTP step, so no dialog is shown.
        if (referenceId == null) return;
        // Each call builds a new dialog and replaces the held reference, so only the newest one
        // can be dismissed by the handlers.
        aadhaarOtpDialog = AadhaarOtpDialog.getInstance(new Bundle());
        aadhaarOtpDialog.setDialogClickListener(new AadhaarOtpDialog.DialogClickListener() {
            @Override
            public void onClick(View v, String otpCode) {
                UpdateVerifyDocRequestModel requestModel = new UpdateVerifyDocRequestModel();
                requestModel.otp = otpCode;
                // The typed OTP is sent in a fresh request holding only the otp field.
                callVerifyVerifyDoc(requestModel);
            }
        });
        aadhaarOtpDialog.show(getFm(), aadhaarOtpDialog.getClass().getSimpleName());
    }
}
