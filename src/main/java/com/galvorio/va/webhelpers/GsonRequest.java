/*
 * Volley request that sends its params as form fields and turns the reply body into one instance
 * of the given class, using the shared model Gson. Successes go to the listener. A bad charset or
 * malformed JSON becomes a ParseError, which Volley hands to the error listener.
 */
package com.galvorio.va.webhelpers;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.galvorio.va.model.ModelBase;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Sends the params as a form and parses the JSON reply with Gson into the given class.
 */
public class GsonRequest<T> extends Request<T> {

    private final Map<String, String> mParams;
    private final Class<T> mClass;
    private final Response.Listener<T> mListener;

    public GsonRequest(int method, String url, Map<String, String> params, Class<T> clazz,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mParams = params;
        mClass = clazz;
        mListener = listener;
    }

    @Override
    protected Map<String, String> getParams() {
        // Volley encodes this map as the form body for POST or PUT; a null map sends no body.
        return mParams;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header, with Volley's default when the
            // header names none.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            return Response.success(ModelBase.getGson().fromJson(json, mClass),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        // Volley calls this on its delivery thread, the main thread for a queue built by
        // Volley.newRequestQueue.
        mListener.onResponse(response);
    }
}
