/*
 * Runs tasks on a dedicated background looper thread. Each instance starts its own thread, which
 * prepares a Looper, creates the Handler on that thread and then loops, and post hands tasks to
 * that Handler. Two static instances exist, and getPrimary or getSecondary replace an instance
 * whose thread has died.
 */
package com.lannezo.robot.phone.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lannezo.common.log.Logger;
import com.lannezo.robot.app.doclog.DocSysLog;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.ComponentInitializer;

public class RunnerCenter {

    class LooperThread extends Thread {
        @Override
        public void run() {// 启动独立线程
            try {
                ComponentInitializer.getInstance().init(AppFacade.getPrefs().getContext());
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                Looper.prepare();
                // The Handler is built here, on the looper thread, so it binds to this thread's
                // Looper; it is set only after the thread has started, so early post calls can see
                // null.
                createHandler();
                Looper.loop();
            } catch (Exception e) {
                e.printStackTrace();
                DocSysLog.logError("LooperThread is :" + e);
            }
        }
    }

    private static RunnerCenter primary = new RunnerCenter();
    private static RunnerCenter secondary = new RunnerCenter();
    private LooperThread looperThread;
    private Handler handler;

    private RunnerCenter() {

        startLooper();
    }

    public static RunnerCenter getPrimary() {
        // Checks liveness on each call; a thread that has ended, for example through an exception
        // in run, is replaced by a new center with a new thread.
        if (primary == null || !primary.looperThread.isAlive()) {
            primary = new RunnerCenter();
        }
        return primary;
    }

    public static RunnerCenter getSecondary() {
        if (secondary == null || !secondary.looperThread.isAlive()) {
            secondary = new RunnerCenter();
        }
        return secondary;
    }

    public enum TaskType {

        TASK_SYNC(1000);

        private int value = 0;

        private TaskType(int value) {
            this.value = value;
        }
    }

    private void startLooper() {
        looperThread = new LooperThread();
        looperThread.setName("Lannezo_RunnerCenter");
        looperThread.start();
    }

    private void createHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == TaskType.TASK_SYNC.value) {
                }
            }
        };
    }

    public void post(Runnable task) {
        // Until the looper thread has created the handler, tasks go through runAsync instead,
        // which runs them inline when called off the main thread.
        if (handler == null) {
            Logger.log("center", "runner center 's handle is null ... ");
            AppFacade.getPrefs().runAsync(task);
        } else {
            handler.post(task);
        }
    }

}
