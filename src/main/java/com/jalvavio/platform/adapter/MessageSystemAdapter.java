package com.jalvavio.platform.adapter;

import android.content.Context;

import com.jalvavio.platform.entity.Messages;

import java.util.List;

/**
 * System notices: the date and the notice text (messageMainTitle), in the follow messages' rows.
 * Every element must be a Messages. Rows open nothing.
 */
public class MessageSystemAdapter extends MessageFollowAdapter {

    public MessageSystemAdapter(Context context, List<Object> list) {
        super(context, list);
    }

    @Override
    protected String content(Messages messages) {
        return messages.getMessageMainTitle();
    }
}
