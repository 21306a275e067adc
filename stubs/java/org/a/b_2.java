package org.a;

/**
 * Stand-in for the obfuscated SOAP library's envelope base (a ksoap-like SoapEnvelope): the
 * version, the body that goes out and the body that came back.
 */
public class b_2 {

    /** The body read from the reply (an org.a.a.h). */
    public Object a;

    /** The body that is sent. */
    public Object b;

    /** 100, 110 or 120; 120 speaks SOAP 1.2, the others SOAP 1.1. */
    public final int version;

    public b_2(int version) {
        this.version = version;
    }
}
