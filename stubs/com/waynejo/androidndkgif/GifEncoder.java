// Replacement for com.waynejo.androidndkgif.GifEncoder (not served; the original encodes in
// native code). It really writes an animated GIF, through the JDK's image I/O GIF writer: one
// image per encodeFrame call with that frame's delay, looping forever.
package com.waynejo.androidndkgif;

import android.graphics.Bitmap;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

public class GifEncoder {

    /** SIMPLE_FAST drops transparency (frames on black); FAST keeps a transparent colour. */
    public enum EncodingType {
        /**
         * The library also offers ENCODING_TYPE_NORMAL_LOW_MEMORY and
         * ENCODING_TYPE_STABLE_HIGH_MEMORY; this stub has only these two types.
         */
        ENCODING_TYPE_SIMPLE_FAST,
        ENCODING_TYPE_FAST
    }

    private static final String FORMAT = "javax_imageio_gif_image_1.0";

    private ImageWriter writer;
    private ImageOutputStream output;
    private EncodingType type;
    private int width;
    private int height;

    public void init(int width, int height, String path, EncodingType type) throws FileNotFoundException {
        this.width = width;
        this.height = height;
        this.type = type;
        try {
            File file = new File(path);
            file.delete();
            output = ImageIO.createImageOutputStream(file);
            if (output == null) {
                throw new FileNotFoundException(path);
            }
            writer = ImageIO.getImageWritersByFormatName("gif").next();
            writer.setOutput(output);
            writer.prepareWriteSequence(null);
        } catch (IOException e) {
            throw new FileNotFoundException(path + ": " + e.getMessage());
        }
    }

    public boolean encodeFrame(Bitmap bitmap, int delayMs) {
        boolean keepAlpha = type != EncodingType.ENCODING_TYPE_SIMPLE_FAST;
        BufferedImage image = new BufferedImage(width, height,
                keepAlpha ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
        int w = Math.min(width, bitmap.getWidth());
        int h = Math.min(height, bitmap.getHeight());
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        image.setRGB(0, 0, w, h, pixels, 0, w);
        try {
            IIOMetadata metadata = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(image), null);
            IIOMetadataNode root = (IIOMetadataNode) metadata.getAsTree(FORMAT);
            IIOMetadataNode control = child(root, "GraphicControlExtension");
            control.setAttribute("disposalMethod", "restoreToBackgroundColor");
            control.setAttribute("userInputFlag", "FALSE");
            control.setAttribute("delayTime", String.valueOf(Math.max(0, delayMs) / 10));
            IIOMetadataNode loop = new IIOMetadataNode("ApplicationExtension");
            loop.setAttribute("applicationID", "NETSCAPE");
            loop.setAttribute("authenticationCode", "2.0");
            loop.setUserObject(new byte[]{1, 0, 0});
            child(root, "ApplicationExtensions").appendChild(loop);
            metadata.setFromTree(FORMAT, root);
            writer.writeToSequence(new IIOImage(image, null, metadata), null);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static IIOMetadataNode child(IIOMetadataNode root, String name) {
        for (int i = 0; i < root.getLength(); i++) {
            if (root.item(i).getNodeName().equals(name)) {
                return (IIOMetadataNode) root.item(i);
            }
        }
        IIOMetadataNode node = new IIOMetadataNode(name);
        root.appendChild(node);
        return node;
    }

    public void close() {
        try {
            if (writer != null) {
                writer.endWriteSequence();
                writer.dispose();
            }
            if (output != null) {
                output.close();
            }
        } catch (IOException ignored) {
            // nothing more can be written
        }
    }
}
