/*
 * Reads the upload's bytes from data, or from file when data is null, and PUTs them to
 * host/dir/name?token in 8192-byte chunks. The dir has its leading and trailing slashes trimmed,
 * and aliases, when set, replaces the name. After each chunk it updates current and posts
 * onUploading on the handler. A 200 answer is parsed as JSON into a Result with url and name, then
 * onUploadComplete is posted; any other status posts onUploadFailed with that status, and any
 * exception posts it with -1.
 */
package com.alibaba.sdk.android.media.upload;

import android.os.Handler;
import android.util.Log;

import com.alibaba.sdk.android.media.utils.FailReason;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;

/**
 * Replacement for Alibaba Wantu's upload task: PUTs the bytes to {host}/{dir}/{name}?token=...
 * and reports progress and the result (url, name) to the listener on the main thread.
 */
public class UploadTask implements Runnable {
    private final String host;
    private final byte[] data;
    private final File file;
    private final String name;
    private final UploadOptions options;
    private final String token;
    private final UploadListener listener;
    private final Handler main;
    private final boolean log;
    private volatile long current;
    private volatile long total;
    private Result result;

    /** What the image host answered: where it serves the file, and its name. */
    public static class Result {
        public String url;
        public String name;
    }

    /** Made by WantuService; data or file holds the bytes. */
    public UploadTask(String host, byte[] data, File file, String name, UploadOptions options, String token,
                      UploadListener listener, Handler main, boolean log) {
        this.host = host;
        this.data = data;
        this.file = file;
        this.name = options.aliases != null ? options.aliases : name;
        this.options = options;
        this.token = token;
        this.listener = listener;
        this.main = main;
        this.log = log;
    }

    public long getCurrent() {
        return current;
    }

    public long getTotal() {
        return total;
    }

    public Result getResult() {
        return result;
    }

    @Override
    public void run() {
        try {
            byte[] bytes = data != null ? data : Files.readAllBytes(file.toPath());
            total = bytes.length;
            String dir = options.dir.replaceAll("^/+|/+$", "");
            URL url = new URL(host + "/" + (dir.isEmpty() ? "" : dir + "/") + name
                    + "?token=" + URLEncoder.encode(token, "UTF-8"));
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("PUT");
            conn.setDoOutput(true);
            conn.setFixedLengthStreamingMode(bytes.length);
            OutputStream out = conn.getOutputStream();
            for (int off = 0; off < bytes.length; off += 8192) {
                int n = Math.min(8192, bytes.length - off);
                out.write(bytes, off, n);
                current = off + n;
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onUploading(UploadTask.this);
                    }
                });
            }
            out.close();
            int code = conn.getResponseCode();
            String body = read(code < 400 ? conn.getInputStream() : conn.getErrorStream());
            conn.disconnect();
            if (log) Log.i("Wantu", "PUT " + url + " -> " + code + " " + body);
            if (code != 200) {
                fail(new FailReason(code, body));
                return;
            }
            JSONObject json = new JSONObject(body);
            Result r = new Result();
            r.url = json.getString("url");
            r.name = json.getString("name");
            result = r;
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onUploadComplete(UploadTask.this);
                }
            });
        } catch (Exception e) {
            fail(new FailReason(-1, e.toString()));
        }
    }

    private void fail(final FailReason reason) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onUploadFailed(UploadTask.this, reason);
            }
        });
    }

    private void post(Runnable r) {
        main.post(r);
    }

    private static String read(InputStream in) throws java.io.IOException {
        if (in == null) return "";
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        in.close();
        return buf.toString("UTF-8");
    }
}
