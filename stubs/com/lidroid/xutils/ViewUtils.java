// Stand-in for xUtils 2's com.lidroid.xutils.ViewUtils (not served by any registry): fills every
// @ViewInject field of the handler (its class and superclasses) with the view of that id, looked up
// in the activity or in the given view. A view that is not found leaves the field as it is (null);
// a view of another type is logged and skipped, as xUtils does.
package com.lidroid.xutils;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

public class ViewUtils {

    private static final String TAG = "ViewUtils";

    private ViewUtils() {
    }

    /** Injects the activity's fields from its content view. */
    public static void inject(Activity activity) {
        injectObject(activity, activity, null);
    }

    /** Injects the handler's fields (e.g. a fragment or a view holder) from the given view. */
    public static void inject(Object handler, View view) {
        injectObject(handler, null, view);
    }

    private static void injectObject(Object handler, Activity activity, View view) {
        for (Class<?> type = handler.getClass(); type != null; type = type.getSuperclass()) {
            String name = type.getName();
            if (name.startsWith("android.") || name.startsWith("java.")) {
                break;
            }
            for (Field field : type.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null) {
                    continue;
                }
                View found = activity != null ? activity.findViewById(inject.value())
                        : view.findViewById(inject.value());
                if (found == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(handler, found);
                } catch (Exception e) {
                    Log.e(TAG, "cannot inject " + type.getSimpleName() + "." + field.getName(), e);
                }
            }
        }
    }
}
