/*
 * Gathers static Android helpers for date text, appending log lines to files on external storage,
 * toasts, alert dialogs, press-twice exit, soft-keyboard toggling, duration text and package
 * version lookup. The toast helpers share one static Context, which initContext or initToast must
 * set first. While that Context is null, showToastMessage only logs. showToastText also needs
 * initToast to have created the shared Toast. The logging helpers chain: showAndLog toasts and
 * then calls logInfoToFile, which appends through saveInfoToFile and also writes to Logger.
 */
package com.lannezo.robot.phone.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.lannezo.common.log.Logger;
import com.lannezo.robot.phone.core.AppFacade;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AppUtils {
    private final static String tag = AppUtils.class.getSimpleName();
    private static String defaultTitle = "提示";
    public static int longDuration = Toast.LENGTH_LONG;
    public static int toastDuration = Toast.LENGTH_SHORT;
    /**
     * True for 3000 ms after exitOnBackPress shows its hint; a call with show true inside that
     * window exits instead of showing the hint again.
     */
    static boolean suppressToast = false;
    /**
     * Per-second stamp used in file names when addDate is false; the day-only dateFormat below is
     * used when it is true.
     */
    @SuppressLint("SimpleDateFormat")
    private static DateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
    @SuppressLint("SimpleDateFormat")
    private static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public static String formatDateTime(long time) {
        return formatDate(time, "yyyy-MM-dd-HH-mm-ss");
    }

    /**
     * Builds a new SimpleDateFormat from the pattern on each call, using the default locale and
     * time zone; e.g. time 0 with "yyyy-MM-dd" gives 1970-01-01 when the zone is UTC.
     */
    @SuppressLint("SimpleDateFormat")
    public static String formatDate(long time, String format) {
        SimpleDateFormat formater = new SimpleDateFormat(format);
        Date d = new Date(time);
        return formater.format(d);
    }


    /**
     * 保存信息到文件
     */
    public static String saveInfoToFile(String dirname, String fileNamePrefix, String data, boolean addDate) {
        // Returns only the file name, not its directory. That name comes back even when storage is
        // not mounted and nothing was written; null is returned only after an exception.
        try {
            // With addDate the name holds only the day, so every call on the same day appends to
            // one file, e.g. my-info-yyyy-MM-dd.log; otherwise each second gets its own file.
            String timestamp = addDate ? dateFormat.format(System.currentTimeMillis()) : dateTimeFormat.format(System.currentTimeMillis());
            String filename = "my-" + fileNamePrefix + "-" + timestamp + ".log";
            String status = Environment.getExternalStorageState();
            if (status.equals(Environment.MEDIA_MOUNTED)) {
                // Writes under the fixed /sdcard root; missing directories are created first so
                // the stream can open the file.
                String path = "/sdcard/" + dirname + "/";
                File dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // Opened in append mode, so repeated calls add records; each record ends with CRLF
                // and is encoded with the default charset.
                FileOutputStream fos = new FileOutputStream(path + filename, true);
                fos.write((data + "\r\n").getBytes());
                fos.close();
            }
            return filename;
        } catch (IOException e) {
            Logger.error(tag, "saveInfo2File:an error occured while writing file...IOException ... will del file");
            try {
                // The name is rebuilt from a new clock reading, so it matches the file that failed
                // only if the day or second has not changed since.
                String timestamp = addDate ? dateFormat.format(System.currentTimeMillis()) : dateTimeFormat.format(System.currentTimeMillis());
                String filename = "my-" + fileNamePrefix + "-" + timestamp + ".log";
                FileUtils.deleteIfExists("/sdcard/" + dirname + "/" + filename);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        } catch (Exception e) {
            Logger.error(tag, "saveInfo2File:an error occured while writing file...", e);
        }
        return null;
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, toastDuration).show();
    }


    /**
     * The positive button is always added: okStr is its label only when a listener and a non-empty
     * okStr are both given, otherwise a fixed default label with the given listener, which may be
     * null. Negative and neutral buttons appear only when their labels are non-empty.
     */
    public static void showDialog(final Context context, final String dlgMsg, String title,
                                  final DialogInterface.OnClickListener dlgOkClickListener,
                                  final DialogInterface.OnClickListener dlgCancelClickListener,
                                  final DialogInterface.OnClickListener dlgNeutralClickListener,
                                  String okStr, String cancelStr, String neutralStr, boolean cancelable,
                                  final boolean asSystemAlert) {

        AlertDialog.Builder dlg = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title))
            dlg.setTitle(title);
        dlg.setMessage(dlgMsg);
        // set ok listener and ok str
        if (dlgOkClickListener != null && !TextUtils.isEmpty(okStr))
            dlg.setPositiveButton(okStr, dlgOkClickListener);
        else
            dlg.setPositiveButton("确定", dlgOkClickListener);

        // set cancel listener and cancel str
        if (!TextUtils.isEmpty(cancelStr))
            dlg.setNegativeButton(cancelStr, dlgCancelClickListener);
        // set neutral button if not null and neutral button's name if not null
        if (!TextUtils.isEmpty(neutralStr))
            dlg.setNeutralButton(neutralStr, dlgNeutralClickListener);

        AlertDialog alertDialog = dlg.create();
        // The window type is changed after create and before show, so the dialog can draw over
        // other apps; the platform requires the overlay permission for this type.
        if (asSystemAlert) {
            alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }

        alertDialog.setCancelable(cancelable);
        alertDialog.show();
    }


    /**
     * Same dialog with no neutral button and a normal window type.
     */
    public static void showDialog(final Context context, final String dlgMsg, String title,
                                  final DialogInterface.OnClickListener dlgOkClickListener,
                                  final DialogInterface.OnClickListener dlgCancelClickListener,
                                  String okStr, String cancelStr, boolean cancelable) {
        showDialog(context, dlgMsg, title, dlgOkClickListener, dlgCancelClickListener, null, okStr, cancelStr, null, cancelable, false);
    }

    /**
     * Press-twice exit: a call with show true outside the window toasts toastMsg and opens a 3000
     * ms window on handler. A call inside that window, or any call with show false, finishes an
     * Activity or stops a Service. Either way the flag is cleared, even for other context types,
     * which are left running.
     */
    public static void exitOnBackPress(final Context context, String toastMsg, boolean show,
                                       Handler handler) {
        if (show && !suppressToast) {
            AppUtils.showToast(context, toastMsg);
            suppressToast = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs on handler's thread after 3 s, so the next press shows the hint again
                    // instead of exiting.
                    suppressToast = false;
                }
            }, 3000);

        } else {
            if (context instanceof Activity)
                ((Activity) context).finish();
            else if (context instanceof Service)
                ((Service) context).stopSelf();
            suppressToast = false;
        }

    }


    /**
     * Goes through showToastMessage, so nothing is shown until the shared context is set.
     */
    public static void reportDataError(String hint) {
        AppUtils.showToastMessage(String.format("数据异常,%s,请稍后重试", hint));
    }


    public static void logInfo(String tag, String msg) {
        Logger.info(tag, msg);
    }

    /**
     * filename is the directory under /sdcard and tag the file-name prefix; the text is stamped
     * HH-mm-ss and goes to that day's file.
     */
    public static void logWithTime(String filename, String tag, String txt) {
        saveInfoToFile(filename, tag, currentTimeShort() + ":" + txt, true);
    }

    /**
     * 显示或隐藏软键盘
     *
     * @param show true to show im,false to hide im
     * @param view the view which wants to bring after showing or hiding im
     */
    public static void toggleSoftInput(final boolean show, final View view) {
        if (view == null) {
            Logger.error(tag, "changeSoftInput error: view is null...");
        } else {
            // new Handler() binds to the calling thread's Looper, so the caller needs one,
            // normally the main thread; the work runs 100 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (show) {
                        inputMethodManager.showSoftInput(view, 0);
                    } else {
                        Context ac = view.getContext();
                        try {
                            // Hiding uses the token of the Activity's focused view, not of view.
                            // If the context is not an Activity or nothing has focus, the
                            // exception is caught and the keyboard stays as it is.
                            inputMethodManager.hideSoftInputFromWindow(((Activity) ac).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }, 100);
        }
    }

    /**
     * Set once by initContext and read by every toast helper and by isOtherAppOnTop.
     */
    private static Context context;

    /**
     * Compares the top activity of the most recent task with the shared context's package, so that
     * context must be set. A SecurityException leaves the result false, which counts as this app
     * being in front.
     */
    private static boolean isOtherAppOnTop(Context ctx) {
        boolean outsideApp = false;
        try {
            ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> rti = am.getRunningTasks(1);

            ComponentName cn = rti.get(0).topActivity;
            if (cn != null) {
                outsideApp = !cn.getPackageName().equals(context.getPackageName());
                Logger.info("system", "the am package:" + cn.getPackageName());
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return outsideApp;
    }

    /**
     * Splits milliseconds by division and remainder and drops zero units except seconds; e.g.
     * 90061000 gives "1 days 1 hours 1 minutes 1 seconds " with a trailing space, and 500 gives "0
     * seconds ".
     */
    public static String formatDuration(long l) {
        long days = l / (24 * 60 * 60 * 1000);
        long hours = (l % (24 * 60 * 60 * 1000)) / (60 * 60 * 1000);
        long minutes = (l % (60 * 60 * 1000)) / (60 * 1000);
        long secs = (l % (60 * 1000)) / 1000;
        StringBuffer sb = new StringBuffer();
        if (days > 0) {
            sb.append(days + " days ");
        }
        if (hours > 0) {
            sb.append(hours + " hours ");
        }
        if (minutes > 0) {
            sb.append(minutes + " minutes ");
        }
        sb.append(secs + " seconds ");
        return sb.toString();
    }

    /**
     * One reusable Toast, so showToastText replaces the text shown instead of queueing new toasts.
     */
    static Toast toast;

    /**
     * The Toast is built from the stored context, which is an earlier ctx if one was already set.
     */
    public static void initToast(Context ctx) {
        AppUtils.initContext(ctx);
        if (toast == null) {
            toast = Toast.makeText(AppUtils.context, "", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Checks in order that the context is set, that this app is in front and that msg is
     * non-empty; any failed check only logs. The toast is posted through AppFacade's
     * runOnMainThread, while logging happens on the caller's thread.
     */
    public static void showToastMessage(final String msg) {
        try {
            if (context == null) {
                Logger.error(tag, "the context is null");
            } else if (isOtherAppOnTop(context)) {
                Logger.error(tag, "the context is outside");
            } else if (TextUtils.isEmpty(msg)) {
                Logger.error(tag, "the msg is null");
            } else {
                AppFacade.getPrefs().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, msg, toastDuration).show();
                    }
                });
                Logger.info(tag, msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showNetworkError() {
        AppUtils.showToastMessage("网络异常,请稍后重试");
    }

    /**
     * The first non-null call wins and later contexts are ignored; the static reference lives as
     * long as the class.
     */
    public static void initContext(Context ctx) {
        if (AppUtils.context == null) {
            AppUtils.context = ctx;
        }

    }

    /**
     * Needs initToast to have run first, since toast starts as null.
     */
    public static void showToastText(String msg) {
        toast.setText(msg);
        toast.show();
    }

    /**
     * 当前短时间
     */
    public static String currentTimeShort() {
        return formatDate(System.currentTimeMillis(), "HH-mm-ss");
    }

    /**
     * Falls back to "none version" if the package lookup throws.
     */
    public static String getVersionName(Context ctx) {
        String versionName = "none version";
        try {
            versionName = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return versionName;
    }

    public static void logMsg(String msg) {
        logInfo("msg", msg);
    }

    public static int getVersionCode(Context ctx) {
        // Stays -1 if the lookup throws, so callers can tell that it failed.
        int versionNo = -1; // no correct version
        try {
            versionNo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionNo;
    }

    /**
     * Appends to the day's file in MyInfo with prefix info, and also logs under tag "msg".
     */
    public static void logInfoToFile(String msg) {
        saveInfoToFile("MyInfo", "info", msg, true);
        logMsg(msg);
    }

    public static void showAndLog(String message) {
        // Appending "" turns a null message into the text "null", so it passes the empty check and
        // is shown.
        AppUtils.showToastMessage(message + "");
        logInfoToFile(AppUtils.currentTimeShort() + ":" + message);
    }


}
