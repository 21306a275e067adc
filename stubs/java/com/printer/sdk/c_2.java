package com.printer.sdk;

/**
 * Stand-in for the printer SDK's text style (bold, underline, double width, double height, size).
 */
public class c_2 {

    int size;

    public void a(boolean bold, boolean underline, boolean doubleWidth, boolean doubleHeight, int size, Object font) {
        this.size = size;
    }
}
