/*
 * Parses JSON with Gson built from one shared default builder. Null or empty input returns null,
 * while parse errors propagate to the caller.
 */
package com.lannezo.robot.phone.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class JsonParser {
    private static GsonBuilder gsonBuilder = new GsonBuilder();

   public static <T> T fromJson(String content, Class<T> clz) {
        if (!TextUtils.isEmpty(content)) {
            Gson gson = gsonBuilder.create();
            return gson.fromJson(content, clz);
        } else {
            return null;
        }

    }

   /**
    * Reads through FileUtils.readFileToString, so line breaks are dropped and a missing file
    * yields null.
    */
   public static <T>T fromJsonFile(String path,Class<T> clz){
        return fromJson(FileUtils.readFileToString(path),clz);
   }
}
