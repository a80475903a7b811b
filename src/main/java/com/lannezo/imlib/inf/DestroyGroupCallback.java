/*
 * Outcome of IMInterface.destroyGroup, which takes it as its last argument.
 */
package com.lannezo.imlib.inf;

public interface DestroyGroupCallback {
	void destroySuccess();

	void destroyFail();
}
