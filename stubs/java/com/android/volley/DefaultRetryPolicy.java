/*
 * Stand-in for Volley's DefaultRetryPolicy: the timeout of each try, the number of tries again
 * after a network failure, and the factor by which each new try's timeout grows.
 */
package com.android.volley;

public class DefaultRetryPolicy {
    public static final float DEFAULT_BACKOFF_MULT = 1f;

    final int timeoutMs;
    final int maxRetries;
    final float backoffMultiplier;

    public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        this.timeoutMs = initialTimeoutMs;
        this.maxRetries = maxNumRetries;
        this.backoffMultiplier = backoffMultiplier;
    }

    int timeoutFor(int attempt) {
        return (int) (timeoutMs * Math.pow(1 + backoffMultiplier, attempt));
    }
}
