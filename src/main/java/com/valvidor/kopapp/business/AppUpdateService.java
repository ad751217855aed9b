/*
 * Downloads an app update whose path comes in the "path" extra of the start intent, shows the
 * download progress in notification 1000, then hands the finished APK to the system installer.
 * onCreate builds the download service before onStartCommand uses it. The Retrofit call runs
 * asynchronously. On a successful response, FileHandleUtil.writeFile streams the body to a file
 * and reports through ProgressListener: calls that are not done update the notification, and the
 * done call cancels it and, unless progress is negative, starts the install activity.
 */
package com.valvidor.kopapp.business;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.app.NotificationCompat;

import com.valvidor.kopapp.business.service.DownLoadImpl;
import com.valvidor.kopapp.business.service.DownLoadService;
import com.valvidor.kopapp.callbackinterface.ProgressListener;
import com.valvidor.kopapp.tools.FileHandleUtil;
import com.valvidor.kopapp.tools.NotificationUtil;

import java.io.File;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppUpdateService extends Service {

    public static final String TAG = "AppUpdateService";
    /**
     * 下载服务接口声明
     */
    public DownLoadImpl downLoad;

    private Context context;

    /**
     * 获取下载服务
     */
    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // The download service is created here because the Service lifecycle always runs onCreate
        // before the first onStartCommand, which relies on this field.
        downLoad = new DownLoadService(context);
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //获取文件名（进程被杀后系统重启服务时 intent 为 null）
        final String path = intent != null ? intent.getStringExtra("path") : null;
        // With no path, as on a system restart with a null intent, nothing is downloaded and only
        // the base result is returned.
        if (path != null) {
            Call<ResponseBody> downloadCall = downLoad.downloadUpdateFile(path);
            downloadCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    //服务器返回错误时没有可写入的文件
                    if (!response.isSuccessful()) {
                        return;
                    }
                    // The local file is resolved from the same path string that was requested, so
                    // the install step below opens exactly the file that was written.
                    final File apkfile = FileHandleUtil.getAppFileDirPath(context, path);
                    // The id 1000 is shared by this builder, the notify call and the cancel call,
                    // so all three must keep the same value.
                    final NotificationCompat.Builder builder = NotificationUtil.showProgressNotification(context, "诗词学苑新版本", "正在下载", 1000);
                    FileHandleUtil.writeFile(apkfile, response, new ProgressListener() {
                        @Override
                        public void onProgress(long progress, long total, boolean done) {
                            if (done) {
                                NotificationUtil.manager.cancel(1000);
                                //下载中途失败时不打开安装
                                if (progress < 0) {
                                    return;
                                }
                                //下载完成打开文件
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                //执行动作
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                //执行的数据类型
                                Uri url;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判读版本是否在7.0以上
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    url = FileProvider.getUriForFile(context, "com.valvidor.kopapp.fileprovider", apkfile);
                                } else {
                                    url = Uri.fromFile(apkfile);
                                }
                                intent.setDataAndType(url, "application/vnd.android.package-archive");
                                context.startActivity(intent);
                            } else {
                                // Example: progress 512 of a total of 2048 gives 0.25 × 100, shown
                                // as "正在下载 25%".
                                builder.setContentText("正在下载 " + (int) ((double) progress / total * 100) + "%");
                                // The bar is determinate (indeterminate false), and both longs are
                                // cast to int for the max and current values.
                                builder.setProgress((int) total, (int) progress, false);
                                NotificationUtil.manager.notify(1000, builder.build());
                            }
                        }
                    });
                }

                // Failure needs no cleanup, because the progress notification is only created
                // after a successful response.
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                }
            });
        }

        // Returns the base Service result, which lets the system restart the service with a null
        // intent, as handled above.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started with an intent.
        return null;
    }
}
