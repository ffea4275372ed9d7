/*
 * Fills a grid with activity entries, each cell showing a city, title, start date and picture, and
 * sized from the screen dimensions. initHolder sets the cell size and looks up its views. loadData
 * binds one ActivityJSON, tags the picture with the item's ID and makes the picture open
 * ACT_ActivityDetail with that item.
 */
package com.allalia.mobile.btb.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.Display;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.allalia.mobile.btb.R;
import com.allalia.mobile.btb.activitys.ACT_ActivityDetail;
import com.allalia.mobile.btb.json.ActivityJSON;
import com.allalia.mobile.btb.utils.AndroidUtils;
import com.allalia.mobile.btb.utils.DateUtils;
import com.allalia.mobile.btb.utils.MyImageLoader;

/**
 * gridview适配器
 */
public class PhotoWallAdapter extends YunBaseAdapter<ActivityJSON> {
    private Display display;

    private Activity mActivity;

    @SuppressLint("NewApi")
    public PhotoWallAdapter(Activity mActivity) {
        super(mActivity);
        this.mActivity = mActivity;
    }

    @Override
    public int getConvertViewId(int position) {
        return R.layout.gridview_item;
    }

    @Override
    public YunViewHolder<ActivityJSON> getNewHolder(int position) {
        return new ViewHolder();
    }

    class ViewHolder extends YunViewHolder<ActivityJSON> {

        TextView tv_add;

        TextView tv_time;

        TextView tv_content;

        ImageView iv_gridview;

        @Override
        public void initHolder(View view, int position) {
            
            // Each cell is a third of the screen width minus 15 pixels wide, and the screen height
            // divided by 3.5 high, truncated to an int. On a 1080 by 1920 screen that gives 345 by
            // 548 pixels.
            view.setLayoutParams(new AbsListView.LayoutParams(AndroidUtils.getWidthPixels(mActivity)
                    / 3 - 15, (int)(AndroidUtils
                    .getHightPixels(mActivity) / 3.5)));
            tv_add = (TextView)view.findViewById(R.id.tv_gridview_title);
            tv_content = (TextView)view.findViewById(R.id.tv_gridview_content);
            tv_time = (TextView)view.findViewById(R.id.tv_gridview_time);
            iv_gridview = (ImageView)view.findViewById(R.id.iv_gridview);
        }

        @Override
        public void loadData(final ActivityJSON data, int position) {
            // The ID comes from getItem(position) and is stored as the picture's tag in string
            // form.
            String id = getItem(position).getID()+"";
            tv_add.setText(data.getCity());
            tv_content.setText(data.getTitle());
            // getActivityTime formats the begin date for the cell.
            tv_time.setText(DateUtils.getActivityTime(data.getBegindate()));
            iv_gridview.setTag(id);
            // The same regex stripping of "www" plus the next character applies to the picture
            // address.
            String Ivurl = data.getSrc().replaceAll("www.", "");
            MyImageLoader.getInstance(mContext)
                    .displayImage(Ivurl, iv_gridview);
            // Tapping the picture passes the bound ActivityJSON under the "activity" extra to
            // ACT_ActivityDetail. Each bind replaces the listener, so a reused cell opens its
            // current item.
            iv_gridview.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, ACT_ActivityDetail.class);
                    intent.putExtra("activity", data);
                    mActivity.startActivity(intent);
                }
            });
        }
    }
}
