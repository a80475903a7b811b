/*
 * Stores one IM message for a user: the MsgBean's fields, plus the owning user_id, the group_id it
 * is filed under and an optional hardware_id. Both MsgBean constructors delegate to the
 * sixteen-argument one and differ only in how group_id and hardware_id are filled. A group message
 * takes the given group id and hardware id. A one-to-one message builds its group id from the two
 * user ids and leaves hardware_id null. class_info and user_info are copied through unchanged.
 */
package com.lannezo.robot.phone.db.model;

import com.lannezo.imlib.MsgBean;

/**
 * Entity mapped to table "MSG": one IM message stored for user user_id, filed under group_id.
 * CLASS_INFO and USER_INFO came with schema version 7.
 */
public class Msg {

    /**
     * Boxed, so a message with no key yet can hold null.
     */
    private Long id;
    private int type;
    private String from;
    private String to;
    private String content;
    private String remote_url;
    private String local_url;
    private long time;
    private boolean hasRead;
    private boolean hasSendOut;
    private boolean hasCollected;
    /**
     * user_id is primitive and always set, while hardware_id below is a Long because one-to-one
     * messages store null there.
     */
    private long user_id;
    private String group_id;
    private Long hardware_id;
    private String class_info;
    private String user_info;

    public Msg() {
    }

    /** Copies the message; it is filed under groupId for user userId and hardware hardwareId. */
    public Msg(MsgBean msgBean, long userId, String groupId, long hardwareId) {
        // hardwareId is a primitive long boxed into the Long column, so this path never stores a
        // null hardware id.
        this(msgBean.getId(), msgBean.getType(), msgBean.getFrom(), msgBean.getTo(), msgBean.getContent(),
                msgBean.getRemote_url(), msgBean.getLocal_url(), msgBean.getTime(), msgBean.getHasRead(),
                msgBean.getHasSendOut(), msgBean.getHasCollected(), userId, groupId, hardwareId,
                msgBean.getClassInfo(), msgBean.getUserInfo());
    }

    /**
     * A message of a one-to-one chat with partnerId. It is filed under "<userId>_<partnerId>", the
     * group id the partner's message query looks up, and has no hardware id.
     */
    public Msg(MsgBean msgBean, long userId, int partnerId) {
        // The long and int are joined as text: userId 12 and partnerId 34 give group id "12_34",
        // and the partner's messages are found by that exact string.
        this(msgBean.getId(), msgBean.getType(), msgBean.getFrom(), msgBean.getTo(), msgBean.getContent(),
                msgBean.getRemote_url(), msgBean.getLocal_url(), msgBean.getTime(), msgBean.getHasRead(),
                msgBean.getHasSendOut(), msgBean.getHasCollected(), userId, userId + "_" + partnerId, null,
                msgBean.getClassInfo(), msgBean.getUserInfo());
    }

    /**
     * Parameters follow the column order. from, to, content and the two urls are all Strings, and
     * the three booleans share a type, so a swapped argument compiles and silently stores the
     * wrong column.
     */
    public Msg(Long id, int type, String from, String to, String content, String remote_url, String local_url, long time, boolean hasRead, boolean hasSendOut, boolean hasCollected, long user_id, String group_id, Long hardware_id, String class_info, String user_info) {
        this.id = id;
        this.type = type;
        this.from = from;
        this.to = to;
        this.content = content;
        this.remote_url = remote_url;
        this.local_url = local_url;
        this.time = time;
        this.hasRead = hasRead;
        this.hasSendOut = hasSendOut;
        this.hasCollected = hasCollected;
        this.user_id = user_id;
        this.group_id = group_id;
        this.hardware_id = hardware_id;
        this.class_info = class_info;
        this.user_info = user_info;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRemote_url() {
        return remote_url;
    }

    public void setRemote_url(String remote_url) {
        this.remote_url = remote_url;
    }

    public String getLocal_url() {
        // The message's local url, copied as is from the MsgBean or set here; nothing in this
        // class ties it to remote_url.
        return local_url;
    }

    public void setLocal_url(String local_url) {
        this.local_url = local_url;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean getHasRead() {
        return hasRead;
    }

    public void setHasRead(boolean hasRead) {
        this.hasRead = hasRead;
    }

    public boolean getHasSendOut() {
        return hasSendOut;
    }

    public void setHasSendOut(boolean hasSendOut) {
        this.hasSendOut = hasSendOut;
    }

    public boolean getHasCollected() {
        return hasCollected;
    }

    public void setHasCollected(boolean hasCollected) {
        this.hasCollected = hasCollected;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    /**
     * Null for one-to-one messages; unboxing the result into a long throws NullPointerException.
     */
    public Long getHardware_id() {
        return hardware_id;
    }

    public void setHardware_id(Long hardware_id) {
        this.hardware_id = hardware_id;
    }

    public String getClass_info() {
        return class_info;
    }

    public void setClass_info(String class_info) {
        this.class_info = class_info;
    }

    /**
     * The user_info text copied from MsgBean.getUserInfo; null when the bean had none or the row
     * predates the column.
     */
    public String getUser_info() {
        return user_info;
    }

    public void setUser_info(String user_info) {
        this.user_info = user_info;
    }

}
