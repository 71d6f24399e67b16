/*
 * Turns server timestamps, given in seconds since the epoch, into display strings. These are
 * relative Chinese labels, fixed date patterns, or a countdown to a future moment. Every method
 * multiplies by 1000 before building a Date, so passing milliseconds produces wrong years.
 * getStarSeat is separate and maps a month and day to a zodiac sign name.
 */
package com.uh.zhibo.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateUtil {
    public static String autoFormat(long time){
        long now=new Date().getTime();
        // Input is in seconds, so it is scaled to milliseconds to match the current time.
        time*=1000;
        long seconds=(now-time)/1000;
        String text;
        // Elapsed seconds select the label. For example, 150 gives 2 minutes, 7300 gives 2 hours
        // and 90000 falls in the 24–48 hour "yesterday" band. The bands count hours elapsed, not
        // calendar days. A future time gives negative seconds and falls through to the plain date.
        if(seconds>=0 && seconds<60*60){//一小时内->分钟前
            // seconds/60 is already integer division, so floor changes nothing. Anything under 60
            // seconds yields 0 and the "just now" text.
            double multiper=Math.floor(seconds/60);
            if(multiper==0){
                text="刚刚";
            }else{
                text=(int)multiper+"分钟前";
            }
        }else if(seconds> 0 && seconds<24*3600){//一天内->小时前
            double multiper=Math.floor(seconds/(60*60));
            text=(int)multiper+"小时前";
        }else if(seconds> 0 && seconds<48*3600){//昨天
            text="昨天";
        }else if(seconds> 0 && seconds<72*3600){//前天
            text="前天";
        }else {
            // Uses the device's default time zone, as do the other formatters below except
            // getDays.
            text=new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
        }
        return text;
    }

    public static String autoFormatStandard(long time){
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time*1000));
    }

    public static String autoFormatSecond(long time){
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time*1000));
    }

    public static String autoFormatTime(long time){
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time*1000));
    }

    public static String getDays(long time){
        long nd = 1000 * 24 * 60 * 60;
        // Milliseconds remaining until the target. Integer division truncates toward zero, so
        // anything under 24 hours gives day == 0.
        long def = (time * 1000) - System.currentTimeMillis();
        long day = def / (nd);
        String ret;
        if(day == 0){//不足一天
            // A duration, not a clock time: formatted in UTC so no zone offset is added.
            SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            // For example, 3,661,000 ms remaining formats as 01:01:01.
            ret = format.format(new Date(def % nd));
        }else {
            // For example, 90,061,000 ms remaining gives 1 day. The leftover hours are dropped.
            ret = String.valueOf(def/nd) + "天";
        }
        return ret;
    }

    /**
     * Expects month 1–12. Each branch tests a sign's date range. Any pair matching no branch,
     * including invalid months, falls through to the last sign.
     */
    public static String getStarSeat(int month,int day){
        if((month == 3 && day >= 21) || (month == 4 && day <= 19)){
            return "白羊座";
        }else if((month == 4 && day >= 20) || (month == 5 && day <= 20)){
            return "金牛座";
        }else if((month == 5 && day >= 21) || (month == 6 && day <= 21)){
            return "双子座";
        }else if((month == 6 && day >= 22) || (month == 7 && day <= 22)){
            return "巨蟹座";
        }else if((month == 7 && day >= 23) || (month == 8 && day <= 22)){
            return "狮子座";
        }else if((month == 8 && day >= 23) || (month == 9 && day <= 22)){
            return "处女座";
        }else if((month == 9 && day >= 23) || (month == 10 && day <= 23)){
            return "天秤座";
        }else if((month == 10 && day >= 24) || (month == 11 && day <= 22)){
            return "天蝎座";
        }else if((month == 11 && day >= 23) || (month == 12 && day <= 21)){
            return "射手座";
        }else if((month == 12 && day >= 22) || (month == 1 && day <= 19)){
            return "摩羯座";
        }else if((month == 1 && day >= 20) || (month == 2 && day <= 18)){
            return "水瓶座";
        }else{
            return "双鱼座";
        }
    }
}
