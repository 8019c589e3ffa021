/*
 * Stand-in for Google's GcmPubSub, which can't be had here: it keeps the topics that a token
 * subscribed to.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

public class GcmPubSub {
    private static final GcmPubSub INSTANCE = new GcmPubSub();

    private final Set<String> mSubscriptions = new HashSet<>();

    public static GcmPubSub getInstance(Context context) {
        return INSTANCE;
    }

    public synchronized void subscribe(String token, String topic, Bundle extras) {
        mSubscriptions.add(token + " " + topic);
    }

    public synchronized boolean isSubscribed(String token, String topic) {
        return mSubscriptions.contains(token + " " + topic);
    }
}
