// Part of the replacement for EasyImage (pl.aprilapps.easyphotopicker, not served).
package pl.aprilapps.easyphotopicker;

public enum ChooserType {
    CAMERA_AND_GALLERY,
    CAMERA_AND_DOCUMENTS
}
