package com.valvidor.kopapp.callbackinterface;

public interface ICheckedCallBack {
    /**
     * checked is boxed, so implementations must allow for null.
     */
    void check(int position, Boolean checked);
}
