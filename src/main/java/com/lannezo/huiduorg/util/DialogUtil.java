package com.lannezo.huiduorg.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Confirm dialogs.
 */
public class DialogUtil {

    /**
     * Shows a dialog with a negative and a positive button. The negative button only closes the
     * dialog; the positive one closes it and runs onPositive.
     */
    public static AlertDialog showConfirmDialog(Context context, String title, String message, String negative,
                                                String positive, final Runnable onPositive) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(negative, null)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (onPositive != null) {
                            onPositive.run();
                        }
                    }
                })
                .show();
    }
}
