/*
 * Receives group events once it is registered through IMInterface.regGroupChangeListener. Every
 * method names the group by its id, and most also pass the user involved, such as an inviter,
 * invitee, accepter or decliner. Some events add a reason or the group's name.
 */
package com.lannezo.imlib.inf;

public interface GroupChangeListener {
	void onAutoAcceptInvitationFromGroup(String groupId, String inviter, String inviteMessage);

	void onGroupDestroy(String groupId, String groupName);

	void onInvitationAccepted(String groupId, String inviter, String reason);

	void onInvitationDeclined(String groupId, String invitee, String reason);

	void onInvitationReceived(String groupId, String groupName, String inviter, String reason);

	void onApplicationAccept(String groupId, String groupName, String accepter);

	void onApplicationDeclined(String groupId, String groupName, String decliner, String reason);

	/**
	 * Gives the group's id and name, but no user or reason.
	 */
	void onUserRemoved(String groupId, String groupName);
}
