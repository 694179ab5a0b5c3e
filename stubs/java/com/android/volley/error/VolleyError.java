/*
 * Stand-in for Volley's VolleyError: what went wrong with a request.
 */
package com.android.volley.error;

/**
 * Unlike Volley's, this carries no networkResponse; any HTTP status is only in the message.
 */
public class VolleyError extends Exception {
    public VolleyError(String message) {
        super(message);
    }

    public VolleyError(Throwable cause) {
        super(cause);
    }
}
