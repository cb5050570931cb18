/*
 * Thin wrappers over one shared Gson instance for parsing JSON into lists and single objects.
 */
package com.alviro.xui.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson 工具
 */
public class JSONUtil {

    public static Gson gson = new Gson();

    /**
     * JSON 数组转为列表（可修改）；json 为空时返回空列表
     */
    public static <T> List<T> parseToList(String json, Class<T> clazz) {
        if (json == null || json.trim().length() == 0) {
            return new ArrayList<T>();
        }
        // TypeToken.getParameterized builds ArrayList<clazz> at runtime, since T alone is lost to
        // erasure. A JSON null literal yields null, which is replaced by an empty list.
        List<T> list = gson.fromJson(json, TypeToken.getParameterized(ArrayList.class, clazz).getType());
        return list == null ? new ArrayList<T>() : list;
    }

    public static <T> T parseToObject(String json, Class<T> clazz) {
        // There is no blank check here: null or empty input returns null.
        return gson.fromJson(json, clazz);
    }
}
