/*
 * Static shortcut returning the shared DialogManager instance.
 */
package com.lannezo.huiduorg.dialog;

public class DialogHelper {
    public static DialogManager getInstance() {
        return DialogManager.getInstance();
    }
}
