package com.alibaba.sdk.android.media.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Replacement for Alibaba Wantu's bitmap helper: shrinks an image file to about the given size.
 */
public class BitmapUtils {

    /** JPEG bytes of the image at path, sampled down while it stays at least w x h; null if it can't be read. */
    public static byte[] getSmallBitmapBytes(String path, int w, int h, int quality) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        int sample = 1;
        while (o.outWidth / (sample * 2) >= w && o.outHeight / (sample * 2) >= h) sample *= 2;
        o.inJustDecodeBounds = false;
        o.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, o);
        if (bitmap == null) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        bitmap.recycle();
        return out.toByteArray();
    }
}
