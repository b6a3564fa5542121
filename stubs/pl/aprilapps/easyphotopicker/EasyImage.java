// Replacement for EasyImage (pl.aprilapps.easyphotopicker, not served): builds the gallery,
// documents and camera intents, and turns their results into files handed back through Callbacks.
// Gallery and document picks are copied into the app's cache (under the folder name) with the
// extension of their MIME type; a capture is written by the camera into a file made beforehand.
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.blankj.utilcode.util.UriUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EasyImage {
    public static final int REQ_GALLERY = 34961;
    public static final int REQ_DOCUMENTS = 34962;
    public static final int REQ_CAMERA = 34963;

    public interface Callbacks {
        void onImagePickerError(Throwable error, MediaSource source);

        void onMediaFilesPicked(MediaFile[] imageFiles, MediaSource source);

        void onCanceled(MediaSource source);
    }

    private final Context context;
    private final String folderName;
    private final boolean allowMultiple;
    private File cameraFile;

    private EasyImage(Builder builder) {
        this.context = builder.context;
        this.folderName = builder.folderName;
        this.allowMultiple = builder.allowMultiple;
    }

    public boolean canDeviceHandleGallery() {
        return galleryIntent().resolveActivity(context.getPackageManager()) != null;
    }

    private Intent galleryIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple);
        return intent;
    }

    public void openGallery(Activity activity) {
        activity.startActivityForResult(galleryIntent(), REQ_GALLERY);
    }

    public void openDocuments(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple);
        activity.startActivityForResult(intent, REQ_DOCUMENTS);
    }

    public void openCameraForImage(Activity activity) {
        try {
            cameraFile = newFile(activity, "jpg");
            cameraFile.createNewFile();
        } catch (IOException e) {
            cameraFile = null;
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, UriUtils.file2Uri(cameraFile));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, REQ_CAMERA);
    }

    private File newFile(Context context, String extension) {
        File folder = new File(context.getCacheDir(), folderName);
        folder.mkdirs();
        return new File(folder, "IMG_" + System.currentTimeMillis() + "." + extension);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, Callbacks callbacks) {
        MediaSource source;
        if (requestCode == REQ_GALLERY) {
            source = MediaSource.GALLERY;
        } else if (requestCode == REQ_DOCUMENTS) {
            source = MediaSource.DOCUMENTS;
        } else if (requestCode == REQ_CAMERA) {
            source = MediaSource.CAMERA_IMAGE;
        } else {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            if (source == MediaSource.CAMERA_IMAGE && cameraFile != null) {
                cameraFile.delete();
            }
            callbacks.onCanceled(source);
            return;
        }
        try {
            MediaFile picked;
            if (source == MediaSource.CAMERA_IMAGE) {
                if (cameraFile == null || cameraFile.length() == 0) {
                    throw new IOException("the camera wrote no image");
                }
                picked = new MediaFile(cameraFile);
            } else {
                // Only the single URI in getData is read, so a multi-select result that arrives as
                // ClipData gives one file or the no-image error; EasyImage returns every picked
                // file.
                if (data == null || data.getData() == null) {
                    throw new IOException("no picked image in the result");
                }
                picked = new MediaFile(copyToCache(activity, data.getData()));
            }
            callbacks.onMediaFilesPicked(new MediaFile[]{picked}, source);
        } catch (IOException e) {
            callbacks.onImagePickerError(e, source);
        }
    }

    private File copyToCache(Activity activity, Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(activity.getContentResolver().getType(uri));
        File file = newFile(activity, extension == null ? "jpg" : extension);
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new IOException("cannot read " + uri);
            }
            byte[] chunk = new byte[8192];
            for (int n; (n = in.read(chunk)) > 0; ) {
                out.write(chunk, 0, n);
            }
        }
        return file;
    }

    /** Title, chooser type and gallery copy are taken but not used: no chooser is shown, nothing is copied out. */
    public static class Builder {
        private final Context context;
        private String folderName = "EasyImage";
        private boolean allowMultiple;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setChooserTitle(String title) {
            return this;
        }

        public Builder setCopyImagesToPublicGalleryFolder(boolean copy) {
            return this;
        }

        public Builder setChooserType(ChooserType type) {
            return this;
        }

        public Builder setFolderName(String folderName) {
            this.folderName = folderName;
            return this;
        }

        public Builder allowMultiple(boolean allowMultiple) {
            this.allowMultiple = allowMultiple;
            return this;
        }

        public EasyImage build() {
            return new EasyImage(this);
        }
    }
}
