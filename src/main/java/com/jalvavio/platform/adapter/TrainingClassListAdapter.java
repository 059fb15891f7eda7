/*
 * Shows training classes in recycled item_training_calss rows with a logo loaded from
 * classLogoLink, a fallback image, the name, the description and a joined-student count. A price
 * tag button is set by setButtonNeedToPay from the class's needToPay string. The adapter registers
 * no click handlers, and each list element must be a Classes.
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

import com.lidroid.xutils.BitmapUtils;
import com.jalvavio.platform.R;
import com.jalvavio.platform.entity.Classes;

import java.util.List;

public class TrainingClassListAdapter extends BaseAdapter {

    private Context context;
    private List<Object> classes;

    public TrainingClassListAdapter(Context context, List<Object> classes) {
        this.context = context;
        this.classes = classes;
    }

    public int getCount() {
        return classes.size();
    }

    public Object getItem(int position) {
        return classes.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_training_calss, parent,
                    false);
            convertView.setTag(new ViewHolder(convertView));
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        Classes classObject = (Classes) classes.get(position);

        BitmapUtils bitmapUtils = new BitmapUtils(context);
        // Each bind creates its own BitmapUtils and shows the img_m mipmap if the logo link fails
        // to load.
        bitmapUtils.configDefaultLoadFailedImage(R.mipmap.img_m);
        bitmapUtils.display(holder.image, classObject.getClassLogoLink());
        holder.title.setText(classObject.getClassName());
        holder.desc.setText(classObject.getClassDesc());
        setButtonNeedToPay(holder, classObject);
        // A count of 12 reads "12人已加入".
        holder.number.setText(classObject.getStudentNum() + "人已加入");

        return convertView;

    }

    private void setButtonNeedToPay(ViewHolder holder, Classes classObject) {
        // The button is made visible first because a recycled row may have been hidden by the last
        // branch below.
        holder.btn.setVisibility(View.VISIBLE);
        // needToPay is compared as a string, so a null value throws here. "0" gives a green free
        // tag and "1" gives an orange paid tag.
        if (classObject.getNeedToPay().equals("0")) {
            holder.btn.setText("免费");
            holder.btn.setBackgroundResource(R.drawable.basic_green_shape);
            holder.btn.setTextColor(context.getResources().getColor(R.color.primary_green));
        } else if (classObject.getNeedToPay().equals("1")) {
            holder.btn.setText("收费");
            holder.btn.setBackgroundResource(R.drawable.basic_orange_translucent_shape);
            holder.btn.setTextColor(context.getResources().getColor(R.color.primary_orange));
        } else {
            // Any other value hides the button with INVISIBLE, so it keeps its space in the row
            // layout rather than collapsing as GONE would.
            holder.btn.setVisibility(View.INVISIBLE);
        }

    }

    private class ViewHolder {
        private ImageView image;
        private TextView title;
        private TextView desc;
        private Button btn;
        private TextView number;

        public ViewHolder(View convertView) {
            image = (ImageView) convertView.findViewById(R.id.list_item_image);
            title = (TextView) convertView.findViewById(R.id.list_item_title);
            desc = (TextView) convertView.findViewById(R.id.list_item_desc);
            btn = (Button) convertView.findViewById(R.id.list_item_btn);
            number = (TextView) convertView.findViewById(R.id.list_item_number);
        }
    }
}
