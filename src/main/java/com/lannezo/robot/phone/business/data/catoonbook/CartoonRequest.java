/*
 * Request fields sent with an image: a filter word, a hand-detection flag, the image string and a
 * feature value. Every field carries @Expose for Gson, and the two constants give the flag's
 * allowed values.
 */
package com.lannezo.robot.phone.business.data.catoonbook;

import com.google.gson.annotations.Expose;

public class CartoonRequest {
    /**
     * Values for detecthand: 1 turns finger detection on and 0 turns it off; the field itself
     * accepts any Integer or null.
     */
    public static final Integer DETECTHAND_USE_HAND = 1;
    public static final Integer DETECTHAND_OFF = 0;
    @Expose
    private String filterword;
    @Expose
    //是否使用手指
    private Integer detecthand;

    @Expose
    private String image;
    @Expose
    //特征文件
    private String fea;

    public Integer getDetecthand() {
        return detecthand;
    }

    public String getFea() {
        return fea;
    }

    public String getFilterword() {
        return filterword;
    }

    public String getImage() {
        return image;
    }

    public void setDetecthand(Integer detecthand) {
        this.detecthand = detecthand;
    }

    public void setFea(String fea) {
        this.fea = fea;
    }

    public void setFilterword(String filterword) {
        this.filterword = filterword;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
