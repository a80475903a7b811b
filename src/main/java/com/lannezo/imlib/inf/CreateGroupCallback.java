/*
 * Outcome of IMInterface.createGroup; on success it gets the new group's id, description and name.
 */
package com.lannezo.imlib.inf;

public interface CreateGroupCallback {
	void createGroupSuccess(String groupId, String desc, String name);

	void createGroupFail();
}
