/*
 * Shows in-memory bitmaps as ViewPager pages, one ImageView per page that is also its key, with
 * clicks going to the context when it listens for them.
 */
package com.cyvonia.image.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 功能：每页显示一张图片；点击图片交给 context（如果它是 OnClickListener）
 */
public class TestPagerAdapter extends PagerAdapter {
    private final Context context;
    private final List<Bitmap> list;

    public TestPagerAdapter(Context context, List<Bitmap> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // Reads the list's current size, so a change to the list must be followed by
        // notifyDataSetChanged.
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        // The bitmap is shown as held; nothing is decoded or scaled here.
        imageView.setImageBitmap(list.get(position));
        if (context instanceof View.OnClickListener) {
            imageView.setOnClickListener((View.OnClickListener) context);
        }
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
