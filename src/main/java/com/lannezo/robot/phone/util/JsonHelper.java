/*
 * Converts between objects and JSON with a freshly built default Gson on each call. It reads and
 * writes JSON files through StreamUtils, which reads as UTF-8 and, when saving, replaces an
 * existing target file.
 */
package com.lannezo.robot.phone.util;

import com.lannezo.common.log.Logger;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Type;

public class JsonHelper {
    public static <T> T fromJsonFile(File src, Class<T> dst) throws FileNotFoundException {
        return fromJson(StreamUtils.readFileToString(src), dst);
    }

    /**
     * Parse failures are printed and logged together with the input text, and null is returned
     * instead of an exception.
     */
    public static <T> T fromJson(String json, Class<T> clz) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        Gson gson = gsonBuilder.create();

        T obj = null;
        try {
            obj = gson.fromJson(json, clz);
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.error("jsonTricks", "get obj error ... the json is " + json + ex.getMessage());
        }

        return obj;
    }

    /**
     * Unlike fromJson, parse errors propagate to the caller.
     */
    public static <T> T fromJsonType(String json, Type type) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        Gson gson = gsonBuilder.create();
        return gson.fromJson(json, type);
    }

    /**
     * A null object gives an empty string rather than Gson's "null".
     */
    public static String toJson(Object obj) {
        if (obj == null)
            return "";

        GsonBuilder gsonBuilder = new GsonBuilder();
        Gson gson = gsonBuilder.create();

        return gson.toJson(obj);
    }

    public static void saveJson(Object obj, File saveTo) {
        String str = JsonHelper.toJson(obj);
        Logger.debug("loadJsonObj", str);
        StreamUtils.writeStringToFile(str, saveTo, true);
    }


}
