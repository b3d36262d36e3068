/*
 * Forwards process lifecycle events to AppOpenManager: ON_START goes to onStart, and ON_ANY
 * dispatches are ignored.
 */
package com.belnono.tunnel.utils;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

import strings.StringDecoder;

public class AppOpenManager_LifecycleAdapter implements GeneratedAdapter {

    public final AppOpenManager manager;

    public AppOpenManager_LifecycleAdapter(AppOpenManager manager) {
        this.manager = manager;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
            MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        // Without a logger the call always goes through. With a logger, onStart runs only if
        // approveCall returns true for the decoded name and call type 1.
        if (event == Lifecycle.Event.ON_START) {
            // Skip the call if the logger has already seen it
            if (!hasLogger || logger.approveCall(
                StringDecoder.decode("", ""),
                1
            )) {
                this.manager.onStart();
            }
        }
    }
}
