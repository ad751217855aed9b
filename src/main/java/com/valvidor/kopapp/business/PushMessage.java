/*
 * Initializes the EMClient IM SDK at most once per process, and only in the process whose name
 * equals the package name. It finds the current process name by matching this pid against the
 * running app processes. It returns false in any other process or when the name cannot be found,
 * and true once initialization has happened.
 */
package com.valvidor.kopapp.business;

import android.app.ActivityManager;
import android.content.Context;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;

import java.util.List;

public class PushMessage {

    /**
     * The static flag lives for the whole process, so repeated calls in the main process skip a
     * second init.
     */
    private static Boolean isInit = false;

    public static Boolean ImInit(Context appContext) {
        int pid = android.os.Process.myPid();
        String processAppName = getAppName(pid, appContext);
        // 如果APP启用了远程的service，此application:onCreate会被调用2次
        // 为了防止环信SDK被初始化2次，加此判断会保证SDK被初始化1次
        // 默认的APP会在以包名为默认的process name下运行，如果查到的process name不是APP的process name就立即返回

        if (processAppName == null || !processAppName.equalsIgnoreCase(appContext.getPackageName())) {
            return false;
        }
        if (isInit) {
            return true;
        }
        // 初始化环信Im
        EMOptions options = new EMOptions();
        // 设置是否需要消息发送方收到消息已读回执
        options.setRequireAck(true);
        // 设置是否需要消息送达回执
        options.setRequireDeliveryAck(true);
        // 收到好友请求时不自动同意，需要验证
        options.setAcceptInvitationAlways(false);
        // 设置IM是否自动登录
        options.setAutoLogin(true);
        // 初始化SDK
        EMClient.getInstance().init(appContext, options);
        isInit = true;
        return true;
    }

    /**
     * Returns the name of the running process with the given pid, or null when no entry matches.
     */
    private static String getAppName(int pID, Context appContext) {
        String processName;
        ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
        List l = am.getRunningAppProcesses();
        ActivityManager.RunningAppProcessInfo info;
        for (Object aL : l) {
            info = (ActivityManager.RunningAppProcessInfo) aL;
            try {
                if (info.pid == pID) {
                    processName = info.processName;
                    return processName;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;

    }
}
