package com.b.b;

/**
 * Stand-in for the QR encoder's barcode formats; only QR codes (a) are asked for.
 */
public enum a_2 {
    a
}
