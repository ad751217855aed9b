package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek speech SDK's InitListener: told the result of creating a recognizer
 * or synthesizer (0 = ready).
 */
public interface InitListener {
    void onInit(int code);
}
