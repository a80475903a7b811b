/*
 * Picks the server base address through EnvUtil.isTestServer when UrlConstants is initialized, and
 * builds the search endpoint from it.
 */
package com.lannezo.robot.phone.business.config;

import com.lannezo.robot.phone.util.EnvUtil;

//地址的url
public interface ApiConfig {
    interface UrlConstants {
        String BASE_URL = EnvUtil.isTestServer() ? "http://192.168.199.224:8083" : "http://203.0.113.10:8083";
        //搜索地址
        String SEARCH_URL = BASE_URL + "/search/";
    }

}
