/*
 * Holds the request path that the stores call: executeChaChaRequest POSTs a parameter map to the
 * server through the shared Volley queue and reports back through ResponseCallback. A fixed query
 * string describing the device and the app is appended to each URL.
 */
package com.galvorio.va.store;

import android.os.Build;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galvorio.va.AppSession;
import com.galvorio.va.webhelpers.GsonRequest;
import com.galvorio.va.webhelpers.MyVolley;
import com.crashlytics.android.Crashlytics;
import com.google.gson.JsonObject;

import java.util.Map;

public class BaseStore {

	private static final String TAG = "BaseStore";
	
	static final String debugOrRelease = "r";

	/**
	 * Spaces are removed from both parts, e.g. manufacturer "Foo Bar" and model "X 1" give
	 * "FooBar.X1".
	 */
	static final String deviceModel = android.os.Build.MANUFACTURER.replace(" ", "") + "." + android.os.Build.MODEL.replace(" ", "");
	static final String appVersionName = AppSession.getInstance().getAppVersion();
	
	/**
	 * Built once when the class loads, so the device id and app version are the ones AppSession
	 * held at that moment.
	 */
	static final String UrlSuffix = "?source=IPHONE&deviceId=" + AppSession.getInstance().getDeviceID() + "&deviceVersion=" + deviceModel + "&osVersion=" + Build.VERSION.SDK_INT + "&appVersion=com.galvorio.va-" + appVersionName + "-" + debugOrRelease;
	
	// Posts the params to the server endpoint and hands the parsed response or error to the callback
	public static void executeChaChaRequest(final String endpoint, final Map<String, String> params, final ResponseCallback callback) {
		RequestQueue queue = MyVolley.getRequestQueue();
		
		GsonRequest<JsonObject> myReq = new GsonRequest<JsonObject>(Request.Method.POST, AppSession.getInstance().getServer() + endpoint + UrlSuffix, 
                params, JsonObject.class,
                new Response.Listener<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
            	// Success passes the parsed object with a null error; failure passes a null
            	// payload with the error.
            	callback.response(response, null);
            }
        },
        new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            	callback.response(null, error);
        		// Only the parameter names are logged, not their values, and the log entry is
        		// written after the callback returns.
        		Crashlytics.log(Log.ERROR, TAG, endpoint + " error: " + error + "Request URL: " + AppSession.getInstance().getServer() + endpoint + "Params: " + (params == null ? "null" : String.valueOf(params.keySet())));
            }
        });
		
		queue.add(myReq);
	}

	// Interface Callbacks
	//
	public interface ResponseCallback {
		void response(JsonObject payload, VolleyError error);
	}
}
