/*
 * Sets up a comment dialog in the caller's theme whose post button checks the typed text and
 * forwards it; getEditText hands callers the same input field.
 */
package com.jalvavio.platform.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.jalvavio.platform.R;

/**
 * Comment input at the bottom of a topic: an input and 发布, which hands the text to the post
 * listener and empties the input for the next comment.
 */
public class CustomCommentDialog extends Dialog {
    private CommentDialogPostListener postListener;
    private EditText editText;

    public CustomCommentDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_custom_comment);
        editText = (EditText) findViewById(R.id.custom_comment_dialog_input);
        findViewById(R.id.custom_comment_dialog_post).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = editText.getText().toString().trim();
                // Trimmed first, so input of only spaces counts as empty, shows the toast and
                // leaves the input as it was.
                if (text.length() == 0) {
                    Toast.makeText(getContext(), "请输入评论内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The input is emptied before the listener runs and even when no listener is set,
                // so the listener gets the text only through its argument.
                editText.setText("");
                if (postListener != null) {
                    postListener.postComment(text);
                }
            }
        });
    }

    public void setPostCommentListener(CommentDialogPostListener listener) {
        this.postListener = listener;
    }

    public EditText getEditText() {
        return editText;
    }

    public interface CommentDialogPostListener {
        void postComment(String text);
    }
}
