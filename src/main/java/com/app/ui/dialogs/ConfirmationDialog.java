/*
 * Shows a centred confirmation dialog whose message and two button labels come from the argument
 * keys message, pos_btn and neg_btn. initializeComponent fills the views from those keys and hides
 * any button whose label isValidString rejects. Removing the cancel button also makes the dialog
 * non-cancelable. A tap on either button reports BUTTON_POSITIVE or BUTTON_NEGATIVE to the
 * DialogInterface.OnClickListener, which then decides whether to close; with no listener, the tap
 * just dismisses.
 */
package com.app.ui.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.R;
import com.app.appbase.AppBaseDialogFragment;
import com.base.BaseFragment;
import com.utilities.DeviceScreenUtil;

public class ConfirmationDialog extends AppBaseDialogFragment {

    TextView tv_message;
    TextView tv_cancel;
    TextView tv_ok;
    LinearLayout ll_cancel;
    LinearLayout ll_ok;
    DialogInterface.OnClickListener onClickListener;

    public static ConfirmationDialog getInstance(Bundle arguments) {
        ConfirmationDialog fragment = new ConfirmationDialog();
        fragment.setArguments(arguments);
        return fragment;
    }

    public void setOnClickListener(DialogInterface.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }


    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = DeviceScreenUtil.getInstance().getWidth(0.8f);

        lp.dimAmount = 0.8f;
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
    }


    /**
     * Each of these getters falls back to an empty string when the arguments or the key are
     * missing, so setText and Html.fromHtml never receive null.
     */
    private String getMessage() {
        String message=null;

        if(getArguments() != null) {
            message = getArguments().getString("message");
        }

        if (message == null) {
            message = "";
        }
        return message;
    }

    private String getPositiveBtnText() {
        String pos_btn=null;
        if(getArguments() != null) {
            pos_btn = getArguments().getString("pos_btn");
        }
        if(pos_btn == null) {
            pos_btn = "";
        }
        return pos_btn;
    }


    private String getNegativeBtnText() {
        String neg_btn=null;
        if(getArguments() != null) {
             neg_btn = getArguments().getString("neg_btn");
        }
        if (neg_btn == null) {
            neg_btn = "";
        }
        return neg_btn;
    }

    @Override
    public void initializeComponent() {
        super.initializeComponent();

        tv_message = getView().findViewById(R.id.tv_message);
        // The message is parsed as HTML, so tags in it style the text instead of showing
        // literally.
        tv_message.setText(Html.fromHtml(getMessage()));

        ll_cancel = getView().findViewById(R.id.ll_cancel);
        tv_cancel = getView().findViewById(R.id.tv_cancel);
        String neg_button = getNegativeBtnText();
        tv_cancel.setText(neg_button);
        tv_cancel.setOnClickListener(this);

        ll_ok = getView().findViewById(R.id.ll_ok);
        tv_ok = getView().findViewById(R.id.tv_ok);
        String pos_btn = getPositiveBtnText();
        tv_ok.setText(pos_btn);
        tv_ok.setOnClickListener(this);

        // Without a negative label there is no way to decline, so back press and outside taps are
        // switched off as well, undoing the cancelable settings that setupDialog turned on.
        if (!isValidString(neg_button)) {
            updateViewVisibitity(ll_cancel, View.GONE);
            setCancelable(false);
            getDialog().setCanceledOnTouchOutside(false);
        }
        if (!isValidString(pos_btn))
            updateViewVisibitity(ll_ok, View.GONE);
    }

    @Override
    public void onClick(View view) {
        // Any view other than tv_ok, which in practice is tv_cancel, maps to BUTTON_NEGATIVE. When
        // a listener is set, the dialog stays open unless that listener closes it.
        if (onClickListener != null)
            onClickListener.onClick(getDialog(), view.getId() == R.id.tv_ok ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE);
        else dismiss();
    }

    @Override
    public int getFragmentContainerResourceId(BaseFragment baseFragment) {
        return 0;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.dialog_confirmation;
    }

}
