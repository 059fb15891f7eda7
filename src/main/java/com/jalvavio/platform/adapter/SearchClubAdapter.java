/*
 * Fills recycled item_question_push rows with Club entries: a logo loaded from clubLogoLink, the
 * club name and the description. Tapping a row's button calls the OnRecycleItemClickListener given
 * to the constructor with the tapped view, the position and the club. Every list element is cast
 * to Club.
 */
package com.jalvavio.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.lidroid.xutils.BitmapUtils;
import com.jalvavio.platform.R;
import com.jalvavio.platform.entity.Club;
import com.jalvavio.platform.util.callback.OnRecycleItemClickListener;

import java.util.List;

/**
 * 俱乐部列表
 *
 */
public class SearchClubAdapter extends BaseAdapter {

    private Context context;
    /**
     * Must not be null, because the button's onClick calls it without a check.
     */
    OnRecycleItemClickListener listener;
    private List<Object> datas;

    public SearchClubAdapter(Context context, List<Object> datas, OnRecycleItemClickListener l) {
        this.context = context;
        // Stored by reference, so the adapter reflects later changes to the caller's list.
        this.datas = datas;
        this.listener = l;
    }

    public int getCount() {
        return datas.size();
    }

    public Object getItem(int position) {
        return datas.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_question_push, parent,
                    false);
            convertView.setTag(new ViewHolder(convertView));
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        final Club answers = (Club) datas.get(position);
        // A new BitmapUtils is made per bind, and no failure image is set, unlike in the other
        // adapters.
        BitmapUtils bitmapUtils = new BitmapUtils(context);
        bitmapUtils.display(holder.ivUserImage, answers.clubLogoLink);
        holder.tvUserName.setText(answers.clubName);
        holder.tvQuestionTitle.setText(answers.clubDesc);
        // Set again on every bind so that a recycled button reports this row's position and club
        // rather than an older row's.
        holder.invitation_invitation_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onItemClick(v, position, answers);
            }

        });


        return convertView;
    }

    private class ViewHolder {
        private ImageView ivUserImage;
        private TextView tvUserName;
        private TextView tvQuestionTitle;
        private Button invitation_invitation_btn;

        public ViewHolder(View convertView) {
            // The view is cast to CircularImageView before it is stored as an ImageView, so the
            // layout must use that type or the cast throws.
            ivUserImage = (CircularImageView) convertView.findViewById(R.id.invitation_userImage);
            tvUserName = (TextView) convertView.findViewById(R.id.invitation_userName);
            tvQuestionTitle = (TextView) convertView.findViewById(R.id.invitation_answer_tv);
            invitation_invitation_btn = (Button) convertView
                    .findViewById(R.id.invitation_invitation_btn);
        }
    }
}
