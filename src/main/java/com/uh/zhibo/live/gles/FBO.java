/*
 * Keeps one GL frame buffer for its whole life and one texture sized to the current frames.
 * initialize must run first, on the GL thread. drawFrame then copies each incoming texture into
 * the owned one and returns its id, updateSurfaceSize forces a new texture, and release frees
 * both. Every call needs the same current GL context.
 */
package com.uh.zhibo.live.gles;

import android.content.Context;
import android.opengl.GLES20;

/**
 * Off-screen frame buffer the streaming screen passes each camera frame through on the GL thread:
 * the frame's texture is copied into this buffer's own texture, which goes on to the encoder.
 * The texture is (re)made at the frame's size, and again after the surface changes.
 */
public class FBO {
    private int framebuffer;
    private int texture;
    private int textureWidth;
    private int textureHeight;

    /**
     * Only the frame buffer is made here; the texture waits for the first drawFrame, when the
     * frame size is known.
     */
    public void initialize(Context context) {
        int[] ids = new int[1];
        GLES20.glGenFramebuffers(1, ids, 0);
        framebuffer = ids[0];
    }

    /**
     * Deleting the texture is enough: the next drawFrame sees texture 0 and builds a new one.
     */
    public void updateSurfaceSize(int width, int height) {
        deleteTexture();
    }

    public int drawFrame(int texId, int texWidth, int texHeight) {
        // The texture is rebuilt when there is none or the size has changed. After 1280x720
        // frames, a 720x1280 frame deletes the old texture and allocates a new one.
        if (texture == 0 || texWidth != textureWidth || texHeight != textureHeight) {
            deleteTexture();
            int[] ids = new int[1];
            GLES20.glGenTextures(1, ids, 0);
            texture = ids[0];
            textureWidth = texWidth;
            textureHeight = texHeight;
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            // Null data reserves the storage without filling it; the copy below writes the pixels.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, texWidth, texHeight, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        }
        // The camera texture is attached as the buffer's colour so it can be read into ours.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, texId, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glCopyTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, 0, 0, texWidth, texHeight);
        // Unbinding both leaves GL in its default state for whatever draws next.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        // The returned id belongs to this object and stays valid only until the size changes or
        // release runs.
        return texture;
    }

    public void release() {
        deleteTexture();
        if (framebuffer != 0) {
            GLES20.glDeleteFramebuffers(1, new int[]{framebuffer}, 0);
            framebuffer = 0;
        }
    }

    private void deleteTexture() {
        if (texture != 0) {
            GLES20.glDeleteTextures(1, new int[]{texture}, 0);
            texture = 0;
        }
    }
}
