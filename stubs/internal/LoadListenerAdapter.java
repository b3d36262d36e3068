package internal;

import appopen.AppOpenAd;

/** Stand-in for the ad SDK's listener that hands a loaded app-open ad to the load callback. */
public class LoadListenerAdapter {
    private final AppOpenAd.LoadCallback callback;

    public LoadListenerAdapter(AppOpenAd.LoadCallback callback, String adUnitId) {
        this.callback = callback;
    }

    public void onAdLoaded(AppOpenAd ad) {
        callback.onAdLoaded(ad);
    }
}
