/*
 * Lists questions and reports a row tap, with its question, to the OnRecycleItemClickListener.
 * Each row shows the asker's avatar and name, the creation time, the title and the answer count.
 * classType, fixed at construction, picks the display mode. A value of 1 shows the asker's real
 * name and an excellent or normal image; any other value shows the nickname and hides both essence
 * views. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.jalvavio.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.lidroid.xutils.BitmapUtils;
import com.jalvavio.platform.R;
import com.jalvavio.platform.entity.Question;
import com.jalvavio.platform.util.callback.OnRecycleItemClickListener;
import com.jalvavio.platform.utils.Utils;

import java.util.ArrayList;

/**
 * 问题---适配器
 */
public class QuestionAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Object> datas;
    /**
     * Only the value 1 is tested; every other value takes the nickname branch.
     */
    private int classType;
    OnRecycleItemClickListener listener;

    public QuestionAdapter(Context context, ArrayList<Object> datas, OnRecycleItemClickListener listener, int classType) {
        this.context = context;
        this.datas = datas;
        this.listener = listener;
        this.classType = classType;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id.
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {

        if (convertView == null) {
            //加载view布局
            convertView = LayoutInflater.from(context).inflate(R.layout.item_question, viewGroup, false);
            convertView.setTag(new ViewHolder(convertView));
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // Cast without checking, so each element must be a Question.
        final Question answers = (Question) datas.get(i);//获取数据

        //设置图片
        BitmapUtils bitmapUtils = new BitmapUtils(context);
        // No load-failure image is configured here, unlike the other adapters that load avatars.
        bitmapUtils.display(holder.ivUserImage, answers.getqCreaterHeadLink());
        int isExcellent = answers.getIsExcellent();
        if(classType == 1){
            holder.tvUserName.setText(answers.qCreaterName);
            // Only 0 and 1 set an image; any other value leaves the image the recycled row showed
            // before.
            if (isExcellent == 0) {
                holder.ivEssence.setImageResource(R.mipmap.answer_bnt_jinghua_n);
            } else if (isExcellent == 1) {
                holder.ivEssence.setImageResource(R.mipmap.answer_bnt_jinghua_h);
            }
        }else{
            //设置用户名
            holder.tvUserName.setText(answers.qCreaterNickname);
            // GONE removes both views from the layout. classType does not change for the adapter's
            // life, so the other branch never has to make them visible again.
            holder.ivEssence.setVisibility(View.GONE);
            holder.question_essence.setVisibility(View.GONE);

        }
        // qCreateDate is formatted with a month-day hour:minute pattern, so the year is not shown.
        holder.tvQuestionDate.setText(Utils.getDateByTimestamp(answers.qCreateDate, "MM-dd HH:mm"));
        //设置问题标题
        holder.tvQuestionTitle.setText(answers.questionTitle);
        holder.tvReponseNumber.setText( answers.answerCount+ " 回答");
        // Re-set on each bind so that the captured position and question match the row's current
        // item.
        holder.tl_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, i, answers);
            }
        });

        return convertView;
    }

    /**
     * 创建一个ViewHolder用来存储一个子item中的所有控件
     */
    private class ViewHolder {
        private TextView question_essence;
        private ImageView ivUserImage;//用户头像
        private TextView tvUserName;//用户名称
        private TextView tvQuestionTitle;//问题标题
        private TextView tvReponseNumber;//回复数目
        private TextView tvQuestionDate;//提问日期
        private RelativeLayout tl_layout;
        private ImageView ivEssence;//精华

        public ViewHolder(View itemView) {
            question_essence =  (TextView) itemView.findViewById(R.id.question_essence);
            // The field is an ImageView, so the cast only checks the type of the inflated view.
            ivUserImage = (CircularImageView) itemView.findViewById(R.id.question_userImage);
            tvUserName = (TextView) itemView.findViewById(R.id.question_username);
            tvQuestionTitle = (TextView) itemView.findViewById(R.id.question);
            tvReponseNumber = (TextView) itemView.findViewById(R.id.question_reponse);
            tvQuestionDate = (TextView) itemView.findViewById(R.id.question_date);
            tl_layout =  (RelativeLayout) itemView.findViewById(R.id.tl_layout);

            ivEssence = (ImageView)itemView.findViewById(R.id.question_essenceImage);
        }
    }
}
