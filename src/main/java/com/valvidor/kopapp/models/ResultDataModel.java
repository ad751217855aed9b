/*
 * Generic envelope with an int status and data of the caller's type T; an object whose status was
 * never set reads 0, the success value.
 */
package com.valvidor.kopapp.models;

/**
 * 通用返回结构 {"status":0,"data":T}，status 为 0 表示成功
 */
public class ResultDataModel<T> {

    private int status;
    private T data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
