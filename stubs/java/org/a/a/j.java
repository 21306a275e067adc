package org.a.a;

import org.a.b_2;

/**
 * Stand-in for the obfuscated SOAP library's serialization envelope (a ksoap-like
 * SoapSerializationEnvelope): the envelope with its .NET flag and the object it sends.
 */
public class j extends b_2 {

    /** .NET style: the method's namespace is the default one, so its arguments are in it too. */
    public boolean p;

    public j(int version) {
        super(version);
    }

    /** Sets the object that is sent. */
    public void a(Object body) {
        b = body;
    }
}
