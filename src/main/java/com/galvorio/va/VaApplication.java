/*
 * Runs before any activity, so the session, its environment and the shared request queue are ready
 * when the first screen uses them.
 */
package com.galvorio.va;

import android.app.Application;

import com.galvorio.va.webhelpers.MyVolley;

/**
 * Sets up the session and the request queue before any screen starts.
 */
public class VaApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppSession.getInstance().Initialize(this);
        AppSession.getInstance().setEnvironment("prod");
        MyVolley.init(this);
    }
}
