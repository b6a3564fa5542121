/*
 * Removes the background from a bitmap by running ML Kit selfie segmentation on it and handing the
 * masked result to a callback. All work starts in the constructor. It allocates a blank output
 * bitmap the same size as the source, calls onStart synchronously and submits the image to the
 * segmenter. On success, onSegmentationDone takes out the mask and applyMask paints it into the
 * output bitmap, combines source and output through BitmapUtils.maskBitmap and passes the result
 * to onSuccess. A failed task goes to onError instead, and the caller calls close afterwards to
 * release the segmenter.
 */
package app.talririo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.segmentation.Segmentation;
import com.google.mlkit.vision.segmentation.SegmentationMask;
import com.google.mlkit.vision.segmentation.Segmenter;
import com.google.mlkit.vision.segmentation.selfie.SelfieSegmenterOptions;

import java.nio.ByteBuffer;

public class BackgroundRemover {

    private Segmenter segmenter;
    private  SegmentationCallback  callback;
    private Bitmap sourceBitmap;
    private Bitmap outputBitmap;

    public BackgroundRemover(Bitmap bitmap, SegmentationCallback callback) {

        this.sourceBitmap = bitmap;
        this.callback = callback;

        InputImage inputImage = InputImage.fromBitmap(bitmap, 0);
        // Transparent canvas the size of the source. applyMask draws the mask into it at the
        // top-left corner without scaling, so it lines up with the source only when the mask has
        // the same dimensions.
        this.outputBitmap = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        SelfieSegmenterOptions selfie = new SelfieSegmenterOptions.Builder()
                .setDetectorMode(2)
                .build();

        segmenter = Segmentation.getClient(selfie);
        callback.onStart();

        // Holds the finished task so onSegmentationDone can read it back. A new one is made for
        // each instance.
        TaskCompletionSource<Task> completionSource = new TaskCompletionSource<>();
        if (segmenter != null) {
            segmenter.process(inputImage)
                    .addOnCompleteListener(task -> onSegmentationDone(completionSource, task))
                    .addOnFailureListener(e -> callback.onError(e));
        }
    }


    private void onSegmentationDone(TaskCompletionSource<Task> completionSource, Task task) {
        // A failed task is reported by the failure listener through onError. Returning here keeps
        // applyMask from reading a mask that does not exist.
        if (!task.isSuccessful()) return;
        completionSource.setResult(task);

        // getTask().getResult() gives back the stored Task, and that task's own getResult() is the
        // segmentation mask.
        SegmentationMask mask= (SegmentationMask) ( completionSource.getTask().getResult()).getResult();
        applyMask(mask);
    }

    private void applyMask(SegmentationMask mask) {
        ByteBuffer buffer = mask.getBuffer();
        int maskWidth = mask.getWidth();
        int maskHeight = mask.getHeight();

        int[] maskColorsFromByteBuffer = BitmapUtils.toAlphaPixels(buffer, maskWidth, maskHeight);
        Bitmap mutableBitmap = Bitmap.createBitmap(maskColorsFromByteBuffer, maskWidth, maskHeight, Bitmap.Config.ARGB_8888);
        Bitmap createScaledBitmap = mutableBitmap.copy(Bitmap.Config.ARGB_8888, true);

        Canvas canvas = new Canvas(this.outputBitmap);
        canvas.drawBitmap(this.outputBitmap, new Matrix(), null);
        canvas.drawBitmap(createScaledBitmap, new Matrix(), null);

        // Both temporary bitmaps are recycled once drawing has finished; only outputBitmap and the
        // masked result outlive this call.
        if (createScaledBitmap != null && !createScaledBitmap.isRecycled()) {
            createScaledBitmap.recycle();
        }
        if (!mutableBitmap.isRecycled()) {
            mutableBitmap.recycle();
        }

        //removes background based on output
        Bitmap maskedBitmap = BitmapUtils.maskBitmap(this.sourceBitmap, this.outputBitmap);

        callback.onSuccess( maskedBitmap);

    }

    public void close() {

        if (segmenter != null) {
            segmenter.close();
        }
    }

    public interface SegmentationCallback {
        void onStart();

        void onSuccess(Bitmap resultBitmap);

        void onError(Exception exc);
    }


};
