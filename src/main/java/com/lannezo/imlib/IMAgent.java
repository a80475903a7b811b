package com.lannezo.imlib;

import com.hyphenate.EMCallBack;
import com.lannezo.imlib.func.HXFunction;
import com.lannezo.imlib.inf.IMInterface;
import com.lannezo.imlib.inf.ILoginCallback;
import com.lannezo.imlib.inf.MessageSendCallback;

/**
 * Single entry to the IM library. It holds one IMInterface, backed by the Hyphenate chat SDK,
 * and passes calls on to it.
 */
public class IMAgent {
	/** Message attribute that carries the class info. */
	public static final String EM_CLASS_INFO = "em_class_info";
	/** Message attribute that carries the user (baby) info. */
	public static final String EM_USER_INFO = "em_user_info";

	private static final IMAgent AGENT = new IMAgent();

	private final IMInterface mIM = new HXFunction();

	private IMAgent() {
	}

	public static IMAgent getAgent() {
		return AGENT;
	}

	/**
	 * Sends body as a custom message of the given type to target (a group id when isGroupChat).
	 * IMInterface takes the receiver before the content, so the two swap places here.
	 */
	public void createCustomMsg(boolean isGroupChat, MsgBean.Type type, String body, String target,
	        MessageSendCallback callback) {
		mIM.createCustomMsg(isGroupChat, type, target, body, callback);
	}

	/** As above, for a numeric user id as target. */
	public void createCustomMsg(boolean isGroupChat, MsgBean.Type type, String body, Integer target,
	        MessageSendCallback callback) {
		createCustomMsg(isGroupChat, type, body, target == null ? null : String.valueOf(target), callback);
	}

	public boolean isLogined() {
		return mIM.isLogined();
	}

	public void login(String username, String password, ILoginCallback callback) {
		mIM.login(username, password, callback);
	}

	public void logout(EMCallBack callback) {
		mIM.logout(callback);
	}
}
