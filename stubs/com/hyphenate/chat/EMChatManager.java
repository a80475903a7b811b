/*
 * Stand-in for the Hyphenate chat SDK (io.hyphenate:hyphenate-chat), which cannot be used here:
 * the served build differs in API and loads native libraries. Plain in-process code with only
 * the members com.lannezo.imlib uses; see EMClient for how it behaves.
 */
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sending and the conversations, kept per account in memory. A sent message is filed under its
 * receiver (the group for group chat). No second client exists, so no message ever arrives and
 * the message listeners are kept but never called.
 */
public class EMChatManager {
	private final EMClient client;
	private final Map<String, Map<String, EMConversation>> conversations = new HashMap<>();
	private final List<EMMessageListener> listeners = new ArrayList<>();

	EMChatManager(EMClient client) {
		this.client = client;
	}

	/**
	 * Files the message and tells its status callback: onSuccess, or onError with 201 when no
	 * account is logged in, 600/602 for a group that does not exist or lacks the sender.
	 */
	public void sendMessage(EMMessage msg) {
		EMCallBack callback = msg.getMessageStatusCallback();
		try {
			String user = client.requireUser();
			if (msg.getChatType() == EMMessage.ChatType.GroupChat) {
				client.groupManager().checkMember(msg.getTo(), user);
			}
			getConversation(msg.getTo()).addMessage(msg, false);
		} catch (HyphenateException e) {
			if (callback != null) {
				callback.onError(e.getErrorCode(), e.getDescription());
			}
			return;
		}
		if (callback != null) {
			callback.onSuccess();
		}
	}

	/** The current account's conversation with username (a user or group id), empty when new. */
	public synchronized EMConversation getConversation(String username) {
		String user = client.getCurrentUser();
		Map<String, EMConversation> own = conversations.get(user);
		if (own == null) {
			own = new HashMap<>();
			conversations.put(user, own);
		}
		EMConversation conversation = own.get(username);
		if (conversation == null) {
			conversation = new EMConversation(username);
			own.put(username, conversation);
		}
		return conversation;
	}

	/** Conversations are held in memory only, so there is nothing to load. */
	public void loadAllConversations() {
	}

	public synchronized void addMessageListener(EMMessageListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public synchronized void removeMessageListener(EMMessageListener listener) {
		listeners.remove(listener);
	}
}
