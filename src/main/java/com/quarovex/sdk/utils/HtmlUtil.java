/*
 * Turns HTML into its plain text by removing the tags.
 */
package com.quarovex.sdk.utils;

public class HtmlUtil {

    public static String delHTMLTag(String htmlStr) {
        if (htmlStr == null) {
            return "";
        }
        return htmlStr.replaceAll("<[^>]*>", "").trim();
    }
}
