/*
 * Converts the four corner points of a quadrilateral between the pixel frames of an image and the
 * same image turned a quarter turn, using the height given to setBitWH, which must be set before
 * either method is called. Each method takes separate x and y arrays of at least four entries and
 * returns a 4 by 2 array of {x, y} pairs, also changing the order of the points.
 */
package com.minovel.VATDetectLine.utils;

/**
 * 四边形点位工具类
 *
 */
public class DotRotateUtils {
    private int bitHeight;

    public void setBitWH(int h) {
        this.bitHeight = h;//图片高度
    }

    /**
     * Maps (x, y) to (h - y, x) and moves point 3 to the front; with h = 100, point (10, 20)
     * becomes (80, 10).
     */
    public int[][] DotXY(int[] m_lineX, int[] m_lineY) {
        int m_lineXY[][] = new int[4][2];
        int X4 = bitHeight - m_lineY[3];
        int Y4 = m_lineX[3];
        int X1 = bitHeight - m_lineY[0];
        int Y1 = m_lineX[0];
        int X2 = bitHeight - m_lineY[1];
        int Y2 = m_lineX[1];
        int X3 = bitHeight - m_lineY[2];
        int Y3 = m_lineX[2];
        int[] X = new int[]{X4, X1, X2, X3};
        int[] Y = new int[]{Y4, Y1, Y2, Y3};
        for (int i = 0; i < X.length; i++) {
            m_lineXY[i][0] = X[i];
            m_lineXY[i][1] = Y[i];
        }
        return m_lineXY;
    }

    /**
     * Maps (x, y) to (y, h - x) and moves point 0 to the end; with h = 100, point (10, 20) becomes
     * (20, 90).
     */
    public int[][] completeXY(int[] m_lineX, int[] m_lineY) {
        int m_lineXY[][] = new int[4][2];
        int X1 = m_lineY[1];
        int Y1 = bitHeight - m_lineX[1];
        int X2 = m_lineY[2];
        int Y2 = bitHeight - m_lineX[2];
        int X3 = m_lineY[3];
        int Y3 = bitHeight - m_lineX[3];
        int X4 = m_lineY[0];
        int Y4 = bitHeight - m_lineX[0];
        int[] X = new int[]{X1, X2, X3, X4};
        int[] Y = new int[]{Y1, Y2, Y3, Y4};
        for (int i = 0; i < X.length; i++) {
            m_lineXY[i][0] = X[i];
            m_lineXY[i][1] = Y[i];
        }
        return m_lineXY;
    }
}
