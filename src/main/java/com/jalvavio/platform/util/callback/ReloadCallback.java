/*
 * One no-argument callback; what reloading means is left to each implementer.
 */
package com.jalvavio.platform.util.callback;

public interface ReloadCallback {
    void reload();
}
