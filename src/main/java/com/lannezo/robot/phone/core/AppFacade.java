/*
 * Static access point for the app's shared services. It hands out one PreferenceStore kept in a
 * static field, the primary and secondary RunnerCenter loopers, Glide request managers, database
 * sessions and several manager singletons. It also defines the callback interfaces used to report
 * task results. The version code and the database both depend on the context that
 * PreferenceStore.initialize sets, so that call has to come before getVersionCode or
 * getDaoSession.
 */
package com.lannezo.robot.phone.core;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.lannezo.robot.app.biz.AccountManager;
import com.lannezo.robot.app.biz.ContentManager;
import com.lannezo.robot.app.util.upload.AppUtil;
import com.lannezo.robot.phone.db.dao.DaoMaster;
import com.lannezo.robot.phone.db.dao.DaoSession;
import com.lannezo.robot.phone.task.PreferenceStore;
import com.lannezo.robot.phone.task.RequestTask;
import com.lannezo.robot.phone.task.RunnerCenter;
import com.lannezo.robot.phone.util.AppUtils;

public class AppFacade {
    /**
     * Single store instance shared by every caller; PreferenceStore's own methods also go through
     * getPrefs(), so all preference reads and writes land on this object.
     */
    private static PreferenceStore prefStore = new PreferenceStore();

    public static RequestManager getGlideManager(Context context) {
        return Glide.with(context);
    }

    public static PreferenceStore getPrefs() {
        return prefStore;
    }

    public static RunnerCenter getRunnerCenter() {
        // getPrimary builds a fresh center when the current looper thread has died, so a reference
        // a caller kept earlier can point at a dead looper while this call returns a live one.
        return RunnerCenter.getPrimary();
    }

    public static RunnerCenter getSecondaryRunnerCenter() {
        return RunnerCenter.getSecondary();
    }


    public static RequestTask newSyncRequest() {
        return new RequestTask();
    }

    public interface TaskCallback<T> {
        public void taskOk(String taskName, T object);

        public void taskFail(String taskName, int errorCode, Object error);
    }

    public interface PreTaskCallback<T> {
        public Object taskPreOk(String taskName, T object);
    }

    public interface TransformCallback<T> {
        public T transform(String taskName, T object);
    }

    public interface DeliveryCallback<T> {
        public void deliver(String taskName, T object);
    }


    public interface ProgressCallback {
        public void progress(String taskName, int progress, int total);
    }

    public interface TypedTaskCallback<R, T> {
        public void taskOk(String taskName, R request, T object);

        public void taskFail(String taskName, R request, int errorCode, Object error);
    }

    /**
     * Zero or negative means not yet read; a failed lookup leaves it at 0, so the next call tries
     * again.
     */
    private static int cachedVersionCode;

    public static int getVersionCode() {
        try {
            if (cachedVersionCode <= 0) {
                cachedVersionCode = AppUtils.getVersionCode(getPrefs().getContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cachedVersionCode;
    }

    private static DaoMaster daoMaster;

    /**
     * The DaoMaster is built once over PreferenceStore's database, but every call opens a new
     * session, so two calls return different sessions.
     */
    public static DaoSession getDaoSession() {
        if (daoMaster == null) {
            daoMaster = new DaoMaster(getPrefs().getDatabase());
        }

        return daoMaster.newSession();
    }

    public static AppUtil getAppUtil() {
        return AppUtil.getInstance();
    }

    public static AccountManager getAccountManager() {
        return AccountManager.getInstance();
    }


    /**
     * Fully qualified because the ContentManager from the app.biz package is already imported for
     * getContentManager.
     */
    public static com.lannezo.robot.phone.business.ContentManager getBusinessManager() {
        return com.lannezo.robot.phone.business.ContentManager.getInstance();
    }

    public static ContentManager getContentManager() {
        return ContentManager.getInstance();
    }


}
