package internal;

import android.os.RemoteException;

import appopen.AppOpenAd;

/** Stand-in for the ad SDK's (remote) ad manager: loading hands a blank ad to the load listener. */
public class AdManager {
    private LoadListenerAdapter listener;

    public void setOptions(AdOptions options) throws RemoteException {
    }

    public void setLoadListener(LoadListenerAdapter listener) throws RemoteException {
        this.listener = listener;
    }

    public void loadAd(RequestParams request) throws RemoteException {
        listener.onAdLoaded(new AppOpenAd());
    }
}
