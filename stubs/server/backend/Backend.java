// Replacement of the app's backend server (https://appapi.liveshow.example/v1/...) and of the Wantu
// image host, which can't be had: HTTPS on this machine's port 443 for the API, with the certificate
// the build makes, and HTTP on port 80 for the image host, state seeded from stubs/server/seed.json,
// chat messages published to the DMS replacement's MQTT broker.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * start() serves a fresh state on the API host's address, over HTTPS on port 443 for the API and over HTTP on port 80
 * for the image host, stop() frees the ports; state() is the live data (e.g. {@code Backend.state().put("version", 6)}
 * offers an update, "orders" holds the orders made, "tlsCalls" the paths called over HTTPS).
 */
public class Backend {
    private static final Object LOCK = new Object();
    private static final Random RND = new Random();
    private static HttpServer server;
    private static HttpsServer tls;
    private static JSONObject db;
    private static Map<String, byte[]> files;
    private static MqttClient mqtt;

    public static synchronized void start() throws IOException {
        stop();
        db = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8));
        files = new HashMap<>();
        // It listens where the hosts file (stubs/hosts) points the API host.
        InetAddress host = InetAddress.getByName("appapi.liveshow.example");
        server = HttpServer.create(new InetSocketAddress(host, 80), 0);
        server.createContext("/", Backend::handle);
        server.start();
        tls = HttpsServer.create(new InetSocketAddress(host, 443), 0);
        tls.setHttpsConfigurator(new HttpsConfigurator(ssl()));
        tls.createContext("/", Backend::handle);
        tls.start();
    }

    /** The key and certificate from the keystore the build makes (system properties backend.keystore and backend.storepass). */
    private static SSLContext ssl() throws IOException {
        char[] pass = System.getProperty("backend.storepass").toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("backend.keystore"))) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, pass);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            SSLContext c = SSLContext.getInstance("TLS");
            c.init(kmf.getKeyManagers(), null, null);
            return c;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        if (tls != null) {
            tls.stop(0);
            tls = null;
        }
        if (mqtt != null) {
            try {
                if (mqtt.isConnected()) mqtt.disconnectForcibly(0, 100);
                mqtt.close();
            } catch (MqttException e) {
                System.err.println("backend: " + e);
            }
            mqtt = null;
        }
    }

    public static JSONObject state() {
        return db;
    }

    private static void handle(HttpExchange ex) throws IOException {
        synchronized (LOCK) {
            try {
                String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
                Map<String, String> q = params(ex.getRequestURI().getRawQuery());
                byte[] body = read(ex.getRequestBody());
                if (ex instanceof HttpsExchange) arr(db, "tlsCalls").add(path);
                if (path.startsWith("/v1/")) {
                    if (method.equals("POST")) q.putAll(params(new String(body, StandardCharsets.UTF_8)));
                    JSONObject a;
                    try {
                        a = api(path.substring(4), q);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        a = fail("500", "服务器错误：" + e);
                    }
                    send(ex, 200, "application/json; charset=UTF-8", a.toJSONString().getBytes(StandardCharsets.UTF_8));
                } else if (method.equals("PUT")) {
                    if (!arr(db, "wantuTokens").contains(q.get("token"))) {
                        send(ex, 403, "text/plain", "invalid token".getBytes(StandardCharsets.UTF_8));
                        return;
                    }
                    files.put(path, body);
                    JSONObject a = new JSONObject().fluentPut("url", "http://" + ex.getRequestHeaders().getFirst("Host") + path)
                            .fluentPut("name", path.substring(path.lastIndexOf('/') + 1));
                    send(ex, 200, "application/json; charset=UTF-8", a.toJSONString().getBytes(StandardCharsets.UTF_8));
                } else {
                    byte[] f = file(path);
                    String ext = path.substring(path.lastIndexOf('.') + 1);
                    send(ex, f == null ? 404 : 200, f == null ? "text/plain" : ext.equals("png") ? "image/png" : ext.equals("jpg")
                            ? "image/jpeg" : ext.equals("mp4") ? "video/mp4" : ext.equals("html") ? "text/html; charset=UTF-8"
                            : "application/octet-stream", f == null ? "not found".getBytes(StandardCharsets.UTF_8) : f);
                }
            } finally {
                ex.close();
            }
        }
    }

    /** Answers one call; path is what follows /v1/. */
    private static JSONObject api(String path, Map<String, String> q) {
        String arg = path.substring(path.lastIndexOf('/') + 1);
        String key = path.matches("(users/vod/delete|interact/(gift|reward|redpack|video)|wantu/name)/[^/]+")
                ? path.substring(0, path.lastIndexOf('/')) : path.startsWith("vip/buy/") ? "vip/buy" : path;
        switch (key) {
            case "system/versions":
                return ok().fluentPut("data", db.getIntValue("version"));
            case "system/vip-levels":
                return ok().fluentPut("data", db.get("vipLevels"));
            case "users/oauth":
                return oauth(q);
        }
        String token = p(q, "access_token");
        JSONObject me = byId("users", db.getJSONObject("tokens").getString(token));
        if (me == null) return fail("598", "Token invalid.");
        String uid = me.getString("id");
        JSONObject room = byId("rooms", p(q, "roomid"));
        switch (key) {
            case "users/logout":
                db.getJSONObject("tokens").remove(token);
                return ok().fluentPut("data", 1);
            case "users":
                for (String f : new String[]{"nickname", "avatar", "poster", "push_cid", "gender", "birthday"})
                    if (!p(q, f).isEmpty()) me.put(f, p(q, f));
                return ok().fluentPut("token", token).fluentPut("user", pub(me, true));
            case "users/referee": {
                JSONObject r = byId("users", me.getString("referee_id"));
                String m = r == null ? "" : r.getString("mobile");
                return ok().fluentPut("mboile", m);
            }
            case "users/sub-users": {
                List<Object> l = new ArrayList<>();
                for (JSONObject u : rows("users", "referee_id", uid))
                    l.add(pub(u, true).fluentPut("time", u.get("reg_time")));
                return ok().fluentPut("list", page(q, "pagesize", l)).fluentPut("total", l.size());
            }
            case "users/verify":
                db.getJSONObject("verifies").put(uid, new JSONObject().fluentPut("name", p(q, "name"))
                        .fluentPut("id_card_no", p(q, "id_card_no")).fluentPut("id_pic", p(q, "id_pic")).fluentPut("status", "0"));
                return ok().fluentPut("data", "提交成功");
            case "get/users/verify": {
                JSONObject v = db.getJSONObject("verifies").getJSONObject(uid);
                return v == null ? ok() : ok().fluentPut("status", v.getString("status"));
            }
            case "users/vod/upload": {
                String id = next();
                JSONObject v = new JSONObject().fluentPut("id", id).fluentPut("uid", uid).fluentPut("name", p(q, "video_url"))
                        .fluentPut("title", p(q, "title")).fluentPut("desc", p(q, "description")).fluentPut("poster", p(q, "thumb"))
                        .fluentPut("icon", me.get("avatar")).fluentPut("view_num", 0).fluentPut("is_vertical", p(q, "vertical"))
                        .fluentPut("is_default", p(q, "is_default")).fluentPut("share_url", "http://appapi.liveshow.example/share?vod=" + id);
                db.getJSONArray("vods").add(0, v);
                return ok().fluentPutAll(v);
            }
            case "users/vod/modify": {
                JSONObject v = byId("vods", p(q, "id"));
                if (v == null || !uid.equals(v.getString("uid"))) return fail("400", "录播不存在");
                v.fluentPut("title", p(q, "title")).fluentPut("desc", p(q, "description")).fluentPut("is_default", p(q, "is_default"))
                        .fluentPut("is_vertical", p(q, "vertical"));
                if (!p(q, "thumb").isEmpty()) v.put("poster", p(q, "thumb"));
                return ok().fluentPutAll(v);
            }
            case "users/vod/delete": {
                JSONObject v = byId("vods", arg);
                if (v == null || !uid.equals(v.getString("uid"))) return fail("400", "录播不存在");
                db.getJSONArray("vods").remove(v);
                return ok().fluentPut("data", 1);
            }
            case "users/vods": {
                List<JSONObject> l = rows("vods", "uid", p(q, "uid").isEmpty() ? uid : p(q, "uid"));
                return ok().fluentPut("data", page(q, "num", l));
            }
            case "vod/details": {
                JSONObject v = byId("vods", p(q, "video_id"));
                if (v == null) return fail("400", "录播不存在");
                v.put("view_num", v.getIntValue("view_num") + 1);
                return ok().fluentPutAll(v);
            }
            case "live/sort":
                return ok().fluentPut("data", rows("categories", "type", p(q, "type")));
            case "live/banner":
                return ok().fluentPut("data", db.get("banners"));
            case "live/commend":
            case "live/hot":
            case "live/video": {
                List<Object> l = new ArrayList<>();
                if (!key.equals("live/hot")) {
                    for (JSONObject r : rows("rooms", key.equals("live/commend") ? "commend" : null, "1"))
                        if (has(r, "kind", p(q, "type")) && has(r, "cid", p(q, "cid")) && r.getString("title").contains(p(q, "key")))
                            l.add(room(r, me).fluentPut("type", "video"));
                }
                if (!key.equals("live/video")) l.addAll(rows("articles", key.equals("live/hot") ? "hot" : "commend", "1"));
                return ok().fluentPut("list", page(q, "pagesize", l)).fluentPut("total", l.size());
            }
        }
        // calls about one room
        if (key.startsWith("live/") && !key.equals("live/rooms") && !key.equals("live/start") && room == null)
            return fail("400", "直播间不存在");
        switch (key) {
            case "live/info": {
                JSONObject a = room(room, me), v = byId("videos", p(q, "videoid"));
                if (v != null)
                    for (String f : v.keySet()) if (!f.equals("id")) a.put(f, v.get(f));
                return ok().fluentPutAll(a);
            }
            case "live/rooms": {
                List<Object> l = new ArrayList<>();
                for (JSONObject r : rows("rooms", "uid", p(q, "uid"))) l.add(room(r, me));
                return ok().fluentPut("data", l);
            }
            case "live/videos": {
                List<JSONObject> l = rows("videos", "room_id", room.getString("id"));
                return ok().fluentPut("list", page(q, "pagesize", l)).fluentPut("total", l.size());
            }
            case "live/invites":
                return ok().fluentPut("data", arr(room, "invites"));
            case "live/viewer": {
                List<Object> l = new ArrayList<>();
                for (Object id : arr(room, "viewers")) l.add(pub(byId("users", (String) id), true));
                return ok().fluentPut("list", l).fluentPut("total", l.size());
            }
            case "live/subscribe": {
                JSONArray s = arr(me, "subs");
                if (!s.remove(room.getString("id"))) s.add(room.getString("id"));
                return ok().fluentPut("is_sub", s.contains(room.getString("id")) ? "1" : "0");
            }
            case "live/remind":
                room.put("reminds", room.getIntValue("reminds") + 1);
                return ok();
            case "live/start":
                return startLive(me, q);
            case "user/manage": {
                if (room == null) return fail("400", "直播间不存在");
                JSONArray l = arr(room, "5".equals(p(q, "type")) ? "managers" : "muted");
                if (!l.contains(p(q, "user_id"))) l.add(p(q, "user_id"));
                return ok();
            }
            case "interact/msg": {
                List<JSONObject> l = rows("msgs", "video_id", p(q, "video_id"));
                int end = Math.max(0, l.size() - 20 * num(p(q, "page"), 0));
                return ok().fluentPut("data", new ArrayList<>(l.subList(Math.max(0, end - 20), end)));
            }
            case "interact/send-msg": {
                JSONObject r = roomOf(p(q, "video_id"));
                if (r == null) return fail("400", "直播间不存在");
                if (arr(r, "muted").contains(uid)) return fail("400", "您已被禁言");
                say(r, p(q, "video_id"), me, "text", JSON.parseObject(p(q, "data")).getString("msg"), null);
                return ok();
            }
            case "interact/del-msg":
                for (JSONObject m : rows("msgs", null, null))
                    if (p(q, "msgid").equals(m.getJSONObject("msg").getString("id"))) {
                        db.getJSONArray("msgs").remove(m);
                        return ok().fluentPut("data", "删除成功");
                    }
                return fail("400", "消息不存在");
            case "interact/redpack-get":
                return grab(me, q);
            case "interact/redpack-log": {
                JSONObject rp = rows("redpacks", "k", p(q, "k")).stream().findFirst().orElse(null);
                if (rp == null) return fail("400", "红包不存在");
                List<Object> l = new ArrayList<>();
                double sum = 0;
                for (Object o : arr(rp, "grabs")) {
                    JSONObject g = (JSONObject) o;
                    sum += g.getDoubleValue("money");
                    l.add(pub(byId("users", g.getString("uid")), false).fluentPut("money", g.get("money")).fluentPut("time", g.get("time")));
                }
                return ok().fluentPut("list", l).fluentPut("total", l.size()).fluentPut("text", "已领取" + l.size() + "/"
                        + rp.get("count") + "个，共" + round(sum) + "/" + rp.get("amount") + "元");
            }
            case "interact/gift":
            case "interact/reward":
            case "interact/redpack":
            case "interact/video":
            case "vip/buy":
                return order(key, arg, me, q);
            case "gift/list":
                return ok().fluentPut("data", db.get("gifts"));
            case "reward/list":
                return ok().fluentPut("data", db.get("awards"));
            case "withdraw/apply": {
                String f = "1".equals(p(q, "type")) ? "money_ss" : "money";
                double m = dbl(p(q, "money"));
                if (!(m > 0)) return fail("400", "请输入提现数额");
                if (me.getDoubleValue(f) < m) return fail("400", "余额不足");
                me.put(f, round(me.getDoubleValue(f) - m));
                String id = next();
                db.getJSONArray("withdrawals").add(new JSONObject().fluentPut("id", id).fluentPut("uid", uid).fluentPut("type", p(q, "type"))
                        .fluentPut("money", String.format("%.2f", m)).fluentPut("fee", "0.00").fluentPut("note", p(q, "note"))
                        .fluentPut("time", now()).fluentPut("paid_time", 0).fluentPut("pay_status", "0").fluentPut("admin_note", ""));
                return ok().fluentPut("id", id);
            }
            case "withdraw/record": {
                List<JSONObject> l = rows("withdrawals", "uid", uid);
                Collections.reverse(l);
                return ok().fluentPut("list", page(q, "pagesize", l)).fluentPut("total", l.size());
            }
            case "wantu/token": {
                String t = "wt" + Long.toHexString(RND.nextLong() & Long.MAX_VALUE);
                arr(db, "wantuTokens").add(t);
                return ok().fluentPut("token", t);
            }
            case "wantu/name":
                return ok().fluentPut("dir", arg.equals("3") ? "verify" : arg.equals("4") ? "poster" : arg.equals("5") ? "video" : "file")
                        .fluentPut("name", uid + "_" + next() + (arg.equals("5") ? ".mp4" : ".jpg"));
        }
        if (path.matches("users/[^/]*")) return ok().fluentPutAll(pub(me, true)); // users/{push client id}
        return fail("404", "未知接口：" + path);
    }

    private static JSONObject oauth(Map<String, String> q) {
        String ext = p(q, "external_uid");
        if (ext.isEmpty()) return fail("400", "登录失败");
        List<JSONObject> found = rows("users", "external_uid", ext);
        JSONObject u = found.isEmpty() ? null : found.get(0);
        if (u == null) {
            String id = next();
            u = new JSONObject().fluentPut("id", id).fluentPut("o_id", id).fluentPut("external_uid", ext)
                    .fluentPut("nickname", p(q, "external_name")).fluentPut("avatar", p(q, "avatar")).fluentPut("poster", "")
                    .fluentPut("gender", num(p(q, "gender"), 0)).fluentPut("reg_time", now()).fluentPut("verified", "0")
                    .fluentPut("vip_level_id", 1).fluentPut("o_agent_rank", 0).fluentPut("money", 0).fluentPut("money_ss", 0)
                    .fluentPut("balance", 0).fluentPut("mobile", "");
            db.getJSONArray("users").add(u);
        }
        u.put("push_cid", p(q, "clientId"));
        String token = "tk" + u.getString("id");
        db.getJSONObject("tokens").put(token, u.getString("id"));
        return ok().fluentPut("token", token).fluentPut("user", pub(u, true));
    }

    /** Makes (or reuses) the user's own live room and its stream for the streaming SDK. */
    private static JSONObject startLive(JSONObject me, Map<String, String> q) {
        JSONObject r = null;
        for (JSONObject x : rows("rooms", "uid", me.getString("id"))) if ("live".equals(x.getString("kind"))) r = x;
        if (r == null) {
            String id = next();
            r = new JSONObject().fluentPut("id", id).fluentPut("uid", me.getString("id")).fluentPut("kind", "live").fluentPut("cid", "")
                    .fluentPut("type", "mp4").fluentPut("video_url", "rtmp://live.liveshow.example/liveshow/room" + id)
                    .fluentPut("play_url", "http://appapi.liveshow.example/share?room=" + id).fluentPut("thumb", me.get("avatar"))
                    .fluentPut("poster", me.get("avatar")).fluentPut("is_dms", "1").fluentPut("dms_topic", "room" + id)
                    .fluentPut("pruview", "").fluentPut("purview", "free").fluentPut("play_num", 0).fluentPut("share_num", 0)
                    .fluentPut("viewers", arr(db, "liveViewers").clone());
            db.getJSONArray("rooms").add(r);
        }
        String id = r.getString("id"), title = p(q, "title");
        r.fluentPut("title", title).fluentPut("description", title).fluentPut("content", "<p>" + title + "</p>")
                .fluentPut("is_vertical", p(q, "is_vertical"));
        JSONObject hosts = new JSONObject().fluentPut("publish", new JSONObject().fluentPut("rtmp", "publish.liveshow.example"))
                .fluentPut("play", new JSONObject().fluentPut("rtmp", "live.liveshow.example").fluentPut("hls", "hls.liveshow.example"));
        JSONObject stream = new JSONObject().fluentPut("id", "liveshow.room" + id).fluentPut("hub", "liveshow").fluentPut("title", "room" + id)
                .fluentPut("publishKey", Long.toHexString(RND.nextLong() & Long.MAX_VALUE)).fluentPut("publishSecurity", "static")
                .fluentPut("hosts", hosts);
        return ok().fluentPut("id", id).fluentPut("o_id", id).fluentPut("name", title).fluentPut("title", title).fluentPut("o_title", title)
                .fluentPut("o_description", title).fluentPut("o_play_url", r.get("play_url")).fluentPut("o_topic", r.get("dms_topic"))
                .fluentPut("is_vertical", r.get("is_vertical")).fluentPut("poster", r.get("poster")).fluentPut("icon", me.get("avatar"))
                .fluentPut("stream", stream);
    }

    /**
     * Payment calls: an order paid from the balance ("surplus") is charged and takes effect at once; any other order is
     * recorded unpaid with no effect, and the WeChat pay fields for it are answered.
     */
    private static JSONObject order(String kind, String target, JSONObject me, Map<String, String> q) {
        JSONObject room = byId("rooms", target);
        double amount;
        if (kind.equals("vip/buy")) {
            JSONObject level = byId("vipLevels", p(q, "level"));
            if (level == null) return fail("400", "会员等级不存在");
            amount = level.getDoubleValue("price");
        } else if (kind.equals("interact/video")) {
            JSONObject v = room != null ? room : byId("videos", target);
            if (v == null) return fail("400", "视频不存在");
            amount = v.getDoubleValue("price");
        } else {
            if (room == null) return fail("400", "直播间不存在");
            amount = kind.equals("interact/gift") ? dbl(p(q, "money")) * num(p(q, "num"), 1) : dbl(p(q, "amount"));
            if (!(amount > 0)) return fail("400", "请输入金额");
            if (kind.equals("interact/redpack") && num(p(q, "pack_num"), 1) < 1) return fail("400", "请输入红包个数");
        }
        boolean paid = "surplus".equals(p(q, "pay_type")) && !kind.equals("interact/video") && !kind.equals("vip/buy");
        if (paid && !(me.getDoubleValue("money") >= amount)) return fail("400", "余额不足");
        if (paid) me.put("money", round(me.getDoubleValue("money") - amount));
        String id = next();
        db.getJSONArray("orders").add(new JSONObject().fluentPut("id", id).fluentPut("uid", me.getString("id")).fluentPut("kind", kind)
                .fluentPut("target", target).fluentPut("amount", amount).fluentPut("pay_type", p(q, "pay_type"))
                .fluentPut("level", p(q, "level")).fluentPut("mobile", p(q, "mobile")).fluentPut("paid", paid));
        if (paid && kind.equals("interact/gift")) {
            say(room, target, me, "custom", "", new JSONObject().fluentPut("type", "gift").fluentPut("name", p(q, "name"))
                    .fluentPut("rmb", p(q, "money")));
        } else if (paid && kind.equals("interact/reward")) {
            say(room, target, me, "custom", "", new JSONObject().fluentPut("type", "dashang").fluentPut("rmb", p(q, "amount")));
        } else if (paid && kind.equals("interact/redpack")) {
            String k = "rp" + id;
            db.getJSONArray("redpacks").add(new JSONObject().fluentPut("k", k).fluentPut("room", target).fluentPut("uid", me.getString("id"))
                    .fluentPut("count", num(p(q, "pack_num"), 1)).fluentPut("amount", amount).fluentPut("grabs", new JSONArray()));
            say(room, target, me, "custom", "", new JSONObject().fluentPut("type", "hongbaoset").fluentPut("k", k)
                    .fluentPut("rmb", p(q, "amount")).fluentPut("name", "红包"));
        }
        String nonce = Long.toHexString(RND.nextLong() & Long.MAX_VALUE), ts = String.valueOf(now());
        JSONObject wx = db.getJSONObject("wx");
        // The sign is a Java string hash of id, nonce and timestamp, not WeChat Pay's keyed
        // signature over the fields, and prepayid is not one WeChat issued, so WeChat would refuse
        // them; WechatPay here ignores both.
        return ok().fluentPut("appid", wx.get("appid")).fluentPut("partnerid", wx.get("partnerid")).fluentPut("prepayid", "wx" + id)
                .fluentPut("noncestr", nonce).fluentPut("timestamp", ts).fluentPut("package", "Sign=WXPay")
                .fluentPut("sign", Integer.toHexString((id + nonce + ts).hashCode()).toUpperCase());
    }

    /** Grabs an equal share of what is left of a red packet, credits it and tells the room. */
    private static JSONObject grab(JSONObject me, Map<String, String> q) {
        JSONObject rp = rows("redpacks", "k", p(q, "k")).stream().findFirst().orElse(null);
        if (rp == null) return fail("400", "红包不存在");
        JSONArray grabs = arr(rp, "grabs");
        double rest = rp.getDoubleValue("amount");
        for (Object o : grabs) {
            if (me.getString("id").equals(((JSONObject) o).getString("uid"))) return fail("400", "您已经领过这个红包了");
            rest -= ((JSONObject) o).getDoubleValue("money");
        }
        int left = rp.getIntValue("count") - grabs.size();
        if (left <= 0) return fail("400", "红包已被领完");
        double share = left == 1 ? round(rest) : Math.floor(rest / left * 100) / 100;
        grabs.add(new JSONObject().fluentPut("uid", me.getString("id")).fluentPut("money", share).fluentPut("time", now()));
        me.put("money", round(me.getDoubleValue("money") + share));
        JSONObject room = byId("rooms", rp.getString("room"));
        say(room, room.getString("id"), me, "custom", "", new JSONObject().fluentPut("type", "hongbaoget").fluentPut("k", rp.get("k"))
                .fluentPut("rmb", String.valueOf(share)).fluentPut("send_name", byId("users", rp.getString("uid")).get("nickname")));
        return ok().fluentPut("money", share);
    }

    /** Keeps a chat message in the history of videoId and publishes it to the room's topic. */
    private static void say(JSONObject room, String videoId, JSONObject me, String type, String text, JSONObject custom) {
        JSONObject m = new JSONObject().fluentPut("id", "m" + next()).fluentPut("type", type).fluentPut("text", text == null ? "" : text)
                .fluentPut("from", me.getString("id")).fluentPut("fromNick", me.getString("nickname"))
                .fluentPut("fromAvatar", me.getString("avatar"));
        if (custom != null) m.put("custom", custom);
        db.getJSONArray("msgs").add(new JSONObject().fluentPut("video_id", videoId).fluentPut("msg", m));
        String topic = room.getString("dms_topic");
        if (topic == null || topic.isEmpty()) return;
        try {
            if (mqtt == null) mqtt = new MqttClient(System.getProperty("dms.broker", "tcp://localhost:1883"),
                    "backend-" + System.nanoTime(), new MemoryPersistence());
            if (!mqtt.isConnected()) {
                MqttConnectOptions o = new MqttConnectOptions();
                o.setConnectionTimeout(2);
                mqtt.connect(o);
            }
            mqtt.publish(topic, m.toJSONString().getBytes(StandardCharsets.UTF_8), 1, false);
        } catch (MqttException e) {
            System.err.println("backend: message for " + topic + " not published: " + e);
        }
    }

    /** A room as the screens read it, with its anchor and whether the user subscribed. */
    private static JSONObject room(JSONObject r, JSONObject me) {
        JSONObject a = (JSONObject) r.clone(), u = byId("users", r.getString("uid"));
        return a.fluentPut("nickname", u.get("nickname")).fluentPut("author", u.get("nickname")).fluentPut("icon", u.get("avatar"))
                .fluentPut("is_sub", arr(me, "subs").contains(r.getString("id")) ? "1" : "0");
    }

    private static JSONObject roomOf(String id) {
        JSONObject r = byId("rooms", id), v = byId("videos", id);
        return r != null ? r : v == null ? null : byId("rooms", v.getString("room_id"));
    }

    /** A user as UserBean/ViewerBean read it: the referee as an object, icon = avatar. */
    private static JSONObject pub(JSONObject u, boolean withReferee) {
        JSONObject a = (JSONObject) u.clone();
        a.put("icon", u.get("avatar"));
        JSONObject r = withReferee ? byId("users", u.getString("referee_id")) : null;
        if (r != null) a.put("referee", pub(r, false));
        return a;
    }

    private static byte[] file(String path) throws IOException {
        if (files.containsKey(path)) return files.get(path);
        String s = db.getJSONObject("files").getString(path);
        if (s == null) return null;
        if (!s.startsWith("#")) return s.getBytes(StandardCharsets.UTF_8);
        BufferedImage im = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 256; i++) im.setRGB(i % 16, i / 16, Integer.parseInt(s.substring(1), 16));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(im, "png", out);
        files.put(path, out.toByteArray());
        return files.get(path);
    }

    private static List<JSONObject> rows(String table, String field, String value) {
        List<JSONObject> l = new ArrayList<>();
        for (Object o : db.getJSONArray(table))
            if (field == null || String.valueOf(value).equals(((JSONObject) o).getString(field))) l.add((JSONObject) o);
        return l;
    }

    private static JSONObject byId(String table, String id) {
        List<JSONObject> l = rows(table, "id", id);
        return l.isEmpty() ? null : l.get(0);
    }

    private static boolean has(JSONObject o, String field, String want) {
        return want.isEmpty() || want.equals(o.getString(field));
    }

    private static JSONArray arr(JSONObject o, String key) {
        if (o.getJSONArray(key) == null) o.put(key, new JSONArray());
        return o.getJSONArray(key);
    }

    /** Page number "page" counts from 0; the page size comes from sizeKey (20 when missing). */
    private static List<Object> page(Map<String, String> q, String sizeKey, List<?> all) {
        int n = num(p(q, sizeKey), 20), from = Math.min(all.size(), num(p(q, "page"), 0) * n);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + n)));
    }

    private static JSONObject ok() {
        return new JSONObject().fluentPut("api_code", "200").fluentPut("api_msg", "成功");
    }

    private static JSONObject fail(String code, String msg) {
        return new JSONObject().fluentPut("api_code", code).fluentPut("api_msg", msg);
    }

    private static String next() {
        int n = db.getIntValue("nextId");
        db.put("nextId", n + 1);
        return String.valueOf(n);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static double round(double d) {
        return Math.round(d * 100) / 100.0;
    }

    private static String p(Map<String, String> q, String k) {
        String v = q.get(k);
        return v == null ? "" : v;
    }

    private static int num(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static double dbl(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    private static Map<String, String> params(String s) throws IOException {
        Map<String, String> m = new HashMap<>();
        if (s != null && !s.isEmpty())
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        return m;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // No kept-alive connections: a test's server is gone before the next test's client call.
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(code, b.length);
        ex.getResponseBody().write(b);
    }
}
