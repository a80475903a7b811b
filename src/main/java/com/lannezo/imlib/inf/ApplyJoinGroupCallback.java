/*
 * Outcome of IMInterface.applyJoinToGroup, which takes it as its last argument.
 */
package com.lannezo.imlib.inf;

public interface ApplyJoinGroupCallback {
	void applySuccess();

	void applyFail();
}
