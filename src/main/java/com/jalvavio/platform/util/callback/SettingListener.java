/*
 * One callback that passes a string label to the implementer.
 */
package com.jalvavio.platform.util.callback;

public interface SettingListener {
    void onSetting(String label);
}
