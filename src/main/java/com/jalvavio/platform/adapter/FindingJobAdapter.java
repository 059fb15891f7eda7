/*
 * Binds a list of company entries to rows that show a logo, name, post count, post-type count,
 * support count and a follow button. Taps on the follow button and on the support-count text are
 * not handled here. Both are forwarded to the caller's listener with the row position and the
 * company object, so the caller tells them apart by the clicked view. Row views are recycled
 * through a ViewHolder kept in the view tag.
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
import com.jalvavio.platform.entity.Companies;
import com.jalvavio.platform.netutils.MyHttpUtils;
import com.jalvavio.platform.util.callback.OnRecycleItemClickListener;

import java.util.List;

public class FindingJobAdapter extends BaseAdapter {
    private Context context;
    /**
     * Each element must be a Companies instance, because getView casts it without checking.
     */
    private List<Object> list;
    private FindingJobAdapter.ViewHolder holder;
    private int start = 0;
    private String companiesId = null;
    private int count = 0;
    private MyHttpUtils httpUtils;
    /**
     * Scratch value overwritten on every getView call with the current row's follow state.
     */
    private int status;
    private OnRecycleItemClickListener listener;

    public FindingJobAdapter(Context context, List<Object> list,OnRecycleItemClickListener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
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

    private String text;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_finding_job, parent, false);
            convertView.setTag(new FindingJobAdapter.ViewHolder(convertView));
        }
        // The holder is always read back from the tag, whether the view was just inflated or
        // reused.
        FindingJobAdapter.ViewHolder holder = (FindingJobAdapter.ViewHolder) convertView.getTag();

        final Companies companies = (Companies) list.get(position);

        // A new BitmapUtils is built for each bound row. When the logo fails to load, the fallback
        // mipmap is shown instead.
        BitmapUtils bitmapUtils = new BitmapUtils(context);
        bitmapUtils.configDefaultLoadFailedImage(R.mipmap.img_m);
        bitmapUtils.display(holder.list_item_finding_job_image, companies.getCompanyLogoLink());

        holder.list_item_finding_job_companyName.setText(companies.getCompanyName());
        // Appending "" turns each count into text. If these getters return int, this matters
        // because setText with an int is read as a string resource id.
        holder.list_item_finding_job_count.setText(companies.getPostCount() + "");
        holder.list_item_finding_job_type_count.setText(companies.getPostTypeCount() + "");
        holder.list_item_finding_job_click_tv.setText(companies.getSupportCount() + "");
        status = companies.getHasBeenAttention();
        // Follow state 0 shows "加关注" in blue and 1 shows "已关注" in the title color. Any other value
        // leaves whatever text and color a recycled row last had.
        if (status == 0) {
            holder.list_item_finding_job_bt.setText("加关注");
            holder.list_item_finding_job_bt.setTextColor(context.getResources().getColor(R.color.primary_blue));
        } else if (status == 1) {
            holder.list_item_finding_job_bt.setText("已关注");
            holder.list_item_finding_job_bt.setTextColor(context.getResources().getColor(R.color.normal_title));
        }

        // Listeners are reassigned on every bind so the captured position and company match the
        // row's current data after recycling.
        holder.list_item_finding_job_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v,position,companies);
            }
        });

        holder.list_item_finding_job_click_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v,position,companies);
            }
        });

        return convertView;
    }

    class ViewHolder {
        //公司头像
        private ImageView list_item_finding_job_image;
        //公司名称
        private TextView list_item_finding_job_companyName;
        //发布的岗位数量
        private TextView list_item_finding_job_count;
        //行业数量
        private TextView list_item_finding_job_type_count;
        //关注按钮
        private Button list_item_finding_job_bt;
        //点赞人数
        private TextView list_item_finding_job_click_tv;

        public ViewHolder(View view) {
            list_item_finding_job_image = (ImageView) view.findViewById(R.id.list_item_finding_job_image);
            list_item_finding_job_companyName = (TextView) view.findViewById(R.id.list_item_finding_job_companyName);
            list_item_finding_job_count = (TextView) view.findViewById(R.id.list_item_finding_job_count);
            list_item_finding_job_type_count = (TextView) view.findViewById(R.id.list_item_finding_job_type_count);
            list_item_finding_job_bt = (Button) view.findViewById(R.id.list_item_finding_job_bt);
            list_item_finding_job_click_tv = (TextView) view.findViewById(R.id.list_item_finding_job_click_tv);

        }
    }
}
