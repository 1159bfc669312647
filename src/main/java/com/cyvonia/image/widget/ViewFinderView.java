/*
 * Masks everything outside a centred rectangle. The rectangle's right edge mirrors the given left
 * inset, and its height is its width times a caller-given proportion. setCenterRect computes and
 * stores this rectangle and requests a redraw; onDraw reads it, so setCenterRect must run before
 * the first draw. The frame is then outlined twice, first in faint blue and then in green. The
 * getters expose the computed edges and sizes. The setters change only the stored fields, never
 * the drawn rectangle.
 */
package com.cyvonia.image.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.cyvonia.image.imagelibrary.SensorControler;
import com.cyvonia.image.utils.DimenUtil;

/**
 * Draws a translucent white mask around a centre frame set by setCenterRect, using screen size
 * rather than view size.
 */
public class ViewFinderView extends View {

    //自定义方框
    private Paint border;

    private int leftX;

    private int topY;

    private int rightX;

    private int bottomY;

    private Paint line;

    private static final int SPEED = 2;

    private boolean isDown = true;

    private Rect center;

    private Paint stroke;

    private int startX,startY,endX,endY;

    /**
     * Frame size in pixels as computed by setCenterRect; public, and also reachable through
     * getters and setters.
     */
    public int centerHeight;

    public int centerWidth;


    /**
     * One sixth of the screen width, set once in the constructor and only read back through
     * getWidthS.
     */
    private int widthS = 0;

    /**
     * Screen size is read once at construction and is not refreshed afterwards. Every mask band is
     * sized from it, not from the view's bounds.
     */
    private int screenHeight;

    private int screenWidth;

    private SensorControler mSensorControler;

    //扫描框外面阴影
    private Paint area;

    public ViewFinderView(Context context) {
        this(context, null);
    }

    public ViewFinderView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewFinderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        border = new Paint(Paint.ANTI_ALIAS_FLAG);
        border.setColor(Color.BLUE);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(5f);
        // Alpha 10 of 255 makes this blue outline very faint; the green stroke is drawn over it
        // afterwards.
        border.setAlpha(10);

        area = new Paint(Paint.ANTI_ALIAS_FLAG);
        area.setStyle(Paint.Style.FILL);
        area.setColor(Color.WHITE);
        // Alpha 180 of 255 gives a mostly opaque white mask.
        area.setAlpha(180);

        // 初始化画笔
        stroke = new Paint();
        stroke.setAntiAlias(true);
        stroke.setDither(true);
        stroke.setColor(Color.GREEN);
        stroke.setStrokeWidth(5);
        stroke.setStyle(Paint.Style.STROKE);

         screenHeight = DimenUtil.getScreenSize(context).heightPixels;
         screenWidth = DimenUtil.getScreenSize(context).widthPixels;

        widthS = screenWidth/6;

        mSensorControler = SensorControler.getInstance(context);


    }

    /**
     * 设置扫描框的位置和大小并重绘
     */
    public void setCenterRect(int leftX, int topY,double proportion) {

        // 控制左边距
        this.leftX = leftX;

        this.topY = topY;

        // 控制右边距
        rightX = screenWidth - leftX ;

        centerWidth = screenWidth - leftX *2 ;

        // Example: screen width 1080, leftX 90, proportion 0.7 gives rightX 990, centerWidth 900
        // and frameHeight 630.0, so bottomY is topY + 630.
        double frameHeight = (rightX - leftX)*proportion;

        // 控制底部距离
        bottomY = (int) frameHeight + topY;
        // 控制高度
        centerHeight = (int) frameHeight;

        // A new rectangle replaces the old one on every call. onDraw dereferences it, so it must
        // not be left null.
        center = new Rect(leftX, topY, rightX, bottomY);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Every band stops one pixel short of the frame, leaving a 1 px unmasked gap. The top and
        // bottom bands span the full screen width; the left and right bands cover only the frame's
        // vertical range.
        canvas.drawRect(0, 0, screenWidth, center.top-1,area); //top
        canvas.drawRect(0, center.bottom+1, screenWidth, screenHeight, area); //bottom

        canvas.drawRect(0, center.top-1, center.left-1, center.bottom+1, area);//left
        canvas.drawRect(center.right+1, center.top-1, screenWidth, center.bottom+1, area);//right
        //最后绘制中间的矩形聚焦框
        canvas.drawRect(center, border);
        canvas.drawRect(center, stroke);

        // Requests another draw after every draw, so the view redraws continuously.
        this.postInvalidate();

    }

    public int getLeftX() {
        return leftX;
    }

    /**
     * Like the other setters, this only updates the stored field. The drawn rectangle keeps the
     * geometry from the last setCenterRect call.
     */
    public void setLeftX(int leftX) {
        this.leftX = leftX;
    }

    public int getTopY() {
        return topY;
    }

    public void setTopY(int topY) {
        this.topY = topY;
    }

    public int getWidthS() {
        return widthS;
    }

    public void setWidthS(int widthS) {
        this.widthS = widthS;
    }

    public int getRightX() {
        return rightX;
    }

    public void setRightX(int rightX) {
        this.rightX = rightX;
    }

    public int getBottomY() {
        return bottomY;
    }

    public void setBottomY(int bottomY) {
        this.bottomY = bottomY;
    }

    public int getCenterHeight() {
        return centerHeight;
    }

    public void setCenterHeight(int centerHeight) {
        this.centerHeight = centerHeight;
    }

    public int getCenterWidth() {
        return centerWidth;
    }

    public void setCenterWidth(int centerWidth) {
        this.centerWidth = centerWidth;
    }
}
