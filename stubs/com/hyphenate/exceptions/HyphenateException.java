/*
 * Stand-in for the Hyphenate chat SDK (io.hyphenate:hyphenate-chat), which cannot be used here:
 * the served build differs in API and loads native libraries. Plain in-process code with only
 * the members com.lannezo.imlib uses; see EMClient for how it behaves.
 */
package com.hyphenate.exceptions;

/**
 * A failed call. Codes used by the stand-in: 101 invalid user name, 102 invalid password,
 * 200 already logged in, 201 not logged in, 202 wrong password, 203 user exists, 204 no such user,
 * 600 no such group, 601 already a member, 602 not a member, 603 not allowed.
 */
public class HyphenateException extends Exception {
	private final int errorCode;

	public HyphenateException(int errorCode, String description) {
		super(description);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getDescription() {
		return getMessage();
	}
}
