/*
 * Callback reporting three chosen filter values, or that filtering was reset.
 */
package com.valvidor.kopapp.callbackinterface;

public interface IFiltrateCallback {

    void callback(String typeIri, String dynastyIri, String shapeIri);

    void reset();

}
