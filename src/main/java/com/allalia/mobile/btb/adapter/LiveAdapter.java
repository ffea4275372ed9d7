/*
 * Binds live-feed posts to list rows. Each row shows the author's avatar and name, a posting time
 * relative to today, an optional source label and the post text, plus a forwarded post when one
 * exists. The base adapter is given the single row layout and a new ViewHolder. initHolder looks
 * up the row's views, and loadData fills them for one LiveJSON. Tapping the forwarded block opens
 * ACT_New_Weibo on the forwarded author's page.
 */
package com.allalia.mobile.btb.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.allalia.mobile.btb.R;
import com.allalia.mobile.btb.activitys.ACT_New_Weibo;
import com.allalia.mobile.btb.json.LiveJSON;
import com.allalia.mobile.btb.utils.DateUtils;
import com.allalia.mobile.btb.utils.MyImageLoader;
import com.allalia.mobile.btb.utils.YLog;

/**
 * 实况适配器
 */
public class LiveAdapter extends YunBaseAdapter<LiveJSON> {
    public LiveAdapter(Context context) {
        super(context);
    }

    /**
     * 利用position获得listview中item的布局
     * 
     * @param position
     * @return 布局id
     */
    @Override
    public int getConvertViewId(int position) {
        return R.layout.item_live;
    }

    @Override
    public YunViewHolder<LiveJSON> getNewHolder(int position) {
        return new ViewHolder();
    }

    class ViewHolder extends YunViewHolder<LiveJSON> {
        ImageView iv_live_image;

        TextView tv_live_platform;

        TextView tv_live_from;

        TextView tv_live_time;

        TextView tv_live_content;

        TextView tv_live_forwardContent;

        @Override
        public void initHolder(View view, int position) {
            YLog.i(this, "initHolder start");
            iv_live_image = (ImageView)view.findViewById(R.id.iv_live_image);
            tv_live_platform = (TextView)view.findViewById(R.id.tv_live_platform);
            tv_live_from = (TextView)view.findViewById(R.id.tv_live_from);
            tv_live_time = (TextView)view.findViewById(R.id.tv_live_time);
            tv_live_content = (TextView)view.findViewById(R.id.tv_live_content);
            tv_live_forwardContent = (TextView)view.findViewById(R.id.tv_live_forwardContent);
        }

        @Override
        public void loadData(final LiveJSON data, int position) {
            YLog.i(this, "loadData start");
            MyImageLoader.getInstance(mContext).displayImage(data.getProfile_image_url(), iv_live_image);
            // DateUtils turns the creation time into text relative to today.
            String create_time = DateUtils.timeDiffByToday(data.getCreate_at());
            tv_live_time.setText(create_time);
            tv_live_platform.setText(data.getScreen_name());
            // A recycled row may still show the source of the item it showed before.
            tv_live_from.setText(data.getType() == 1 ? "来自微博" : "");
            tv_live_content.setText(data.getText());
            // An empty forward text hides the forwarded block with GONE, so it takes no space in
            // the row.
            if (data.getRet_text().equals("")) {
                tv_live_forwardContent.setVisibility(View.GONE);
            } else {
                tv_live_forwardContent.setVisibility(View.VISIBLE);
                // The forwarded author's name ends with a full-width colon and is coloured blue by
                // a span over its own length. For example, the name "abc" gives "abc：", and the
                // span covers characters 0 to 4 of the joined text.
                forward_Name = data.getRet_screen_name() + "：";
                forward_text = forward_Name + data.getRet_text();
                SpannableStringBuilder style = new SpannableStringBuilder(forward_text);
                style.setSpan(new ForegroundColorSpan(Color.BLUE), 0, forward_Name.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_live_forwardContent.setText(style);
            }
            // The listener is set on every bind and replaces the previous one, so a recycled row
            // opens the author of its current item. While the block is GONE it receives no taps.
            tv_live_forwardContent.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, ACT_New_Weibo.class);
                    // The extra type 1 is passed along with the mobile Weibo user page built from
                    // the forwarded author's id.
                    intent.putExtra("URL", "http://m.weibo.cn/u/" + data.getRetUserid());
                    intent.putExtra("type", 1);
                    mContext.startActivity(intent);
                }
            });
        }
    }

    /**
     * These two fields belong to the adapter, not the holder, so every row writes to the same pair
     * while it is bound.
     */
    String forward_Name;
    String forward_text;
}
