/*
 * Builds the Request envelope for API calls and sends it through AppFacade's synchronous request
 * builder. Every Request carries the app version name, a channel tag and a ChannelData block of
 * device details from Build and TelephonyManager. The channel is "AND", "AND_HOUSE", a
 * caller-supplied value or DeviceModel.deviceModel, depending on which factory method made it. The
 * send methods differ only in which factory they call. Each then hands over to sendRequest, which
 * attaches the action and payload and fires the request with the given result type and callbacks.
 */
package com.lannezo.robot.phone.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lannezo.robot.app.appbean.base.ActionData;
import com.lannezo.robot.app.appbean.base.ChannelData;
import com.lannezo.robot.app.appbean.base.Request;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.api.ApiAction;
import com.lannezo.robot.app.api.DeviceModel;
import com.lannezo.robot.phone.core.AppFacade;

import java.lang.reflect.Type;

/**
 * Http请求Request的创建工厂
 */
public class RequestFactory {

    /**
     * 创建网络请求里的设备信息
     */
    @SuppressLint("MissingPermission")
    public static ChannelData buildChannelData(Context context){
        // The lint suppression covers the phone-state permission that getDeviceId and
        // getSubscriberId need at run time.
        ChannelData channelData = new ChannelData();

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        channelData.brand = android.os.Build.BRAND; //手机品牌
        channelData.model = android.os.Build.MODEL; //手机型号
        // An empty or null IMEI or IMSI is replaced by the marker from valueOrHasNoSd, so these
        // fields are never empty.
        channelData.imei = valueOrHasNoSd(tm.getDeviceId()); //IMEI
        channelData.imsi = valueOrHasNoSd(tm.getSubscriberId()); //IMSI
        // Build.VERSION.SDK is the API level as a string, while os below is the release name.
        channelData.osversion = android.os.Build.VERSION.SDK; //操作系统API
        channelData.os = android.os.Build.VERSION.RELEASE; //操作系统版本
        channelData.name = android.os.Build.USER; //用户名
        return channelData;
    }

    public static Request createDefaultRequest(){
        return createRequest(false);
    }

    public static Request createRequest(boolean isHouse){
        // true gives the "AND_HOUSE" channel and false gives "AND".
        return isHouse ? createHouseRequest() : createAndroidRequest();
    }
    public static String valueOrHasNoSd(String value){
        // null and "" both give "hasnosd", while "123" is returned unchanged.
        return TextUtils.isEmpty(value) ? "hasnosd" : value;
    }

    /**
     * api请求
     * @param action 类型
     * @param actionData 数据类
     * @param clazz 解析类型
     * @param callback 回调
     * @param preTaskCallback 预处理回调
     */
    public static void send(ApiAction action, ActionData actionData, Type clazz, final AppFacade.TaskCallback<Response<?>> callback, AppFacade.PreTaskCallback<Response<?>> preTaskCallback) {
        final Request request = createDefaultRequest();
        sendRequest(request,action,actionData,clazz,callback,preTaskCallback);
    }

    public static void sendRequest(Request request, ApiAction action, ActionData actionData, Type clazz, AppFacade.TaskCallback<Response<?>> callback, AppFacade.PreTaskCallback<Response<?>> preTaskCallback) {
        // The action name and payload are set on the request before it becomes the HTTP body. The
        // URL comes from the same ApiAction, so name and endpoint stay paired.
        request.setAction(action.getAction(), actionData); //http内容主体
        AppFacade.newSyncRequest()
                .url(action.getUrl())
                .build()
                .body(request) //http数据
                .resultType(clazz) //解析类型
                .json()
                .preCallback(preTaskCallback)
                .callback(callback) //回调
                .execute();
    }

    public static Request createAndroidRequest(){
        // The context comes from AppFacade.getPrefs(), so AppFacade must be initialised before any
        // factory method runs.
        Request r = new Request(getVersionName(AppFacade.getPrefs().getContext()));
        r.channel = "AND";
        r.setTelInfo(buildChannelData( AppFacade.getPrefs().getContext()));
        return r;
    }
    public static Request createRequestForChannel(String channel){
        Request r = new Request(getVersionName(AppFacade.getPrefs().getContext()));
        r.channel = channel;
        r.setTelInfo(buildChannelData( AppFacade.getPrefs().getContext()));
        return r;
    }

    /**
     * 应用的版本名称
     */
    public static String getVersionName(Context context) {
        // Stays "0" when there is no context or the package lookup fails.
        String versionName = "0";
        if (context == null) {
            return versionName;
        }
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo != null) {
            versionName = packageInfo.versionName;
        }
        return versionName;
    }

    public static void sendHouse(ApiAction action, ActionData actionData, Type clazz, final AppFacade.TaskCallback<Response<?>> callback, AppFacade.PreTaskCallback<Response<?>> preTaskCallback) {
        // Same flow as send, but with the "AND_HOUSE" channel.
        final Request request = createRequest(true);
        sendRequest(request, action, actionData, clazz, callback, preTaskCallback);
    }

    public static Request createHouseRequest(){
        Request r = new Request(getVersionName(AppFacade.getPrefs().getContext()));
        r.channel = "AND_HOUSE";
        r.setTelInfo(buildChannelData( AppFacade.getPrefs().getContext()));
        return r;
    }
    public static void sendWithSerial(ApiAction action, ActionData actionData, Type clazz, final AppFacade.TaskCallback<Response<?>> callback, AppFacade.PreTaskCallback<Response<?>> preTaskCallback) {
        // Same flow as send, but with the serial-based request from createSerialRequest.
        final Request request = createSerialRequest();
        sendRequest(request, action, actionData, clazz, callback, preTaskCallback);
    }

    public static Request createSerialRequest(){
        String versionName = getVersionName(AppFacade.getPrefs().getContext());
        Request r = new Request(versionName);
        // Unlike the fixed tags in the other factories, this channel is whatever
        // DeviceModel.deviceModel holds at call time.
        r.channel = DeviceModel.deviceModel;
        r.setTelInfo(buildChannelData( AppFacade.getPrefs().getContext()));

        // 用设备序列号和固件版本替换IMEI和系统版本
        r.channeldata.imei = android.os.Build.SERIAL;
        // Overwrites the release string that buildChannelData set, so serial requests report the
        // firmware property where the others report the Android release.
        r.channeldata.os = SystemProperties.getProperty("ro.product.firmware");

        return r;
    }
}
