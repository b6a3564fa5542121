// Part of the replacement for the banner slider library (ss.com.bannerslider, not served): the
// source of the slider's pages.
package pages;

import pageview.PageHolder;

public abstract class PageProvider {
    public abstract int getPageCount();

    public abstract void bindPage(int position, PageHolder holder);
}
