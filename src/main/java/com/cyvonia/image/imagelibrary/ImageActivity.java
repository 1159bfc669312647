/*
 * Shows a list of images in a swipeable pager, starting on the image marked as chosen, with a
 * position counter such as "3/7". init reads the list from the serialized intent extra
 * "imageList", and onCreate runs it before initData builds the adapter from that list.
 * onPageSelected then keeps the counter in step as the user swipes.
 */
package com.cyvonia.image.imagelibrary;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cyvonia.image.adapter.DetailsPagerAdapter;
import com.cyvonia.image.bean.ImageShowBean;

import java.util.ArrayList;

public class ImageActivity extends Activity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private TextView image_num_tv;
    private DetailsPagerAdapter detailsPagerAdapter;
    private ArrayList<ImageShowBean> pathList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_image);
        init();
        initData();
    }

    private void init() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        image_num_tv = (TextView) findViewById(R.id.image_num_tv);
        pathList= (ArrayList<ImageShowBean>) getIntent().getSerializableExtra("imageList");
    }

    public void initData() {
        detailsPagerAdapter = new DetailsPagerAdapter(this, pathList);
        viewPager.setAdapter(detailsPagerAdapter);
        // If several images are chosen, the last one wins; with none, the pager stays on the first
        // page and the counter is set only once a page is selected.
        for (int i=0;i<pathList.size();i++){
            if (pathList.get(i).isChoose()){
                image_num_tv.setText((i+1)+"/"+pathList.size());
                viewPager.setCurrentItem(i);
            }
        }
        // The listener is added after setCurrentItem, so the initial jump does not reach
        // onPageSelected; the loop above sets the counter itself.
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // position is 0-based, so page 0 of 5 shows "1/5".
        image_num_tv.setText((position+1)+"/"+pathList.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
