// Stand-in for Google Play services' AdvertisingIdClient, which is not served: this device's
// advertising id is one random id kept for the run.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.util.UUID;

public final class AdvertisingIdClient {
    private static final String ID = UUID.randomUUID().toString();

    public static final class Info {
        public String getId() {
            return ID;
        }
    }

    public static Info getAdvertisingIdInfo(Context context) {
        return new Info();
    }
}
