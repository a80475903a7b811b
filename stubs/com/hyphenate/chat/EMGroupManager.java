/*
 * Stand-in for the Hyphenate chat SDK (io.hyphenate:hyphenate-chat), which cannot be used here:
 * the served build differs in API and loads native libraries. Plain in-process code with only
 * the members com.lannezo.imlib uses; see EMClient for how it behaves.
 */
package com.hyphenate.chat;

import com.hyphenate.EMGroupChangeListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The groups, shared by every account of this process, as the server would hold them. Every call
 * acts as the account logged in (201 without one). Nothing here is seen by a second client, so
 * the change listeners are kept but never called.
 */
public class EMGroupManager {

	public enum EMGroupStyle {
		/** Anyone may ask to join; the owner decides. */
		EMGroupStylePublicJoinNeedApproval
	}

	public static class EMGroupOptions {
		public int maxUsers = 200;
		public EMGroupStyle style = EMGroupStyle.EMGroupStylePublicJoinNeedApproval;
	}

	private final EMClient client;
	private final Map<String, EMGroup> groups = new HashMap<>();
	private final List<EMGroupChangeListener> listeners = new ArrayList<>();
	private long lastGroupId;

	EMGroupManager(EMClient client) {
		this.client = client;
	}

	/** Groups are held in memory only, so there is nothing to load. */
	public void loadAllGroups() {
	}

	public synchronized void addGroupChangeListener(EMGroupChangeListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/** A new group owned by the current account, with allMembers in it; 604 if they exceed maxUsers. */
	public synchronized EMGroup createGroup(String groupName, String desc, String[] allMembers, String reason,
	        EMGroupOptions option) throws HyphenateException {
		String owner = client.requireUser();
		EMGroup group = new EMGroup(String.valueOf(++lastGroupId), groupName, desc, owner, option.maxUsers);
		addMembers(group, allMembers);
		groups.put(group.getGroupId(), group);
		return group;
	}

	/** The owner ends the group. */
	public synchronized void destroyGroup(String groupId) throws HyphenateException {
		EMGroup group = ownGroup(groupId);
		groups.remove(group.getGroupId());
	}

	/** The owner adds members directly. */
	public synchronized void addUsersToGroup(String groupId, String[] newmembers) throws HyphenateException {
		addMembers(ownGroup(groupId), newmembers);
	}

	/** A member brings others in; with no second client to decline, they join at once. */
	public synchronized void inviteUser(String groupId, String[] beInvitedUsernames, String reason)
	        throws HyphenateException {
		String user = client.requireUser();
		EMGroup group = group(groupId);
		if (!group.members.contains(user)) {
			throw new HyphenateException(602, "not a member of group " + groupId);
		}
		addMembers(group, beInvitedUsernames);
	}

	/** Records the current account's request; it stays pending until the owner acts. */
	public synchronized void applyJoinToGroup(String groupId, String reason) throws HyphenateException {
		String user = client.requireUser();
		EMGroup group = group(groupId);
		if (group.members.contains(user)) {
			throw new HyphenateException(601, "already a member of group " + groupId);
		}
		group.applicants.add(user);
	}

	/** A member other than the owner leaves; the owner can only destroy the group. */
	public synchronized void leaveGroup(String groupId) throws HyphenateException {
		String user = client.requireUser();
		EMGroup group = group(groupId);
		if (user.equals(group.owner)) {
			throw new HyphenateException(603, "the owner cannot leave group " + groupId);
		}
		if (!group.members.remove(user)) {
			throw new HyphenateException(602, "not a member of group " + groupId);
		}
	}

	/** The owner removes a member other than himself. */
	public synchronized void removeUserFromGroup(String groupId, String username) throws HyphenateException {
		EMGroup group = ownGroup(groupId);
		if (group.owner.equals(username)) {
			throw new HyphenateException(603, "the owner cannot be removed from group " + groupId);
		}
		if (!group.members.remove(username)) {
			throw new HyphenateException(602, username + " is not a member of group " + groupId);
		}
	}

	/** Fails with 600 when the group does not exist, 602 when user is not in it. */
	synchronized void checkMember(String groupId, String user) throws HyphenateException {
		if (!group(groupId).members.contains(user)) {
			throw new HyphenateException(602, user + " is not a member of group " + groupId);
		}
	}

	private EMGroup group(String groupId) throws HyphenateException {
		EMGroup group = groups.get(groupId);
		if (group == null) {
			throw new HyphenateException(600, "no group " + groupId);
		}
		return group;
	}

	private EMGroup ownGroup(String groupId) throws HyphenateException {
		String user = client.requireUser();
		EMGroup group = group(groupId);
		if (!user.equals(group.owner)) {
			throw new HyphenateException(603, "only the owner may do this in group " + groupId);
		}
		return group;
	}

	private void addMembers(EMGroup group, String[] users) throws HyphenateException {
		if (users == null) {
			return;
		}
		int count = group.members.size();
		for (String user : users) {
			if (!group.members.contains(user)) {
				count++;
			}
		}
		if (count > group.maxUsers) {
			throw new HyphenateException(604, "group " + group.getGroupId() + " would have " + count + " members, at most "
			        + group.maxUsers);
		}
		for (String user : users) {
			group.members.add(user);
			group.applicants.remove(user);
		}
	}
}
