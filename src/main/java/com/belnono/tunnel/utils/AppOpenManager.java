/*
 * Keeps at most one preloaded app-open ad and shows it when the app as a whole returns to the
 * foreground. The constructor registers the object for activity callbacks, which track
 * currentActivity, and as a process lifecycle observer, whose ON_START reaches onStart. onStart
 * shows the stored ad on the current activity when one is loaded and none is showing; otherwise it
 * requests one through loadAd. The load callback stores any ad it receives, and failures are only
 * logged.
 */
package com.belnono.tunnel.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import ads.AdHelper;

import strings.StringDecoder;

import util.Utils;

import com.google.android.gms.common.internal.Preconditions;

import errors.LoadAdError;

import appopen.AppOpenAd;

import internal.AdClient;
import internal.AdManager;
import internal.AdManagerFactory;
import internal.AdManagerLoader;
import internal.AdOptions;
import internal.AdRequestBuilder;
import internal.AdSettings;
import internal.AdapterCreator;
import internal.LoadListenerAdapter;
import internal.RequestParams;

import helper.AdShowCallback;

/**
 * Prefetches App Open Ad.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks,
        LifecycleObserver {
  /**
   * Non-null means a loaded ad is waiting to be shown; loadAd does nothing while it is set.
   */
  public AppOpenAd appOpenAd = null;
  public AppOpenAd.LoadCallback loadCallback;
  public final Application application;
  public Activity currentActivity;
  public static final String TAG =
                  StringDecoder.decode("", "");
  /**
   * While true, onStart requests an ad instead of showing the stored one.
   */
  public static boolean isShowingAd = false;

  /**
   * Constructor.
   */
  public AppOpenManager(Application application) {
    this.application = application;
    // Registering here means activity tracking and the process ON_START callback begin as soon as
    // the object is constructed.
    this.application.registerActivityLifecycleCallbacks(this);
    ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
  }

  /**
   * Request an ad.
   */
  public void loadAd() {
    // Do not load ad if there is an unused ad.
    if (appOpenAd != null) {
      return;
    }

    // Kept in a field and handed to LoadListenerAdapter, which reports results for this ad unit
    // back to it.
    loadCallback =
        new AppOpenAd.LoadCallback() {
          /**
           * Called when an app open ad has loaded.
           *
           * @param ad the loaded app open ad.
           */
          @Override
          public void onAdLoaded(Object ad) {
            appOpenAd = (AppOpenAd) ad;
          }

          /**
           * Called when an app open ad has failed to load.
           *
           * @param loadAdError the error.
           */
          @Override
          public void onAdFailedToLoad(LoadAdError loadAdError) {
            Log.d(
                StringDecoder.decode("", ""),
                StringDecoder.decode("", ""));
            Log.d(StringDecoder.decode("", ""), loadAdError.toString());
          }
        };
    AdRequestBuilder requestBuilder = new AdRequestBuilder();
    requestBuilder.testDevices.add("");
    RequestParams request = new RequestParams(requestBuilder);
    String adUnitId = StringDecoder.decode("", "");
    // Throws NullPointerException with this message if no Application was passed to the
    // constructor.
    Preconditions.checkNotNull(application, "Context cannot be null.");
    AdapterCreator adapterCreator = new AdapterCreator();
    AdHelper adHelper = AdHelper.INSTANCE;
    try {
      AdSettings adSettings = AdSettings.forAppOpen();
      AdManagerFactory managerFactory = AdClient.instance.managerFactory;
      AdManager adManager = (AdManager) new AdManagerLoader(
          managerFactory, application, adSettings, adUnitId, adapterCreator
      ).load(application, false);
      AdOptions adOptions = new AdOptions(1);
      // If the loader returns no manager, no request is made and the callback never fires.
      if (adManager != null) {
        adManager.setOptions(adOptions);
        adManager.setLoadListener(new LoadListenerAdapter(loadCallback, adUnitId));
        adManager.loadAd(adHelper.buildRequest(application, request));
      }
    } catch (RemoteException e) {
      Utils.logError("#007 Could not call remote method.", e);
    }
  }

  /**
   * ProcessLifecycleObserver methods
   */
  @OnLifecycleEvent(Lifecycle.Event.ON_START)
  public void onStart() {
    // An ad is shown only when one is loaded and no ad is already on screen; otherwise a load is
    // requested.
    if (isShowingAd || appOpenAd == null) {
      Log.d(TAG, StringDecoder.decode("", ""));
      loadAd();
    } else {
      Log.d(TAG, StringDecoder.decode("", ""));
      AdShowCallback fullScreenContentCallback =
          new AdShowCallback(this);
      appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
      // Shows on whichever activity most recently started or resumed.
      appOpenAd.show(currentActivity);
    }
    Log.d(TAG, StringDecoder.decode("", ""));
  }

  /**
   * ActivityLifecycleCallback methods.
   */
  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
  }

  @Override
  public void onActivityStarted(Activity activity) {
    // Started and resumed both update currentActivity, so it follows the activity the user
    // currently sees.
    currentActivity = activity;
  }

  @Override
  public void onActivityResumed(Activity activity) {
    currentActivity = activity;
  }

  @Override
  public void onActivityStopped(Activity activity) {
  }

  @Override
  public void onActivityPaused(Activity activity) {
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
  }

  @Override
  public void onActivityDestroyed(Activity activity) {
    // Clears the reference when any activity is destroyed.
    currentActivity = null;
  }
}
