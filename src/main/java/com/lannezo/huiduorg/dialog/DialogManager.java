/*
 * Shows and dismisses app dialogs through one lazily created shared instance, holding at most one
 * loading dialog and one custom dialog at a time in static fields. The show methods and dismiss
 * wrap the loading-dialog calls and print any exception instead of throwing; loading dialogs
 * cannot be cancelled by the user. showCustomDialog builds a dialog from a layout, replacing any
 * open one, and hands it to a DialogSetup callback. showPicSelectDialog uses that callback to wire
 * two buttons to a PicSelectListener.
 */
package com.lannezo.huiduorg.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lannezo.huiduorg.R;
import com.lannezo.robot.phone.util.AppUtils;

public class DialogManager extends AppUtils {
    private static int loadingLayoutRes = R.layout.view_msg_progress_bar;
    private static int transparentStyle = R.style.MsgTransparentDialog;
    private static int notTranslucentStyle = R.style.MsgNotTranslucentDialog;
    private static int dialogStyle = R.style.MsgDialog;

    /**
     * The current custom and loading dialogs; null when none is held.
     */
    private static CustomDialog customDialog;
    private static LoadingDialog loadingDialog;

    private static DialogManager instance;

    public static DialogManager getInstance() {
        if (instance == null) {
            instance = new DialogManager();
        }
        return instance;
    }

    private void showLoadingDialog(Context context, int layoutRes) {
        showLoadingDialogWithStyle(context, layoutRes, transparentStyle);
    }

    /**
     * Does nothing for a null context. If a loading dialog already exists for the same context, it
     * is shown again as it is, so the layout and style of a later call are ignored until dismiss
     * clears it. One left by another screen is replaced.
     */
    private void showLoadingDialogWithStyle(Context context, int layoutRes, int style) {
        if (context != null) {
            if (loadingDialog != null && loadingDialog.dialogContext == context) {
                loadingDialog.show();
            } else {
                loadingDialog = new LoadingDialog(context, style, layoutRes);
                // Not cancelable, so neither back press nor an outside touch closes it; only
                // dismiss does.
                loadingDialog.setCancelable(false);
                loadingDialog.show();
            }
        }
    }

    private void dismissLoading() {
        dismissLoadingDialog();
    }

    private void showDefaultLoading(Context context) {
        showLoadingDialog(context, loadingLayoutRes);
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Nulling it makes the next show build a new dialog rather than reshow the dismissed
            // one.
            loadingDialog = null;
        }
    }

    private void dismissCustomDialog() {
        if (customDialog != null) {
            customDialog.dismiss();
            customDialog = null;
        }
    }

    /**
     * Callback that fills in a custom dialog's views once the dialog is showing.
     */
    public interface DialogSetup {
        void setup(CustomDialog dialog);
    }


    public void show(Context context) {
        try {
            showDefaultLoading(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showCustomDialog(Context context, int layoutRes, boolean isCancel, DialogSetup dialogSetup) {
        // Closing an open dialog first keeps only one on screen; its dismiss listener also clears
        // the field.
        if (customDialog != null) {
            if (customDialog.isShowing()) {
                customDialog.dismiss();
            }
            customDialog = null;
        }
        customDialog = new CustomDialog(context, transparentStyle, layoutRes);
        // A dialog closed by back press or an outside touch is dropped too, with its screen.
        customDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The identity check stops a replaced dialog's late dismissal from clearing the
                // newer one.
                if (customDialog == dialog) {
                    customDialog = null;
                }
            }
        });
        customDialog.setCanceledOnTouchOutside(isCancel);
        customDialog.show();
        // Setup runs after show because show creates the dialog and sets its content view in
        // onCreate; before that, findViewById finds nothing.
        if (dialogSetup != null) {
            dialogSetup.setup(customDialog);
        }
    }

    /**
     * 调用显示加载弹窗
     *
     * @param isTransparent true 透明背景
     *                      false 非透明背景
     */
    public void show(Context context, boolean isTransparent) {
        try {
            // true uses the transparent style and false the not-translucent one; both use the
            // default loading layout.
            if (isTransparent) {
                showDefaultLoading(context);
            } else {
                showLoadingDialogWithStyle(context, loadingLayoutRes, notTranslucentStyle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void showPicSelectDialog(Context context, boolean isCancel, final PicSelectListener listener) {
        showCustomDialog(context, R.layout.view_msg_select_pic, isCancel, new DialogSetup() {
            @Override
            public void setup(CustomDialog dialog) {
                Button pics = (Button) dialog.findViewById(R.id.bn_select_pic_pics);
                Button camera = (Button) dialog.findViewById(R.id.bn_select_pic_camera);
                // Each button closes the dialog before calling the listener, which may be null.
                pics.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissCustomDialog();
                        if (listener != null) {
                            listener.onPickPics();
                        }
                    }
                });
                camera.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissCustomDialog();
                        if (listener != null) {
                            listener.onTakePhoto();
                        }
                    }
                });
            }
        });
    }
    public static interface PicSelectListener {
        void onPickPics();

        void onTakePhoto();
    }
    /**
     * Loading dialog whose layout is set when it is created. The stored context lets a later show
     * tell whether the dialog belongs to the same screen.
     */
    public class LoadingDialog extends AlertDialog {
        private int layoutRes;
        private Context dialogContext;

        public LoadingDialog(Context context, int themeResId, int layoutRes) {
            super(context, themeResId);
            this.layoutRes = layoutRes;
            dialogContext = context;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(layoutRes);
        }
    }

    /**
     * Dialog whose content is the layout inflated with its own context, sized to wrap its content.
     */
    public class CustomDialog extends Dialog {
        private int layoutRes;
        private Context dialogContext;

        public CustomDialog(Context context, int themeResId, int layoutRes) {
            super(context, themeResId);
            this.layoutRes = layoutRes;
            dialogContext = context;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            View v = ((LayoutInflater) dialogContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layoutRes, null);
            setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Closes only the loading dialog and prints any exception; a custom dialog stays open.
     */
    public void dismiss() {
        try {
            dismissLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
