/*
 * Stand-in for the Hyphenate chat SDK (io.hyphenate:hyphenate-chat), which cannot be used here:
 * the served build differs in API and loads native libraries. Plain in-process code with only
 * the members com.lannezo.imlib uses; see EMClient for how it behaves.
 */
package com.hyphenate;

import java.util.List;

public interface EMGroupChangeListener {
	void onInvitationReceived(String groupId, String groupName, String inviter, String reason);

	void onRequestToJoinReceived(String groupId, String groupName, String applicant, String reason);

	void onRequestToJoinAccepted(String groupId, String groupName, String accepter);

	void onRequestToJoinDeclined(String groupId, String groupName, String decliner, String reason);

	void onInvitationAccepted(String groupId, String invitee, String reason);

	void onInvitationDeclined(String groupId, String invitee, String reason);

	void onUserRemoved(String groupId, String groupName);

	void onGroupDestroyed(String groupId, String groupName);

	void onAutoAcceptInvitationFromGroup(String groupId, String inviter, String inviteMessage);

	void onMuteListAdded(String groupId, List<String> mutes, long muteExpire);

	void onMuteListRemoved(String groupId, List<String> mutes);

	void onAdminAdded(String groupId, String administrator);

	void onAdminRemoved(String groupId, String administrator);

	void onOwnerChanged(String groupId, String newOwner, String oldOwner);
}
