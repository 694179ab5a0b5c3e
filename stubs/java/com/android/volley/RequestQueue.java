/*
 * Stand-in for Volley's RequestQueue: sends each request off the main thread and answers its
 * listener, or its error listener, on the main thread.
 */
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.error.VolleyError;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {
    /**
     * The unbounded pool runs every added request at once, where Volley uses four network threads
     * and answers cached GET requests from its cache.
     */
    private static final ExecutorService NETWORK = Executors.newCachedThreadPool();
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private final Cache cache = new Cache() {
        @Override
        public void clear() {
        }
    };

    public Cache getCache() {
        return cache;
    }

    public <T> Request<T> add(final Request<T> request) {
        NETWORK.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final T response = request.perform();
                    mainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            request.deliverResponse(response);
                        }
                    });
                } catch (final VolleyError error) {
                    mainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            request.deliverError(error);
                        }
                    });
                }
            }
        });
        return request;
    }
}
