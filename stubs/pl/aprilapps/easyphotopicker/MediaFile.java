// Part of the replacement for EasyImage (pl.aprilapps.easyphotopicker, not served): a picked file.
package pl.aprilapps.easyphotopicker;

import java.io.File;

public class MediaFile {
    private final File file;

    public MediaFile(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
