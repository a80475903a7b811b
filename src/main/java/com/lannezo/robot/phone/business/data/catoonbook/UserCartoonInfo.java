/*
 * Stores one user capture linked to a picture book: user and reference ids, link and picture
 * strings, the book name and a hasType code, all marked @Expose for Gson. toString serializes the
 * object to JSON.
 */
package com.lannezo.robot.phone.business.data.catoonbook;

import com.lannezo.robot.phone.util.JsonHelper;
import com.google.gson.annotations.Expose;

public class UserCartoonInfo {

    public static  final  int HASTYPE_READ_REF=1;//用户一建拍摄的


    /**"user_id": "用户ID",
     * "refId":"本次关联ID",
     * "link": "拍摄图片的地址",
     * "hasType": "类型 eg：1一键拍摄",
     * "pic": "拍摄的原图",
     * "cartoonName": "绘本名"
     */

    @Expose
    private Integer hasType;
    @Expose
    private Long user_id;
    @Expose
    private String link;
    @Expose
    private String pic;
    @Expose
    private String cartoonName;
    @Expose
    private String refId;

    public String getCartoonName() {
        return cartoonName;
    }

    /**
     * hasType is boxed and is null when the JSON leaves it out. Compare it with HASTYPE_READ_REF
     * through equals or after a null check, since == unboxes it and throws on null.
     */
    public Integer getHasType() {
        return hasType;
    }

    public String getLink() {
        return link;
    }

    public String getPic() {
        return pic;
    }

    public String getRefId() {
        return refId;
    }

    public Long getUser_id() {
        return user_id;
    }

    public void setCartoonName(String cartoonName) {
        this.cartoonName = cartoonName;
    }

    public void setHasType(Integer hasType) {
        this.hasType = hasType;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }

    public void setUser_id(Long user_id) {
        this.user_id = user_id;
    }

    /**
     * Returns the output of JsonHelper.toJson for this object rather than a list of fields.
     */
    @Override
    public String toString() {
        return JsonHelper.toJson(this);
    }
}
