package com.valvidor.kopapp.callbackinterface;

public interface IDeleteCallBack {
    /**
     * Passes both the contact id and the nick of the entry.
     */
    void delete(String contactId, String userNick);
}
