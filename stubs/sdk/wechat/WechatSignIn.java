package wechat;

/**
 * Stands in for the WeChat open SDK's sign-in (the app asks WeChat who the user is). It answers one
 * stand-in account; the system property "wechat.openid" chooses another account id.
 */
public class WechatSignIn {

    /**
     * The account WeChat answers: its id (openid), name, avatar URL, access token and sex (1 male,
     * 2 female).
     */
    public static class Account {
        public String openid;
        public String nickname;
        public String avatar;
        public String token;
        public String sex;
    }

    public static Account signIn() {
        Account account = new Account();
        account.openid = System.getProperty("wechat.openid", "wx-openid-10001");
        // Name and sex are fixed for every openid, unlike WeChat's real profiles.
        account.nickname = "微信用户";
        account.avatar = "http://hlsj.image.alimmdn.com/avatar/" + account.openid + ".png";
        account.token = "wx-token-" + account.openid;
        account.sex = "1";
        return account;
    }
}
