/*
 * Declares RequestUtil with no fields or methods.
 */
package com.valvidor.kopapp.tools;

public class RequestUtil {
}
