package com.quararex.cloudary.util;

/**
 * Progress of a download. onFinish gets 0 on success, or -1 paused, -2 network error, -3 storage
 * error, -4 range refused, -5 incomplete.
 */
public interface ProgressListener {
    void onStart();

    void onProgress(int progress);

    void onError(int code);

    void onFinish(int result);
}
