/*
 * Sends JSON bodies as POST requests through Volley and hands the outcome to a Callback as text.
 * Call_Api logs the URL and body, builds the request and adds it to one queue that is created on
 * first use. Volley then calls either the success or the error listener on the main thread. Both
 * listeners pass a string to the same Responce method, so callers must tell server JSON apart from
 * an error description themselves.
 */
package com.quavonex.livetalk.strangerscall.custom;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ApiRequest {

    /** One queue, with its cache and network threads, serves every call. */
    private static RequestQueue queue;

    public static void Call_Api(final Context context, final String url, final JSONObject jsonObject, final Callback callback) {
        String[] parts = url.split("/");
        Log.d(Constant.tag , url);
        if (jsonObject != null){
            // The last path segment becomes the log tag, so ".../getUser" logs as "loveu_getUser";
            // a null body skips this logging but is still sent.
            String tableName = parts[parts.length - 1];
            Log.d(Constant.tag + tableName , jsonObject.toString());
        }

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                url, jsonObject, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                String[] parts = url.split("/");
                String tableName = parts[parts.length - 1];
                Log.d(Constant.tag + tableName, response.toString());
                if (callback!=null){
                    callback.Responce(response.toString());
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                String[] parts = url.split("/");
                String tableName = parts[parts.length - 1];
                Log.d(Constant.tag + tableName, error.toString());
                if (callback!=null){
                    // On error the callback gets VolleyError.toString(), not JSON.
                    callback.Responce(error.toString());
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // No extra headers are sent.
                return new HashMap<>();
            }
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };

        if (queue == null) {
            // Using the application context keeps the shared queue from holding the calling
            // activity alive.
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        // Each request waits up to 60 seconds and is retried zero times, so a timeout reaches the
        // error listener once.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Clearing the cache before each add drops any previously stored responses.
        queue.getCache().clear();
        queue.add(jsonObjReq);
    }


}
