/*
 * Stand-in for Volley's response cache. This stand-in keeps no response, so there is nothing to
 * clear.
 */
package com.android.volley;

public interface Cache {
    void clear();
}
