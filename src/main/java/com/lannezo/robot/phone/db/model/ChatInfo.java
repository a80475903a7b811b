/*
 * Holds one row of CHAT_INFO. It names the user and the partner of a conversation and keeps the
 * partner's display name and head, a group id, and the latest text and its time. The conversation
 * list can be drawn from these rows without reading the messages.
 */
package com.lannezo.robot.phone.db.model;

/**
 * Entity mapped to table "CHAT_INFO": the summary of one conversation. USER_ID and PARTNER_ID
 * are unique together, so insertOrReplace keeps one row per conversation.
 */
public class ChatInfo {

    /**
     * Boxed so a row not yet inserted can carry a null key, letting the database assign one.
     */
    private Long id;
    private Long userId;
    private Long partnerId;
    private String name;
    private String head;
    private String groupId;
    private String text;
    /**
     * A primitive long, so an unset time reads as 0, not null.
     */
    private long time;

    public ChatInfo() {
    }

    /**
     * Leaves id null, so an insert gets a fresh key unless the user and partner pair already has a
     * row.
     */
    public ChatInfo(Long userId, Long partnerId, String name, String head, String groupId, String text, long time) {
        this.userId = userId;
        this.partnerId = partnerId;
        this.name = name;
        this.head = head;
        this.groupId = groupId;
        this.text = text;
        this.time = time;
    }

    /**
     * Sets every column, the key included, in the same order as the fields.
     */
    public ChatInfo(Long id, Long userId, Long partnerId, String name, String head, String groupId, String text, long time) {
        this.id = id;
        this.userId = userId;
        this.partnerId = partnerId;
        this.name = name;
        this.head = head;
        this.groupId = groupId;
        this.text = text;
        this.time = time;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(Long partnerId) {
        this.partnerId = partnerId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

}
