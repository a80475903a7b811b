/*
 * Classifies the current connection as Wi-Fi, WAP, none or a mobile generation, through one
 * eagerly created instance. getNetworkTypeCode reduces ConnectivityManager's active network to a
 * small code. getNetworkType maps that code to a NetworkType and, for plain mobile, refines it
 * with TelephonyManager's radio type. networkReceiver repeats this lookup on each connectivity
 * broadcast and passes the result to listener when one is set.
 */
package com.lannezo.robot.phone.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lannezo.common.log.Logger;

public class NetworkMonitor {
    private final static String TAG = NetworkMonitor.class.getSimpleName();

    private static NetworkMonitor instance = new NetworkMonitor();
    private NetworkListener listener;

    private NetworkMonitor() {
    }


    public static NetworkMonitor getInstance() {
        return instance;
    }

    /**
     * 0：没有网络
     * 1：WAP网络
     * 4：WIFI
     * 5:CMNET
     */
    private static int getNetworkTypeCode(Context context) {
        // A mobile link is WAP (1) when Proxy.getDefaultHost() is non-empty and 5 otherwise.
        // Connected types other than WIFI or MOBILE, such as ETHERNET, return 0, the same as no
        // connection.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {// 有可用网络连接
            String networkTypeName = networkInfo.getTypeName();
            if (networkTypeName.equalsIgnoreCase("WIFI")) {
                return 4;
            } else if (networkTypeName.equalsIgnoreCase("MOBILE")) {
                String proxyHost = Proxy.getDefaultHost();
                return TextUtils.isEmpty(proxyHost) ? 5 : 1;
            } else {
                return 0;
            }
        }

        return 0;
    }

    public boolean isNetworkAvailable(Context context) {
        NetworkType networkType = getNetworkType(context);
        // WAP counts as unavailable along with no network; Wi-Fi and every mobile generation count
        // as available.
        return networkType != NetworkType.NO_NETWORK && networkType != NetworkType.WAP;
    }

    public NetworkType getNetworkType(Context context) {
        int netType = getNetworkTypeCode(context);

        if (netType == 4) {
            return NetworkType.WIFI;
        } else if (netType == 0) {
            return NetworkType.NO_NETWORK;
        } else if (netType == 1) {
            return NetworkType.WAP;
        }

        // Reached only for code 5, a mobile link without a proxy.
        TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int networkType = mTelephonyManager.getNetworkType();
        // LTE maps to 4G, and the listed older types, UNKNOWN included, map to 2G; every other
        // radio type, newer ones such as NR included, falls through to 3G.
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetworkType.MOBILE_4G;

            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:

                return NetworkType.MOBILE_2G;

        }
        return NetworkType.MOBILE_3G;
    }

    public enum NetworkType {
        MOBILE_2G, MOBILE_3G, MOBILE_4G, WIFI, NO_NETWORK, WAP
    }


    public interface NetworkListener {
        void onNetworkChanged(NetworkType networkType);
    }

    /**
     * 网络变化广播接收器
     */
    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                NetworkType networkType = getNetworkType(context);
                if (listener != null) {
                    listener.onNetworkChanged(networkType);
                }
                Logger.info("net", "ischange is not change ......" + "the status is:" + (networkType)
                );

            }
        }
    };
}
