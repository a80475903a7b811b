/*
 * Outcome of IMInterface.register, which takes it as its last argument.
 */
package com.lannezo.imlib.inf;

public interface IRegisterCallback {
	void regSuccess();

	void regFail();
}
