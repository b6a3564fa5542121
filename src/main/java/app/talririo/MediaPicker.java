/*
 * Wraps EasyImage so an Activity can take a photo, or pick an image or a video, and get the chosen
 * file back through ResultCallback. attachActivity must be called first because it builds the
 * picker that the other methods use. setRequestCode sets the code used for the video picker and
 * reported with each result. The Activity forwards onActivityResult to handleResult, which stores
 * the callback and lets EasyImage parse the result.
 */
package app.talririo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import maa.retrogram.retrowave_vaporwave_photoeditor.R;

import com.blankj.utilcode.util.StringUtils;

import java.io.File;

import pl.aprilapps.easyphotopicker.ChooserType;
import pl.aprilapps.easyphotopicker.EasyImage;
import pl.aprilapps.easyphotopicker.MediaFile;
import pl.aprilapps.easyphotopicker.MediaSource;

public class MediaPicker {


    public enum SourceType{
        PICTURES,
        VIDEOS
    }


    private SourceType sourceType;
    private int requestCode;
    private Activity activity;
    private EasyImage picker;
    private ResultCallback resultCallback;

    /**
     * Opens the camera for a still image whatever source is passed; the argument is only stored.
     */
    public MediaPicker startCapture(SourceType fromSource) {
        sourceType = fromSource;
        picker.openCameraForImage(activity);
        return this;
    }


    public interface  ResultCallback{
        public void onFileReady(File file, Uri fileUri, String filePath,  int requestCode);
    }

    public MediaPicker pickFromSource(SourceType fromSource) {
        sourceType = fromSource;
        // Pictures use the gallery when the device has one and the document picker otherwise. Any
        // other source, here VIDEOS, goes to the system video picker with the stored request code.
        if (fromSource == SourceType.PICTURES) {
            if (picker.canDeviceHandleGallery()) {
                picker.openGallery(activity);
            } else {
                picker.openDocuments(activity);
            }
        }else{

            startVideoPicker(activity, this.requestCode);

        }
        return this;
    }


    public void handleResult(
            int requestCode,
            int resultCode,
            Intent data,
            Activity activity,
            ResultCallback callback){
        // The callback is stored before dispatching because the EasyImage listener reads it from
        // this field. Calling dispatchResult directly reuses the last stored callback, and with
        // none stored a picked file causes a NullPointerException.
        this.resultCallback = callback;
        dispatchResult(requestCode, resultCode, data, activity);

    }

    public MediaPicker attachActivity(Activity activity){

        this.activity = activity;
        picker = new EasyImage.Builder(activity)
                .setChooserTitle(StringUtils.getString(R.string.Select_picture))
                .setCopyImagesToPublicGalleryFolder(false)
                .setChooserType(ChooserType.CAMERA_AND_GALLERY)
                .setFolderName(StringUtils.getString(R.string.app_name).toUpperCase())
                .allowMultiple(false)
                .build();
        return this;
    }

    public MediaPicker setRequestCode(int requestCode){
        this.requestCode = requestCode;
        return this;
    }


    public void dispatchResult(int requestCode,
                               int resultCode,
                               Intent data,
                               Activity activity) {



        picker.handleActivityResult(requestCode, resultCode, data, activity, new EasyImage.Callbacks() {
            // Errors and cancellations produce no callback, so the caller hears nothing in those
            // cases.
            @Override
            public void onImagePickerError(Throwable error, MediaSource source) {

            }

            @Override
            public void onMediaFilesPicked(MediaFile[] imageFiles, MediaSource source) {
                // Only the first file is reported, which matches allowMultiple(false). The request
                // code passed back is the one set by setRequestCode, not the one received with the
                // result.
                resultCallback.onFileReady(
                        imageFiles[0].getFile(),
                        com.blankj.utilcode.util.UriUtils.file2Uri(imageFiles[0].getFile()),
                        imageFiles[0].getFile().getAbsolutePath(),
                        MediaPicker.this.requestCode
                );
            }

            @Override
            public void onCanceled(MediaSource source) {

            }
        });

    }


    private void startVideoPicker(Activity activity, int requestCode) {

        Intent intent;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.INTERNAL_CONTENT_URI);
        }
        intent.setType("video/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.putExtra("return-data", true);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);

    }

}
