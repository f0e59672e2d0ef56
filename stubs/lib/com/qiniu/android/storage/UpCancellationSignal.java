package com.qiniu.android.storage;

/**
 * Stand-in for the Qiniu SDK's question whether an upload is to be cancelled.
 */
public interface UpCancellationSignal {
    boolean isCancelled();
}
