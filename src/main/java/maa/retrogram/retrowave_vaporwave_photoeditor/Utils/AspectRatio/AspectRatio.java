/*
 * Mutable holder for the width, height and display name of one aspect ratio; it stores the values
 * as given and computes nothing from them.
 */
package maa.retrogram.retrowave_vaporwave_photoeditor.Utils.AspectRatio;

public class AspectRatio {
    private int Width;
    private int Height;
    private String AspectRatioName;


    /**
     * No check is made, so a zero or negative width or height is kept unchanged.
     */
    public AspectRatio(int w, int h, String ARName) {
        Width = w;
        Height = h;
        AspectRatioName = ARName;
    }

    public String getAspectRatioName() {
        return AspectRatioName;
    }

    public int getHeight() {
        return Height;
    }

    public int getWidth() {
        return Width;
    }

    public void setAspectRatioName(String aspectRatioName) {
        AspectRatioName = aspectRatioName;
    }

    public void setHeight(int height) {
        Height = height;
    }

    public void setWidth(int width) {
        Width = width;
    }
}
