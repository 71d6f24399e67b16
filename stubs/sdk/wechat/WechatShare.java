package wechat;

/**
 * Stands in for the WeChat open SDK's web-page share (to a chat, or to Moments when toTimeline).
 * It answers done.
 */
public class WechatShare {
    public static final int DONE = 0;

    public static int shareWebPage(String title, String description, String imgUrl, String url,
                                   boolean toTimeline) {
        return DONE;
    }
}
