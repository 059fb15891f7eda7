/*
 * Binds a list of User records to rows of the club personnel list, one recycled row per user.
 * getView inflates the row layout only when no view is offered for reuse. It caches the row's
 * child views in a ViewHolder stored as the view's tag. It then fills avatar, real name, medal,
 * school and rating from the user at that position. The list passed in is kept by reference, so
 * rows show its contents as they stand when the list view next asks for them.
 */
package com.jalvavio.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.lidroid.xutils.BitmapUtils;
import com.jalvavio.platform.R;
import com.jalvavio.platform.entity.User;
import com.jalvavio.platform.util.callback.OnRecycleItemClickListener;

import java.util.ArrayList;

/**
 * 俱乐部-人员
 */
public class PersonnelAdapter extends BaseAdapter {

    private Context context;
    /**
     * Every element is cast to User in getView, so an element of any other type throws
     * ClassCastException when its row is drawn.
     */
    private ArrayList<Object> datas;
    OnRecycleItemClickListener listener;

    public PersonnelAdapter(Context context, ArrayList<Object> datas, OnRecycleItemClickListener listener) {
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
        // The position doubles as the id, so an item's id shifts whenever items before it are
        // inserted or removed.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            //加载view布局
            convertView = LayoutInflater.from(context).inflate(R.layout.item_personnel, viewGroup, false);
            // The holder is made once per inflated view; a recycled view already carries one in
            // its tag.
            convertView.setTag(new ViewHolder(convertView));
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();

        User user = (User) datas.get(i);//获取数据

        //设置图片
        BitmapUtils bitmapUtils = new BitmapUtils(context);
        // Set before display so that a failed load for this row falls back to the default head
        // image.
        bitmapUtils.configDefaultLoadFailedImage(R.mipmap.head_logo);//加载失败显示
        bitmapUtils.display(holder.ivUserImg, user.getHeadLink());

        //设置用户名
        holder.tvUserName.setText(user.getRealName());

        // Both branches set visibility because a recycled row keeps the medal state of the user it
        // showed before. INVISIBLE rather than GONE keeps the medal's space in the layout.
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
        // With five stars and a half-star step, the shown rating runs from 0 to 5 in steps of 0.5.
        // The score is halved below with float division, so a score of 7 shows as 3.5 stars.
        holder.rbScore.setStepSize(0.5f);//设置评分步长

        //设置评分
        holder.rbScore.setRating(user.getScore() / 2.0f);
        return convertView;
    }

    /**
     * 创建一个ViewHolder用来存储一个子item中的所有控件
     */
    private class ViewHolder {
        private CircularImageView ivUserImg;//用户头像
        private TextView tvUserName;//用户名称
        private ImageView ivMedal;//勋章
        private TextView tvSchoolName;//学校名称

        private Button btnInvitation;
        private RatingBar rbScore;//用户评分

        public ViewHolder(View itemView) {
            ivUserImg = (CircularImageView) itemView.findViewById(R.id.item_personnel_rankingImg);
            tvUserName = (TextView) itemView.findViewById(R.id.item_personnel_userName);
            tvSchoolName = (TextView) itemView.findViewById(R.id.item_personnel_schoolName);
            rbScore = (RatingBar) itemView.findViewById(R.id.item_personnel_ratingBar);
            ivMedal = (ImageView) itemView.findViewById(R.id.item_person_ivMedal);
        }
    }
}
