/*
 * Offers the camera, the gallery and, when built with showRemove, a remove option. Each choice
 * either starts another app for a result or calls the listener. Camera output goes to a new file
 * in the app's image folder, and its path is kept across recreation. Gallery results are copied in
 * through FilePathHelper. onActivityResult turns either result into a FileInformation for
 * onProfilePicSelected, or shows an error dialog when the file is missing, empty or unreadable.
 */
package com.imagePicker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;

import com.R;
import com.app.appbase.AppBaseDialogFragment;
import com.base.BaseFragment;

import java.io.File;

/**
 * Choice of the picture's source: the camera or the gallery (and "Remove" when asked for). The
 * picked picture reaches the listener as a file in the app's storage; the dialog stays open until
 * the caller dismisses it.
 */
public class ProfilePicDialog extends AppBaseDialogFragment {

    /**
     * These request codes tell a camera result from a gallery result in onActivityResult.
     */
    static final int REQUEST_CAMERA = 201;
    static final int REQUEST_GALLERY = 202;
    static final String KEY_CAMERA_PATH = "camera_path";

    private TextView tv_camera;
    private TextView tv_gallery;
    private TextView tv_remove;
    private String cameraFilePath;
    ProfilePicDialogListner profilePicDialogListner;

    public interface ProfilePicDialogListner {
        void onProfilePicSelected(FileInformation fileInformation);

        void onProfilePicRemoved();
    }

    public static ProfilePicDialog getNewInstance(boolean showRemove) {
        ProfilePicDialog dialog = new ProfilePicDialog();
        Bundle bundle = new Bundle();
        // The flag travels in the arguments under "DATA", so it survives recreation of the
        // fragment, and initializeComponent reads it from there.
        bundle.putBoolean("DATA", showRemove);
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setProfilePicDialogListner(ProfilePicDialogListner profilePicDialogListner) {
        this.profilePicDialogListner = profilePicDialogListner;
    }

    public void showDialog(Activity activity, FragmentManager fragmentManager) {
        show(fragmentManager, getClass().getSimpleName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog may be recreated while the camera app runs. Restoring the path lets the
        // result still find the photo file.
        if (savedInstanceState != null) {
            cameraFilePath = savedInstanceState.getString(KEY_CAMERA_PATH);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_CAMERA_PATH, cameraFilePath);
    }

    @Override
    public void initializeComponent() {
        super.initializeComponent();
        tv_camera = getView().findViewById(R.id.tv_camera);
        tv_gallery = getView().findViewById(R.id.tv_gallery);
        tv_remove = getView().findViewById(R.id.tv_remove);
        tv_camera.setOnClickListener(this);
        tv_gallery.setOnClickListener(this);
        tv_remove.setOnClickListener(this);
        boolean showRemove = getArguments() != null && getArguments().getBoolean("DATA");
        updateViewVisibitity(tv_remove, showRemove ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_camera:
                openCamera();
                break;
            case R.id.tv_gallery:
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                // The picked picture comes back as the result's data Uri, and the chooser asks the
                // user which app to use each time.
                startPicker(Intent.createChooser(intent, "Select picture"), REQUEST_GALLERY);
                break;
            case R.id.tv_remove:
                // Remove only tells the listener. Dismissing the dialog is left to the caller, as
                // it is after a selection.
                if (profilePicDialogListner != null) profilePicDialogListner.onProfilePicRemoved();
                break;
        }
    }

    /**
     * The camera app writes the photo into a file of the app's storage, handed over through the
     * app's FileProvider.
     */
    private void openCamera() {
        // A null source path gives the ".jpg" extension, so the file is
        // files/images/camera/camera_<millis>.jpg, and its folders are created.
        File file = new File(FileInformation.generateFilePath(getActivity(), "camera/camera_" + System.currentTimeMillis(), null));
        cameraFilePath = file.getAbsolutePath();
        // The authority is the package name plus ".fileprovider" and must match the app's declared
        // FileProvider. The grant flags let the camera app write to and read the Uri.
        Uri uri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startPicker(intent, REQUEST_CAMERA);
    }

    private void startPicker(Intent intent, int requestCode) {
        try {
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            // When no app can handle the intent, the start throws, and that is caught and shown as
            // an error dialog.
            displayErrorDialog("No app found to pick a picture");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick ends silently, with no error dialog.
        if (resultCode != Activity.RESULT_OK) return;
        FileInformation fileInformation = null;
        // File.length() is also 0 for a missing file, so a camera that returns OK without writing
        // counts as unreadable.
        if (requestCode == REQUEST_CAMERA && cameraFilePath != null && new File(cameraFilePath).length() > 0) {
            fileInformation = new FileInformation(cameraFilePath);
        } else if (requestCode == REQUEST_GALLERY && data != null) {
            fileInformation = new FilePathHelper().getUriInformation(getActivity(), data.getData());
        }
        if (fileInformation == null) {
            displayErrorDialog("Could not read the picture");
            return;
        }
        if (profilePicDialogListner != null) profilePicDialogListner.onProfilePicSelected(fileInformation);
    }

    @Override
    public int getFragmentContainerResourceId(BaseFragment baseFragment) {
        return 0;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.dialog_profile_pic;
    }
}
