/*
 * Binds a list of answers to rows of the item_question_details layout. Each row shows the author's
 * avatar, name and post date, the HTML-filtered body and the support count. Clicks on the support
 * count and on the whole row go to the same OnRecycleItemClickListener with the row position and
 * its Answer, so the listener tells them apart by the clicked view. The constructor's classType
 * chooses which author name is shown, and rows are recycled through an ItemViewHolder stored as
 * the view tag.
 */
package com.jalvavio.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.lidroid.xutils.BitmapUtils;
import com.jalvavio.platform.R;
import com.jalvavio.platform.entity.Answer;
import com.jalvavio.platform.util.callback.OnRecycleItemClickListener;
import com.jalvavio.platform.utils.Utils;

import java.util.List;

public class AnswerAdapter extends BaseAdapter {

    private Context context;
    /**
     * getView casts each element to Answer.
     */
    private List<Object> answerList;
    private static final int VIEW_TYPE_COUNT = 2;
    OnRecycleItemClickListener listener;
    /**
     * When this is 1, rows show the author's name field; any other value shows the nickname.
     */
    private int classType;

    public AnswerAdapter(Context context, List<Object> answerList, OnRecycleItemClickListener listener, int classType) {
        this.context = context;
        this.answerList = answerList;
        this.listener = listener;
        this.classType = classType;
    }

    @Override
    public int getCount() {
        return answerList.size();
    }

    @Override
    public Object getItem(int position) {
        return answerList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_question_details, parent, false);
            holder = new ItemViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        if (answerList != null) {
            final Answer answers = (Answer) answerList.get(position);
            BitmapUtils bitmapUtils = new BitmapUtils(context);
            bitmapUtils.display(holder.ivUserImage, answers.aCreaterHeadLink);
            // The date shows as month-day followed by 24-hour hours and minutes.
            holder.tvQuestionDate.setText(Utils.getDateByTimestamp(answers.aCreateDate, "MM-dd HH:mm"));
            holder.tvQuestionTitle.setText(answers.getAnswerBodyFilterHtml());
            holder.tvZanNumber.setText("" + answers.supportCount);

            // The click handler needs a final reference, and holder itself is assigned in two
            // branches.
            final ItemViewHolder finalHolder = holder;
            // Listeners are set again on every bind, so a recycled row reports its current
            // position and answer, not the ones it showed before.
            holder.tvZanNumber.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(view, position, answers);
                    // The count is read again after the listener returns, so any change the
                    // listener makes to answers.supportCount appears in this row at once.
                    finalHolder.tvZanNumber.setText("" + answers.supportCount);
                }
            });
            if (classType != 1) {
                // classType is fixed for the adapter, so every row uses the same name field.
                holder.tvUserName.setText(answers.aCreaterNickname);
            } else {
                holder.tvUserName.setText(answers.aCreaterName);
            }

            // This sends the same callback and arguments as the support count; only the view
            // passed differs.
            holder.details_item_rlLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(view, position, answers);
                }
            });
        }
        return convertView;
    }


    private class ItemViewHolder {

        private ImageView ivUserImage;
        private TextView tvUserName;
        private TextView tvZanNumber;
        private TextView tvQuestionTitle;
        private TextView tvQuestionDate;
        private LinearLayout answerBodyForM;
        private RelativeLayout details_item_rlLayout;

        public ItemViewHolder(View itemView) {
            ivUserImage = (CircularImageView) itemView.findViewById(R.id.details_item_userImage);
            answerBodyForM = (LinearLayout) itemView.findViewById(R.id.answerBodyForM);
            tvUserName = (TextView) itemView.findViewById(R.id.details_item_userName);
            tvQuestionTitle = (TextView) itemView.findViewById(R.id.details_item_reponse);
            tvZanNumber = (TextView) itemView.findViewById(R.id.details_item_zanNumber);
            tvQuestionDate = (TextView) itemView.findViewById(R.id.details_item_date);
            details_item_rlLayout = (RelativeLayout) itemView.findViewById(R.id.details_item_rlLayout);

        }
    }
}
