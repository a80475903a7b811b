/*
 * Holds a touch point and the size of the image it belongs to, and tests that point against a
 * rectangular answer region given as a pipe-separated string. The point and the region are each
 * scaled to thousandths of their own image size before they are compared, so the two can come from
 * images of different resolutions.
 */
package com.lannezo.robot.phone.business.data.catoonbook;

import com.lannezo.common.log.Logger;
import com.lannezo.robot.phone.util.AppUtils;

public class EvPoint {

    private static final String TAG = EvPoint.class.getSimpleName();


    private Integer x;
    private Integer y;
    private Integer sizeX;
    private Integer sizeY;


    public Integer getSizeX() {
        return sizeX;
    }

    public Integer getSizeY() {
        return sizeY;
    }

    public Integer getX() {
        return x;
    }

    public Integer getY() {
        return y;
    }

    public boolean match2PGesture(String ans) {
        return matchGestureInner(ans,true);
    }

    public boolean matchGesture(String ans) {
        return matchGestureInner(ans,false);
    }


    // locs: "x|y|w|h|imageWidth|imageHeight"; with is2P the 3rd and 4th values are the end point
    private boolean matchGestureInner(String locs, boolean is2P) {
        // locs must be non-null. It is split on literal pipes, and fewer than six fields logs a
        // message and fails.
        String[] ls = locs.split("\\|");
        if (ls.length < 6) {
            AppUtils.logInfoToFile("locs wrong");
            return false;
        }
        try {

            int imgWidth = Integer.valueOf(ls[4]);
            int imageHeight = Integer.valueOf(ls[5]);


            // Integer division truncates. Example with locs 100|50|200|100|400|200 and no 2P:
            // startX 250, startY 250, width 500, height 500. A point 300,100 on a 600x200 image
            // gives px 500 and py 500, so offsets 250 and 250 match. With 2P, width is
            // (200-100)*1000/400 = 250 and height is (100-50)*1000/200 = 250, and the same point
            // still matches because the bounds are inclusive.
            int startX = (Integer.valueOf(ls[0]) * 1000 / imgWidth);
            int startY = (Integer.valueOf(ls[1]) * 1000 / imageHeight);
            int width = (is2P ? (Integer.valueOf(ls[2]) - Integer.valueOf(ls[0])) : Integer.valueOf(ls[2])) * 1000 / imgWidth;
            int height = (is2P ? (Integer.valueOf(ls[3]) - Integer.valueOf(ls[1])) : Integer.valueOf(ls[3])) * 1000 / imageHeight;


            // x, y, sizeX and sizeY must all be set. A null unboxes to NullPointerException and a
            // zero size throws ArithmeticException; both are caught below and reported as no
            // match.
            int px = ((getX()) * 1000) / getSizeX();
            int py = ((getY()) * 1000) / getSizeY();


            if (px >= startX && py >= startY) {
                if (px - startX <= width && py - startY <= height) {
                    AppUtils.logInfoToFile("matched----");
                    return true;
                } else {
                    Logger.debug(TAG, "too big......px:" + px + ";py:" + py + ";startX:" + startX + ";startY:" + startY + ";width:" + width + ";height:" + height);

                }

            } else {
                Logger.debug(TAG, "too smaill......px:" + px + ";py:" + py + ";startX:" + startX + ";startY:" + startY + ";width:" + width + ";height:" + height);

            }

        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.logInfoToFile(e.toString());

        }

        return false;
    }

    public void setSizeX(Integer sizeX) {
        this.sizeX = sizeX;
    }

    public void setSizeY(Integer sizeY) {
        this.sizeY = sizeY;
    }

    public void setX(Integer x) {
        this.x = x;
    }

    public void setY(Integer y) {
        this.y = y;
    }

    @Override
    public String toString() {
        return "EvPoint{" +
                "x=" + x +
                ", y=" + y +
                ", sizeX=" + sizeX +
                ", sizeY=" + sizeY +
                '}';
    }
}
