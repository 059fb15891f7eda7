/*
 * Callbacks for a circular progress bar: click, finish, spin start/stop and value changes.
 */
package com.jalvavio.platform.view.circular;

public interface CircularProgressBarListener {

    void onClick();

    void onFinish();

    void onPercentValueChanged(float value);

    void onStartSpinning();

    void onStopSpinning();

    void onValueChanged(float value);
}
