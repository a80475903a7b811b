/*
 * Stand-in for the Hyphenate chat SDK (io.hyphenate:hyphenate-chat), which cannot be used here:
 * the served build differs in API and loads native libraries. Plain in-process code with only
 * the members com.lannezo.imlib uses; see EMClient for how it behaves.
 */
package com.hyphenate.chat;

import java.io.File;

/** A recorded voice file of length seconds. The stand-in uploads nothing, so the remote url stays null. */
public class EMVoiceMessageBody extends EMMessageBody {
	private final String localUrl;
	private final int length;
	private String remoteUrl;

	public EMVoiceMessageBody(File voiceFile, int length) {
		this.localUrl = voiceFile.getAbsolutePath();
		this.length = length;
	}

	public String getLocalUrl() {
		return localUrl;
	}

	public String getRemoteUrl() {
		return remoteUrl;
	}

	public int getLength() {
		return length;
	}

	@Override
	public String toString() {
		return "voice:" + localUrl + "," + length + "s";
	}
}
