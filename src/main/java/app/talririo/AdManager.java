package app.talririo;

import android.app.Activity;

import com.ironsource.mediationsdk.IronSource;

/**
 * Interstitial ads through IronSource. When no ad is ready the flow goes on at once through
 * onAdNotShown, and the next ad is requested.
 */
public class AdManager {
    private final Activity activity;

    public interface AdCallback {
        void onAdNotShown();

        void onAdClosed();
    }

    public AdManager(Activity activity) {
        this.activity = activity;
        IronSource.loadInterstitial();
    }

    public void showAd(AdCallback callback) {
        if (IronSource.isInterstitialReady()) {
            IronSource.showInterstitial();
            callback.onAdClosed();
        } else {
            IronSource.loadInterstitial();
            callback.onAdNotShown();
        }
    }

    public void pause() {
        IronSource.onPause(activity);
    }

    public void resume() {
        IronSource.onResume(activity);
    }
}
