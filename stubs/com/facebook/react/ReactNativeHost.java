// Plain stand-in for React Native's com.facebook.react.ReactNativeHost (not served by any
// registry): holds the one ReactInstanceManager of the app, made on first use from the packages
// the app lists in getPackages().
package com.facebook.react;

import android.app.Application;

import java.util.List;

public abstract class ReactNativeHost {

    private final Application application;
    private ReactInstanceManager reactInstanceManager;

    protected ReactNativeHost(Application application) {
        this.application = application;
    }

    public synchronized ReactInstanceManager getReactInstanceManager() {
        if (reactInstanceManager == null) {
            reactInstanceManager = new ReactInstanceManager(application, getPackages());
        }
        return reactInstanceManager;
    }

    /** The packages whose native modules the JavaScript side may call. */
    protected abstract List<ReactPackage> getPackages();
}
