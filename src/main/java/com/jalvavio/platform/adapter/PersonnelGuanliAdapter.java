/*
 * Binds User records to rows of the club personnel management list and routes taps back to the
 * caller. getView reuses a row when offered one and looks up its child views through a ViewHolder
 * kept in the view's tag. It fills avatar, display name, medal, school and rating. On every bind
 * it also attaches fresh listeners to the row container and to the bottom button. Both report the
 * position and user to the OnRecycleItemClickListener given at construction.
 */
package com.jalvavio.platform.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.lidroid.xutils.BitmapUtils;
import com.jalvavio.platform.R;
import com.jalvavio.platform.entity.User;
import com.jalvavio.platform.util.callback.OnRecycleItemClickListener;

import java.util.ArrayList;

/**
 * 俱乐部-人员管理
 */
public class PersonnelGuanliAdapter extends BaseAdapter {

    private Context context;
    /**
     * Each element must be a User; getView casts it without checking.
     */
    private ArrayList<Object> datas;
    OnRecycleItemClickListener listener;

    public PersonnelGuanliAdapter(Context context, ArrayList<Object> datas, OnRecycleItemClickListener listener) {
        this.context = context;
        this.datas = datas;
        this.listener = listener;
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
        // The position serves as the id, so ids are not stable when the list changes.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            //加载view布局
            convertView = LayoutInflater.from(context).inflate(R.layout.item_personnel_guanli, viewGroup, false);
            convertView.setTag(new ViewHolder(convertView));
        }
        // A view handed back here was bound to another user before, so every field below is set
        // again rather than only after inflation.
        ViewHolder holder = (ViewHolder) convertView.getTag();

        final User user = (User) datas.get(position);//获取数据

        //设置图片
        BitmapUtils bitmapUtils = new BitmapUtils(context);
        bitmapUtils.configDefaultLoadFailedImage(R.mipmap.head_logo);//加载失败显示
        bitmapUtils.display(holder.ivUserImg, user.getHeadLink());

        //设置用户名
        if(!TextUtils.isEmpty(user.realName)){
            holder.tvUserName.setText(user.realName);
        }else{
            holder.tvUserName.setText(user.nickname);
        }
        // Any value other than 1 hides the medal, and INVISIBLE keeps its space so the row's
        // layout does not change between users.
        if(user.getHasQualification()==1){//hasQualification  0 无  ；1 有
            holder.ivMedal.setVisibility(View.VISIBLE);
        }else{
            holder.ivMedal.setVisibility(View.INVISIBLE);
        }
        //设置学校名称
        holder.tvSchoolName.setText(user.getSchoolName());
        //设置评分
        holder.rbScore.setMax(10);
        holder.rbScore.setNumStars(5);//设置要显示的星星数量
        // Half-star steps over five stars: the score is halved below, so a score of 9 shows as 4.5
        // stars.
        holder.rbScore.setStepSize(0.5f);//设置评分步长

        //设置评分
        holder.rbScore.setRating(user.getScore() / 2.0f);

        //点击回调
        holder.ll_layout.setOnClickListener(new View.OnClickListener() {
            // The listener is replaced on each bind, so the captured position and user always
            // belong to the row's current item, not to one it showed before recycling.
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, position, user);
            }
        });

        // Both taps call the same onItemClick with the same position and user; the receiver tells
        // them apart only by the View passed in.
        holder.btnInvitation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, position, user);
            }
        });

        return convertView;
    }

    /**
     * 创建一个ViewHolder用来存储一个子item中的所有控件
     */
    private class ViewHolder {
        private LinearLayout ll_layout;
        private ImageView ivUserImg;//用户头像
        private TextView tvUserName;//用户名称
        private ImageView ivMedal;//勋章
        private TextView tvSchoolName;//学校名称

        private RatingBar rbScore;//用户评分
        private Button btnInvitation;

        public ViewHolder(View itemView) {
            // The field is typed as ImageView, so this cast only checks the class of the inflated
            // view.
            ivUserImg = (CircularImageView) itemView.findViewById(R.id.item_personnel_guanli_userImg);
            tvUserName = (TextView) itemView.findViewById(R.id.item_personnel_guanli_userName);
            tvSchoolName = (TextView) itemView.findViewById(R.id.item_personnel_guanli_schoolName);
            rbScore = (RatingBar) itemView.findViewById(R.id.item_personnel_guanli_ratingBar);
            ivMedal = (ImageView) itemView.findViewById(R.id.item_person_guanli_ivMedal);
            ll_layout = (LinearLayout) itemView.findViewById(R.id.item_personnel_guanli_ll);
            btnInvitation = (Button) itemView.findViewById(R.id.personnel_guanli_bottom_btnScore);
        }
    }
}
