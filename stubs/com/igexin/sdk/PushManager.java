// Stand-in for the GeTui push SDK, which is not served and whose push server can't be had: only
// the calls CarFabricBox2D.initGeTui makes. It starts the push service it is given and keeps the
// class of the service that receives pushed messages.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

public class PushManager {
    private static final PushManager sInstance = new PushManager();

    private Class<?> mIntentServiceClass;

    public static PushManager getInstance() {
        return sInstance;
    }

    public void initialize(Context context, Class<?> pushServiceClass) {
        context.startService(new Intent(context, pushServiceClass));
    }

    public void registerPushIntentService(Context context, Class<?> intentServiceClass) {
        mIntentServiceClass = intentServiceClass;
    }
}
