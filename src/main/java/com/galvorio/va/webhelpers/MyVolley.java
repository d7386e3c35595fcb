/*
 * Keeps one Volley queue for the whole process. VaApplication builds it at start, and requests are
 * added to it.
 */
package com.galvorio.va.webhelpers;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the app's one request queue, made by init at start.
 */
public class MyVolley {

    /**
     * Null until init runs; a second init replaces it.
     */
    private static RequestQueue mRequestQueue;

    private MyVolley() {
    }

    public static void init(Context context) {
        mRequestQueue = Volley.newRequestQueue(context);
    }

    public static RequestQueue getRequestQueue() {
        return mRequestQueue;
    }
}
