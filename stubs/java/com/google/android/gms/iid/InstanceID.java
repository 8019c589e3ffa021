/*
 * Stand-in for Google's InstanceID, which can't be had here: it issues one token per sender and
 * scope for this app instance.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.os.Bundle;

import java.util.UUID;

public class InstanceID {
    private static final String INSTANCE_ID = UUID.randomUUID().toString();

    public static InstanceID getInstance(Context context) {
        return new InstanceID();
    }

    public String getToken(String authorizedEntity, String scope, Bundle options) {
        return INSTANCE_ID + ":" + authorizedEntity + ":" + scope;
    }
}
