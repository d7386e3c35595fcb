/*
 * Stand-in for Google Cloud Messaging (play-services-gcm), which is not served. The push service
 * itself can't be had here: register() hands out a new registration ID for this app and the given
 * sender IDs, as the service would, without contacting any server.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    private final Context mContext;

    private GoogleCloudMessaging(Context context) {
        mContext = context.getApplicationContext();
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        // This stub builds a new object on every call, unlike play-services GCM, whose getInstance
        // returns one shared instance.
        return new GoogleCloudMessaging(context);
    }

    public String register(String... senderIds) throws IOException {
        if (senderIds.length == 0) {
            throw new IOException("No sender ID");
        }
        return mContext.getPackageName() + ":" + senderIds[0] + ":" + UUID.randomUUID();
    }
}
