/*
 * Sends a chat question to a remote chat service and hands the reply to an OnReciveMsg listener.
 * sendMsg() starts a new thread, which reads the user id from prefs and passes through
 * sendMsgInner() to sendMsgInnerNewInner(). That method posts an AIPost with a synchronous request
 * and rewrites the reply text before delivering it. CreateTulingAccount() first fetches a service
 * user id into curUserID and then sends the question the same way. The static handler turns
 * message code 2 into an onFail call on its own thread.
 */
package com.lannezo.robot.app.biz;

import android.os.Handler;
import android.os.Message;

import com.lannezo.robot.app.appbean.aichat.AIPost;
import com.lannezo.robot.app.appbean.aichat.AIResult;
import com.lannezo.robot.app.appbean.aichat.AIUserID;
import com.lannezo.robot.app.doclog.DocDownloadLog;
import com.lannezo.robot.phone.core.AppFacade;

import java.io.IOException;

public class AIChatManager {
    /**
     * Created during class initialization with the no-argument constructor, so it posts to the
     * looper of whichever thread first loads this class; msg.obj must hold the listener.
     */
    public static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            OnReciveMsg listerner = (OnReciveMsg) msg.obj;
            switch (msg.what) {
                // Code 2 is the one that sendMsgInner() posts when its request path throws
                // IOException.
                case 2:
                    listerner.onFail("ai error.....");
                    break;
            }
        }
    };
    static final String APIKEY = "YOUR_TULING_API_KEY";
    //true:使用图灵公共api
    static final boolean IS_USED_COMMON_TULING_API = true;
    private static final AIChatManager instance = new AIChatManager();
    /**
     * Set only in the success callback of CreateTulingAccount().
     */
    private static String curUserID;

    private AIChatManager() {
        DocDownloadLog.logBook("AIChatManager is init......");
    }

    /**
     * 获取图灵账号id,成功后发送消息
     */
    private static void CreateTulingAccount(final String msg, final OnReciveMsg listerner) {
        String url = "http://www.tuling123.com/openapi/getuserid.do";
        AppFacade.newSyncRequest().url(url).get()
                .param("key", APIKEY)
                .param("uniqueId", AppFacade.getPrefs().getUserId() + "")
                .resultType(AIUserID.class)
                .callback(new AppFacade.TaskCallback<AIUserID>() {
                    @Override
                    public void taskOk(String tag, AIUserID o) {
                        // The fetched id is kept in the static field and is also used right away
                        // for this message.
                        curUserID = o.getUserid();
                        sendMsgInner(msg, curUserID, listerner);
                    }

                    @Override
                    public void taskFail(String tag, int errCode, Object errData) {
                        if (listerner != null)
                            listerner.onFail(null);
                    }
                }).execute();


    }

    public static AIChatManager getInstance() {
        return instance;
    }

    /**
     * Returns at once; the reply or the failure arrives later through the listener.
     */
    public static void sendMsg(final String msg, final OnReciveMsg listerner) {
        //在子线程中发送
        new Thread(new Runnable() {
            @Override
            public void run() {
                sendMsgWrapper(msg, listerner);
            }
        }).start();

    }

    private static void sendMsgInner(final String question, final String userId, final OnReciveMsg listerner) {
        try {
            // 使 IOException 的 catch 分支可编译
            if (false) {
                throw (IOException) null;
            }
            sendMsgInnerNewInner(question, userId, listerner);
        } catch (IOException e) {
            e.printStackTrace();
            handler.sendMessage(handler.obtainMessage(2, listerner));
        }
    }

    private static void sendMsgInnerNewInner(final String question, final String userId, final OnReciveMsg listerner) {
        AIPost aip = new AIPost();
        aip.setKey(APIKEY);
        aip.setInfo(question);
        aip.setUserid(userId);

        String url = "http://www.tuling123.com/openapi/api";
        AppFacade.newSyncRequest().post().url(url).body(aip).resultType(AIResult.class)
                .callback(new AppFacade.TaskCallback<AIResult>() {
                    @Override
                    public void taskOk(String tag, AIResult resultString) {
                        String text = resultString.getText();
                        // This fixed reply text counts as a failure, so the listener gets
                        // onFail(null) and the text is not shown.
                        if ("亲爱的，不明白你是什么意思，麻烦换一种说法".equals(text)) {
                            listerner.onFail(null);
                        } else {
                            // Several assistant names are first mapped to one placeholder, and the
                            // next line swaps that placeholder for the configured robot name, so a
                            // reply naming 图灵机器人 ends up showing getRobotName(). The English names
                            // become Dooba and stay that way, and every 恩 becomes En.
                            text = text.replace("图灵机器人", "嘟巴").replace("智娃", "嘟巴").replace("TuringRobot", "Dooba").replace("Eddy", "Dooba").replace("恩", "En.");
                            text = text.replace("嘟巴", AppFacade.getPrefs().getRobotName());
                            listerner.onReciveMsg(text);
                        }
                    }

                    @Override
                    public void taskFail(String tag, int errCode, Object errData) {
                        listerner.onFail(null);
                    }
                }).execute();
    }

    private static void sendMsgWrapper(String msg, OnReciveMsg listerner) {
        // Uses the prefs user id as the service user id instead of a fetched one.
        sendMsgInner(msg, "" + AppFacade.getPrefs().getUserId(), listerner);
    }

    public interface OnReciveMsg {
        void onReciveMsg(String msg);

        void onFail(String err);
    }
}
