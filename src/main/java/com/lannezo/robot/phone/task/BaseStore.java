/*
 * Base of the preference store: holds the application context and a Handler set by initialize,
 * opens SharedPreferences files, keeps the login phone and password, and runs work on the main
 * thread or on a shared static pool. initialize has to run first, because preferences and
 * scheduling all read the context or the handler. getDefaultPrefs always selects the shared file,
 * while other from values can select a per-phone file.
 */
package com.lannezo.robot.phone.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.lannezo.robot.app.doclog.DocSysLog;
import com.lannezo.robot.phone.util.ComponentInitializer;
import com.lannezo.robot.phone.util.SharedPrefsWrapper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class BaseStore {

    /**
     * Bounded to 128 waiting tasks; with 2 core and 4 max threads, the pool grows past 2 threads
     * only once this queue is full, and with 4 busy threads and 128 queued the next execute throws
     * RejectedExecutionException.
     */
    private static final BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<Runnable>(128);
    private Context context;
    private String userPhone;
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger threadCounter = new AtomicInteger(1);

        public Thread newThread(final Runnable proc) {
            return new Thread(proc, "CoreTask #" + threadCounter.getAndIncrement());
        }
    };
    private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(2, 4, 1, TimeUnit.SECONDS,
            taskQueue,
            threadFactory);

    /**
     * from 1 or an empty phone selects the shared file "txrobot"; otherwise the file name is
     * "txrobot_" plus the phone, e.g. phone 123 gives "txrobot_123". Each call wraps the result in
     * a new SharedPrefsWrapper.
     */
    private SharedPreferences openPrefs(int from, String phone) {
        if (from == 1 ||
                TextUtils.isEmpty(phone) || context == null) {
            return new SharedPrefsWrapper(context.getSharedPreferences("txrobot", Context.MODE_PRIVATE));
        } else {
            return new SharedPrefsWrapper(context.getSharedPreferences("txrobot" + "_" + phone, Context.MODE_PRIVATE));
        }
    }

    public String getUserPhone() {
        // Loaded lazily from the shared file and cached; an empty value is read again on every
        // call.
        if (TextUtils.isEmpty(userPhone)) {
            userPhone = getDefaultPrefs().getString("sp_user_phone", "");
        }
        return userPhone;
    }

    public void clearUserPass() {
        getDefaultPrefs().edit().putString("sp_user_pass", "").apply();
    }

    public String getUserPass() {
        return getDefaultPrefs().getString("sp_user_pass", "");
    }

    public Context getContext() {
        return context;
    }

    public SharedPreferences getDefaultPrefs() {
        return getPrefs(1);
    }

    private Runnable pendingTask;

    public Runnable getPendingTask() {
        return pendingTask;
    }

    public SharedPreferences getPrefs(int from) {
        // Uses the userPhone field as it stands, not getUserPhone, so until the phone has been
        // loaded or set every from value falls back to the shared file.
        return openPrefs(from, userPhone);
    }

    Handler handler;

    public void initialize(Context context) {
        this.context = context;
        handler = new Handler();//必须在主线程初始化
        ComponentInitializer.getInstance().init(context);
    }

    public void runOnMainThread(Runnable task) {
        // Runs inline when already on the main looper's thread, so the task may finish before this
        // method returns; otherwise it is queued on the handler from initialize.
        if (Thread.currentThread().equals(context.getMainLooper().getThread())) {
            task.run();
        } else {
            handler.post(task);
        }
    }

    public void runDelayed(Runnable task, long delay) {
        handler.postDelayed(task, delay);
    }

    public void runAsync(final Runnable task) {
        // Only calls made on the main thread are moved to the pool; a call from any other thread
        // runs the task synchronously on that thread.
        if (Thread.currentThread().equals(context.getMainLooper().getThread())) {
            Runnable realTask = new Runnable() {
                @Override
                public void run() {
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                    ComponentInitializer.getInstance().init(context);
                    Thread.currentThread().setName("doobaWorker" + System.currentTimeMillis());
                    task.run();
                }
            };
            executor.execute(realTask);
        } else {
            task.run();
        }
    }

    public void runAsyncDelayed(final Runnable task, final long delay) {
        Runnable realTask = new Runnable() {
            @Override
            public void run() {
                try {
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                    ComponentInitializer.getInstance().init(context);
                    // The sleep happens inside a pool thread, so a delayed task holds one of the
                    // at most 4 workers for the whole delay; an interrupt skips the task and only
                    // logs it.
                    if (delay > 0) {
                        Thread.sleep(delay);
                    }
                    task.run();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    DocSysLog.logError("engin runAsnyThreadDelay...:" + e);
                }
            }
        };

        executor.execute(realTask);
    }


    public void setUserPhone(String phone) {
        // Empty phones are ignored, so the stored and cached phone keep their previous value.
        if (!TextUtils.isEmpty(phone)) {
            getDefaultPrefs().edit().putString("sp_user_phone", phone).apply();
            userPhone = phone;
        }
    }

    public void setUserPass(String userPass) {
        if (!TextUtils.isEmpty(userPass)) {
            getDefaultPrefs().edit().putString("sp_user_pass", userPass).apply();
        }
    }


}
