package maa.retrogram.retrowave_vaporwave_photoeditor.Main;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import app.talririo.MediaPicker;
import app.talririo.StoreHelper;

import java.util.List;

/**
 * Dexter listener for the camera option. After the permission check it starts a picture capture on
 * the activity's shared MediaPicker with request code 2.
 */
class CameraPermissionListener implements MultiplePermissionsListener {

    @Override
    public void onPermissionsChecked(final MultiplePermissionsReport report) {
        activity.imagePicker.attachActivity(activity).startCapture(MediaPicker.SourceType.PICTURES).setRequestCode(2);
    }


    final MainActivity activity;

    CameraPermissionListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, final PermissionToken token) {
        // When a rationale is due, the app's system settings are opened with request code 123.
        StoreHelper.openAppSettings(activity, 123);
    }
}
