package com.c.a;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the analytics agent the screens report to (resume, pause, sign-in, events).
 * Analytics is not part of this app's work here: every hook does nothing.
 */
public class c {

    public static void b(Activity activity) {
    }

    public static void a(Activity activity) {
    }

    public static void a(String userName) {
    }

    public static void a(Context context, String event) {
    }
}
