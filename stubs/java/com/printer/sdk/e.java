package com.printer.sdk;

import android.util.Log;

/**
 * Stand-in for a Bluetooth printer of the printer SDK. A device is not rebuilt here: printing
 * writes each line of the page to the log (tag "printer").
 */
public class e {

    public static e a_4;

    public void a(String page, d.a cut, int copies, boolean wait) {
        for (String line : page.split("\n")) {
            Log.i("printer", line);
        }
    }
}
