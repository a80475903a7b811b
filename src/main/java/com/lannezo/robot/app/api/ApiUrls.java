/*
 * Builds the app's endpoint base URLs once, when the interface is first initialized, by appending
 * "/app/" and a module name to the host from EnvUtil. ApiAction constants each pick one of these
 * bases. The .html entries are page addresses, and no action is appended to them.
 */
package com.lannezo.robot.app.api;

import com.lannezo.robot.phone.util.EnvUtil;

public interface ApiUrls {
    /**
     * Read once at initialization; every constant below is derived from this value and keeps it
     * afterwards.
     */
    String host = EnvUtil.getHost();

    String baseUrl = host + "/app/";
    String accountUrl = baseUrl + "account";
    String myUrl = baseUrl + "my";

    String userGuideUrl = baseUrl + "user_guide.html"; //用户手册
    String bindUrl = baseUrl + "bind.html";            //绑定TA
    String resetWifiUrl = baseUrl + "resetwifi.html";  //重置WIFI

    String bookshelfUrl = baseUrl + "bookshelf";
    String pushUrl = baseUrl + "push";
    //分享
    String shareUrl = baseUrl + "share";

    //听听模块
    String audioUrl = baseUrl + "audio";
    String systemUrl = baseUrl + "system";
    String logUrl = baseUrl + "log";
    String queryUrl = baseUrl + "query";
    String fileUrl = baseUrl + "file";

    String scratchUrl = baseUrl + "scratch";

    String ecUrl = baseUrl + "ec";
    String tingtingUrl =  baseUrl + "tingting";


    String huibenhouseUrl = baseUrl + "huibenhouse";
    String teacherUrl = baseUrl + "teacher";
}
