package app.talririo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.karumi.dexter.R;

import resources.ResourceStrings;

import java.io.File;

import pl.aprilapps.easyphotopicker.MediaFile;

public class MediaPicker {


    public enum SourceType{
        PICTURES,
        VIDEOS
    }


    private SourceType sourceType;
    private int requestCode;
    private Activity activity;
    private t5.b_2 picker;
    private ResultCallback resultCallback;

    /**
     * attachActivity must be called first, or picker is null here.
     */
    public MediaPicker startCapture(SourceType fromSource) {
        sourceType = fromSource;
        picker.j(activity);
        return this;
    }


    public interface  ResultCallback{
        public void onFileReady(File file, Uri fileUri, String FilePath,  int requestCode);
    }

    public MediaPicker pickFromSource(SourceType fromSource) {
        sourceType = fromSource;
        if (fromSource == SourceType.PICTURES) {
            if (picker.a()) {
                picker.l(activity);
            } else {
                picker.k(activity);
            }
        }else{

            startVideoPicker(activity, this.requestCode);

        }
        return this;
    }


    /**
     * The callback is stored before dispatching so that the anonymous handler below can reach it.
     */
    public void handleResult(
            int requestCode,
            int resultCode,
            Intent data,
            Activity activity,
            ResultCallback callback){
        this.resultCallback = callback;
        dispatchResult(requestCode, resultCode, data, activity);

    }

    /**
     * This builds the picker bound to this activity. Call it again whenever the activity is
     * recreated.
     */
    public MediaPicker attachActivity(Activity activity){

        this.activity = activity;
        picker = new t5.b_2.b_3(activity)
                .c(ResourceStrings.getString(maa.retrogram.retrowave_vaporwave_photoeditor.R.string.Select_picture))
                .e(false)
                .d(t5.a_2.CAMERA_AND_GALLERY)
                .f(ResourceStrings.getString(R.string.app_name).toUpperCase())
                .a(false)
                .b();
        return this;
    }

    public MediaPicker setRequestCode(int requestCode){
        this.requestCode = requestCode;
        return this;
    }


    /**
     * When called directly rather than through handleResult, resultCallback may still be null or
     * may belong to an earlier call.
     */
    public void dispatchResult(int requestCode,
                               int resultCode,
                               Intent data,
                               Activity activity) {



        picker.d(requestCode, resultCode, data, activity, new t5.b_2.c_2() {
            @Override
            public void a(Throwable error, t5.f_2 source) {

            }

            // Only the first picked file is delivered, and any others are ignored. The request
            // code reported is the one set with setRequestCode, not the requestCode argument. On
            // error or cancel the callback is never called.
            @Override
            public void b(MediaFile[] imageFiles, t5.f_2 source) {
                resultCallback.onFileReady(
                        imageFiles[0].a(),
                        com.blankj.utilcode.util.m_2.b(imageFiles[0].a()),
                        imageFiles[0].a().getAbsolutePath(),
                        MediaPicker.this.requestCode
                );
            }

            @Override
            public void c(t5.f_2 source) {

            }
        });

    }


    private void startVideoPicker(Activity activity, int requestCode) {

        Intent intent;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            intent = new Intent("android.intent.action.PICK", MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        } else {
            intent = new Intent("android.intent.action.PICK", MediaStore.Video.Media.INTERNAL_CONTENT_URI);
        }
        intent.setType("video/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.putExtra("return-data", true);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);

    }

}
