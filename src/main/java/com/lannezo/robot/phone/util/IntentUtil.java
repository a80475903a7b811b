/*
 * Passes parameters between Android activities through Intent extras, and adds a dp-to-pixel
 * conversion, a list-emptiness test and a screen on/off receiver that forwards to a
 * ScreenListener. Serializable values travel inside a Bundle kept under the extra "bundle", in
 * slots "param_seria_1" and "param_seria_2", so two objects share one bundle. Strings and booleans
 * are stored as plain extras. Each put method writes into an Intent the caller is preparing. The
 * matching get reads the receiving Activity's own intent and returns null or false when nothing is
 * there.
 */
package com.lannezo.robot.phone.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;
import java.util.List;

public class IntentUtil {

    private static final byte[] seedBytes = new byte[]{0x01};
    public static final String seedString = new String(seedBytes);

    /**
     * dp转屏幕像素
     */
    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to nearest. Example: 10dp at
        // density 2.75 gives 27.5 + 0.5 = 28.0, so 28px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static void putSerializableParam( Intent intent, Serializable serializable){
        // Reusing a bundle already on the intent keeps a value stored in the other slot. The
        // bundle is put back afterwards because it may have just been created.
        Bundle bundle = intent.getBundleExtra("bundle");
        if(null == bundle){
            bundle = new Bundle();
        }
        bundle.putSerializable("param_seria_1", serializable);
        intent.putExtra("bundle",bundle);
    }
    public static Serializable getSerializableParam(Activity activity){
        Intent in = activity.getIntent();
        if (null != in) {
            Bundle bundle = in.getBundleExtra("bundle");
            if (null != bundle) {
                // Returns null when the slot was never filled, as well as when the intent or
                // bundle is absent.
                return bundle.getSerializable("param_seria_1");
            }
            return null;
        }
        return null;
    }

    public static void putStringParam( Intent intent, String param){
        intent.putExtra("param_string_1",param);
    }

    public static void putBooleanParam( Intent intent, boolean param){
        intent.putExtra("param_boolean_1", param);
    }

    public static boolean getBooleanParam( Activity activity){
        Intent intent = activity.getIntent();
        if (null != intent) {
            // Gives false both when the flag was put as false and when it was never put.
            return intent.getBooleanExtra("param_boolean_1", false);
        } else {
            return false;
        }
    }

    public static boolean isListEmpty(List list){
        // A null list and a list of size zero both count as empty.
        if(list == null || list.size() <= 0)
            return true;
        else {
            return false;
        }
    }
    public static String getStringParam(Activity activity){

        Intent intent = activity.getIntent();
        if (null != intent) {
            return intent.getStringExtra("param_string_1");
        }
        return null;
    }

    public static void putSecondSerializableParam( Intent intent, Serializable serializable){
        // Same merge as putSerializableParam, into the second slot, so both objects can travel on
        // one intent in either order.
        Bundle bundle = intent.getBundleExtra("bundle");
        if(null == bundle){
            bundle = new Bundle();
        }
        bundle.putSerializable("param_seria_2", serializable);
        intent.putExtra("bundle",bundle);
    }
    public static Serializable getSecondSerializableParam(Activity activity){
        Intent in = activity.getIntent();
        if (null != in) {
            Bundle bundle = in.getBundleExtra("bundle");
            if (null != bundle) {
                return bundle.getSerializable("param_seria_2");
            }
            return null;
        }
        return null;
    }


    /**
     * One listener shared by the static receiver below, which calls it for every screen broadcast
     * it gets.
     */
    private static ScreenListener screenListener;
    private static final BroadcastReceiver screenReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only screen-on and screen-off actions are handled and other actions are ignored.
            // Both branches call screenListener without a check, so it must be set before such a
            // broadcast arrives.
            String action = intent.getAction();

            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                screenListener.onScreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                screenListener.onScreenOff();
            }
        }

    };

    /**
     * 屏幕状态监听
     */
    public interface ScreenListener {
        //开屏
        void onScreenOn();
        //熄屏
        void onScreenOff();
    }

}
