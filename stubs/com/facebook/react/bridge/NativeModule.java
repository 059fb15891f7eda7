// Plain stand-in for React Native's com.facebook.react.bridge.NativeModule (not served by any
// registry): a native module, known to JavaScript by its name.
package com.facebook.react.bridge;

public interface NativeModule {

    String getName();
}
