package com.lannezo.robot.app.biz;

import com.lannezo.imlib.MsgBean;
import com.lannezo.imlib.inf.MessageSendCallback;

/**
 * Pushes text messages to the bound app.
 */
public class ContentManager {

    private static final ContentManager INSTANCE = new ContentManager();

    public static ContentManager getInstance() {
        return INSTANCE;
    }

    /**
     * Sends the text to the bound app as a text info message, for the app to show as a notification.
     */
    public void pushMsgToAppForNotification(String msgBody, MessageSendCallback callback) {
        SystemManager.getInstance().sendMsgToApp(msgBody, MsgBean.Type.TextInfoMsg, callback);
    }
}
