/*
 * Exposes watermark calls to React Native as JQWatermark. setWatermark draws the text in tilted
 * rows across a bitmap of the given size and writes it to filePath as PNG. Then, on the UI thread,
 * it shows the bitmap in a full-screen image view added over the current activity. showWaterMark
 * and hiddenWaterMark only toggle that view, which is kept in overlay and reused while the
 * activity stays the same.
 */
package com.cyvonia.jqwatermark;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 水印：把文字铺满一张屏幕大小的图片，保存后盖在当前页面上（不拦截点击）
 */
public class WatermarkModule extends ReactContextBaseJavaModule implements IWatermarkInterface {
    // 文字行的倾斜角度
    private static final float ANGLE = -30f;
    /**
     * Overlay view and the activity it was added to; null until the first setWatermark reaches the
     * UI thread.
     */
    private ImageView overlay;

    public WatermarkModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "JQWatermark";
    }

    @ReactMethod
    @Override
    public void setWatermark(String text, int textSize, int color, String filePath, int screenWidth, int screenHeight) {
        final Activity activity = getCurrentActivity();
        // Without an activity, nothing is drawn or saved.
        if (activity == null) {
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setColor(color);
        // Horizontal spacing is the text width plus two text sizes; rows are four text sizes
        // apart.
        float step = paint.measureText(text) + textSize * 2;
        final Bitmap bitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Rotating about the centre tilts every row by ANGLE.
        canvas.rotate(ANGLE, screenWidth / 2f, screenHeight / 2f);
        // Drawing from -reach to 2×reach on both axes keeps the rotated rows covering the corners:
        // for 1080×1920, reach is 1920, so y runs from -1920 up to 3840.
        int reach = Math.max(screenWidth, screenHeight);
        for (float y = -reach; y < reach * 2; y += textSize * 4) {
            for (float x = -reach; x < reach * 2; x += step) {
                canvas.drawText(text, x, y, paint);
            }
        }
        try {
            FileOutputStream out = new FileOutputStream(filePath);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            // A failed save is only logged; the overlay is still shown.
            e.printStackTrace();
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new view is made when none exists or when the current activity is not the one
                // holding it.
                if (overlay == null || overlay.getContext() != activity) {
                    overlay = new ImageView(activity);
                    overlay.setScaleType(ImageView.ScaleType.FIT_XY);
                    // Not clickable or focusable, so touches reach the page beneath.
                    overlay.setClickable(false);
                    overlay.setFocusable(false);
                    activity.addContentView(overlay, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                overlay.setImageBitmap(bitmap);
                overlay.setVisibility(View.VISIBLE);
            }
        });
    }

    @ReactMethod
    @Override
    public void showWaterMark() {
        setOverlayVisibility(View.VISIBLE);
    }

    @ReactMethod
    @Override
    public void hiddenWaterMark() {
        setOverlayVisibility(View.GONE);
    }

    private void setOverlayVisibility(final int visibility) {
        final ImageView view = overlay;
        if (view != null) {
            // Posted so the change runs on the view's thread; nothing happens before the first
            // setWatermark.
            view.post(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(visibility);
                }
            });
        }
    }
}
