/*
 * Shows recognized regions as swipeable pages, turning entries of the serialized "list" extra into
 * cropped, upright bitmaps. Without isSingle, every entry cuts a page from the one image at
 * "path". With isSingle, each map in pathList supplies a file path and a name, and only entries
 * whose filename equals that name yield pages from that file. The bitmaps are all built before
 * init and initData hand them to the pager adapter, and the page counter follows the selected
 * page.
 */
package com.cyvonia.image.imagelibrary;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cyvonia.image.adapter.TestPagerAdapter;
import com.cyvonia.image.bean.IdentificationBackBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 影像浏览
 */
public class TestActivity extends Activity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private TextView image_num_tv;//图片下标
    private TestPagerAdapter detailsPagerAdapter;
    /**
     * Pages in display order; an entry without a region adds the whole decoded bitmap, so one
     * bitmap can back several pages.
     */
    private List<Bitmap> list;
    private List<HashMap<String,String>> pathList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 视图的特征window.FEATURE_NO_TITLE，不显示标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_image);

        list = new ArrayList<>();

        List<IdentificationBackBean.ImagelistBean> imagelistBeans = (List<IdentificationBackBean.ImagelistBean>)
                getIntent().getSerializableExtra("list");

        if (!getIntent().getBooleanExtra("isSingle",false)) {
            String path = getIntent().getStringExtra("path");
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            for (int i = 0; i < imagelistBeans.size(); i++) {
                Matrix matrix = new Matrix();
                if (imagelistBeans.get(i).getOrientation() != null) {
                    // Rotating by 360 minus the orientation turns the image back: an orientation
                    // of 90 gives a 270 degree turn.
                    matrix.postRotate(360 - imagelistBeans.get(i).getOrientation());
                }
                if (imagelistBeans.get(i).getRegion() != null) {
                    // The region is read as left, top, right, bottom: [10, 20, 110, 70] gives a
                    // 100 by 50 crop starting at (10, 20), rotated after cropping.
                    int x = imagelistBeans.get(i).getRegion().get(0);
                    int y = imagelistBeans.get(i).getRegion().get(1);
                    int width = imagelistBeans.get(i).getRegion().get(2) -
                            imagelistBeans.get(i).getRegion().get(0);
                    int height = imagelistBeans.get(i).getRegion().get(3) -
                            imagelistBeans.get(i).getRegion().get(1);
                    list.add(Bitmap.createBitmap(bitmap,x,y,width,height,matrix,true));
                } else {
                    list.add(bitmap);
                }
            }
        } else {
            pathList = (List<HashMap<String, String>>) getIntent().getSerializableExtra("pathList");
            for (int i = 0; i < pathList.size(); i++) {
                Bitmap bitmap = BitmapFactory.decodeFile(pathList.get(i).get("path"));
                // Every entry is checked against each file, so a file matching two entries gives
                // two pages and one matching none gives none.
                for (int j = 0; j < imagelistBeans.size(); j++) {
                    if (imagelistBeans.get(j).getFilename().equals(pathList.get(i).get("name"))) {
                        Matrix matrix = new Matrix();
                        if (imagelistBeans.get(j).getOrientation() != null) {
                            matrix.postRotate(360 - imagelistBeans.get(j).getOrientation());
                        }
                        if (imagelistBeans.get(j).getRegion() != null) {
                            int x = imagelistBeans.get(j).getRegion().get(0);
                            int y = imagelistBeans.get(j).getRegion().get(1);
                            int width = imagelistBeans.get(j).getRegion().get(2) -
                                    imagelistBeans.get(j).getRegion().get(0);
                            int height = imagelistBeans.get(j).getRegion().get(3) -
                                    imagelistBeans.get(j).getRegion().get(1);
                            list.add(Bitmap.createBitmap(bitmap,x,y,width,height,matrix,true));
                        } else {
                            list.add(bitmap);
                        }
                    }

                }

            }
        }
        // Views are looked up only after the list is complete, since the adapter receives the list
        // as built.
        init();
        initData();

    }

    private void init(){
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        image_num_tv = (TextView)findViewById(R.id.image_num_tv);
    }

    public void initData() {
        detailsPagerAdapter = new TestPagerAdapter(this,list);
        viewPager.setAdapter(detailsPagerAdapter);
        // Only onPageSelected does work; the other two callbacks are left empty.
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any click routed to this listener closes the viewer.
        finish();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Shows a one-based position, for example the first of three pages as 1/3.
        image_num_tv.setText(position+1+"/"+list.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
