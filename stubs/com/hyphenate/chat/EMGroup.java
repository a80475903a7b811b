/*
 * Stand-in for the Hyphenate chat SDK (io.hyphenate:hyphenate-chat), which cannot be used here:
 * the served build differs in API and loads native libraries. Plain in-process code with only
 * the members com.lannezo.imlib uses; see EMClient for how it behaves.
 */
package com.hyphenate.chat;

import java.util.LinkedHashSet;
import java.util.Set;

/** A chat group: its owner, its members (the owner among them, at most maxUsers) and who asked to join. */
public class EMGroup {
	private final String groupId;
	private final String groupName;
	private final String description;
	final String owner;
	final int maxUsers;
	final Set<String> members = new LinkedHashSet<>();
	final Set<String> applicants = new LinkedHashSet<>();

	EMGroup(String groupId, String groupName, String description, String owner, int maxUsers) {
		this.groupId = groupId;
		this.groupName = groupName;
		this.description = description;
		this.owner = owner;
		this.maxUsers = maxUsers;
		members.add(owner);
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getDescription() {
		return description;
	}

}
