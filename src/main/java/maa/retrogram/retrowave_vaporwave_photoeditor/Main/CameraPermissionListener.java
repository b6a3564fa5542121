package maa.retrogram.retrowave_vaporwave_photoeditor.Main;

import android.Manifest;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import app.talririo.MediaPicker;
import app.talririo.StoreHelper;

import java.util.List;

/**
 * Dexter listener for the camera option. After the permission check it starts a picture capture on
 * the activity's shared MediaPicker with request code 2, unless the camera was denied.
 */
class CameraPermissionListener implements MultiplePermissionsListener {

    @Override
    public void onPermissionsChecked(final MultiplePermissionsReport report) {
        // Without the camera permission there is nothing to capture with.
        for (PermissionDeniedResponse denied : report.getDeniedPermissionResponses())
            if (Manifest.permission.CAMERA.equals(denied.getPermissionName())) return;
        activity.imagePicker.attachActivity(activity).startCapture(MediaPicker.SourceType.PICTURES).setRequestCode(2);
    }


    final MainActivity activity;

    CameraPermissionListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, final PermissionToken token) {
        // When a rationale is due, the app's system settings are opened with request code 123 and
        // this request ends, so the next tap starts a new one.
        StoreHelper.openAppSettings(activity, 123);
        token.cancelPermissionRequest();
    }
}
