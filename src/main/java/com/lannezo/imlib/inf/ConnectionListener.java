package com.lannezo.imlib.inf;

public interface ConnectionListener {
	void onConnected();

	/** Error 207: the account was removed on the server. */
	void accountRemoved();

	/** Error 206: the account logged in on another device. */
	void remoteLogin();

	/** Errors 201 and 202: not logged in any more, or the password no longer matches. */
	void passwordChange(int error);

	/** Any other error while the device has a network. */
	void serverError(int error);

	/** Any other error while the device has no network. */
	void netFail(int error);
}
