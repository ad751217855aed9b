/*
 * Callback reporting bytes read, total content length and whether reading finished.
 */
package com.valvidor.kopapp.callbackinterface;

/**
 * Description: 获取进度的回调接口
 */
public interface ProgressListener {
    void onProgress(long bytesRead, long contentLength, boolean done);
}
