package com.onesignal;

import android.content.Context;

/**
 * Stand-in for the OneSignal push-notification SDK: the served SDK needs Firebase Cloud Messaging and
 * WorkManager, which can't load here. It takes the set-up calls that MainActivity makes and sends nothing.
 */
public class OneSignal {

    public enum LOG_LEVEL { NONE, VERBOSE }

    public static void setLogLevel(LOG_LEVEL logLevel, LOG_LEVEL visualLogLevel) {
    }

    public static void initWithContext(Context context) {
    }

    public static void setAppId(String appId) {
    }
}
