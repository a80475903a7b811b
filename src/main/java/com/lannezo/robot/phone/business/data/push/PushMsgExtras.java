/*
 * Holds a list of push notification extras, each carrying a string type, ids, text, a timestamp
 * and a read flag. The list starts empty rather than null, though setMsgs can replace it with any
 * list, including null. Type collects the string values that an extra's type is compared against;
 * some are words and some are digit strings.
 */
package com.lannezo.robot.phone.business.data.push;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PushMsgExtras implements Serializable {

    private List<PushMsgExtra> msgs = new ArrayList<>();

    public List<PushMsgExtra> getMsgs() {
        return msgs;
    }

    public void setMsgs(List<PushMsgExtra> msgs) {
        this.msgs = msgs;
    }


    /**
     * Both word codes and digit codes are strings, so matching means comparing strings with
     * equals, not parsing numbers.
     */
    public interface Type {
        String SYSTEM = "system";
        String COMMENT = "comment"; //评论
        String LIKEAUDIO = "like";  //点赞
        String READBOOK = "1";  //提醒宝贝阅读
        String DIYRESULT = "3";  //机器人生成音频
        String DOOBADOWNLOAD = "4";  //dooba下载音频
        String REMINDREADBOOK = "2";  // 提醒开始阅读
        String LOGOUT = "logout";  // 踢人
    }

    /**
     * One notification entry: the public fields are read and written directly, and the private
     * ones through accessors whose names do not all match the field names.
     */
    public static class PushMsgExtra implements Serializable {

        public String status;
        public boolean result;
        public String name;
        public String day;
        public String backgroud;
        public String message;

        private String bookid;
        private String author;
        private String audioid;
        private String image;
        private String content;
        private String type;
        private String commentid;
        private long time;
        /**
         * Defaults to false; the PushMsgExtra(boolean) constructor sets it at creation.
         */
        private boolean isRead = false;
        private int notifactionId;

        public String getAuthor() {
            return author;
        }

        /**
         * getAuthorid and setAuthorid read and write the audioid field.
         */
        public String getAuthorid() {
            return audioid;
        }

        public String getBookid() {
            return bookid;
        }

        public String getCommentid() {
            return commentid;
        }

        public String getContent() {
            return content;
        }

        public int getNotifactionId() {
            return notifactionId;
        }

        public long getTime() {
            return time;
        }

        public String getType() {
            return type;
        }

        /**
         * getUrl and setUrl read and write the image field.
         */
        public String getUrl() {

            return image;
        }

        public boolean isRead() {
            return isRead;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public void setAuthorid(String authorid) {
            this.audioid = authorid;
        }

        public void setBookid(String bookid) {
            this.bookid = bookid;
        }

        public void setCommentid(String commentid) {
            this.commentid = commentid;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setNotifactionId(int notifactionId) {
            this.notifactionId = notifactionId;
        }

        public void setRead(boolean read) {
            isRead = read;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUrl(String url) {
            this.image = url;
        }

        public PushMsgExtra() {
        }

        public PushMsgExtra(boolean isRead) {
            this.isRead = isRead;
        }

        @Override
        public String toString() {
            // Prints only type, content and time.
            return   "   type " + getType() + "   content" + getContent() + "  time " + time;
        }
    }

}
