package wechat;

/**
 * Stands in for the WeChat open SDK's pay request (the app hands WeChat a signed order and WeChat
 * answers whether the user paid). It answers unpaid; only a test's own call to answerPaid(true)
 * makes it answer paid.
 */
public class WechatPay {
    /** WeChat's answer codes: paid, and the user left without paying. */
    public static final int PAID = 0;
    public static final int UNPAID = -2;

    private static boolean paid;

    public static void answerPaid(boolean answerPaid) {
        paid = answerPaid;
    }

    /**
     * Takes the order as the server signed it and answers PAID or UNPAID.
     */
    public static int pay(String appId, String partnerId, String prepayId, String nonceStr,
                          String timeStamp, String packageValue, String sign) {
        // Ignores every argument, sign included, and answers what answerPaid set; WeChat verifies
        // sign.
        return paid ? PAID : UNPAID;
    }
}
