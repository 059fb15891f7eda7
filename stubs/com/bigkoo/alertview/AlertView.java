// Stand-in for com.bigkoo.alertview.AlertView (not served by any registry), shown as a framework
// AlertDialog. The destructive buttons come first, then the others, numbered from 0; the cancel
// button is CANCELPOSITION. Style.Alert shows the title and message with the first two buttons;
// Style.ActionSheet lists every button.
package com.bigkoo.alertview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AlertView {

    public static final int CANCELPOSITION = -1;

    public enum Style {
        ActionSheet, Alert
    }

    private final AlertDialog dialog;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, final OnItemClickListener onItemClickListener) {
        final List<String> buttons = new ArrayList<>();
        if (destructive != null) {
            buttons.addAll(Arrays.asList(destructive));
        }
        if (others != null) {
            buttons.addAll(Arrays.asList(others));
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title);
        final AlertView self = this;
        // Buttons past the second are dropped here, whereas the library's Alert style lists them
        // all.
        if (style == Style.Alert) {
            builder.setMessage(msg);
            if (buttons.size() > 0) {
                builder.setPositiveButton(buttons.get(0), click(onItemClickListener, 0));
            }
            if (buttons.size() > 1) {
                builder.setNeutralButton(buttons.get(1), click(onItemClickListener, 1));
            }
        } else {
            builder.setItems(buttons.toArray(new String[0]), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(self, which);
                    }
                }
            });
        }
        if (cancel != null) {
            builder.setNegativeButton(cancel, click(onItemClickListener, CANCELPOSITION));
        }
        dialog = builder.create();
    }

    private DialogInterface.OnClickListener click(final OnItemClickListener listener, final int position) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (listener != null) {
                    listener.onItemClick(AlertView.this, position);
                }
            }
        };
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
