package com.valvidor.kopapp.callbackinterface;

public interface IDeleteCallBack {
    /**
     * Passes both the content id and the id of the entry.
     */
    void delete(String contentId, String id);
}
