package helper;

import com.belnono.tunnel.utils.AppOpenManager;

/** The full-screen callback of the app-open ad: marks it showing; dismissed, clears it and loads the next. */
public class AdShowCallback {
    private final AppOpenManager manager;

    public AdShowCallback(AppOpenManager manager) {
        this.manager = manager;
    }

    public void onAdShowed() {
        AppOpenManager.isShowingAd = true;
    }

    public void onAdDismissed() {
        manager.appOpenAd = null;
        AppOpenManager.isShowingAd = false;
        manager.loadAd();
    }
}
