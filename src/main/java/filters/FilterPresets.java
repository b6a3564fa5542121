/*
 * Builds the pop-art preset table. Each entry pairs a 4x5 row-major colour matrix, with offsets in
 * 0 to 255 units, with a posterize level count. Two helpers produce matrices. saturation blends
 * the identity with a luminance grey, and contrast rescales a matrix around mid-grey 128. Presets
 * either compose these helpers or give matrices directly.
 */
package filters;

/**
 * The pop-art looks, one per poster (poster1 is presets[0]): a colour matrix, then a posterize
 * step to that many levels per channel (0 keeps every level).
 */
public class FilterPresets {

    public static class Preset {
        public final float[] colorMatrix;
        public final int levels;

        Preset(float[] colorMatrix, int levels) {
            this.colorMatrix = colorMatrix;
            this.levels = levels;
        }
    }

    /**
     * At s = 1 the result is the identity. At 0 every channel becomes 0.213R + 0.715G + 0.072B, a
     * grey. Above 1, colours are pushed away from that grey.
     */
    private static float[] saturation(float s) {
        float r = 0.213f * (1 - s), g = 0.715f * (1 - s), b = 0.072f * (1 - s);
        return new float[]{r + s, g, b, 0, 0, r, g + s, b, 0, 0, r, g, b + s, 0, 0, 0, 0, 0, 1, 0};
    }

    /**
     * Works on a copy and scales the RGB coefficients and the offset so that 128 stays fixed: with
     * c = 1.6 the offset becomes -76.8, and an input of 200 maps to 320 - 76.8 = 243.2.
     */
    private static float[] contrast(float c, float[] m) {
        float[] out = m.clone();
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) out[row * 5 + col] *= c;
            out[row * 5 + 4] = out[row * 5 + 4] * c + 128 * (1 - c);
        }
        return out;
    }

    /**
     * An instance field, so each FilterPresets builds its own arrays. Index 1 gives 255 minus each
     * value, and index 4 moves blue into red, red into green and green into blue.
     */
    public Preset[] presets = {
            new Preset(saturation(1.8f), 4),
            new Preset(new float[]{-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0}, 0),
            new Preset(new float[]{.393f, .769f, .189f, 0, 0, .349f, .686f, .168f, 0, 0, .272f, .534f, .131f, 0, 0, 0, 0, 0, 1, 0}, 5),
            new Preset(contrast(1.6f, saturation(0f)), 2),
            new Preset(new float[]{0, 0, 1, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 1, 0}, 0),
            new Preset(new float[]{1.3f, 0, 0, 0, 30, 0, 1, 0, 0, 0, 0, 0, .7f, 0, 0, 0, 0, 0, 1, 0}, 6),
            new Preset(new float[]{.7f, 0, 0, 0, 0, 0, 1, 0, 0, 10, 0, 0, 1.3f, 0, 40, 0, 0, 0, 1, 0}, 6),
            new Preset(saturation(2.5f), 3),
            new Preset(new float[]{.8f, .6f, 0, 0, 40, 0, .3f, .3f, 0, 0, .4f, .2f, 1, 0, 40, 0, 0, 0, 1, 0}, 3),
            new Preset(contrast(1.4f, saturation(1.3f)), 0),
    };
}
