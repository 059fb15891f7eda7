/*
 * Shows entries of a dynamic feed as rows with an icon, a fixed label, up to two badges and the
 * entry's own title. The entry's type string, "1" to "12", chooses the icon, found at index type
 * minus one in the image array, and the label. Types 1 to 4 show the first badge when the entry
 * reports new messages, types 6 and 7 always show the second badge, and the other types show
 * neither. getView casts each element to DynamicEntries, and rows are recycled through a
 * ViewHolder kept as the tag.
 */
package com.jalvavio.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvavio.platform.R;
import com.jalvavio.platform.entity.DynamicEntries;

import java.util.List;

public class BaseDynamicAdapter extends BaseAdapter {
    private Context context;
    private List<Object> list;
    /**
     * Icons are in type order: type n uses index n - 1, so twelve entries cover the twelve types.
     * For example, type "10" reads image[9].
     */
    private int[] image = new int[]{R.mipmap.dyn_icon_mess_n,R.mipmap.dyn_icon_class_n,R.mipmap.dyn_icon_answer_n,R.mipmap.dyn_icon_train_n,
            R.mipmap.dyn_icon_club_n,R.mipmap.dyn_icon_recommend_n,R.mipmap.dyn_icon_guess_n,R.mipmap.dyn_icon_group_n,R.mipmap.dyn_icon_comment_n,
    R.mipmap.dyn_icon_ecourse_n ,R.mipmap.open_course , R.mipmap.dyn_icon_teaching_n};
    public BaseDynamicAdapter(Context context , List<Object> list){
        this.context = context;
        this.list = list;
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_dynamic,parent,false);
            convertView.setTag(new ViewHolder(convertView));
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // Both badges start hidden on every bind, so a recycled row never keeps a badge from the
        // entry it showed before; each case below then sets them again.
        holder.item_dynamic_tv_remind.setVisibility(View.INVISIBLE);
        holder.item_dynamic_tv_remind_hot.setVisibility(View.INVISIBLE);
        DynamicEntries dynamic = (DynamicEntries)list.get(position);

        String type = dynamic.getDynamicEntryType();
        // A switch on a String compares with equals, so the type must match exactly; " 1" or "01"
        // falls to the default case.
        switch (type){
            case "1":
                holder.item_dynamic_icon.setImageResource((image[0]));
                holder.item_dynamic_tv_name.setText("消息");
                // The badge shows only when hasNewMsg is exactly the string "1"; "0" or any other
                // value hides it.
                if (dynamic.getHasNewMsg().equals("1")) {
                    holder.item_dynamic_tv_remind.setVisibility(View.VISIBLE);
                } else {
                    holder.item_dynamic_tv_remind.setVisibility(View.INVISIBLE);
                }
                holder.item_dynamic_tv_remind_hot.setVisibility(View.INVISIBLE);
                break;
            // Type 2 follows the same pattern as type 1, with the second icon and its own label.
            case "2":
                holder.item_dynamic_icon.setImageResource((image[1]));
                holder.item_dynamic_tv_name.setText("班级群");
                if (dynamic.getHasNewMsg().equals("1")){
                    holder.item_dynamic_tv_remind.setVisibility(View.VISIBLE);
                }else {
                    holder.item_dynamic_tv_remind.setVisibility(View.INVISIBLE);
                }
                holder.item_dynamic_tv_remind_hot.setVisibility(View.INVISIBLE);
                break;
            case "3":
                holder.item_dynamic_icon.setImageResource((image[2]));
                holder.item_dynamic_tv_name.setText("答疑");
                if (dynamic.getHasNewMsg().equals("1")){
                    holder.item_dynamic_tv_remind.setVisibility(View.VISIBLE);

                }else {
                    holder.item_dynamic_tv_remind.setVisibility(View.INVISIBLE);
                }
                holder.item_dynamic_tv_remind_hot.setVisibility(View.INVISIBLE);
                break;
            // Type 4 is the last type whose first badge depends on new messages.
            case "4":
                holder.item_dynamic_icon.setImageResource((image[3]));
                holder.item_dynamic_tv_name.setText("实训作业");
                if (dynamic.getHasNewMsg().equals("1")) {
                    holder.item_dynamic_tv_remind.setVisibility(View.VISIBLE);

                } else {
                    holder.item_dynamic_tv_remind.setVisibility(View.INVISIBLE);
                }
                holder.item_dynamic_tv_remind_hot.setVisibility(View.INVISIBLE);

                break;
            // Types 5, 8, 9, 10, 11 and 12 show no badge at all.
            case "5":
                holder.item_dynamic_icon.setImageResource((image[4]));
                holder.item_dynamic_tv_name.setText("俱乐部");
                holder.item_dynamic_tv_remind.setVisibility(View.INVISIBLE);
                holder.item_dynamic_tv_remind_hot.setVisibility(View.INVISIBLE);
                break;
            // Types 6 and 7 always show the second badge, whatever hasNewMsg holds.
            case "6":
                holder.item_dynamic_icon.setImageResource((image[5]));
                holder.item_dynamic_tv_name.setText("推荐");
                holder.item_dynamic_tv_remind.setVisibility(View.INVISIBLE);
                holder.item_dynamic_tv_remind_hot.setVisibility(View.VISIBLE);
                break;
            case "7":
                holder.item_dynamic_icon.setImageResource((image[6]));
                holder.item_dynamic_tv_name.setText("竞猜");
                holder.item_dynamic_tv_remind.setVisibility(View.INVISIBLE);
                holder.item_dynamic_tv_remind_hot.setVisibility(View.VISIBLE);
                break;
            case "8":
                holder.item_dynamic_icon.setImageResource((image[7]));
                holder.item_dynamic_tv_name.setText("人脉");
                holder.item_dynamic_tv_remind.setVisibility(View.INVISIBLE);
                holder.item_dynamic_tv_remind_hot.setVisibility(View.INVISIBLE);
                break;
            case "9":
                holder.item_dynamic_icon.setImageResource((image[8]));
                holder.item_dynamic_tv_name.setText("评选");
                holder.item_dynamic_tv_remind.setVisibility(View.INVISIBLE);
                holder.item_dynamic_tv_remind_hot.setVisibility(View.INVISIBLE);
                break;
            case "10":
                holder.item_dynamic_icon.setImageResource((image[9]));
                holder.item_dynamic_tv_name.setText("课程");
                holder.item_dynamic_tv_remind.setVisibility(View.INVISIBLE);
                holder.item_dynamic_tv_remind_hot.setVisibility(View.INVISIBLE);
                break;
            case "11":
                holder.item_dynamic_icon.setImageResource((image[10]));
                holder.item_dynamic_tv_name.setText("试看课程");
                holder.item_dynamic_tv_remind.setVisibility(View.INVISIBLE);
                holder.item_dynamic_tv_remind_hot.setVisibility(View.INVISIBLE);
                break;
            case "12" :
                holder.item_dynamic_icon.setImageResource((image[11]));
                holder.item_dynamic_tv_name.setText("教学实训");
                holder.item_dynamic_tv_remind.setVisibility(View.INVISIBLE);
                holder.item_dynamic_tv_remind_hot.setVisibility(View.INVISIBLE);
                break;
            // An unknown type clears icon, name and badges. Only the title below is set.
            default:
                holder.item_dynamic_icon.setImageDrawable(null);
                holder.item_dynamic_tv_name.setText("");
                holder.item_dynamic_tv_remind.setVisibility(View.INVISIBLE);
                holder.item_dynamic_tv_remind_hot.setVisibility(View.INVISIBLE);
                break;

        }
        // The title is set for every type, including the default case.
        holder.item_dynamic_tv_msg.setText(dynamic.getDynamicEntryTitle());
        return convertView;
    }
    class ViewHolder{
        private ImageView item_dynamic_icon;
        private TextView item_dynamic_tv_name;
        private TextView item_dynamic_tv_msg;
        private TextView item_dynamic_tv_remind;
        private TextView item_dynamic_tv_remind_hot;
        private View line_v;

        public ViewHolder(View itemView) {
           item_dynamic_icon = (ImageView)itemView.findViewById(R.id.item_dynamic_icon);
            item_dynamic_tv_name = (TextView)itemView.findViewById(R.id.item_dynamic_tv_name);
            item_dynamic_tv_msg = (TextView)itemView.findViewById(R.id.item_dynamic_tv_msg);
            item_dynamic_tv_remind = (TextView)itemView.findViewById(R.id.item_dynamic_tv_remind);
            item_dynamic_tv_remind_hot = (TextView)itemView.findViewById(R.id.item_dynamic_tv_remind_hot);
            line_v=itemView.findViewById(R.id.line_v);
        }
    }
}
