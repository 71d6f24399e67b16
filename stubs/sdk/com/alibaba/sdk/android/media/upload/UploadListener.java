package com.alibaba.sdk.android.media.upload;

import com.alibaba.sdk.android.media.utils.FailReason;

/**
 * Replacement for Alibaba Wantu's upload listener; called on the main thread.
 */
public interface UploadListener {
    void onUploading(UploadTask task);

    void onUploadFailed(UploadTask task, FailReason reason);

    void onUploadComplete(UploadTask task);

    void onUploadCancelled(UploadTask task);
}
