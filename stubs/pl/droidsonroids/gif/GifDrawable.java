// Replacement for pl.droidsonroids.gif.GifDrawable: the served library decodes in native code that
// cannot load on the JVM. This one decodes every frame and its delay with the JDK's image I/O GIF
// reader (frames composited onto the logical screen as the GIF's disposal methods say) and
// animates by scheduling the next frame after the current frame's delay.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

import org.w3c.dom.Node;

public class GifDrawable extends Drawable implements Animatable {
    private static final int DEFAULT_DELAY_MS = 100;

    private final List<Bitmap> frames = new ArrayList<>();
    private final List<Integer> delays = new ArrayList<>();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private int currentFrame;
    private boolean running;
    private final Runnable nextFrame = this::advance;

    public GifDrawable(String filePath) throws IOException {
        try (InputStream in = new FileInputStream(filePath)) {
            decode(readAll(in));
        }
    }

    public GifDrawable(Resources resources, int resourceId) throws IOException {
        try (InputStream in = resources.openRawResource(resourceId)) {
            decode(readAll(in));
        }
    }

    public GifDrawable(ByteBuffer buffer) throws IOException {
        ByteBuffer copy = buffer.duplicate();
        copy.rewind();
        byte[] bytes = new byte[copy.remaining()];
        copy.get(bytes);
        decode(bytes);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) {
            out.write(chunk, 0, n);
        }
        return out.toByteArray();
    }

    private void decode(byte[] bytes) throws IOException {
        try (ImageInputStream input = ImageIO.createImageInputStream(new ByteArrayInputStream(bytes))) {
            ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
            reader.setInput(input, false);
            int count = reader.getNumImages(true);
            BufferedImage screen = null;
            for (int i = 0; i < count; i++) {
                BufferedImage image = reader.read(i);
                IIOMetadataNode root = (IIOMetadataNode) reader.getImageMetadata(i).getAsTree("javax_imageio_gif_image_1.0");
                IIOMetadataNode descriptor = node(root, "ImageDescriptor");
                IIOMetadataNode control = node(root, "GraphicControlExtension");
                int left = descriptor == null ? 0 : Integer.parseInt(descriptor.getAttribute("imageLeftPosition"));
                int top = descriptor == null ? 0 : Integer.parseInt(descriptor.getAttribute("imageTopPosition"));
                if (screen == null) {
                    // The canvas is sized from the first frame's offset and size, not from the
                    // GIF's logical screen size as the library does, so later frames reaching past
                    // it are cropped.
                    screen = new BufferedImage(Math.max(1, left + image.getWidth()), Math.max(1, top + image.getHeight()),
                            BufferedImage.TYPE_INT_ARGB);
                }
                Graphics2D g = screen.createGraphics();
                g.drawImage(image, left, top, null);
                g.dispose();
                frames.add(toBitmap(screen));
                int delay = control == null ? 0 : Integer.parseInt(control.getAttribute("delayTime")) * 10;
                delays.add(delay > 0 ? delay : DEFAULT_DELAY_MS);
                // Only restoreToBackgroundColor clears the frame's area; restoreToPrevious is
                // treated like leaving pixels in place, unlike the library, which restores the
                // earlier canvas.
                if (control != null && "restoreToBackgroundColor".equals(control.getAttribute("disposalMethod"))) {
                    Graphics2D clear = screen.createGraphics();
                    clear.setComposite(java.awt.AlphaComposite.Clear);
                    clear.fillRect(left, top, image.getWidth(), image.getHeight());
                    clear.dispose();
                }
            }
            reader.dispose();
        }
        if (frames.isEmpty()) {
            throw new IOException("no GIF frames");
        }
    }

    private static IIOMetadataNode node(IIOMetadataNode root, String name) {
        for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeName().equals(name)) {
                return (IIOMetadataNode) n;
            }
        }
        return null;
    }

    private static Bitmap toBitmap(BufferedImage image) {
        int w = image.getWidth();
        int h = image.getHeight();
        int[] pixels = image.getRGB(0, 0, w, h, null, 0, w);
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    public int getNumberOfFrames() {
        return frames.size();
    }

    public int getFrameDuration(int index) {
        return delays.get(index);
    }

    public int getCurrentFrameIndex() {
        return currentFrame;
    }

    /** Rewinds to the first frame; a running animation goes on from there. */
    public void reset() {
        unscheduleSelf(nextFrame);
        currentFrame = 0;
        invalidateSelf();
        if (running) {
            scheduleSelf(nextFrame, SystemClock.uptimeMillis() + delays.get(0));
        }
    }

    private void advance() {
        // Wraps to frame 0 forever, ignoring the GIF's loop count, which the library honours.
        currentFrame = (currentFrame + 1) % frames.size();
        invalidateSelf();
        if (running) {
            scheduleSelf(nextFrame, SystemClock.uptimeMillis() + delays.get(currentFrame));
        }
    }

    @Override
    public void start() {
        if (!running) {
            running = true;
            scheduleSelf(nextFrame, SystemClock.uptimeMillis() + delays.get(currentFrame));
        }
    }

    @Override
    public void stop() {
        running = false;
        unscheduleSelf(nextFrame);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawBitmap(frames.get(currentFrame), null, getBounds(), paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return frames.get(0).getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return frames.get(0).getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
