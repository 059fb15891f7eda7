// Plain stand-in for React Native's com.facebook.react.ReactActivityDelegate (not served by any
// registry): onCreate starts the main component: it gets the app's ReactInstanceManager from the
// Application (a ReactApplication), which makes the native modules, and shows a root view named
// after the component that holds the launch props (no JavaScript runs here).
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class ReactActivityDelegate {

    private final Activity activity;
    private final String mainComponentName;

    public ReactActivityDelegate(Activity activity, String mainComponentName) {
        this.activity = activity;
        this.mainComponentName = mainComponentName;
    }

    /** The initial props of the JavaScript app. */
    protected Bundle getLaunchOptions() {
        return null;
    }

    protected void onCreate(Bundle savedInstanceState) {
        if (mainComponentName != null) {
            loadApp(mainComponentName);
        }
    }

    protected void onDestroy() {
    }

    protected void loadApp(String appKey) {
        getReactInstanceManager();
        TextView rootView = new TextView(activity);
        rootView.setGravity(Gravity.CENTER);
        rootView.setText(appKey);
        // The props the JavaScript app would start with.
        rootView.setTag(getLaunchOptions());
        activity.setContentView(rootView);
    }

    protected ReactNativeHost getReactNativeHost() {
        return ((ReactApplication) activity.getApplication()).getReactNativeHost();
    }

    public ReactInstanceManager getReactInstanceManager() {
        return getReactNativeHost().getReactInstanceManager();
    }
}
