/*
 * Adapts the Hyphenate chat SDK to the app's IMInterface. It sets up the client, logs users in and
 * out, sends text and voice messages tagged with an integer MsgType, runs group operations and
 * turns SDK events into calls on the app's own listener interfaces. init must run first, because
 * it stores the Application and creates the Handler that runUIThread uses to move results onto the
 * main thread. Blocking group and registration calls run on fresh threads and report from those
 * threads, while login results are posted to the main thread. The connection and group adapters
 * are registered with the SDK once and forward to whichever app listener a field holds at event
 * time; the message adapter is replaced on each regMsgListener call.
 */
package com.lannezo.imlib.func;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.lannezo.common.log.Logger;
import com.lannezo.imlib.IMAgent;
import com.lannezo.imlib.MsgBean;
import com.lannezo.imlib.inf.ApplyJoinGroupCallback;
import com.lannezo.imlib.inf.ConnectionListener;
import com.lannezo.imlib.inf.CreateGroupCallback;
import com.lannezo.imlib.inf.DestroyGroupCallback;
import com.lannezo.imlib.inf.GroupChangeListener;
import com.lannezo.imlib.inf.ILoginCallback;
import com.lannezo.imlib.inf.IMInterface;
import com.lannezo.imlib.inf.IRegisterCallback;
import com.lannezo.imlib.inf.IUpdatePasswordCallback;
import com.lannezo.imlib.inf.InviteToGroupCallback;
import com.lannezo.imlib.inf.LeaveGroupCallback;
import com.lannezo.imlib.inf.MessageSendCallback;
import com.lannezo.imlib.inf.MsgArrivedListener;
import com.lannezo.imlib.inf.MsgListener;
import com.lannezo.imlib.inf.RemoveUserFromGroupCallback;
import com.lannezo.imlib.util.Util;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMGroupChangeListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMGroupManager;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.NetUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HXFunction extends BaseFunc implements IMInterface {
	private Application mApp;
	/**
	 * Current target for connection events, read by HXConnectionListener when an event is handled,
	 * so swapping it needs no new SDK registration; null means events are dropped.
	 */
	private ConnectionListener mConListener;
	private GroupChangeListener mGroupListener;
	/**
	 * Wrapper currently registered with the chat manager, or null; regMsgListener and
	 * unRegMsgListener keep at most one of these registered from this object.
	 */
	private HXMsgListener mMsgListener;

	/**
	 * Created lazily on the first registration and never replaced, so the SDK is given one
	 * instance of each adapter per HXFunction.
	 */
	private HXConnectionListener mHXConListener;
	private HXGroupChangeListener mHXGroupListener;
	/**
	 * Created in init with the looper of the thread that called init, so runUIThread's posts land
	 * on that thread's looper.
	 */
	private Handler mHandler;

	/**
	 * Passed to EMOptions.setAutoLogin in init, so the client does not sign in by itself and
	 * callers go through login or tryMultipleLogin.
	 */
	private static final boolean AUTO_LOGIN = false;
	/**
	 * Target for delivery acknowledgements, set and cleared by regMsgArrivedListener and
	 * unRegMsgArrivedListener and read by HXMsgListener each time an ack arrives.
	 */
	private MsgArrivedListener msgArrivedListener;

	/**
	 * Scans the running app processes for the given pid and returns its name, or null when none
	 * matches; if several entries matched, the last one would win. An exception on one entry is
	 * logged and the scan goes on.
	 */
	private String getProcessName(Application app, int pID) {
		String processName = null;
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		List l = am.getRunningAppProcesses();
		Iterator i = l.iterator();
		while (i.hasNext()) {
			ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i.next());
			try {
				if (info.pid == pID) {
					processName = info.processName;
				}
			} catch (Exception e) {
				logE("ProcessError>> :" + e.toString());
			}
		}
		return processName;
	}

	/**
	 * The current process counts as the main one only when its name equals the package name,
	 * ignoring case; a null name or any other name, such as the package name with a suffix, yields
	 * true.
	 */
	private boolean isServiceProcess(Application app) {
		String processName = getProcessName(app, android.os.Process.myPid());
		if (processName != null && processName.equalsIgnoreCase(app.getPackageName())) {
			return false;
		} else {
			logE("enter the service process!");
			return true;
		}
	}

	/**
	 * The chat type is changed only for group chats; otherwise the message keeps the type it was
	 * created with. The status callback is attached before sendMessage, so the SDK already has it
	 * when it reports, and each report goes through HXSendCallback to the caller's callback, which
	 * may be null.
	 */
	private void sendMsg(boolean isGroupChat, MessageSendCallback callBack, EMMessage msg) {

		logD("sendMsg");
		if (isGroupChat) {
			msg.setChatType(EMMessage.ChatType.GroupChat);
		}
		msg.setMessageStatusCallback(new HXSendCallback(callBack));
		EMClient.getInstance().chatManager().sendMessage(msg);
		logD("Send Msg finished");

	}

	/**
	 * Maps each listed enum value to a fixed integer stored under MsgType, from Cartoon as 0 up to
	 * ClassWithOther as 25. For example, Alarm becomes 1, and any enum value not listed here gets
	 * -1. These numbers travel with the message, so changing one changes what other clients
	 * receive.
	 */
	private void setType(EMMessage msg, MsgBean.Type type) {
		switch (type) {
		case Cartoon:
			msg.setAttribute("MsgType", 0);
			break;
		case Alarm:
			msg.setAttribute("MsgType", 1);
			break;
		case Upgrade:
			msg.setAttribute("MsgType", 2);
			break;
		case Invitation:
			msg.setAttribute("MsgType", 3);
			break;
		case TransferOwner:
			msg.setAttribute("MsgType", 4);
			break;
		case ReleaseTA:
			msg.setAttribute("MsgType", 5);
			break;
		case ReBindOk:
			msg.setAttribute("MsgType", 6);
			break;
		case RecordCartoon:
			msg.setAttribute("MsgType", 7);
			break;
		case Bind:
			msg.setAttribute("MsgType", 8);
			break;
		case PushAllAblum:
			msg.setAttribute("MsgType", 9);
			break;
		case DemoModel:
			msg.setAttribute("MsgType", 10);
			break;
		case LocalStory:
			msg.setAttribute("MsgType", 11);
			break;
		case ListionStory:
			msg.setAttribute("MsgType", 12);
			break;
		case DIYCartoon:
			msg.setAttribute("MsgType", 13);
			break;
		case DIYCartoonDel:
			msg.setAttribute("MsgType", 14);
			break;
		case ReqTAStatus:
			msg.setAttribute("MsgType", 15);
			break;
		case TAStatusInfo:
			msg.setAttribute("MsgType", 16);
			break;
		case TextInfoMsg:
			msg.setAttribute("MsgType", 17);
			break;
		case ChatInfoMsg:
			msg.setAttribute("MsgType", 18);
			break;
		case SetReadingModeMsg:
			msg.setAttribute("MsgType", 19);
			break;

		case GotoStatusMsg:
			msg.setAttribute("MsgType", 20);
			break;
		case ChatWithOther:
			msg.setAttribute("MsgType", 21);
			break;
		case ChatWithOtherCartoon:
			msg.setAttribute("MsgType", 22);
			break;
		case ClassStory:
			msg.setAttribute("MsgType", 23);
			break;
		case ClassAudio:
			msg.setAttribute("MsgType", 24);
			break;
		case ClassWithOther:
			msg.setAttribute("MsgType", 25);
			break;

		default:
			msg.setAttribute("MsgType", -1);
			break;
		}

	}

	@Override
	public void applyJoinToGroup(final String groupId, final String description,
	        final ApplyJoinGroupCallback callback) {
		// The blocking SDK request runs on a new thread. The callback therefore fires on that
		// worker thread, not the main thread, with applyFail on any HyphenateException.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					EMClient.getInstance().groupManager().applyJoinToGroup(groupId, description);
					if (callback != null) {
						callback.applySuccess();
					}
				} catch (HyphenateException e) {
					e.printStackTrace();
					if (callback != null) {
						callback.applyFail();
					}
				}
			}
		}).start();
	}

	@Override
	public void createCustomMsg(boolean isGroupChat, MsgBean.Type type, String username, String content,
	        MessageSendCallback callback) {
		// Delegates with a null push title, which the full overload treats as empty, so the
		// message is marked to ignore notification.
		createCustomMsg(isGroupChat, type, username, content, callback, null);
	}

	@Override
	public void createCustomMsg(boolean isGroupChat, MsgBean.Type type, String username, String content,
	        MessageSendCallback callback, String customPushTitle) {
		logD("createCustomMsg" + username + content);
		EMMessage msg = EMMessage.createTxtSendMessage(username, content);
		setType(msg, type);
		// An empty or null title sets em_ignore_notification to true. Otherwise the title goes in
		// em_apns_ext as a JSON object with the key em_push_title. If building the JSON throws,
		// the message is still sent, with neither attribute.
		if (TextUtils.isEmpty(customPushTitle)) {
			msg.setAttribute("em_ignore_notification", true);
		} else {
			try {
				msg.setAttribute("em_apns_ext", new JSONObject().put("em_push_title", customPushTitle));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		sendMsg(isGroupChat, callback, msg);
	}

	@Override
	public void createCustomMsg(boolean isGroupChat, MsgBean.Type type, String username, String content,
	        String classInfo, String baby, MessageSendCallback callback) {

		// Like the push-title variant, but it adds class and user info under the IMAgent keys and
		// sets no notification attribute at all.
		EMMessage msg = EMMessage.createTxtSendMessage(username, content);
		setType(msg, type);
		msg.setAttribute(IMAgent.EM_CLASS_INFO, classInfo);
		msg.setAttribute(IMAgent.EM_USER_INFO, baby);
		sendMsg(isGroupChat, callback, msg);

	}

	@Override
	public void createGroup(final String groupName, final String groupDesc, final String[] allMembers,
	        final String reason, final CreateGroupCallback callback) {

		new Thread(new Runnable() {
			@Override
			public void run() {
				// Every group gets a 200-member cap and a public style in which joining needs
				// approval. On success the callback receives the id, description and name of the
				// group the SDK returned, on the worker thread.
				EMGroupManager.EMGroupOptions option = new EMGroupManager.EMGroupOptions();
				option.maxUsers = 200;
				option.style = EMGroupManager.EMGroupStyle.EMGroupStylePublicJoinNeedApproval;

				try {
					EMGroup group = EMClient.getInstance().groupManager()
					        .createGroup(groupName, groupDesc, allMembers, reason, option);
					if (callback != null)
						callback.createGroupSuccess(group.getGroupId(), group.getDescription(), group.getGroupName());
				} catch (HyphenateException e) {
					e.printStackTrace();
					if (callback != null)
						callback.createGroupFail();
				}
			}
		}).start();

	}

	@Override
	public void createTxtMsg(boolean isGroupChat, String username, String content, MessageSendCallback callback) {
		logD("createTxtMsg");

		Util.saveInfo2File("DocHX", "HXLog", "createTxtMsg！", true);
		// Plain text: unlike createCustomMsg, no MsgType or notification attribute is set before
		// sending.
		EMMessage msg = EMMessage.createTxtSendMessage(username, content);

		sendMsg(isGroupChat, callback, msg);

	}

	@Override
	public void createVoiceMsg(boolean isGroupChat, String localPath, int duration, String username,
	        MessageSendCallback callback) {
		logD("createVoiceMsg");
		// A missing file is reported as fail(0) and nothing is sent; the existence check is the
		// only check on the path.
		File file = new File(localPath);
		if (!file.exists()) {
			logW("语音文件地址错误");
			if (callback != null) {
				callback.fail(0);
			}
			return;
		}
		EMMessage voiceSendMessage = EMMessage.createVoiceSendMessage(localPath, duration, username);

		sendMsg(isGroupChat, callback, voiceSendMessage);

	}

	@Override
	public void createVoiceMsg(boolean isGroupChat, String localPath, int duration, String username, String classInfo,
	        String baby, MessageSendCallback callback) {
		logD("createVoiceMsg");
		File file = new File(localPath);
		if (!file.exists()) {
			logW("语音文件地址错误");
			if (callback != null) {
				callback.fail(0);
			}
			return;
		}
		// Voice counterpart of the class-info text message: the same file check, then the two
		// extra attributes before sending.
		EMMessage msg = EMMessage.createVoiceSendMessage(localPath, duration, username);
		msg.setAttribute(IMAgent.EM_CLASS_INFO, classInfo);
		msg.setAttribute(IMAgent.EM_USER_INFO, baby);
		sendMsg(isGroupChat, callback, msg);

	}

	@Override
	public void destroyGroup(final String groupId, final DestroyGroupCallback callback) {
		// Same worker-thread pattern as the other group calls, with destroySuccess or destroyFail
		// on that thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					EMClient.getInstance().groupManager().destroyGroup(groupId);
					if (callback != null)
						callback.destroySuccess();
				} catch (HyphenateException e) {
					e.printStackTrace();
					if (callback != null)
						callback.destroyFail();
				}
			}
		}).start();
	}

	@Override
	public String generatePW(String userName, String password) {
		logD("userId: " + userName + " <-->rawPW: ***");
		// The name and password are joined with no separator before being passed to Util.encode
		// with "MD5", so "ab" plus "c" and "a" plus "bc" give the same input; the log masks the
		// raw password.
		return Util.encode(userName + password, "MD5");
	}

	@Override
	public int getMsgCount(String toChatUsername) {
		// Counts the messages the conversation object returns from getAllMessages for this user
		// name.
		EMConversation conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername);
		return conversation.getAllMessages().size();
	}

	@Override
	public int getUnReadMsgCount(String toChatUsername) {
		EMConversation conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername);
		// Asks the conversation for its own unread counter rather than scanning its messages.
		return conversation.getUnreadMsgCount();
	}

	@Override
	public void init(Application app, String apnsname) {
		// mApp and mHandler are read later by runUIThread and the connection adapter, so init has
		// to come before any login or listener callback.
		this.mApp = app;
		mHandler = new Handler();
		EMOptions options = new EMOptions();

		// Group invitations are not accepted automatically, the client does not auto-login, and
		// the apnsname argument is used as the SDK app key.
		options.setAcceptInvitationAlways(false);
		options.setAutoLogin(AUTO_LOGIN);
		options.setAppKey(apnsname);

		// The client is initialized and put in debug mode only in the main process; any other
		// process of the app skips both steps.
		if (!isServiceProcess(app)) {
			EMClient.getInstance().init(app, options);

			EMClient.getInstance().setDebugMode(true);
		}
	}

	@Override
	public void inviteToGroup(final boolean isOwner, final String groupId, final String[] newmembers,
	        final InviteToGroupCallback callback) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// An owner adds the members directly; anyone else sends them an invitation
					// with a null reason.
					if (isOwner) {
						EMClient.getInstance().groupManager().addUsersToGroup(groupId, newmembers);

					} else {
						EMClient.getInstance().groupManager().inviteUser(groupId, newmembers, null);
					}
					callback.inviteSuccess();
				} catch (HyphenateException e) {
					e.printStackTrace();
					callback.inviteFail();
				}

			}
		}).start();
	}

	@Override
	public boolean isLogined() {
		// Uses the client's live connection state as the login state.
		return EMClient.getInstance().isConnected();
	}

	@Override
	public void leaveGroup(final String groupId, final LeaveGroupCallback callback) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {

					EMClient.getInstance().groupManager().leaveGroup(groupId);
					if (callback != null) {
						callback.leaveSuccess();
					}
				} catch (HyphenateException e) {
					e.printStackTrace();
					if (callback != null) {
						callback.leaveFail();
					}
				}

			}
		}).start();

	}

	@Override
	public void login(final String username, final String password, final ILoginCallback callback) {
		logD("Login : user :" + username + "\tpassword:***");
		Util.saveInfo2File("DocHX", "HXLog", "Login : user :" + username + "\tpassword:***", true);

		// The SDK reports on its own thread. Each outcome is moved to the main thread through
		// runUIThread before the caller hears of it.
		EMClient.getInstance().login(username, password, new EMCallBack() {

			@Override
			public void onSuccess() {
				Util.saveInfo2File("DocHX", "HXLog", "登录聊天服务器成功！", true);
				runUIThread(new Runnable() {
					@Override
					public void run() {
						// Loads groups and conversations before telling the caller, so that data
						// is in place when the caller's onSuccess runs.
						HXFunction.this.onCreate(null);
						logD("登录聊天服务器成功！");
						if (callback != null) {
							callback.onSuccess();
						}
					}
				});

			}

			@Override
			public void onProgress(final int progress, final String status) {
				runUIThread(new Runnable() {
					@Override
					public void run() {
						if (callback != null) {
							callback.onProgress(progress, status);
						}
					}
				});

			}

			@Override
			public void onError(final int code, final String message) {
				logD("登录聊天服务器失败！\tcode :" + code + "\tmessage:" + message);
				Util.saveInfo2File("DocHX", "HXLog", "----look here---->"+"登录聊天服务器失败！\tcode :" + code + "\tmessage:" + message, true);
				runUIThread(new Runnable() {
					@Override
					public void run() {
						if (callback != null) {
							callback.onError(code, message);
						}
					}
				});

			}
		});
	}

	@Override
	public void logout(EMCallBack callback) {
		// Passes true as the SDK's first logout flag and hands the SDK callback straight through,
		// without moving its results to the main thread.
		EMClient.getInstance().logout(true, callback);
	}

	@Override
	public void markUnRead2Read(String toChatUsername) {
		EMClient.getInstance().chatManager().getConversation(toChatUsername).markAllMessagesAsRead();
	}

	/**
	 * Called with null from login's success path; the context argument is not read here.
	 */
	@Override
	public void onCreate(Context context) {
		// 加载所有群组
		EMClient.getInstance().groupManager().loadAllGroups();
		// 加载所有的会话
		EMClient.getInstance().chatManager().loadAllConversations();
	}

	@Override
	public void onResume(Context context) {

	}

	@Override
	public void onStop(Context context) {

	}

	@Override
	public void regConnectionListener(ConnectionListener connectionListener) {
		// Only the first call registers an adapter with the SDK. Later calls just replace
		// mConListener, and passing null stops the forwarding without unregistering the adapter.
		if (mHXConListener == null) {
			mHXConListener = new HXConnectionListener();
			EMClient.getInstance().addConnectionListener(mHXConListener);
		}
		mConListener = connectionListener;

	}

	@Override
	public void regGroupChangeListener(GroupChangeListener groupListener) {
		// Same once-only registration as for connections; later calls only replace mGroupListener.
		if (mHXGroupListener == null) {
			mHXGroupListener = new HXGroupChangeListener();
			try {
				EMClient.getInstance().groupManager().addGroupChangeListener(mHXGroupListener);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		mGroupListener = groupListener;
	}

	@Override
	public void regMsgArrivedListener(MsgArrivedListener listener) {
		logD("regMsgArrivedListener");
		msgArrivedListener = listener;
	}

	@Override
	public void regMsgListener(MsgListener listener) {
		logD("regMsgListener:" + this);
		// Removes any previous wrapper first, so repeated calls leave one HXMsgListener from this
		// object registered, bound to the newest listener.
		unRegMsgListener();
		mMsgListener = new HXMsgListener(listener);
		try {
			EMClient.getInstance().chatManager().addMessageListener(mMsgListener);
		} catch (Exception e) {
			Logger.log("regMsgListener", "regMsgListener fail .." + listener);
			e.printStackTrace();
		}

	}

	@Override
	public void register(final String username, final String password, final IRegisterCallback callback) {
		// Account creation blocks, so it runs on a new thread, and regSuccess or regFail is called
		// from that thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					EMClient.getInstance().createAccount(username, password);
					if (callback != null)
						callback.regSuccess();
				} catch (HyphenateException e) {
					e.printStackTrace();
					if (callback != null)
						callback.regFail();
				}
			}
		}).start();

	}

	@Override
	public void removeUserFromGroup(final String groupId, final String username,
	        final RemoveUserFromGroupCallback callback) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					EMClient.getInstance().groupManager().removeUserFromGroup(groupId, username);
					if (callback != null)
						callback.removeSuccess();
				} catch (HyphenateException e) {
					e.printStackTrace();
					if (callback != null)
						callback.removeFail();
				}
			}
		}).start();

	}

	public void runUIThread(Runnable r) {
		// Runs the task at once when already on the main thread, otherwise posts it to mHandler.
		// Both mApp and mHandler come from init, so init must have run.
		if (Thread.currentThread().equals(mApp.getMainLooper().getThread())) {
			r.run();
		} else {
			mHandler.post(r);
		}
	}

	@Override
	public void setDebugMode(boolean isDebug) {
		// Sets the isDebug field declared in BaseFunc.
		this.isDebug = isDebug;
	}

	@Override
	public void tryMultipleLogin(final String userName, final String pw, final ILoginCallback callback) {
		logD("IM登陆");
		// When the agent reports a connection, it logs out through the agent first and logs in
		// again only after the logout succeeds. A logout error goes to callback.onError on the
		// main thread, and no login is tried. Without a connection it logs in directly.
		if (IMAgent.getAgent().isLogined()) {
			IMAgent.getAgent().logout(new EMCallBack() {

				@Override
				public void onSuccess() {
					HXFunction.this.login(userName, pw, callback);

				}

				@Override
				public void onProgress(int progress, String status) {
				}

				@Override
				public void onError(final int code, final String message) {
					runUIThread(new Runnable() {
						@Override
						public void run() {
							if (callback != null) {
								callback.onError(code, message);
							}
						}
					});
				}
			});

		} else {
			login(userName, pw, callback);
		}
	}

	@Override
	public void unRegMsgArrivedListener() {
		logD("unRegMsgArrivedListener");
		msgArrivedListener = null;
	}

	@Override
	public void unRegMsgListener() {
		// Does nothing when no wrapper is registered; otherwise removes it from the chat manager
		// and clears the field, so the next regMsgListener starts fresh.
		if (mMsgListener != null) {
			logD("unRegMsgListener:" + this);
			EMClient.getInstance().chatManager().removeMessageListener(mMsgListener);
			mMsgListener = null;
		}

	}

	@Override
	public void updateUserPassword(String userName, String pw, IUpdatePasswordCallback callback) {

	}

	/**
	 * Forwards SDK connection events to whatever mConListener holds when each event is handled.
	 */
	private class HXConnectionListener implements EMConnectionListener {

		@Override
		public void onConnected() {
			logD("HXConnectionListener:onConnected");
			// Connect events reach the listener on the calling thread without a hop to the main
			// thread.
			if (mConListener != null)
				mConListener.onConnected();
		}

		@Override
		public void onDisconnected(final int error) {
			logD("HXConnectionListener:onDisconnected：" + error);
			// Unlike onConnected, the disconnect is handled on the main thread, and mConListener
			// is read there when the task runs.
			runUIThread(new Runnable() {

				@Override
				public void run() {

					Logger.log("IM_FUNC", " listener :" + mConListener + "  error " + error);
					if (mConListener != null) {
						// Codes are checked in order: 207 calls accountRemoved, 206 calls
						// remoteLogin, and 202 or 201 calls passwordChange with the code. Any
						// other code becomes serverError when the device has a network and netFail
						// when it has none; for example, code 2 while offline gives netFail(2).
						if (error == 207) {
							mConListener.accountRemoved();
						} else if (error == 206) {
							mConListener.remoteLogin();
						} else if (error == 202 || error == 201) {
							mConListener.passwordChange(error);

						} else {
							if (NetUtils.hasNetwork(mApp)) {
								mConListener.serverError(error);
							} else {
								mConListener.netFail(error);
							}
						}
					}
				}
			});


		}
	}

	/**
	 * Forwards group events to mGroupListener under the app's own method names, writing most of
	 * them to the HXLog file first. Admin, owner and mute changes are not passed on.
	 */
	private class HXGroupChangeListener implements EMGroupChangeListener {

		@Override
		public void onAdminAdded(String groupId, String admin) {

		}

		@Override
		public void onAdminRemoved(String groupId, String admin) {

		}

		@Override
		public void onAutoAcceptInvitationFromGroup(String groupId, String inviter, String inviteMessage) {
			Util.saveInfo2File("DocHX", "HXLog", "onAutoAcceptInvitationFromGroup！", true);
			logD("onAutoAcceptInvitationFromGroup");
			if (mGroupListener != null) {
				mGroupListener.onAutoAcceptInvitationFromGroup(groupId, inviter, inviteMessage);
			}

		}

		@Override
		public void onGroupDestroyed(String groupId, String groupName) {
			Util.saveInfo2File("DocHX", "HXLog", "onGroupDestroy！", true);
			logD("onGroupDestroy");
			if (mGroupListener != null) {
				mGroupListener.onGroupDestroy(groupId, groupName);
			}
		}

		@Override
		public void onInvitationAccepted(String groupId, String inviter, String reason) {
			Util.saveInfo2File("DocHX", "HXLog", "onInvitationAccepted！", true);
			logD("onInvitationAccpted");
			if (mGroupListener != null) {
				mGroupListener.onInvitationAccepted(groupId, inviter, reason);
			}

		}
		// 不接受

		@Override
		public void onInvitationDeclined(String groupId, String invitee, String reason) {
			Util.saveInfo2File("DocHX", "HXLog", "onInvitationDeclined！", true);
			logD("onInvitationDeclined");
			if (mGroupListener != null) {
				mGroupListener.onInvitationDeclined(groupId, invitee, reason);
			}
		}

		@Override
		public void onInvitationReceived(String groupId, String groupName, String inviter, String reason) {
			Util.saveInfo2File("DocHX", "HXLog", "onInvitationReceived！", true);
			logD("onInvitationReceived");
			if (mGroupListener != null) {
				mGroupListener.onInvitationReceived(groupId, groupName, inviter, reason);
			}

		}

		@Override
		public void onMuteListAdded(String groupId, List<String> mutes, long muteExpire) {
			StringBuilder sb = new StringBuilder();
			for (String name : mutes) {
				sb.append(name).append(",");
			}
		}

		@Override
		public void onMuteListRemoved(String groupId, List<String> mutes) {
			StringBuilder sb = new StringBuilder();
			for (String name : mutes) {
				sb.append(name).append(",");
			}
		}

		@Override
		public void onOwnerChanged(String groupId, String newOwner, String oldOwner) {

		}

		@Override
		public void onRequestToJoinAccepted(String groupId, String groupName, String accepter) {
			Util.saveInfo2File("DocHX", "HXLog", "onRequestToJoinAccepted！", true);
			// The SDK's acceptance of a join request reaches the app as onApplicationAccept.
			logD("onApplicationAccept");
			if (mGroupListener != null) {
				mGroupListener.onApplicationAccept(groupId, groupName, accepter);
			}
		}

		@Override
		public void onRequestToJoinDeclined(String groupId, String groupName, String decliner, String reason) {
			Util.saveInfo2File("DocHX", "HXLog", "onRequestToJoinDeclined！", true);
			logD("onApplicationDeclined");
			if (mGroupListener != null) {
				mGroupListener.onApplicationDeclined(groupId, groupName, decliner, reason);
			}
		}

		@Override
		public void onRequestToJoinReceived(String groupId, String groupName, String applicant, String reason) {
			// Only recorded in the log file; the app listener is not told about incoming join
			// requests.
			Util.saveInfo2File("DocHX", "HXLog", "onRequestToJoinReceived！", true);
		}

		@Override
		public void onUserRemoved(final String groupId, final String groupName) {
			Util.saveInfo2File("DocHX", "HXLog", "onUserRemoved！", true);
			logD("onUserRemoved");
			if (mGroupListener != null) {
				mGroupListener.onUserRemoved(groupId, groupName);
			}
		}

	}

	/**
	 * Holds the caller's callback for one sent message and relays each SDK status report to it,
	 * dropping every report when that callback is null.
	 */
	private class HXSendCallback implements EMCallBack {
		private final MessageSendCallback mMsgSendCallback;

		public HXSendCallback(MessageSendCallback callback) {
			mMsgSendCallback = callback;
		}

		@Override
		public void onError(int code, String description) {
			// The SDK error code is passed on unchanged to fail, unlike the missing voice file
			// case, which reports 0.
			logD("发送失败： code :" + code + "\t des:" + description);
			Util.saveInfo2File("DocHX", "HXLog", "----look here---->"+"消息发送失败： code :" + code + "\t des:" + description, true);
			if (mMsgSendCallback != null) {
				mMsgSendCallback.fail(code);
			}
		}

		@Override
		public void onProgress(int code, String description) {
			logD("发送OnProgress： code :" + code + "\t des:" + description);
			if (mMsgSendCallback != null) {
				mMsgSendCallback.onProgress(code, description);
			}

		}

		@Override
		public void onSuccess() {
			logD("发送成功");
			Util.saveInfo2File("DocHX", "HXLog", "消息发送成功！", true);
			if (mMsgSendCallback != null) {
				mMsgSendCallback.success();
			}
		}

	}

	private class HXMsgListener implements EMMessageListener {
		private final MsgListener msgListener;

		public HXMsgListener(MsgListener listener) {
			msgListener = listener;
		}

		/**
		 * Wraps each SDK message in a MsgBean in input order, logging its time and content; an
		 * empty list gives an empty list.
		 */
		private ArrayList<MsgBean> transform(List<EMMessage> messages) {
			ArrayList<MsgBean> beans = new ArrayList<>();

			for (EMMessage message : messages) {
				logD("Time:" + message.getMsgTime() + "\nContent:" + message.toString());
				beans.add(new MsgBean(message));
			}
			return beans;
		}

		@Override
		public void onCmdMessageReceived(List<EMMessage> messages) {
			logD("onCmdMessageReceived");
		}

		@Override
		public void onMessageChanged(EMMessage message, Object change) {
			logD("onMessageChanged");
		}

		@Override
		public void onMessageDelivered(List<EMMessage> messages) {
			logD("onMessageDeliveryAckReceived");
			// Delivery acknowledgements, not incoming messages, are what reach msgArrivedListener.
			// The field is read at event time, so unRegMsgArrivedListener stops them at once.
			if (msgArrivedListener != null) {
				msgArrivedListener.msgArrived(transform(messages));
			}
		}

		@Override
		public void onMessageRead(List<EMMessage> messages) {
			logD("onMessageReadAckReceived");
		}

		@Override
		public void onMessageReceived(List<EMMessage> messages) {
			// Incoming messages go to the listener captured when this wrapper was built. Read
			// acks, command messages and message changes are only logged.
			logD("onMessageReceived");
			Util.saveInfo2File("DocHX", "HXLog", "onMessageReceived！", true);
			msgListener.onMessageReceived(transform(messages));
		}

	}

}
