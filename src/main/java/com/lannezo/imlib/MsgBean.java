package com.lannezo.imlib;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;

/**
 * One IM message as the app keeps it: received from the chat SDK, or read from the database.
 * type is the code sent in the message's "MsgType" attribute, which is the ordinal of Type;
 * -1 for a message without a known type.
 */
public class MsgBean {

	/** Message kinds, in the order of their "MsgType" codes (Cartoon is 0). */
	public enum Type {
		Cartoon, Alarm, Upgrade, Invitation, TransferOwner, ReleaseTA, ReBindOk, RecordCartoon, Bind, PushAllAblum,
		DemoModel, LocalStory, ListionStory, DIYCartoon, DIYCartoonDel, ReqTAStatus, TAStatusInfo, TextInfoMsg,
		ChatInfoMsg, SetReadingModeMsg, GotoStatusMsg, ChatWithOther, ChatWithOtherCartoon, ClassStory, ClassAudio,
		ClassWithOther
	}

	private static final String ATTR_TYPE = "MsgType";

	/** Group the message belongs to; for a group chat message from the SDK, its receiver. */
	public String groupid;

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

	private String chatWithSomeBody;
	private String classInfo;
	private String userInfo;

	/** From a message the chat SDK delivered; it has no database id yet. */
	public MsgBean(EMMessage message) {
		this.type = message.getIntAttribute(ATTR_TYPE, -1);
		this.from = message.getFrom();
		this.to = message.getTo();
		if (message.getBody() instanceof EMTextMessageBody) {
			this.content = ((EMTextMessageBody) message.getBody()).getMessage();
		} else if (message.getBody() instanceof EMVoiceMessageBody) {
			EMVoiceMessageBody voice = (EMVoiceMessageBody) message.getBody();
			this.remote_url = voice.getRemoteUrl();
			this.local_url = voice.getLocalUrl();
		}
		this.time = message.getMsgTime();
		this.hasSendOut = true;
		this.classInfo = message.getStringAttribute(IMAgent.EM_CLASS_INFO, null);
		this.userInfo = message.getStringAttribute(IMAgent.EM_USER_INFO, null);
		if (message.getChatType() == EMMessage.ChatType.GroupChat) {
			this.groupid = message.getTo();
		}
	}

	/** From a stored row, in the order of the row's columns. */
	public MsgBean(Long id, int type, String from, String to, String content, String remote_url, String local_url,
	        long time, boolean hasRead, boolean hasSendOut, boolean hasCollected) {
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
	}

	/**
	 * A message written here: from selfId to the user userId, of type clientType, stamped now.
	 * hasSendOut tells whether it already went out.
	 */
	public MsgBean(Integer userId, String content, int clientType, String selfId, boolean hasSendOut) {
		this(null, clientType, selfId, userId == null ? null : String.valueOf(userId), content, null, null,
		        System.currentTimeMillis(), false, hasSendOut, false);
	}

	public boolean isChatOtherMsgType() {
		return type == Type.ChatWithOther.ordinal();
	}

	public boolean isChatOtherCartoonMsgType() {
		return type == Type.ChatWithOtherCartoon.ordinal();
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

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public String getContent() {
		return content;
	}

	public String getRemote_url() {
		return remote_url;
	}

	public String getLocal_url() {
		return local_url;
	}

	public long getTime() {
		return time;
	}

	public boolean getHasRead() {
		return hasRead;
	}

	public boolean getHasSendOut() {
		return hasSendOut;
	}

	public boolean getHasCollected() {
		return hasCollected;
	}

	/** The other side of a ChatWithOther or ChatWithOtherCartoon conversation. */
	public String getChatWithSomeBody() {
		return chatWithSomeBody;
	}

	public void setChatWithSomeBody(String chatWithSomeBody) {
		this.chatWithSomeBody = chatWithSomeBody;
	}

	public String getClassInfo() {
		return classInfo;
	}

	public void setClassInfo(String classInfo) {
		this.classInfo = classInfo;
	}

	public String getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(String userInfo) {
		this.userInfo = userInfo;
	}

	@Override
	public String toString() {
		return "MsgBean{id=" + id + ", type=" + type + ", from=" + from + ", to=" + to + ", groupid=" + groupid
		        + ", time=" + time + ", content=" + content + "}";
	}
}
