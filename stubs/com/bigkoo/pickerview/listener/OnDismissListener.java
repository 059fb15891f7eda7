// Stand-in for com.bigkoo.pickerview.listener.OnDismissListener (not served by any registry):
// told when a picker closes; o is the picker.
package com.bigkoo.pickerview.listener;

public interface OnDismissListener {

    void onDismiss(Object o);
}
