package com.belnono.tunnel;

import android.app.Application;

import com.belnono.tunnel.utils.AppOpenManager;

public class TunnelApplication extends Application {
    public AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();
        appOpenManager = new AppOpenManager(this);
    }
}
