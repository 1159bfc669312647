/*
 * Declares how a caller sets a text watermark's style, file path and screen size, then shows or
 * hides it.
 */
package com.cyvonia.jqwatermark;

public interface IWatermarkInterface {

    /**
     * 添加水印api接口
     */
    void setWatermark(String text,int textSize,int color, String filePath, int screenWidth, int screenHeight);

    /**
     * 显示水印
     */
    void showWaterMark();

    /**
     * 隐藏水印
     */
    void hiddenWaterMark();

}
