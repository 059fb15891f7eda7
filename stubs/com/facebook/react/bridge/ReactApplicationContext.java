// Plain stand-in for React Native's com.facebook.react.bridge.ReactApplicationContext (not served
// by any registry): the application context the native modules are made with.
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

public class ReactApplicationContext extends ContextWrapper {

    public ReactApplicationContext(Context context) {
        super(context.getApplicationContext());
    }
}
