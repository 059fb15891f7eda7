/*
 * Serves as the app's Application. onCreate stores the instance and builds the Volley queue, so
 * getInstance and requestQueue return null until the process has created the Application. Screens
 * register through addActivity and removeActivity, and closeAllActivity finishes every registered
 * one. The React host lists RNPackage as its only package.
 */
package com.jalvavio.platform.utils;

import android.app.Activity;
import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The Application: the app-wide context, the Volley request queue, the registry of open
 * screens and the React host with the app's native modules.
 */
public class ContextUtils extends Application implements ReactApplication {

    public static RequestQueue requestQueue;
    private static ContextUtils instance;
    /**
     * Holds each registered screen until removeActivity is called for it, so a screen that never
     * removes itself stays referenced here.
     */
    private final List<Activity> activities = new ArrayList<>();
    private final ReactNativeHost reactNativeHost = new ReactNativeHost(this) {
        @Override
        protected List<ReactPackage> getPackages() {
            return Arrays.<ReactPackage>asList(new RNPackage());
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        requestQueue = Volley.newRequestQueue(this);
    }

    public static ContextUtils getInstance() {
        return instance;
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return reactNativeHost;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** Finishes every open screen. */
    public void closeAllActivity() {
        // Loops over a copy because finishing a screen may call removeActivity and change the list
        // while the loop runs.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
