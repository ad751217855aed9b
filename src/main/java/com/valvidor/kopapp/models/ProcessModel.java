/*
 * Declares an empty class: no fields, no methods, only the default constructor.
 */
package com.valvidor.kopapp.models;

public class ProcessModel {
}
