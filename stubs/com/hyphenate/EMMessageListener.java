/*
 * Stand-in for the Hyphenate chat SDK (io.hyphenate:hyphenate-chat), which cannot be used here:
 * the served build differs in API and loads native libraries. Plain in-process code with only
 * the members com.lannezo.imlib uses; see EMClient for how it behaves.
 */
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public interface EMMessageListener {
	void onMessageReceived(List<EMMessage> messages);

	void onCmdMessageReceived(List<EMMessage> messages);

	void onMessageRead(List<EMMessage> messages);

	void onMessageDelivered(List<EMMessage> messages);

	void onMessageChanged(EMMessage message, Object change);
}
