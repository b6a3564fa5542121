// Part of the replacement for EasyImage (pl.aprilapps.easyphotopicker, not served).
package pl.aprilapps.easyphotopicker;

public enum MediaSource {
    GALLERY,
    DOCUMENTS,
    CAMERA_IMAGE
}
