package com.printer.sdk;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * Stand-in for the printer SDK's page builder: it keeps each thing to print as a line of text
 * (position, then what stands there; an image as the QR payload it holds, read with zxing) and
 * c() hands the page to the printer.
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
        page.append(x).append(',').append(y).append(" [QR] ").append(qr(image)).append('\n');
    }

    private static String qr(Bitmap image) {
        if (image == null) return "none";
        int w = image.getWidth(), h = image.getHeight();
        int[] pixels = new int[w * h];
        image.getPixels(pixels, 0, w, 0, 0, w, h);
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
        } catch (Exception e) {
            return "image " + w + "x" + h;
        }
    }

    public void a(String text) {
        page.append("[").append(size).append("] ").append(text).append('\n');
    }

    public String c() {
        return page.toString();
    }
}
