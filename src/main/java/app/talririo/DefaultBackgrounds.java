package app.talririo;

import maa.retrogram.retrowave_vaporwave_photoeditor.R;

/**
 * Backgrounds and GIF backgrounds bundled with the app, as resource Uris that Glide loads.
 */
public class DefaultBackgrounds {
    private static final String BASE = "android.resource://maa.retrogram.retrowave_vaporwave_photoeditor/";

    public String[] getBackgrounds() {
        return new String[]{BASE + R.drawable.bgr, BASE + R.drawable.bg_sunset, BASE + R.drawable.bg_grid};
    }

    public String[] getGifUrls() {
        return new String[]{BASE + R.drawable.gif_srco, BASE + R.drawable.gif_pulse};
    }
}
