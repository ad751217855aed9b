/*
 * Saves a downloaded Retrofit response body into a file in a poem folder at the root of external
 * storage. getAppFileDirPath creates that folder and names the file after the last path segment of
 * a URL. writeFile then streams the body into that file on its own thread and reports progress to
 * a ProgressListener.
 */
package com.valvidor.kopapp.tools;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.valvidor.kopapp.callbackinterface.ProgressListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class FileHandleUtil {
    /**
     * Copies the body to file on a new thread and returns at once. Progress calls come from that
     * thread, and the last one has done set to true; when the copy fails, that last one reports -1 bytes.
     */
    public static void writeFile(final File file, final Response<ResponseBody> response,
                                 final ProgressListener progressListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileOutputStream fos = null;
                InputStream is = null;
                BufferedInputStream bis = null;
                is = response.body().byteStream();
                // 根据 Response 获取文件总长度
                long fileSize = response.body().contentLength();
                try {
                    fos = new FileOutputStream(file);
                    bis = new BufferedInputStream(is);
                    // The body is read 1024 bytes at a time. For example, a 2500-byte body gives
                    // progress calls at 1024, 2048 and 2500, then a final done call at 2500.
                    byte[] buffer = new byte[1024];
                    int len;
                    long sum = 0; //总共读取的字节数
                    while ((len = bis.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                        sum += len;
                        progressListener.onProgress(sum, fileSize, false);
                        fos.flush();
                    }
                    progressListener.onProgress(sum, fileSize, true);
                    fos.close();
                    bis.close();
                    is.close();
                } catch (IOException e) {
                    Log.i("writeFile", "run: 写入文件失败");
                    progressListener.onProgress(-1, fileSize, true);
                }
            }
        }).start();
    }

    public static File getAppFileDirPath(Context context, String uri) {
        File  dir = new File(Environment.getExternalStorageDirectory() + "/poem/");
        if (!dir.exists()){
            dir.mkdir();
        }
        // This only describes the file and does not create it; the FileOutputStream in writeFile
        // creates it on first write.
        File file = new File(Environment.getExternalStorageDirectory() + "/poem/", getFileName(uri));
        Log.i("path", "getAppFileDirPath: "+file.getPath());
        return file;
    }

    private static String getFileName(String url) {
        String substring = null;
        if (!url.isEmpty()) {
            // Keeps everything after the last slash, so "a/b.mp3" gives "b.mp3". A string with no
            // slash comes back whole because lastIndexOf returns -1, and an empty string gives
            // null.
            substring = url.substring(url.lastIndexOf("/") + 1, url.length());
        }
        return substring;
    }
}
