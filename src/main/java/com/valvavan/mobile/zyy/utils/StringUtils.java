package com.valvavan.mobile.zyy.utils;

import org.json.JSONObject;

public class StringUtils {

    /**
     * Blank and the text "null" (what String.valueOf gives for a missing tag) count as empty.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0 || "null".equals(str);
    }

    /**
     * A JSON object with no keys counts as empty.
     */
    public static boolean isEmpty(JSONObject object) {
        return object == null || object.length() == 0;
    }
}
