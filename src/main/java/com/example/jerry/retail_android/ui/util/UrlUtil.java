/*
 * Appends a key=value pair, using ? for the first pair and & after that, so "a" becomes "a?k=v"
 * and then "a?k=v&j=w".
 */
package com.example.jerry.retail_android.ui.util;

public class UrlUtil {

    public static String addParam(String url, String key, String value) {
        if (!url.contains("?")) {
            return url + String.format("?%s=%s", key, value);
        } else {
            return url + String.format("&%s=%s", key, value);
        }
    }

}
