package com.b.b;

import com.b.b.a.b;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * Stand-in for the QR encoder the ticket printer calls; hands on to zxing core.
 */
public class c_2 {

    public b a(String contents, a_2 format, int width, int height) throws e {
        try {
            return new b(new QRCodeWriter().encode(contents, BarcodeFormat.QR_CODE, width, height));
        } catch (WriterException | IllegalArgumentException ex) {
            throw new e(ex);
        }
    }
}
