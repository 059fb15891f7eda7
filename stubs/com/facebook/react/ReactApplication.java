// Plain stand-in for React Native's com.facebook.react.ReactApplication (not served by any
// registry): the Application of an app with React screens gives them its ReactNativeHost.
package com.facebook.react;

public interface ReactApplication {

    ReactNativeHost getReactNativeHost();
}
