/*
 * Outcome of IMInterface.inviteToGroup, which takes it as its last argument.
 */
package com.lannezo.imlib.inf;

public interface InviteToGroupCallback {
	void inviteSuccess();

	void inviteFail();
}
