/*
 * Pages of full-size pictures for a ViewPager: each page is a new ImageView filled from the
 * network or a local file, and the view itself is the page key.
 */
package com.cyvonia.image.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyvonia.image.bean.ImageShowBean;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * 功能：大图浏览，每页一张图片；点击图片交给 context（如果它是 OnClickListener）
 */
public class DetailsPagerAdapter extends PagerAdapter {
    private final Context context;
    private final ArrayList<ImageShowBean> list;

    public DetailsPagerAdapter(Context context, ArrayList<ImageShowBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        ImageShowBean item = list.get(position);
        // Network pictures load asynchronously through Picasso; local ones are decoded at full
        // size on the calling thread, and a file that can't be decoded leaves the page blank.
        if (item.isFromNetwork()) {
            Picasso.with(context).load(item.getPath()).into(imageView);
        } else {
            imageView.setImageBitmap(BitmapFactory.decodeFile(item.getPath()));
        }
        if (context instanceof View.OnClickListener) {
            imageView.setOnClickListener((View.OnClickListener) context);
        }
        // Each page fills the pager, so one picture shows at a time.
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Works because instantiateItem returns the very view it added.
        container.removeView((View) object);
    }
}
