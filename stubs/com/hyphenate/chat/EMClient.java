/*
 * Stand-in for the Hyphenate chat SDK (io.hyphenate:hyphenate-chat), which cannot be used here:
 * the served build differs in API and loads native libraries. Plain in-process code with only
 * the members com.lannezo.imlib uses; see EMClient for how it behaves.
 */
package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The chat client of this process. It plays the server as well: the accounts created, the groups
 * and each account's conversations are kept in memory for as long as the process lives. One
 * account at a time is logged in; being logged in counts as being connected. Callbacks run on
 * the calling thread before the call returns.
 */
public class EMClient {
	private static final EMClient INSTANCE = new EMClient();

	private final Map<String, String> accounts = new HashMap<>();
	private final List<EMConnectionListener> connectionListeners = new ArrayList<>();
	private final EMChatManager chatManager = new EMChatManager(this);
	private final EMGroupManager groupManager = new EMGroupManager(this);
	private EMOptions options;
	private boolean debugMode;
	private String currentUser;

	private EMClient() {
	}

	public static EMClient getInstance() {
		return INSTANCE;
	}

	/** Keeps the options; the stand-in needs nothing else to start. */
	public synchronized void init(Context context, EMOptions options) {
		this.options = options;
	}

	public synchronized void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
	}

	public EMChatManager chatManager() {
		return chatManager;
	}

	public EMGroupManager groupManager() {
		return groupManager;
	}

	public synchronized void addConnectionListener(EMConnectionListener listener) {
		if (!connectionListeners.contains(listener)) {
			connectionListeners.add(listener);
		}
	}

	/** Registers an account: 101 for an empty user name, 102 for an empty password, 203 if it exists. */
	public synchronized void createAccount(String username, String password) throws HyphenateException {
		if (username == null || username.isEmpty()) {
			throw new HyphenateException(101, "invalid user name");
		}
		if (password == null || password.isEmpty()) {
			throw new HyphenateException(102, "invalid password");
		}
		if (accounts.containsKey(username)) {
			throw new HyphenateException(203, "user " + username + " already exists");
		}
		accounts.put(username, password);
	}

	/**
	 * Logs an account in: onError with 200 while one is logged in, 204 for an unknown account, 202
	 * for a wrong password; on success the connection listeners hear onConnected, then callback.
	 */
	public void login(String username, String password, EMCallBack callback) {
		int error = 0;
		String message = null;
		List<EMConnectionListener> listeners;
		synchronized (this) {
			if (currentUser != null) {
				error = 200;
				message = currentUser + " is already logged in";
			} else if (!accounts.containsKey(username)) {
				error = 204;
				message = "no user " + username;
			} else if (!accounts.get(username).equals(password)) {
				error = 202;
				message = "wrong password for " + username;
			} else {
				currentUser = username;
			}
			listeners = new ArrayList<>(connectionListeners);
		}
		if (error != 0) {
			if (callback != null) {
				callback.onError(error, message);
			}
			return;
		}
		for (EMConnectionListener listener : listeners) {
			listener.onConnected();
		}
		if (callback != null) {
			callback.onSuccess();
		}
	}

	/** Logs the current account out (if any) and reports success; unbindToken changes nothing here. */
	public void logout(boolean unbindToken, EMCallBack callback) {
		synchronized (this) {
			currentUser = null;
		}
		if (callback != null) {
			callback.onSuccess();
		}
	}

	public synchronized boolean isConnected() {
		return currentUser != null;
	}

	synchronized String getCurrentUser() {
		return currentUser;
	}

	/** The account logged in; 201 without one. */
	synchronized String requireUser() throws HyphenateException {
		if (currentUser == null) {
			throw new HyphenateException(201, "not logged in");
		}
		return currentUser;
	}
}
