package maa.retrogram.retrowave_vaporwave_photoeditor.Main;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import app.talririo.MediaPicker;
import app.talririo.StoreHelper;

import java.util.List;

/**
 * Dexter listener for the effect option. After the permission check it opens the picture picker on
 * the activity's shared MediaPicker with request code 1.
 */
class GalleryPermissionListener implements MultiplePermissionsListener {


    final MainActivity activity;

    GalleryPermissionListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionsChecked(final MultiplePermissionsReport report) {
        activity.imagePicker.attachActivity(activity).pickFromSource(MediaPicker.SourceType.PICTURES).setRequestCode(1);
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
        // When a rationale is due, the app's system settings are opened with request code 123 and
        // this request ends, so the next tap starts a new one.
        StoreHelper.openAppSettings(activity, 123);
        token.cancelPermissionRequest();
    }
}
