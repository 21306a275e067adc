package com.printer.sdk;

/**
 * Stand-in for the printer SDK's settings: b the printer model, a the paper's cut mode.
 */
public class d {

    public enum a {
        NONE
    }

    public enum b {
        TIII
    }
}
