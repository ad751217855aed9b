/*
 * Sets the WeChat helper's context and then, only when PushMessage.ImInit reports true, registers
 * one chat listener for the life of the app. Each batch of received messages is reposted to the
 * main thread. There every message becomes a MessageClientModel holding the message id, the
 * message time as a string, and a MessageDataModel parsed with Gson from the text body. The
 * process name then picks three things: the shared static list the model is appended to, the
 * KopApplicationService call that loads its data, and the notification text.
 */
package com.valvidor.kopapp;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.valvidor.kopapp.business.KopApplicationService;
import com.valvidor.kopapp.business.PushMessage;
import com.valvidor.kopapp.business.WeChatOpen;
import com.valvidor.kopapp.models.MessageClientModel;
import com.valvidor.kopapp.models.MessageDataModel;
import com.valvidor.kopapp.tools.BaseNotification;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns each pushed chat message into a MessageClientModel: the appreciation push goes to
 * appreciteClientModelList, every other process task to messageClientModelList.
 */
public class KopApplication extends Application {
    public static List<MessageClientModel> messageClientModelList = new ArrayList<>();
    public static List<MessageClientModel> appreciteClientModelList = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the ImInit check, so it holds even when onCreate returns early.
        WeChatOpen.context = this;
        //只在主进程初始化环信
        if (!PushMessage.ImInit(this)) {
            // When ImInit reports false no listener is added, so nothing here fills the two lists
            // in this process.
            return;
        }
        // Created once and captured by the listener, so every batch is queued in arrival order on
        // the main looper.
        final Handler handler = new Handler(Looper.getMainLooper());
        // One Gson instance is reused to parse every message body.
        final Gson gson = new Gson();
        EMClient.getInstance().chatManager().addMessageListener(new EMMessageListener() {
            @Override
            public void onMessageReceived(final List<EMMessage> messages) {
                // Called on the chat SDK's thread; the lists are read by adapters, so they change
                // on the main thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (EMMessage emMessage : messages) {
                            MessageClientModel model = new MessageClientModel();
                            model.setId(emMessage.getMsgId());
                            model.setReceiptTime(String.valueOf(emMessage.getMsgTime()));
                            model.setMessage(gson.fromJson(((EMTextMessageBody) emMessage.getBody()).getMessage(), MessageDataModel.class));
                            // equals is called on the literal, so a null process name falls to the
                            // else branch instead of throwing.
                            if ("shicishangxi_tuijian_Refresh".equals(model.getMessage().getProcessName())) {
                                appreciteClientModelList.add(model);
                                new KopApplicationService(KopApplication.this).getProcessAppreciteData(model);
                                // Each message in a batch posts its own notification, right after
                                // its data request is started.
                                new BaseNotification(KopApplication.this).notifyMessage(0, "诗词学苑", "收到新的诗词推荐");
                            } else {
                                messageClientModelList.add(model);
                                new KopApplicationService(KopApplication.this).getProcessFormData(model);
                                new BaseNotification(KopApplication.this).notifyMessage(0, "诗词学苑", "收到新的流程消息");
                            }
                        }
                    }
                });
            }
        });
    }
}
