package org.a.a;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the obfuscated SOAP library's object (a ksoap-like SoapObject): an element with a
 * namespace and a name, holding its properties in order; a property's value is a String (a text
 * element) or another h.
 */
public class h {

    public final String namespace;
    public final String name;
    public final List<String> names = new ArrayList<String>();
    public final List<Object> values = new ArrayList<Object>();

    public h(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    /** Adds a property. */
    public h b(String name, Object value) {
        names.add(name);
        values.add(value);
        return this;
    }

    /** The value of property i. */
    public Object a_(int i) {
        return values.get(i);
    }
}
