/*
 * Binds ImageBean rows in three layouts chosen by item type: a section title row, an image row and
 * a trailing add-image row. Image rows load from a local file or a server URL, show or hide a
 * checkbox and submit text from the bean's flags, and write checkbox changes back into the bean
 * before telling the CheckResult callback. Taps on the title's explain text, the image and the add
 * row are only registered as child clicks, so the owning screen handles them through the adapter's
 * child-click listener.
 */
package com.cyvonia.image.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyvonia.image.bean.ImageBean;
import com.cyvonia.image.imagelibrary.R;
import com.cyvonia.image.inter.CheckResult;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 功能：图像列表适配器
 */
public class ImageListAdapter extends BaseMultiItemQuickAdapter<ImageBean, BaseViewHolder> {

    private Context context;
    /**
     * Notified after every checkbox change, once the bean's choose flag has already been updated.
     */
    private CheckResult checkResult;

    public ImageListAdapter(List<ImageBean> data, Context context, CheckResult checkResult) {
        super(data);
        this.context = context;
        this.checkResult = checkResult;
        // Each item type maps to its own layout; a bean whose itemType is none of these three has
        // no registered layout here.
        addItemType(ImageBean.TYPE_SERIES, R.layout.item_image_title);
        addItemType(ImageBean.TYPE_IMAGE, R.layout.item_image_list);
        addItemType(ImageBean.TYPE_ADD, R.layout.item_image_add);
    }

    @Override
    protected void convert(BaseViewHolder helper, final ImageBean item) {
        switch (item.getItemType()) {
            case ImageBean.TYPE_SERIES:
                helper.setText(R.id.item_textView, item.getTitle());
                helper.addOnClickListener(R.id.explain_tv);
                break;
            case ImageBean.TYPE_IMAGE:
                final CheckBox item_choose_rb = (CheckBox) helper.getView(R.id.item_choose_rb);
                TextView item_image_list_submit = (TextView) helper.getView(R.id.item_image_list_submit);
                helper.setText(R.id.item_textView, item.getName());
                ImageView imageView = (ImageView) helper.getView(R.id.item_imageView);
                // Local images are decoded on the binding thread from the file path, while server
                // images go through Picasso with both its memory and network caches bypassed, so
                // each bind loads the image again.
                helper.addOnClickListener(R.id.item_imageView);
                //判断是本地还是服务器
                if (!item.isFromNetwork()) {
                    //本地
                    imageView.setImageBitmap(BitmapFactory.decodeFile(item.getPath()));
                } else {
                    //服务器
                    Picasso.with(context).load(item.getPath()).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).into(imageView);
                }
                // Checkbox visibility follows showRadioButton; after it, for local images only,
                // isShowSubmit true hides the submit text and false shows it.
                if (item.isShowRadioButton()) {
                    item_choose_rb.setVisibility(View.VISIBLE);
                } else {
                    item_choose_rb.setVisibility(View.GONE);
                }
                //隐藏底半部资源详情
                if (!item.isFromNetwork()) {
                    //本地
                    if (item.isShowSubmit()) {
                        item_image_list_submit.setVisibility(View.GONE);
                    } else {
                        item_image_list_submit.setVisibility(View.VISIBLE);
                    }
                }

                // The new listener replaces the one a recycled view held for its previous item
                // before setChecked runs, so restoring this item's state cannot write into another
                // bean.
                item_choose_rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            item.setChoose(true);
                        } else {
                            item.setChoose(false);
                        }
                        checkResult.OnCheckCallBack();
                    }
                });
                if (item.isChoose()) {
                    item_choose_rb.setChecked(true);
                } else {
                    item_choose_rb.setChecked(false);
                }


                break;
            case ImageBean.TYPE_ADD:
                //底部新增图像布局
                helper.addOnClickListener(R.id.item_imageView_ll);

                break;


        }

    }
}
