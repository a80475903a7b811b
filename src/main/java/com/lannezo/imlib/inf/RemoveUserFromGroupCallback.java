/*
 * Outcome of IMInterface.removeUserFromGroup, which takes it as its last argument.
 */
package com.lannezo.imlib.inf;

public interface RemoveUserFromGroupCallback {
	void removeSuccess();

	void removeFail();
}
