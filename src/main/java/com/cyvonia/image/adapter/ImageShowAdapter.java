/*
 * Binds each ImageShowBean to one image view in a single-layout list. Network items load through
 * Glide from their path, and local items are decoded synchronously from the file path into a
 * bitmap.
 */
package com.cyvonia.image.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyvonia.image.bean.ImageShowBean;
import com.cyvonia.image.imagelibrary.R;

import java.util.List;

/**
 * 功能：图片展示
 */
public class ImageShowAdapter extends BaseQuickAdapter<ImageShowBean, BaseViewHolder> {
    private Context context;

    public ImageShowAdapter(List<ImageShowBean> data, Context context) {
        super(R.layout.item_image_show, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ImageShowBean item) {
        // Registering the image as a child click target lets the owning screen receive taps
        // through the adapter's child-click listener.
        helper.addOnClickListener(R.id.activity_image_iv);
        ImageView imageView = (ImageView) helper.getView(R.id.activity_image_iv);
        //判断是本地还是服务器
        if (item.isFromNetwork()) {
            //服务器
            Glide.with(context).load(item.getPath()).into(imageView);
        }else {
            //本地
            imageView.setImageBitmap(BitmapFactory.decodeFile(item.getPath()));
        }


    }
}
