/*
 * Declares the operations IMAgent forwards to, and that HXFunction implements. Most operations
 * that finish later report through a callback interface of their own: one for each group action,
 * ILoginCallback for both logins, and MessageSendCallback for every send. Incoming messages,
 * delivery notices, connection state and group events come through listeners set with the reg
 * methods instead. The unReg methods take no argument, so they name no listener.
 */
package com.lannezo.imlib.inf;

import android.app.Application;
import android.content.Context;

import com.hyphenate.EMCallBack;
import com.lannezo.imlib.MsgBean;

/**
 * What the IM library offers: session, sending, groups, listeners and counts. In the createXxxMsg
 * methods username is the receiver (a user or, for group chat, a group id).
 */
public interface IMInterface {

	void applyJoinToGroup(String groupId, String description, ApplyJoinGroupCallback callback);

	/**
	 * The overload IMAgent calls; IMAgent swaps its body and target arguments into content and
	 * username.
	 */
	void createCustomMsg(boolean isGroupChat, MsgBean.Type type, String username, String content,
	        MessageSendCallback callback);

	/**
	 * Same send with a customPushTitle, which comes after the callback here rather than before it.
	 */
	void createCustomMsg(boolean isGroupChat, MsgBean.Type type, String username, String content,
	        MessageSendCallback callback, String customPushTitle);

	/**
	 * classInfo and baby sit beside the content; MsgBean reads received class and user info from
	 * the EM_CLASS_INFO and EM_USER_INFO attributes.
	 */
	void createCustomMsg(boolean isGroupChat, MsgBean.Type type, String username, String content,
	        String classInfo, String baby, MessageSendCallback callback);

	void createGroup(String groupName, String groupDesc, String[] allMembers, String reason,
	        CreateGroupCallback callback);

	void createTxtMsg(boolean isGroupChat, String username, String content, MessageSendCallback callback);

	void createVoiceMsg(boolean isGroupChat, String localPath, int duration, String username,
	        MessageSendCallback callback);

	void createVoiceMsg(boolean isGroupChat, String localPath, int duration, String username, String classInfo,
	        String baby, MessageSendCallback callback);

	void destroyGroup(String groupId, DestroyGroupCallback callback);

	String generatePW(String userName, String password);

	/**
	 * Both counts are keyed by the conversation partner's name, as is markUnRead2Read.
	 */
	int getMsgCount(String toChatUsername);

	int getUnReadMsgCount(String toChatUsername);

	void init(Application app, String apnsname);

	void inviteToGroup(boolean isOwner, String groupId, String[] newmembers, InviteToGroupCallback callback);

	boolean isLogined();

	void leaveGroup(String groupId, LeaveGroupCallback callback);

	void login(String username, String password, ILoginCallback callback);

	void logout(EMCallBack callback);

	void markUnRead2Read(String toChatUsername);

	/**
	 * onCreate, onResume and onStop each take a Context.
	 */
	void onCreate(Context context);

	void onResume(Context context);

	void onStop(Context context);

	void regConnectionListener(ConnectionListener connectionListener);

	void regGroupChangeListener(GroupChangeListener groupListener);

	void regMsgArrivedListener(MsgArrivedListener listener);

	void regMsgListener(MsgListener listener);

	void register(String username, String password, IRegisterCallback callback);

	void removeUserFromGroup(String groupId, String username, RemoveUserFromGroupCallback callback);

	void setDebugMode(boolean isDebug);

	/**
	 * Same arguments and callback type as login.
	 */
	void tryMultipleLogin(String userName, String pw, ILoginCallback callback);

	void unRegMsgArrivedListener();

	void unRegMsgListener();

	/**
	 * IUpdatePasswordCallback declares no methods, so this call reports no outcome through it.
	 */
	void updateUserPassword(String userName, String pw, IUpdatePasswordCallback callback);
}
