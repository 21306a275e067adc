package com.b.b;

/**
 * Stand-in for the QR encoder's failure.
 */
public class e extends Exception {

    public e(Throwable cause) {
        super(cause);
    }
}
