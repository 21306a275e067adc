/*
 * Holds the printer connection, status flags and string constants as public static fields shared
 * by every class that reads or writes them; none are final, so any caller can change them at any
 * time.
 */
package cn.telrinex.coach1.util;

/**
 * 保存printer状态.
 * 
 */
public class PrinterState {
    
    public static com.printer.sdk.e printer;
    public static boolean printerOpened = false;
    public static boolean printerBusy = false;
    public static boolean printerReady = false;
    
    /** 保存连接状态 key. */
    public static String connectStateKey = "connectState";
    /** 保存设备名 key. */
    public static String deviceNameKey = "deviceName";
    public static String offStatus = "0";
    public static String couponPrice;
    public static String onStatus = "1";
    
    public static String resultCodeI = "0";
    public static String resultCodeJ = "0";
    public static String resultCodeK = "0";
    public static String resultCodeL = "0";
    public static boolean enabled = true;
    
}
