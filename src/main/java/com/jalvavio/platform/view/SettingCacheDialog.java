/*
 * Wraps a cancelable dialog that asks whether to clear all cache files and reports a confirmation
 * to a listener. The constructor builds the dialog from a shared confirm layout; the caller sets a
 * listener with setClickListener and then calls show. Either button closes the dialog, and only
 * the confirm button calls onSure first.
 */
package com.jalvavio.platform.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jalvavio.platform.R;

public class SettingCacheDialog implements View.OnClickListener {
    private CustomDialogClickListener clickListener;
    private Context context;
    private Dialog dialog;

    public SettingCacheDialog(Context context) {
        this.context = context;
        initView();
    }

    private void initView() {
        dialog = new Dialog(context, R.style.Theme_CustomClubDialog);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_class_guanli_dialog, null,
                false);
        TextView btnCancel = (TextView) view
                .findViewById(R.id.class_guanli_dialog_cancle);
        TextView btnSure = (TextView) view.findViewById(R.id.class_guanli_dialog_yes);
        TextView tv_text = (TextView) view.findViewById(R.id.class_guanli_dialog_text);
        tv_text.setText("确定要清除所有的缓存文件吗?");

        btnSure.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        // A back press or a touch outside also closes it, without calling the listener.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
    }

    /**
     * 显示消息框
     */
    public void show() {
        // Guarded by isShowing, so repeated show or dismiss calls do nothing.
        if (!dialog.isShowing())
            dialog.show();
    }

    /**
     * 关闭消息框
     */
    public void dismiss() {
        if (dialog.isShowing())
            dialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.class_guanli_dialog_cancle:
                dismiss();
                break;
            case R.id.class_guanli_dialog_yes:
                // setClickListener must have been called before the user can confirm; the listener
                // runs before the dialog closes.
                clickListener.onSure();
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 设置dialog 回调
     *
     * @param l 回调监听器
     */
    public void setClickListener(CustomDialogClickListener l) {
        this.clickListener = l;
    }

    public interface CustomDialogClickListener {
        void onSure();
    }



}
