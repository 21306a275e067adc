package com.b.b.a;

import com.google.zxing.common.BitMatrix;

/**
 * Stand-in for the QR encoder's bit matrix: a is the width, b the height, a(x, y) a dark module.
 */
public class b {

    public final int a;
    public final int b;
    private final BitMatrix matrix;

    public b(BitMatrix matrix) {
        this.matrix = matrix;
        this.a = matrix.getWidth();
        this.b = matrix.getHeight();
    }

    public boolean a(int x, int y) {
        return matrix.get(x, y);
    }
}
