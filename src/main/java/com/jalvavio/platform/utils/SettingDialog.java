/*
 * Dialog built on the class management layout that also stores a settings listener. Only the
 * one-argument constructor sets the layout and finds the cancel, confirm and message views; the
 * theme and cancelable constructors leave those fields null.
 */
package com.jalvavio.platform.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.jalvavio.platform.R;
import com.jalvavio.platform.util.callback.SettingListener;

public class SettingDialog extends Dialog implements View.OnClickListener {

    private SettingListener mSlistener;
    private TextView btnSure;
    private TextView btnCancel;
    private TextView tvDialogMsg;

    public SettingDialog(Context context) {
        super(context);
        setContentView(R.layout.layout_class_guanli_dialog);
        // findViewById only finds these views after setContentView has inflated the layout, so the
        // order of these steps matters.
        btnCancel = (TextView) findViewById(R.id.class_guanli_dialog_cancle);
        btnSure = (TextView) findViewById(R.id.class_guanli_dialog_yes);
        tvDialogMsg = (TextView) findViewById(R.id.class_guanli_dialog_text);
    }

    public SettingDialog(Context context, int theme) {
        super(context, theme);
    }

    protected SettingDialog(Context context, boolean cancelable,
                            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    @Override
    public void onClick(View v) {
    }

    public void setOnSettingListener(SettingListener slistener) {
        this.mSlistener = slistener;
    }

}
