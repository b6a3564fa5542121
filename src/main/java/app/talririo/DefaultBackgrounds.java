package app.talririo;

import maa.retrogram.retrowave_vaporwave_photoeditor.R;

/**
 * Backgrounds and GIF backgrounds bundled with the app, as resource Uris that Glide loads. Each
 * getter returns this object's own array, so a caller may reorder it in place.
 */
public class DefaultBackgrounds {
    private static final String BASE = "android.resource://maa.retrogram.retrowave_vaporwave_photoeditor/";

    private final String[] backgrounds = {BASE + R.drawable.bgr, BASE + R.drawable.bg_sunset, BASE + R.drawable.bg_grid};
    private final String[] gifUrls = {BASE + R.drawable.gif_srco, BASE + R.drawable.gif_pulse};

    public String[] getBackgrounds() {
        return backgrounds;
    }

    public String[] getGifUrls() {
        return gifUrls;
    }
}
