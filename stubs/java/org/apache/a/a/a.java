package org.apache.a.a;

import org.apache.commons.lang3.StringUtils;

/**
 * Stand-in for the string helper the code calls as org.apache.a.a.a; hands on to commons-lang3.
 */
public class a {

    /** True for null, empty or whitespace-only text. */
    public static boolean a(String text) {
        return StringUtils.isBlank(text);
    }
}
