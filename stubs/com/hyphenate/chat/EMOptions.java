/*
 * Stand-in for the Hyphenate chat SDK (io.hyphenate:hyphenate-chat), which cannot be used here:
 * the served build differs in API and loads native libraries. Plain in-process code with only
 * the members com.lannezo.imlib uses; see EMClient for how it behaves.
 */
package com.hyphenate.chat;

/** Settings handed to EMClient.init; the stand-in only keeps them. */
public class EMOptions {
	private boolean acceptInvitationAlways = true;
	private boolean autoLogin = true;
	private String appKey;

	public void setAcceptInvitationAlways(boolean value) {
		acceptInvitationAlways = value;
	}

	public void setAutoLogin(boolean autoLogin) {
		this.autoLogin = autoLogin;
	}

	public void setAppKey(String appkey) {
		this.appKey = appkey;
	}
}
