/*
 * Fetches the form data for a process message and stores it on the matching entries of the shared
 * static lists in KopApplication. It then broadcasts an action so listeners can refresh, and posts
 * a "process next" request to advance the workflow. The constructor reads user ids from static
 * UserInfoTool fields, so login data must already be loaded. Both pipelines fetch on a new thread,
 * deliver on the main thread and only log the outcome.
 */
package com.valvidor.kopapp.business;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.valvidor.kopapp.KopApplication;
import com.valvidor.kopapp.business.service.IProcessService;
import com.valvidor.kopapp.business.service.ProcessService;
import com.valvidor.kopapp.models.MessageClientModel;
import com.valvidor.kopapp.models.ProcessFormDataModel;
import com.valvidor.kopapp.models.parameters.InfoProcessNextModel;
import com.valvidor.kopapp.models.parameters.ProcessNextPar;
import com.valvidor.kopapp.tools.UserInfoTool;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class KopApplicationService {
    private IProcessService processService;
    private Context context;
    private Gson gson;
    private UserInfoTool userInfoTool;
    private String userCode;
    private String hxUserCode;

    /**
     * Both static login models are dereferenced at once, so constructing this before login throws
     * a NullPointerException.
     */
    public KopApplicationService(Context _context) {
        this.context = _context;
        this.processService = new ProcessService(_context);
        this.userInfoTool = new UserInfoTool(context);
        this.userCode = UserInfoTool.userLoginModel.getUserId().toString();
        this.hxUserCode = UserInfoTool.userLoginHx.getUsername();
        this.gson = new Gson();
    }

    public void getProcessFormData(final MessageClientModel messageClientModel) {
        this.processService.getProcessFormData(messageClientModel.getMessage().getMessageId()).flatMap(new Func1<ProcessFormDataModel, Observable<?>>() {
            @Override
            public Observable<?> call(ProcessFormDataModel processFormDataModel) {
                String json = gson.toJson(processFormDataModel);
                Log.i("gettsakdata", "call: " + json);
                // An entry matches when the message id ends with the entry id, so one message can
                // update several entries. Example: a message id "task42" matches entries "42" and
                // "2".
                for (int i = 0; i < KopApplication.messageClientModelList.size(); i++) {
                    if (messageClientModel.getId().endsWith(KopApplication.messageClientModelList.get(i).getId())) {
                        String formData = gson.toJson(processFormDataModel);
                        KopApplication.messageClientModelList.get(i).setProcessFormModel(processFormDataModel);
                        KopApplication.messageClientModelList.get(i).setProcessFormData(formData);
                        //对象表单消息
                        if (processFormDataModel.getInfo().getData().getUseComponent() != null) {
                            //设置消息内容类型对于表单的显示类型
                            KopApplication.messageClientModelList.get(i).setType("object");
                            // A component type ending with the KopInput type URI gets an empty
                            // control style; every other component type gets the "process" style.
                            if (!processFormDataModel.getInfo().getData().getUseComponent().getComponentType().endsWith("http://www.valvidor.com/windows/basic/AppSettingStructure_Platform#KopInput")) {
                                //设置消息显示样式
                                KopApplication.messageClientModelList.get(i).setControlStyle("process");
                            } else {
                                KopApplication.messageClientModelList.get(i).setControlStyle("");
                            }
                        }
                    }
                }
                // The broadcast is sent after the list update whether or not any entry matched.
                Intent intent = new Intent();
                intent.setAction("com.valvidor.ProcessMessage");
                context.sendBroadcast(intent);
                //流程推进
                ProcessNextPar processNextPar = new ProcessNextPar();
                InfoProcessNextModel processNextInfo = new InfoProcessNextModel();
                processNextInfo.setProcessId(messageClientModel.getMessage().getProcessInstanceId());
                processNextInfo.setProcessName("");
                processNextInfo.setTaskId(messageClientModel.getMessage().getTaskInstanceId());
                processNextInfo.setTaskName("");
                processNextInfo.setUserId(userCode);
                processNextInfo.setHxuserId(hxUserCode);
                processNextInfo.setData("");
                processNextInfo.setWay("from");
                processNextPar.setInfo(processNextInfo);
                String postInfoStr = gson.toJson(processNextPar);
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), postInfoStr);
                // With a component, the task advances automatically only when handCommit is false.
                // Without one, it advances only if useVars is non-empty. Otherwise a single null
                // completes the chain without a request.
                if (processFormDataModel.getInfo().getData().getUseComponent() != null) {
                    if (!processFormDataModel.getInfo().getData().getUseComponent().getHandCommit()) {
                        return processService.processNextTask(body);
                    }
                } else if (processFormDataModel.getInfo().getData().getUseVars() != null && processFormDataModel.getInfo().getData().getUseVars().size() > 0) {
                    return processService.processNextTask(body);
                }
                return Observable.just(null);
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {
                Log.i("onCompleted", "onCompleted: ");
            }

            @Override
            public void onError(Throwable e) {
                Log.i("onCompleted", "onError: ");
            }

            @Override
            public void onNext(Object o) {
                Log.i("onNext", "onNext: ");
            }
        });
    }


    /**
     * Same pipeline as getProcessFormData, but it updates appreciteClientModelList with form data
     * only, sends a different broadcast action and always posts the advance request.
     */
    public void getProcessAppreciteData(final MessageClientModel messageClientModel) {
        this.processService.getProcessFormData(messageClientModel.getMessage().getMessageId()).flatMap(new Func1<ProcessFormDataModel, Observable<?>>() {
            @Override
            public Observable<?> call(ProcessFormDataModel processFormDataModel) {
                // Matching uses the same id-suffix rule as getProcessFormData, so several entries
                // may be updated.
                for (int i = 0; i < KopApplication.appreciteClientModelList.size(); i++) {
                    if (messageClientModel.getId().endsWith(KopApplication.appreciteClientModelList.get(i).getId())) {
                        String formData = gson.toJson(processFormDataModel);
                        KopApplication.appreciteClientModelList.get(i).setProcessFormModel(processFormDataModel);
                        KopApplication.appreciteClientModelList.get(i).setProcessFormData(formData);
                    }
                }
                Intent intent = new Intent();
                intent.setAction("com.valvidor.ApprecitePushProcess");
                context.sendBroadcast(intent);


                //流程推进
                ProcessNextPar processNextPar = new ProcessNextPar();
                InfoProcessNextModel processNextInfo = new InfoProcessNextModel();
                processNextInfo.setProcessId(messageClientModel.getMessage().getProcessInstanceId());
                processNextInfo.setProcessName("");
                processNextInfo.setTaskId(messageClientModel.getMessage().getTaskInstanceId());
                processNextInfo.setTaskName("");
                processNextInfo.setUserId(userCode);
                processNextInfo.setHxuserId(hxUserCode);
                processNextInfo.setData("");
                processNextInfo.setWay("from");
                processNextPar.setInfo(processNextInfo);
                String postInfoStr = gson.toJson(processNextPar);
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), postInfoStr);

                return processService.processNextTask(body);
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {
                Log.i("onCompleted", "onCompleted: ");
            }

            @Override
            public void onError(Throwable e) {
                Log.i("onCompleted", "onError: ");
            }

            @Override
            public void onNext(Object o) {
                Log.i("onNext", "onNext: ");
            }
        });
    }


}
