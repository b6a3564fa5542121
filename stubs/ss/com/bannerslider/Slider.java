// Replacement for the banner slider library (ss.com.bannerslider, not served): a ViewPager whose
// pages are image views bound by the PageProvider and loaded through the ImageLoader given to init.
package ss.com.bannerslider;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import imageloader.ImageLoader;
import pages.PageProvider;
import pageview.PageHolder;

public class Slider extends ViewPager {
    private static ImageLoader imageLoader;

    public Slider(Context context) {
        super(context);
    }

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void init(ImageLoader loader) {
        imageLoader = loader;
    }

    /**
     * Pages are center-cropped image views in a ViewPager, with none of the indicators, looping or
     * timed sliding the library's Slider offers.
     */
    public void setAdapter(final PageProvider provider) {
        super.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return provider.getPageCount();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView page = new ImageView(container.getContext());
                page.setScaleType(ImageView.ScaleType.CENTER_CROP);
                container.addView(page, new LayoutParams());
                provider.bindPage(position, new PageHolder(page, imageLoader));
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }
}
