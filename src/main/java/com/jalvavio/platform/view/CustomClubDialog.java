/*
 * Builds a two-button club dialog whose texts are chosen by the constructor's type, then routes
 * button taps to a click listener and dismissals to a dismiss listener. Both listeners are plain
 * fields read when the event happens, so they can be set after construction and in any order.
 */
package com.jalvavio.platform.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvavio.platform.R;

/**
 * Join/leave dialog of a club. type 1: joining costs fLevelAccount coins (取消 | 加入);
 * type 2: joining needs an application text (取消 | 提交); type 3: leaving (退出 | 取消).
 * The buttons go to the click listener (the right one with the typed application text); the
 * caller dismisses the dialog, and every dismissal reaches the dismiss listener.
 */
public class CustomClubDialog extends Dialog implements View.OnClickListener {
    private CustomDialogClickListener clickListener;
    private CustomDialogDismissListener dismissListener;
    private EditText input;

    public CustomClubDialog(Context context, int type, String fLevelAccount) {
        super(context, R.style.Theme_CustomClubDialog);
        setContentView(R.layout.dialog_custom_club);
        TextView title = (TextView) findViewById(R.id.custom_club_dialog_title);
        TextView description = (TextView) findViewById(R.id.custom_club_dialog_description);
        input = (EditText) findViewById(R.id.custom_club_dialog_input);
        Button left = (Button) findViewById(R.id.custom_club_dialog_left);
        Button right = (Button) findViewById(R.id.custom_club_dialog_right);
        // A type other than 1, 2 or 3 matches no case, so the layout's own texts stay and the
        // input keeps its layout visibility.
        switch (type) {
            case 1:
                title.setText("加入俱乐部");
                description.setText("加入该俱乐部需要" + fLevelAccount
                        + context.getResources().getString(R.string.seen_tao_coin));
                left.setText("取消");
                right.setText("加入");
                break;
            case 2:
                title.setText("申请加入俱乐部");
                description.setText("该俱乐部需要审核，请填写申请理由");
                // Only type 2 makes the input visible here, yet the right button passes the
                // input's text for every type.
                input.setVisibility(View.VISIBLE);
                left.setText("取消");
                right.setText("提交");
                break;
            case 3:
                title.setText("退出俱乐部");
                description.setText("确定要退出该俱乐部吗？");
                // For type 3 the order flips: the left button is the leaving action, so
                // onLeftClick means leave here but cancel for types 1 and 2.
                left.setText("退出");
                right.setText("取消");
                break;
        }
        left.setOnClickListener(this);
        right.setOnClickListener(this);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Read at dismissal time, so a listener set after construction is still reached;
                // with none set nothing happens.
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
    }

    public void setClickListener(CustomDialogClickListener listener) {
        this.clickListener = listener;
    }

    public void setDismissListener(CustomDialogDismissListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Without a click listener either button only closes the dialog.
        if (clickListener == null) {
            dismiss();
        } else if (v.getId() == R.id.custom_club_dialog_left) {
            clickListener.onLeftClick();
        } else {
            // Any button that is not the left one counts as the right; the text is trimmed, so
            // input of only spaces arrives as an empty string.
            clickListener.onRightClick(input.getText().toString().trim());
        }
    }

    public interface CustomDialogClickListener {
        void onLeftClick();

        void onRightClick(String applicationContent);
    }

    public interface CustomDialogDismissListener {
        void onDismiss();
    }
}
