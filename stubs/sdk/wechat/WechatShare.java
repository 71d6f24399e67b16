package wechat;

/**
 * Stands in for the WeChat open SDK's web-page share (to a chat, or to Moments when toTimeline).
 * It answers done.
 */
public class WechatShare {
    public static final int DONE = 0;

    /** The page shared last: title, description, image, link, and "timeline" or "session". */
    public static String[] last;

    public static int shareWebPage(String title, String description, String imgUrl, String url,
                                   boolean toTimeline) {
        last = new String[]{title, description, imgUrl, url, toTimeline ? "timeline" : "session"};
        // Answers DONE always; WeChat can report a cancelled share.
        return DONE;
    }
}
