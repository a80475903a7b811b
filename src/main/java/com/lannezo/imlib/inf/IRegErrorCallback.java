package com.lannezo.imlib.inf;

public interface IRegErrorCallback {
	void regSuccess();

	void regFail();
}
