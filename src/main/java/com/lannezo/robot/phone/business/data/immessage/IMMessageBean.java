/*
 * Chat message record with a numeric type (record, story, cartoon or other), a sender id, a
 * content string and read, sent and collected flags. The content string is parsed lazily into
 * either a cartoon recommendation or a recording bean, and the result is cached in the instance.
 * isSelfMsg compares the sender with the user id held in the app preferences.
 */
package com.lannezo.robot.phone.business.data.immessage;

import com.lannezo.robot.app.appbean.cartoon.BookRecommendResult;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.JsonHelper;

import java.io.Serializable;

public class IMMessageBean implements Serializable {

    public Integer from;
    public int type;
    public String content;
    public long time;
    
    public boolean hasCollected;

    public boolean hasRead;
    
    public boolean hasSendOut;
    
    public boolean side;
    
    public int urgent;

    public String image;

    public interface Type{
        int RECORD = 0;
        int STORY = 1;
        int CARTOON = 2;
        int ELSE = 3; //其他类型

    }

    public IMMessageBean() {

    }

    /**
     * This constructor sets side to true, while the no-argument one leaves it false.
     */
    public IMMessageBean(Integer from, int type, String content, long time, boolean hasSendOut) {
        side = true;
        this.from = from;
        this.type = type;
        this.content = content;
        this.time = time;
        this.hasSendOut = hasSendOut;
    }

    @Override
    public IMMessageBean clone() {
        IMMessageBean newbean = new IMMessageBean();
        newbean.from = from;
        newbean.type = type;
        newbean.content = content ;
        newbean.hasCollected = hasCollected;
        newbean.hasRead = hasRead;
        newbean.hasSendOut = hasSendOut;
        newbean.time = time;
        newbean.side = side;
        newbean.urgent = urgent;
        newbean.image = image;
        return newbean;
    }

    private BookRecommendResult.Recommend cartoonBean;

    public BookRecommendResult.Recommend getCartoonContent(){
        // The content is parsed once and then reused, so assigning a new content afterwards does
        // not refresh the cached bean.
        if(cartoonBean == null){
            cartoonBean = JsonHelper.fromJson(content, BookRecommendResult.Recommend.class);
        }
        return cartoonBean;
    }

    private IMRecordBean recordBean;

    public IMRecordBean getRecordContent(){
        if(recordBean == null){
            recordBean = JsonHelper.fromJson(content, IMRecordBean.class);
        }
        return recordBean;
    }

    public boolean isSelfMsg(){
        // from must be non-null because its intValue() is read; the result is true only when it
        // equals the stored user id.
        return AppFacade.getPrefs().getUserId().intValue() == from.intValue();
    }

    @Override
    public String toString() {
        return "IMMessageBean{" +
                "from=" + from +
                ", type=" + type +
                ", time=" + time +
                ", hasCollected=" + hasCollected +
                ", hasRead=" + hasRead +
                ", hasSendOut=" + hasSendOut +
                '}';
    }
}
