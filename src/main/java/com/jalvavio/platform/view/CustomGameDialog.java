package com.jalvavio.platform.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalvavio.platform.R;

/**
 * Confirm dialog of the game screens: a title, an optional tips line (e.g. the cost) and a
 * description, with 取消 and 确定. The caller dismisses it in its click callbacks.
 */
public class CustomGameDialog extends Dialog implements View.OnClickListener {
    private CustomDialogClickListener clickListener;

    public CustomGameDialog(Context context, String title, String description) {
        this(context, title, null, description);
    }

    /**
     * tips may be null, which leaves its line out.
     */
    public CustomGameDialog(Context context, String title, String tips, String description) {
        super(context, R.style.Theme_CustomGameDialog);
        setContentView(R.layout.dialog_custom_game);
        ((TextView) findViewById(R.id.custom_game_dialog_title)).setText(title);
        ((TextView) findViewById(R.id.custom_game_dialog_description)).setText(description);
        if (tips != null) {
            TextView tipsText = (TextView) findViewById(R.id.custom_game_dialog_tips);
            tipsText.setText(tips);
            tipsText.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.custom_game_dialog_cancel).setOnClickListener(this);
        findViewById(R.id.custom_game_dialog_confirm).setOnClickListener(this);
    }

    public void setClickListener(CustomDialogClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (clickListener == null) {
            dismiss();
        } else if (v.getId() == R.id.custom_game_dialog_confirm) {
            clickListener.onConfirmClick();
        } else {
            clickListener.onCancelClick();
        }
    }

    public interface CustomDialogClickListener {
        void onConfirmClick();

        void onCancelClick();
    }
}
