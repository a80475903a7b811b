/*
 * Asks the backend, through SystemManager, whether a newer build exists for a platform key, and
 * reacts to the answer. doCheckUpdate sends the installed versionCode. A successful reply with
 * non-zero needupdate runs onUpdateFound, copies the reply into an UpdateInfo and passes it to
 * showUpdateDialog. Any other reply goes to handleNoUpdate, which runs onFinish. The platform
 * string picks the reaction: AND, AND_HOUSE and AND_TEACHER get a dialog or toast, while a value
 * equal to DeviceModel.deviceModel starts a download with no UI.
 */
package com.lannezo.robot.phone.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.appupdate.core.UpdateSdk;
import com.appupdate.install.ApkInstaller;
import com.appupdate.model.UpdateInfo;
import com.lannezo.common.log.Logger;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.system.VersionUpdateResult;
import com.lannezo.robot.app.biz.SystemManager;
import com.lannezo.robot.app.api.DeviceModel;
import com.lannezo.robot.phone.core.AppFacade;

public class UpdateChecker {

    /**
     * check update
     */
    public static void checkUpdate(final Activity activity, final Runnable onUpdateFound, final Runnable onFinish, final String platform) {
        // showToast is true here, so an up-to-date result is announced on the three app platforms.
        doCheckUpdate(activity, onUpdateFound, onFinish, true,platform);

    }


    private static void doCheckUpdate(final Activity activity, final Runnable onUpdateFound, final Runnable onFinish, final boolean showToast,final String platform) {
        // The installed version code is sent, or -1 if the package lookup failed.
        SystemManager.getAppInstance().updateVersion(AppUtils.getVersionCode(activity), platform, new AppFacade.TaskCallback() {
            public void handleResult(String action, Response<VersionUpdateResult> result) {
                // Any non-zero needupdate means an update is available. An unsuccessful response
                // takes the no-update branch and still runs onFinish.
                if (result.isSuccess() && result.result.needupdate != 0) {
                    // 更新新版本
                    if (onUpdateFound != null) {
                        onUpdateFound.run();
                    }
                    UpdateInfo updateInfo = new UpdateInfo();
                    updateInfo.setVersion(result.result.version);
                    updateInfo.setDownloadLink(result.result.downloadlink);
                    updateInfo.setVersionCode(result.result.versioncode);
                    updateInfo.setUpdateNote(result.result.updatenote);
                    showUpdateDialog(platform, activity, updateInfo);
                } else {
                    // toast 当前是最新版本
                    handleNoUpdate(platform, activity, onFinish, showToast);
                }
            }

            @Override
            public void taskFail(String s, int i, Object o) {
                // A failed request runs only onFinish; the dialog and the toast are both skipped.
                if (onFinish != null) {
                    onFinish.run();
                }
            }

            @Override
            public void taskOk(String s, Object o) {
                // A payload that is not a Response throws ClassCastException here.
                handleResult(s, (Response<VersionUpdateResult>) o);
            }
        });

    }

    /**
     * check update quietly
     */
    public static void checkUpdateQuietly(final Activity activity,final String platform) {
        // No callbacks and no toast, so an up-to-date result shows nothing.
        doCheckUpdate(activity, null, null, false,platform);
    }

    public static void initUpdateSdk(Context context) {
        UpdateSdk.init(context);
    }



    /**
     * The three app platforms get the same non-cancellable dialog with different titles. Upgrade
     * passes the download link to ApkInstaller, and later dismisses the dialog. platform must be
     * non-null, and a value matching no branch does nothing.
     */
    private static void showUpdateDialog(final String platform, final Activity activity, final UpdateInfo info) {
        String note = info.getUpdateNote();
        String ver = info.getVersion();
        if (platform.equals("AND")) {
            AppUtils.showDialog(activity, "新版本说明：\r\n" + note,
                    "绘读App有新版本啦：" + ver, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface di, int which)
                        {
                            ApkInstaller.installApk(activity, info.getDownloadLink());
                        }
                    }, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface di, int which)
                        {
                            di.dismiss();
                        }
                    }, "现在升级", "稍后再说", false);
        }else if (platform.equals("AND_HOUSE")) {
            AppUtils.showDialog(activity, "新版本说明：\r\n" + note,
                    "绘读机构版有新版本啦：" + ver, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface di, int which)
                        {
                            ApkInstaller.installApk(activity, info.getDownloadLink());
                        }
                    }, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface di, int which)
                        {
                            di.dismiss();
                        }
                    }, "现在升级", "稍后再说", false);
        }else if (platform.equals("AND_TEACHER")) {
            AppUtils.showDialog(activity, "新版本说明：\r\n" + note,
                    "绘读教师版有新版本啦："
                            + ver, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface di, int which)
                        {
                            ApkInstaller.installApk(activity, info.getDownloadLink());
                        }
                    }, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface di, int which)
                        {
                            di.dismiss();
                        }
                    }, "现在升级", "稍后再说", false);
        }else if (platform.equals(DeviceModel.deviceModel)) {
            // The device build skips the dialog: the info is copied back into a
            // VersionUpdateResult and passed to SystemManager.getInstance() for download.
            Logger.info("RelaseAgent", "updateProcess: " + info.getDownloadLink());
            VersionUpdateResult versionUpdateResult = new VersionUpdateResult();
            versionUpdateResult.downloadlink = info.getDownloadLink();
            versionUpdateResult.version = info.getVersion();
            versionUpdateResult.updatenote = info.getUpdateNote();
            versionUpdateResult.versioncode = info.getVersionCode();
            SystemManager.getInstance().downloadNewVersion(versionUpdateResult);
        }
    }

    private static void handleNoUpdate(final String platform,Context context, Runnable onFinish, boolean showToast) {
        // The toast appears only for the three app platforms and only when showToast is true; the
        // device platform logs instead. onFinish runs afterwards in every case.
        if ((platform.equals("AND") || platform.equals("AND_HOUSE") || platform.equals("AND_TEACHER")) && showToast) {
            AppUtils.showToastMessage("当前版本：" + AppUtils.getVersionName(context) + ", 已经是最新版本。");
        }else if (platform.equals(DeviceModel.deviceModel)) {
            Logger.info("RelaseAgent", "noUpdateProcess: ");
        }
        if (onFinish != null) {
            onFinish.run();
        }
    }

}
