package com.printer.sdk;

import android.graphics.Bitmap;

/**
 * Stand-in for the printer SDK's page builder: it keeps each thing to print as a line of text
 * (position, then what stands there) and c() hands the page to the printer.
 */
public class b_2 {

    private final StringBuilder page = new StringBuilder();
    private int size;

    public void a(d.b model) {
    }

    public void a(c_2 style) {
        size = style.size;
    }

    public void a(int x, int y, String text) {
        page.append(x).append(',').append(y).append(" [").append(size).append("] ").append(text).append('\n');
    }

    public void a(int x, int y, Bitmap image) {
        page.append(x).append(',').append(y).append(" [image ")
                .append(image == null ? "none" : image.getWidth() + "x" + image.getHeight()).append("]\n");
    }

    public void a(String text) {
        page.append("[").append(size).append("] ").append(text).append('\n');
    }

    public String c() {
        return page.toString();
    }
}
