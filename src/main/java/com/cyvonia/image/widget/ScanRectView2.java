/*
 * Draws a dark translucent mask around a scan frame, then marks the frame's four corners with
 * short cyan lines. The frame is inset 8% of the width on each side, and its height follows a
 * fixed width-to-height ratio. All geometry is recomputed from the view's current size on every
 * draw, and each draw schedules the next one 50 ms later.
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

import com.cyvonia.image.imagelibrary.R;

public class ScanRectView2 extends View {


    private int marTop = (int) getResources().getDimension(R.dimen.dp_0);

    private Paint paintLine;
    private Paint paintCorner;
    /**
     * Length in pixels of each corner arm, used for both the horizontal and the vertical segment.
     */
    private int lineLength = (int) getResources().getDimension(R.dimen.dp_16);
    /**
     * Stroke width of the corner lines, applied to paintLine in the constructor.
     */
    private int lineWidth = (int) getResources().getDimension(R.dimen.dp_2);
    /**
     * The four mask rectangles are rebuilt on each draw. Top and bottom span the full width; left
     * and right fill only the band beside the frame.
     */
    private Rect rectTop;
    private Rect rectBottom;
    private Rect rectLeft;
    private Rect rectRight;
    /**
     * Height of the mask below the frame, recomputed on every draw.
     */
    private int bottomHeight;

    public ScanRectView2(Context context) {
        this(context, null);
    }

    public ScanRectView2(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ScanRectView2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paintLine = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintLine.setColor(Color.parseColor("#59D4D1"));
        paintLine.setStyle(Paint.Style.STROKE);
        paintLine.setStrokeWidth(lineWidth);
        paintCorner = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Black with alpha 0x66, used as the fill for all four mask rectangles.
        paintCorner.setColor(Color.parseColor("#66000000"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();

        // Example for a 1000x2000 view: rectLeftX is 80, rectTopY is 200 and rectRightX is 920.
        int rectLeftX = (int) (width * 0.08);
        int rectTopY = (int) (height * 0.1);

        int rectRightX = width - rectLeftX;

        // 0.84 is the width left after two 8% margins, so dividing by 0.7 makes the frame 0.7
        // times as wide as it is tall. For 1000 px that gives 1200, so rectBottomY is 1400.
        double frameHeight = width * 0.84 / 0.7;

        int rectBottomY = (int) frameHeight + rectTopY;

        // 上半部分
        rectTop = new Rect(0, marTop, width, rectTopY);
        canvas.drawRect(rectTop, paintCorner);
        // 下半部分
        rectBottom = new Rect(0, rectBottomY, width, height);
        canvas.drawRect(rectBottom, paintCorner);
        // 扫描部分  左半部分
        rectLeft = new Rect(0, rectTopY, rectLeftX, rectBottomY);
        canvas.drawRect(rectLeft, paintCorner);
        // 扫描部分  右半部分
        rectRight = new Rect(rectRightX, rectTopY, width, rectBottomY);
        canvas.drawRect(rectRight, paintCorner);
        bottomHeight = height - rectBottomY;

        // 画角线
        paintLine.setColor(Color.parseColor("#59D4D1"));

        // 左上角 水平部分
        canvas.drawLine(rectLeftX, rectTopY,  rectLeftX + lineLength, rectTopY, paintLine);
        // 左上角 垂直部分
        canvas.drawLine(rectLeftX + 5, rectTopY,  rectLeftX + 5, rectTopY + lineLength, paintLine);

        // 右上角 水平部分
        canvas.drawLine(rectRightX, rectTopY, rectRightX - lineLength ,  rectTopY, paintLine);
        // 右上角 垂直部分
        canvas.drawLine(rectRightX - 5, rectTopY,  rectRightX - 5, rectTopY + lineLength, paintLine);

        // 左下 水平部分
        canvas.drawLine(rectLeftX, rectBottomY,  rectLeftX + lineLength, rectBottomY, paintLine);
        // 左下 垂直部分
        canvas.drawLine(rectLeftX + 5, rectBottomY,  rectLeftX + 5, rectBottomY - lineLength, paintLine);

        // 右下 水平部分
        canvas.drawLine(rectRightX, rectBottomY, rectRightX - lineLength ,  rectBottomY, paintLine);
        // 右下 垂直部分
        canvas.drawLine(rectRightX - 5, rectBottomY,  rectRightX - 5, rectBottomY - lineLength, paintLine);



        // 定时重绘
        postInvalidateDelayed(50);
    }
}
