/*
 * Outcome of IMInterface.leaveGroup, which takes it as its last argument.
 */
package com.lannezo.imlib.inf;

public interface LeaveGroupCallback {
	void leaveSuccess();

	void leaveFail();
}
