/*
 * Stand-in for the Hyphenate chat SDK (io.hyphenate:hyphenate-chat), which cannot be used here:
 * the served build differs in API and loads native libraries. Plain in-process code with only
 * the members com.lannezo.imlib uses; see EMClient for how it behaves.
 */
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * A message to send. It is addressed to a user, or to a group once its chat type is GroupChat;
 * its sender is the account logged in when it was created. Attributes are extra key/value pairs.
 */
public class EMMessage {

	public enum ChatType {
		Chat, GroupChat
	}

	private final String from;
	private final String to;
	private final EMMessageBody body;
	private final long msgTime;
	private final Map<String, Object> attributes = new HashMap<>();
	private ChatType chatType = ChatType.Chat;
	private EMCallBack statusCallback;

	private EMMessage(String to, EMMessageBody body) {
		this.from = EMClient.getInstance().getCurrentUser();
		this.to = to;
		this.body = body;
		this.msgTime = System.currentTimeMillis();
	}

	/** A text message with content for username. */
	public static EMMessage createTxtSendMessage(String username, String content) {
		return new EMMessage(username, new EMTextMessageBody(content));
	}

	/** A voice message of the file at filePath, length seconds long, for username. */
	public static EMMessage createVoiceSendMessage(String filePath, int length, String username) {
		return new EMMessage(username, new EMVoiceMessageBody(new File(filePath), length));
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public ChatType getChatType() {
		return chatType;
	}

	/** Told how sending this message ends. */
	public void setMessageStatusCallback(EMCallBack callback) {
		this.statusCallback = callback;
	}

	EMCallBack getMessageStatusCallback() {
		return statusCallback;
	}

	public void setAttribute(String attribute, int value) {
		attributes.put(attribute, value);
	}

	public void setAttribute(String attribute, boolean value) {
		attributes.put(attribute, value);
	}

	public void setAttribute(String attribute, String value) {
		attributes.put(attribute, value);
	}

	public void setAttribute(String attribute, org.json.JSONObject value) {
		attributes.put(attribute, value);
	}

	/** The int attribute, or defaultValue when there is none or it is not an int. */
	public int getIntAttribute(String attribute, int defaultValue) {
		Object value = attributes.get(attribute);
		return value instanceof Integer ? (Integer) value : defaultValue;
	}

	/** The text attribute, or defaultValue when there is none or it is not text. */
	public String getStringAttribute(String attribute, String defaultValue) {
		Object value = attributes.get(attribute);
		return value instanceof String ? (String) value : defaultValue;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public EMMessageBody getBody() {
		return body;
	}

	/** When the message was created, in milliseconds. */
	public long getMsgTime() {
		return msgTime;
	}

	@Override
	public String toString() {
		return "msg{from:" + from + ", to:" + to + ", type:" + chatType + ", time:" + msgTime + ", body:" + body
		        + ", attributes:" + attributes + "}";
	}
}
