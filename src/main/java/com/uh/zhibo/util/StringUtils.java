/*
 * String helpers for building a short place name and completing relative image paths.
 */
package com.uh.zhibo.util;

/**
 * 处理字符串
 */

public class StringUtils {
    /**
     * Drops the last character of district if it contains 县, otherwise of city. For example,
     * "ABC县" gives "AB". A null argument or an empty chosen string throws.
     */
    public static String extractLocation(String city, String district){
        String location = null;
        if(district.contains("县")){
            //用县替换
            location = district.substring(0, district.length()-1);
        }else {
            //用市替换
            location = city.substring(0, city.length()-1);
        }
        return location;
    }

    public static String getAvatarUrl(String url) {
        if (url == null)
            url = "";
        else if (!url.toLowerCase().contains("http:") && !url.toLowerCase().contains("https:"))
            url = Constants.IMAGE_HOST + url;
        return url;
    }
}
