// Stand-in for ML Kit's selfie segmenter (not served; its model cannot run here). There is no
// model: a pixel counts as foreground (confidence 1) when its colour differs clearly from the
// image's top-left pixel, taken as the background, and as background (confidence 0) otherwise.
package com.google.mlkit.vision.segmentation;

import android.graphics.Bitmap;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.mlkit.vision.common.InputImage;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Segmenter {
    private static final int COLOUR_DISTANCE = 48;
    private boolean closed;

    public Task<SegmentationMask> process(InputImage image) {
        TaskCompletionSource<SegmentationMask> source = new TaskCompletionSource<>();
        try {
            if (closed) {
                throw new IllegalStateException("segmenter is closed");
            }
            source.setResult(segment(image.getBitmapInternal()));
        } catch (RuntimeException e) {
            source.setException(e);
        }
        return source.getTask();
    }

    private static SegmentationMask segment(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int background = pixels[0];
        ByteBuffer buffer = ByteBuffer.allocateDirect(4 * pixels.length).order(ByteOrder.nativeOrder());
        for (int pixel : pixels) {
            buffer.putFloat(distance(pixel, background) > COLOUR_DISTANCE ? 1f : 0f);
        }
        buffer.rewind();
        return new SegmentationMask(buffer, width, height);
    }

    private static int distance(int a, int b) {
        int d = 0;
        for (int shift = 0; shift <= 24; shift += 8) {
            d = Math.max(d, Math.abs(((a >>> shift) & 0xFF) - ((b >>> shift) & 0xFF)));
        }
        return d;
    }

    public void close() {
        closed = true;
    }
}
