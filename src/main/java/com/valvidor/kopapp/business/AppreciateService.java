/*
 * Starts the first process returned by a named push-process lookup for the given user ids,
 * chaining the lookup and the start with flatMap so subscribers get the start result. When the
 * lookup has no entries, it emits a single null instead.
 */
package com.valvidor.kopapp.business;

import android.content.Context;

import com.valvidor.kopapp.business.service.ProcessService;
import com.valvidor.kopapp.models.parameters.PushProcessPar;

import rx.Observable;
import rx.functions.Func1;

public class AppreciateService {
    private ProcessService processService;


    public AppreciateService(Context context) {
        processService = new ProcessService(context);
    }

    public Observable<Object> getApprecitePushProcess(String processName, String userId, String hxUserCode) {
        return processService.getPushProcess(processName).flatMap(new Func1<PushProcessPar, Observable<?>>() {
            @Override
            public Observable<?> call(PushProcessPar pushProcessPar) {
                Observable result;
                // A null info list and an empty one are treated alike: both give
                // Observable.just(null), so the chain still emits once and completes without
                // starting anything.
                if (pushProcessPar.getInfo() != null) {
                    if (pushProcessPar.getInfo().size() > 0) {
                        String processId = pushProcessPar.getInfo().get(0).getPiri().getValue();
                        // Only the first entry is used, and its id value becomes the process id to
                        // start; the empty string is passed as the second argument unchanged.
                        result = processService.processStart(processId, "", userId, hxUserCode);
                    } else {
                        result = Observable.just(null);
                    }
                } else {
                    result = Observable.just(null);
                }
                return result;
            }
        });
    }
}
