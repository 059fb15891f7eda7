/*
 * Binds User records to a selectable list for inviting people to a club. Each bind sets the name
 * and avatar and attaches a click listener to the state icon. The listener reports the position
 * and user to the OnRecycleItemClickListener and then marks that icon as selected. setEmpty stores
 * a flag and asks the list view to rebind its visible rows.
 */
package com.jalvavio.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.jalvavio.platform.R;
import com.jalvavio.platform.entity.User;
import com.jalvavio.platform.util.callback.OnRecycleItemClickListener;

import java.util.ArrayList;

/**
 * 俱乐部邀请人员——适配器
 */
public class PersonnelInvitationAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Object> datas;
    /**
     * True by default and written only by setEmpty.
     */
    private boolean isEmpty = true;
    OnRecycleItemClickListener listener;

    public PersonnelInvitationAdapter(Context context, ArrayList<Object> datas, OnRecycleItemClickListener listener) {
        this.context = context;
        this.datas = datas;
        this.listener = listener;
    }

    public void setEmpty(boolean isEmpty) {
        this.isEmpty = isEmpty;
        // notifyDataSetChanged makes the list view call getView again for its visible rows.
        notifyDataSetChanged();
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
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {

        if (convertView == null) {
            //加载view布局
            convertView = LayoutInflater.from(context).inflate(R.layout.item_personnel_invitation, viewGroup, false);
            convertView.setTag(new ViewHolder(convertView));
        }
        final ViewHolder holder = (ViewHolder) convertView.getTag();
        // Cast without checking, so each element must be a User.
        final User user = (User) datas.get(i);//获取数据

        holder.tvUserName.setText(user.getRealName());//设置用户名称
        holder.ivState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback runs before the icon changes. Only the tapped row's icon switches
                // to selected; other rows keep theirs until they are bound again.
                listener.onItemClick(view, i, user);
                holder.ivState.setImageResource(R.mipmap.study_icon_xuanzhong);
            }
        });

        //当进行过一次点击时，其他item的图标消失
        if(!isEmpty()){

            // The test above calls BaseAdapter.isEmpty(), which is true only when getCount() is 0,
            // not the isEmpty field. While a row is being drawn the list has items, so each bind
            // resets the icon to the unselected image.
            holder.ivState.setImageResource(R.mipmap.study_icon_yuanquan_n);
        }

        //设置图片
        BitmapUtils bitmapUtils = new BitmapUtils(context);
        // Set before display so that a failed avatar load shows the default head image.
        bitmapUtils.configDefaultLoadFailedImage(R.mipmap.head_logo);//加载失败显示
        bitmapUtils.display(holder.ivUserImg, user.getHeadLink());
        return convertView;
    }


    /**
     * 创建一个ViewHolder用来存储一个子item中的所有控件
     */
    class ViewHolder{

        private ImageView ivUserImg;//用户头像
        private TextView tvUserName;//用户名称
        private ImageView ivState;//选中状态

        public ViewHolder(View itemView) {
            tvUserName = (TextView) itemView.findViewById(R.id.item_personnel_invitation_userName);
            ivState = (ImageView)itemView.findViewById(R.id.item_personnel_invitation_state);
            ivUserImg = (ImageView)itemView.findViewById(R.id.item_personnel_invitation_userImg);
        }
    }
}
