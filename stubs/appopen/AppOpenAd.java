package appopen;

import android.app.Activity;

import errors.LoadAdError;
import helper.AdShowCallback;

/** Stand-in for the ad SDK's app-open ad: a blank ad that, shown, reports it showed and was dismissed. */
public class AppOpenAd {
    private AdShowCallback callback;

    public interface LoadCallback {
        void onAdLoaded(Object ad);

        void onAdFailedToLoad(LoadAdError loadAdError);
    }

    public void setFullScreenContentCallback(AdShowCallback callback) {
        this.callback = callback;
    }

    /**
     * Dismisses at once, unlike a real ad, closed by its user.
     */
    public void show(Activity activity) {
        callback.onAdShowed();
        callback.onAdDismissed();
    }
}
