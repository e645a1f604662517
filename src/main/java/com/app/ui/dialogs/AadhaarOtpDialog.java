/*
 * Shows a bottom-anchored dialog that cannot be canceled by a tap outside; its content sits in a
 * BottomSheetBehavior sheet that holds a text field and a submit view. initializeComponent binds
 * the views, sets up the sheet and then schedules its peek height. Tapping submit passes the
 * trimmed text to the registered DialogClickListener without closing anything. Back press and
 * cancel only hide the sheet, and the sheet callback turns the hidden state into dismiss().
 */
package com.app.ui.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.R;
import com.app.appbase.AppBaseDialogFragment;
import com.base.BaseFragment;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.utilities.DeviceScreenUtil;

public class AadhaarOtpDialog extends AppBaseDialogFragment {

    private RelativeLayout bottom_sheet;
    private BottomSheetBehavior bottomSheetBehavior;
    private EditText et_refer_code;
    private CardView cv_data;
    TextView tv_submit;


    /**
     * Callback for the submit tap; it receives the tapped view and the field's text, trimmed,
     * which may be empty.
     */
    public interface DialogClickListener {
        void onClick(View view, String refer_code);
    }

    DialogClickListener dialogClickListener;

    public static AadhaarOtpDialog getInstance(Bundle args) {
        AadhaarOtpDialog fragment = new AadhaarOtpDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public void setDialogClickListener(DialogClickListener dialogClickListener) {
        this.dialogClickListener = dialogClickListener;
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.windowAnimations = R.style.FullScreenDialogStyle;
        lp.gravity = Gravity.BOTTOM;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = DeviceScreenUtil.getInstance().getWidth(1f);
        // Both are turned off, so an outside tap does not close the dialog; closing is left to the
        // overrides below, which hide the sheet.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
    }

    /**
     * Consumes the back press by hiding the sheet; the dialog is dismissed later, when the sheet
     * callback reports STATE_HIDDEN.
     */
    @Override
    public boolean handleOnBackPress() {
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        return true;
    }

    @Override
    public boolean handleOnCancel() {
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        return true;
    }

    @Override
    public void initializeComponent() {
        super.initializeComponent();
        cv_data = getView().findViewById(R.id.cv_data);
        et_refer_code = getView().findViewById(R.id.et_refer_code);

        tv_submit = getView().findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);

        // Order matters: initializeBottomSheet assigns bottom_sheet and bottomSheetBehavior, which
        // the peek-height step and the back and cancel overrides dereference.
        initializeBottomSheet();
        setupPeakHeightBottomSheet();
    }

    private void initializeBottomSheet() {
        bottom_sheet = getView().findViewById(R.id.bottom_sheet);

        bottomSheetBehavior = BottomSheetBehavior.from(bottom_sheet);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Only the hidden state closes the dialog; collapsed, expanded, dragging and
                // settling states are ignored.
                if (newState != BottomSheetBehavior.STATE_HIDDEN) return;
                dismiss();
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });
    }

    public void setupPeakHeightBottomSheet() {
        // Posted so it runs after the sheet is laid out, when cv_data.getHeight() returns the
        // measured height rather than 0. The peek is the card height plus convertDpToPixel(80),
        // capped at getHeight(1f). A 600 px card plus a 160 px result gives 760, and a 700 px cap
        // lowers that to 700. Any exception leaves the peek height unchanged.
        bottom_sheet.post(new Runnable() {
            public void run() {
                try {
                    int displayHeight = DeviceScreenUtil.getInstance().convertDpToPixel(80);
                    int parentHeight = cv_data.getHeight() + displayHeight;
                    int maxpeekheight = DeviceScreenUtil.getInstance().getHeight(1f);
                    bottomSheetBehavior.setPeekHeight(Math.min(parentHeight, maxpeekheight));
                } catch (Exception e) {

                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Reached from tv_submit, the only view this dialog registers with itself; if no listener
        // is set, the tap does nothing.
        String refer_code = et_refer_code.getText().toString().trim();
        if (dialogClickListener != null) dialogClickListener.onClick(view, refer_code);
    }

    @Override
    public int getFragmentContainerResourceId(BaseFragment baseFragment) {
        return 0;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.dialog_aadhaar_otp;
    }

}
