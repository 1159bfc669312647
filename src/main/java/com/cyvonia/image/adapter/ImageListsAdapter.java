/*
 * Binds picker grid cells from a list of Image entries, turning position 0 into a take-photo tile
 * when showCamera is set and loading every other cell's path with Glide. Selection is not stored
 * in the items: the check icon is drawn from whether the shared static Constant.imageList holds
 * the item's path, and the adapter only reads that list. Camera taps, image taps and checkbox taps
 * all go to one OnItemClickListener.
 */
package com.cyvonia.image.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cyvonia.image.bean.Image;
import com.cyvonia.image.config.ISListConfig;
import com.cyvonia.image.imagelibrary.R;
import com.cyvonia.image.inter.Constant;
import com.cyvonia.image.inter.OnItemClickListener;
import com.yuyh.easyadapter.recyclerview.EasyRVAdapter;
import com.yuyh.easyadapter.recyclerview.EasyRVHolder;

import java.util.List;

public class ImageListsAdapter extends EasyRVAdapter<Image> {
    private Context context;
    /**
     * Single receiver for camera, image and checkbox clicks; every handler checks it for null, so
     * clicks before setOnItemClickListener are ignored.
     */
    private OnItemClickListener listener;

    private boolean showCamera;
    private boolean mutiSelect;
    private ISListConfig config;

    /**
     * Only context, data and config are taken here; showCamera and mutiSelect stay false until
     * their setters run.
     */
    public ImageListsAdapter(Context context, List<Image> datas, ISListConfig config) {
        // 第二个参数为data数据，第三个参数为item布局， 第四个参数为item多视图布局
        super(context, datas, R.layout.item_img_sel, R.layout.item_img_sel_take_photo);
        this.context = context;
        this.config = config;
    }

    @Override
    protected void onBindData(final EasyRVHolder viewHolder, final int position, final Image item) {
        // With showCamera on, position 0 is the take-photo tile; its click still passes position 0
        // and the list's first item to onImageClick.
        if (position == 0 && showCamera) {
            ImageView iv = viewHolder.getView(R.id.ivTakePhoto);
            iv.setImageResource(R.drawable.ic_take_photo);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onImageClick(position, item);
                    }
                }
            });
        } else {
            if (mutiSelect) {
                viewHolder.getView(R.id.ivPhotoCheaked).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // The icon is repainted only when onCheckedClick returns 1, and then
                            // from Constant.imageList membership; any other return leaves the icon
                            // unchanged.
                            if (listener.onCheckedClick(position, item) == 1) {
                                if (Constant.imageList.contains(item.path)) {
                                    viewHolder.setImageResource(R.id.ivPhotoCheaked, R.drawable.ic_checked);
                                } else {
                                    viewHolder.setImageResource(R.id.ivPhotoCheaked, R.drawable.ic_uncheck);
                                }
                            }
                        }
                    }
                });
            }

            viewHolder.setOnItemViewClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onImageClick(position, item);
                    }
                }
            });

            ImageView iv = viewHolder.getView(R.id.ivImage);


            Glide.with(context).load(item.path).asBitmap().into(iv);

            // The check icon is reset on every bind from Constant.imageList, so a recycled cell
            // never keeps the icon of the image it showed before.
            if (mutiSelect) {
                viewHolder.setVisible(R.id.ivPhotoCheaked, true);
                if (Constant.imageList.contains(item.path)) {
                    viewHolder.setImageResource(R.id.ivPhotoCheaked, R.drawable.ic_checked);
                } else {
                    viewHolder.setImageResource(R.id.ivPhotoCheaked, R.drawable.ic_uncheck);
                }
            } else {
                viewHolder.setVisible(R.id.ivPhotoCheaked, false);
            }
        }
    }


    /**
     * Neither setter refreshes the list; new values apply only at the next bind.
     */
    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }


    public void setMutiSelect(boolean mutiSelect) {
        this.mutiSelect = mutiSelect;
    }


    @Override
    public int getItemViewType(int position) {
        // View type 1 marks the camera slot and 0 every image cell; for example, with showCamera
        // true, position 0 gives 1 and position 1 gives 0.
        return position == 0 && showCamera ? 1 : 0;
    }

    /**
     * 每个条目点击的监听事件
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;


    }
}
