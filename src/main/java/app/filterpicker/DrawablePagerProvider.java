/*
 * Supplies a pager with two pages: page 0 gets one drawable and page 1 another, each passed with
 * its own page index.
 */
package app.filterpicker;

import maa.retrogram.retrowave_vaporwave_photoeditor.R;

import pages.PageProvider;

import pageview.PageHolder;

public class DrawablePagerProvider extends PageProvider {
    @Override
    public void bindPage(int position, PageHolder builder) {
        // Any position other than 0 or 1 leaves the holder untouched.
        switch (position) {
            case 0:
                builder.setDrawable(R.drawable.bgr, 0);
                break;
            case 1:
                builder.setDrawable(R.drawable.gif_srco, 1);
                break;
        }
    }

    @Override
    public int getPageCount() {
        return 2;
    }

}
