package com.valvidor.kopapp.callbackinterface;

public interface ICheckedCallBack {
    /**
     * aBoolean is boxed, so implementations must allow for null.
     */
    void check(int position, Boolean aBoolean);
}
