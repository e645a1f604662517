/*
 * Robolectric tests of the quick verification screen. Native graphics mode makes bitmaps really
 * compress and decode. The tests cover picking and cropping a document image, entering the number,
 * birth date and state, confirming by OTP, and how a saved, rejected or approved document shows
 * when the screen is reopened. Gallery and crop results are fed back by hand through
 * shadowOf(activity).receiveResult, and dialogs are found in the activity's fragment manager by
 * tag.
 */
package com.app.ui.main.dashboard.profile.quickverify;

import com.app.ScreenText;
import com.google.gson.JsonObject;
import com.google.gson.Gson;
import com.app.model.UserModel;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.R;
import com.app.StandIn;
import com.app.ui.dialogs.AadhaarOtpDialog;
import com.app.ui.dialogs.MyDatePickerDialog;
import com.app.ui.main.dashboard.DashboardActivity;
import com.app.ui.splash.SplashActivity;
import com.standin.StandInServer;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuickVerificationTest
{
    StandInServer server;
    DashboardActivity dashboard;

    @Before
    public void setUp() throws Exception
    {
        server = StandIn.start();
        dashboard = StandIn.next(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }

    @After
    public void tearDown()
    {
        StandIn.stop(server);
    }

    QuickVerificationActivity open() throws Exception
    {
        dashboard.findViewById(R.id.tv_quick_verification).performClick();
        // Each call taps the dashboard again and returns the newly started screen, which is how
        // the tests reopen it after a finish.
        return StandIn.next(dashboard);
    }

    /** Gallery pick of a 3000x1200 picture, then the crop screen's "Done"; returns the large file. */
    String pickImage(QuickVerificationActivity activity) throws Exception
    {
        activity.findViewById(R.id.ll_upload).performClick();
        StandIn.waitUntil(shown(activity, "ProfilePicDialog"));
        DialogFragment picker = (DialogFragment) activity.getFm().findFragmentByTag("ProfilePicDialog");
        picker.getView().findViewById(R.id.tv_gallery).performClick();
        // Takes the gallery request that the picker started from the activity's shadow, so its
        // result can be returned below.
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();

        // A 3000 by 1200 JPEG at quality 90 is registered under a content Uri, so opening that Uri
        // yields these bytes.
        Bitmap picture = Bitmap.createBitmap(3000, 1200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        Uri uri = Uri.parse("content://gallery/doc.jpg");
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(jpeg.toByteArray()));
        // Answers the gallery request with RESULT_OK and the Uri, after which the app starts the
        // UCrop request checked next.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(uri));

        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        // The crop screen is run for real from the app's own intent. Its button1 is pressed, and
        // its result code and intent are passed back as the system would pass them.
        UCropActivity cropActivity = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        cropActivity.findViewById(android.R.id.button1).performClick();
        shadowOf(activity).receiveResult(crop.intent, shadowOf(cropActivity).getResultCode(), shadowOf(cropActivity).getResultIntent());
        // The path of the large file is read from a tag on iv_pan_image.
        return (String) activity.findViewById(R.id.iv_pan_image).getTag(R.id.image_path_tag);
    }

    static int[] size(String path) throws Exception
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the header, so outWidth and outHeight are filled without decoding pixels.
        options.inJustDecodeBounds = true;
        try (InputStream in = new FileInputStream(path))
        {
            BitmapFactory.decodeStream(in, null, options);
        }
        return new int[]{options.outWidth, options.outHeight};
    }

    static Callable<Boolean> shown(final QuickVerificationActivity activity, final String tag)
    {
        return new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                // A dialog counts as shown once a fragment is added under its tag.
                return activity.getFm().findFragmentByTag(tag) != null;
            }
        };
    }

    void pickState(QuickVerificationActivity activity, String name) throws Exception
    {
        activity.findViewById(R.id.tv_state).performClick();
        StandIn.waitUntil(shown(activity, "SelectStateDialog"));
        DialogFragment dialog = (DialogFragment) activity.getFm().findFragmentByTag("SelectStateDialog");
        ListView list = ((AlertDialog) dialog.getDialog()).getListView();
        for (int i = 0; i < list.getCount(); i++)
        {
            // Clicks each entry whose item equals name. An unknown name clicks nothing, and the
            // caller's later check on tv_state fails.
            if (name.equals(list.getItemAtPosition(i)))
            {
                list.performItemClick(null, i, i);
            }
        }
    }

    DatePickerDialog openDobPicker(QuickVerificationActivity activity) throws Exception
    {
        activity.findViewById(R.id.tv_dob).performClick();
        StandIn.waitUntil(shown(activity, "MyDatePickerDialog"));
        return (DatePickerDialog) ((MyDatePickerDialog) activity.getFm().findFragmentByTag("MyDatePickerDialog")).getDialog();
    }

    @Test
    public void documentNumberBirthDateAndStateAreUploadedSubmittedAndConfirmedByOtp() throws Exception
    {
        final QuickVerificationActivity activity = open();
        assertEquals("UPLOAD YOUR AADHAAR", ((TextView) activity.findViewById(R.id.tv_verify_title)).getText().toString());

        String large = pickImage(activity);
        // Both files have a 3:2 shape with the long side scaled: 1024 × 2/3 ≈ 683 and 500 × 2/3 ≈
        // 333, rounded.
        assertTrue(Arrays.equals(new int[]{1024, 683}, size(large)));
        assertTrue(Arrays.equals(new int[]{500, 333}, size((String) activity.findViewById(R.id.iv_pan_image).getTag(R.id.image_path_thumb_tag))));

        ((EditText) activity.findViewById(R.id.tv_number)).setText("123456789012");
        DatePickerDialog dob = openDobPicker(activity);
        // Calendar.MAY is month 4 counted from 0, shown as 05 in the dd-MM-yyyy text below.
        dob.updateDate(1990, Calendar.MAY, 17);
        dob.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the positive button posted, so tv_dob is set before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("17-05-1990", ((TextView) activity.findViewById(R.id.tv_dob)).getText().toString());
        pickState(activity, "Kerala");
        assertEquals("Kerala", ((TextView) activity.findViewById(R.id.tv_state)).getText().toString());

        activity.findViewById(R.id.tv_proceed).performClick();
        StandIn.waitUntil(shown(activity, "AadhaarOtpDialog"));
        AadhaarOtpDialog otpDialog = (AadhaarOtpDialog) activity.getFm().findFragmentByTag("AadhaarOtpDialog");
        EditText otp = otpDialog.getView().findViewById(R.id.et_refer_code);

        // a wrong code is refused and the sheet stays
        otp.setText(server.getLastOtp().equals("000000") ? "111111" : "000000");
        // The code just typed is 111111 if the last OTP was 000000 and 000000 otherwise, so it can
        // never match.
        otpDialog.getView().findViewById(R.id.tv_submit).performClick();
        StandIn.waitUntil(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return "Invalid OTP".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // Still added means the sheet stayed open, and no verifydoc was stored on the user.
        assertTrue(otpDialog.isAdded());
        assertNull(activity.getUserModel().getVerifydoc());

        otp.setText(server.getLastOtp());
        otpDialog.getView().findViewById(R.id.tv_submit).performClick();
        StandIn.waitUntil(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                // The correct code ends in the screen finishing itself.
                return activity.isFinishing();
            }
        });

        QuickVerificationActivity reopened = open();
        // The reopened screen reads the saved document: the title reports review, proceed is
        // hidden, and state and date show as entered.
        assertEquals("Aadhaar details are under review", ((TextView) reopened.findViewById(R.id.tv_verify_title)).getText().toString());
        assertEquals(View.GONE, reopened.findViewById(R.id.tv_proceed).getVisibility());
        assertEquals("Kerala", ((TextView) reopened.findViewById(R.id.tv_state)).getText().toString());
        assertEquals("17-05-1990", ((TextView) reopened.findViewById(R.id.tv_dob)).getText().toString());
        // the stand-in bucket holds the cropped picture the document points at
        try (InputStream in = new URL(reopened.getUserModel().getVerifydoc().getImage()).openStream())
        {
            // The bytes at the document's image URL equal the large cropped file byte for byte.
            assertTrue(Arrays.equals(Files.readAllBytes(Paths.get(large)), in.readAllBytes()));
        }
    }

    @Test
    public void numberMustBe12DigitsBirthDateAtLeast18YearsAgoAndStateChosen() throws Exception
    {
        QuickVerificationActivity activity = open();
        assertNotNull(pickImage(activity));

        ((EditText) activity.findViewById(R.id.tv_number)).setText("12345678901");
        // Eleven digits, one short of twelve, are refused.
        activity.findViewById(R.id.tv_proceed).performClick();
        assertEquals("Please enter valid aadhaar number", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.tv_number)).setText("123456789012");
        // the picker ends 18 years before today and opens there
        DatePickerDialog dob = openDobPicker(activity);
        // The expected limit is today minus 18 years, compared as dd-MM-yyyy strings so that only
        // the day counts.
        Calendar latest = Calendar.getInstance();
        latest.add(Calendar.YEAR, -18);
        SimpleDateFormat day = new SimpleDateFormat("dd-MM-yyyy");
        assertEquals(day.format(latest.getTime()), day.format(dob.getDatePicker().getMaxDate()));
        // Confirming without moving the picker keeps its opening date, the latest one allowed.
        dob.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(day.format(latest.getTime()), ((TextView) activity.findViewById(R.id.tv_dob)).getText().toString());

        activity.findViewById(R.id.tv_proceed).performClick();
        // Number and date are valid now, so the missing state is what is refused.
        assertEquals("Please select state", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBirthDatePickerBroughtBackWithTheScreenCloses() throws Exception
    {
        dashboard.findViewById(R.id.tv_quick_verification).performClick();
        // Built through an ActivityController from the intent the dashboard started, so recreate
        // can run the destroy and rebuild a rotation causes.
        ActivityController<QuickVerificationActivity> screen = Robolectric.buildActivity(QuickVerificationActivity.class,
                shadowOf(dashboard).getNextStartedActivity()).setup();
        openDobPicker(screen.get());
        // a rotation
        QuickVerificationActivity rotated = screen.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        // After recreation the date picker fragment is gone rather than restored.
        assertNull(rotated.getFm().findFragmentByTag("MyDatePickerDialog"));
    }

    @Test
    public void aRejectedDocumentShowsItsReasonAndOpensTheFormAgainWhileAnApprovedOneStaysReadOnly() throws Exception
    {
        UserModel user = dashboard.getUserModel();
        // The logged-in user is turned into JSON, given a verifydoc and written back with
        // updateLoggedInUser, so the screen opens with that document.
        JsonObject json = new Gson().toJsonTree(user).getAsJsonObject();
        JsonObject doc = new JsonObject();
        doc.addProperty("status", "R");
        doc.addProperty("reason", "The photo is blurred");
        doc.addProperty("aadhaar_number", "123412341234");
        doc.addProperty("dob", "1990-01-31");
        JsonObject state = new JsonObject();
        state.addProperty("id", 1);
        state.addProperty("name", "Kerala");
        doc.add("state", state);
        json.add("verifydoc", doc);
        dashboard.getUserPrefs().updateLoggedInUser(new Gson().fromJson(json, UserModel.class));
        QuickVerificationActivity rejected = open();
        String text = ScreenText.of(rejected.getWindow().getDecorView());
        // Status "R" shows the rejected title and its reason, and proceed stays visible so the
        // form can be sent again.
        assertTrue(text, text.contains("Aadhaar details rejected") && text.contains("The photo is blurred"));
        assertEquals(View.VISIBLE, rejected.findViewById(R.id.tv_proceed).getVisibility());

        // Only the status changes, to "A". The reason stays in the JSON yet is not shown, and
        // proceed is hidden.
        doc.addProperty("status", "A");
        dashboard.getUserPrefs().updateLoggedInUser(new Gson().fromJson(json, UserModel.class));
        QuickVerificationActivity approved = open();
        text = ScreenText.of(approved.getWindow().getDecorView());
        assertTrue(text, text.contains("Aadhaar details verified") && !text.contains("The photo is blurred"));
        assertEquals(View.GONE, approved.findViewById(R.id.tv_proceed).getVisibility());
    }
}
