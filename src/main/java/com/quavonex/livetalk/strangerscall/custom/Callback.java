/*
 * Receives a request result as text, either server JSON or error text.
 */
package com.quavonex.livetalk.strangerscall.custom;

public interface Callback {
    public void Responce(String Resp);
}
