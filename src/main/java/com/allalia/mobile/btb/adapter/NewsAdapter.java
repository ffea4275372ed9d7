/*
 * Binds news items to list rows: a thumbnail, title, description, click count and a display form
 * of the creation time. The base adapter gets the row layout and a new ViewHolder. initHolder
 * looks up the views, and loadData fills them for one NewsJSON.
 */
package com.allalia.mobile.btb.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.allalia.mobile.btb.R;
import com.allalia.mobile.btb.json.NewsJSON;
import com.allalia.mobile.btb.utils.MyImageLoader;
import com.allalia.mobile.btb.utils.UtilsCommon;

/**
 * 快讯适配器
 */
public class NewsAdapter extends YunBaseAdapter<NewsJSON> {

    public NewsAdapter(Context context) {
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
        return R.layout.item_news;
    }

    @Override
    public YunViewHolder<NewsJSON> getNewHolder(int position) {
        return new ViewHolder();
    }

    class ViewHolder extends YunViewHolder<NewsJSON> {
        /**
         * 图片
         */
        ImageView imageView;
        /**
         * 标题
         */
        TextView titleTV;

        /**
         * 内容
         */
        TextView contentTV;

        /**
         * 浏览
         */
        TextView browerTV;

        /**
         * 时间
         */
        TextView timeTV;

        /**
         * 评论
         */
        TextView commentTV;

        @Override
        public void initHolder(View view, int position) {
            imageView = (ImageView)view.findViewById(R.id.image);
            titleTV = (TextView)view.findViewById(R.id.tv_news_title);
            contentTV = (TextView)view.findViewById(R.id.tv_news_content);
            browerTV = (TextView)view.findViewById(R.id.tv_news_browse);
            timeTV = (TextView)view.findViewById(R.id.tv_news_time);
            commentTV = (TextView)view.findViewById(R.id.tv_news_comment);
        }

        @Override
        public void loadData(NewsJSON data, int position) {

            // As in the image pager, the regex dot matches any character, so "www" and the
            // character after it are stripped before the image loads.
            String url = data.getSmallSrc().replaceAll("www.", "");
            MyImageLoader.getInstance(mContext).displayImage(url, imageView);
            titleTV.setText(data.getTitle());
            contentTV.setText(data.getDescription());
            // Appending "" turns the click count into text, because an int passed straight to
            // setText would be read as a string resource id.
            browerTV.setText(data.getClick() + "");
            // date2Display takes the creation time as a long and returns the text shown in the
            // row.
            String create_time = UtilsCommon.date2Display(data.getCreateTimeLong());
            timeTV.setText(create_time);

        }

    }
}
