/*
 * Keeps the state of the live room currently open in static fields, so any screen can read it
 * without passing it along. That state is the room id, the viewer count, the LiveBean and
 * LiveInfoBean, and two list positions. resetCurLiveInfo puts all of these back to their starting
 * values and also clears DialogUtil.list2. A static map, filled once when the class loads, links
 * bracketed emoticon tags to code points. getEmojiStringByUnicode turns such a code point into a
 * String.
 */
package com.uh.zhibo.bean;

import com.uh.zhibo.util.DialogUtil;

import java.util.HashMap;
import java.util.Map;

public class CurLiveInfo {
    /**
     * -1 is both the starting value and the value resetCurLiveInfo restores.
     */
    public static int list1Position = -1; //列表1的位置
    public static int list2Position = -1; //列表2的位置

    /**
     * Reset to an empty string rather than null.
     */
    public static String roomId = "";
    private static int members;//当前观看人数
    private static LiveBean liveBean;
    private static LiveInfoBean liveInfoBean;
    //表情字符串 -> unicode码点
    public static Map<String, Integer> map = new HashMap<>();
    static {

        // 将表情字符串放入到键值对中
        map.put("[/微笑]", 0x1F604);
        // Keys are matched as whole strings, brackets and slash included. Several tags share one
        // code point, so the map cannot be inverted without losing tags. It is a public, mutable
        // HashMap, so entries can also be added at run time.
        map.put("[/撇嘴]", 0x1F612);
        map.put("[/色]", 0x1F60D);
        map.put("[/发呆]", 0x1F62E);
        map.put("[/得意]", 0x1F60F);
        map.put("[/流泪]", 0x1F622);
        map.put("[/害羞]", 0x1F60A);
        map.put("[/睡]", 0x1F634);
        map.put("[/大哭]", 0x1F62D);
        map.put("[/发怒]", 0x1F621);
        map.put("[/调皮]", 0x1F61C);
        map.put("[/呲牙]", 0x1F601);
        map.put("[/惊讶]", 0x1F62E);
        map.put("[/难过]", 0x1F61E);
        map.put("[/酷]", 0x1F60E);
        map.put("[/惊恐]", 0x1F631);
        map.put("[/晕]", 0x1F635);
        map.put("[/骷髅]", 0x1F74D);
        map.put("[/玫瑰]", 0x1F339);
        map.put("[/OK]", 0x1F44C);
        map.put("[/拳头]", 0x1F44A);
        map.put("[/强]", 0x1F44D);
        map.put("[/弱]", 0x1F44E);
        map.put("[/飞吻]", 0x1F618);
        map.put("[/可爱]", 0x263A);
        map.put("[/困]", 0x1F62A);
        map.put("[/闪电]", 0x26A1);
        map.put("[/太阳]", 0x2600);
        map.put("[/月亮]", 0x1F319);
        map.put("[/胜利]", 0x270C);
        map.put("[/心碎]", 0x1F494);
        map.put("[/爱情]", 0x1F491);
        map.put("[/炸弹]", 0x1F4A3);
        map.put("[/便便]", 0x1F4A9);
        map.put("[/猪头]", 0x1F437);
        map.put("[/饥饿]", 0x1F60B);
        map.put("[/流汗]", 0x1F625);
        map.put("[/憨笑]", 0x1F604);
        map.put("[/擦汗]", 0x1F613);
        map.put("[/冷汗]", 0x1F630);
        map.put("[/爱心]", 0x2764);
        map.put("[/鼓掌]", 0x1F44F);
        map.put("[/足球]", 0x26BD);
        map.put("[/示爱]", 0x1F48B);
        map.put("[/吓]", 0x1F631);
        map.put("[/可怜]", 0x1F61E);
        map.put("[/篮球]", 0x1F3C0);
        map.put("[/亲亲]", 0x1F61A);
        map.put("[/西瓜]", 0x1F349);
        map.put("[/啤酒]", 0x1F37A);
        map.put("[/饭]", 0x1F35A);
        map.put("[/蛋糕]", 0x1F382);
        map.put("[/瓢虫]", 0x1F41E);
        map.put("[/礼物]", 0x1F381);
        map.put("[/NO]", 0x1F645);
        map.put("[/闭嘴]", 0x1F910);
        map.put("[/爱你]", 0x1F918);
        map.put("[/凋谢]", 0x1F940);
        map.put("[/吐]", 0x1F922);
        map.put("[/握手]", 0x1F91D);
        map.put("[/委屈]", 0x1F623);
        map.put("[/快哭了]", 0x1F622);
        map.put("[/糗大了]", 0x1F628);
        map.put("[/坏笑]", 0x1F60F);
        map.put("[/折磨]", 0x1F616);
        map.put("[/衰]", 0x1F635);
        map.put("[/差劲]", 0x1F44E);
        map.put("[/嘘]", 0x1F910);
        map.put("[/阴险]", 0x1F608);
        map.put("[/抓狂]", 0x1F624);
        map.put("[/刀]", 0x1F52A);
        map.put("[/菜刀]", 0x1F52A);
        map.put("[/咖啡]", 0x2615);
        map.put("[/尴尬]", 0x1F630);
        map.put("[/疑问]", 0x2753);
        map.put("[/偷笑]", 0x1F606);
        map.put("[/傲慢]", 0x1F624);
        map.put("[/鄙视]", 0x1F612);
        map.put("[/奋斗]", 0x1F609);
        map.put("[/回头]", 0x1F636);
        map.put("[/咒骂]", 0x1F620);
        map.put("[/再见]", 0x1F44B);
        map.put("[/挥手]", 0x1F44B);
        map.put("[/右哼哼]", 0x1F617);
        map.put("[/左哼哼]", 0x1F617);
        map.put("[/哈欠]", 0x1F62A);
        map.put("[/敲打]", 0x1F528);
        map.put("[/磕头]", 0x1F647);
        map.put("[/跳跳]", 0x1F62C);
        map.put("[/发抖]", 0x1F637);
        map.put("[/拥抱]", 0x1F646);
        map.put("[/大兵]", 0x1F60F);
        map.put("[/怄火]", 0x1F624);
        map.put("[/白眼]", 0x1F644);
        map.put("[/转圈]", 0x1F636);
        map.put("[/勾引]", 0x261D);
        map.put("[/跳绳]", 0x1F46F);
        map.put("[/抠鼻]", 0x1F26F);
        map.put("[/抱拳]", 0x1F91D);
    }

    public static String getEmojiStringByUnicode( int unicode) {
        // Character.toChars gives one char for code points up to 0xFFFF and a surrogate pair above
        // that, so 0x263A yields a one-char string and 0x1F339 a two-char one. A value outside the
        // Unicode range makes toChars throw IllegalArgumentException.
        return new String(Character.toChars(unicode));

    }

    /**
     * Restores every room field to its initial value; the emoticon map is left untouched.
     */
    public static void resetCurLiveInfo(){
        members = 0;
        roomId = "";
        liveBean = null;
        liveInfoBean = null;
        list1Position = -1; //列表1的位置
        list2Position = -1; //列表2的位置
        // list2 is cleared in place only when it exists, so it stays the same list object.
        if (DialogUtil.list2 != null) {
            DialogUtil.list2.clear();
        }

    }

    public static int getMembers() {
        return members;
    }

    /**
     * Only this setter and resetCurLiveInfo change the viewer count.
     */
    public static void setMembers(int members) {
        CurLiveInfo.members = members;
    }

    public static LiveBean getLiveBean() {
        return liveBean;
    }

    public static void setLiveBean(LiveBean liveBean) {
        CurLiveInfo.liveBean = liveBean;
    }

    public static LiveInfoBean getLiveInfoBean() {
        return liveInfoBean;
    }

    public static void setLiveInfoBean(LiveInfoBean liveInfoBean) {
        CurLiveInfo.liveInfoBean = liveInfoBean;
    }
}
