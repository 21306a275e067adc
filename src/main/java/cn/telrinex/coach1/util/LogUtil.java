package cn.telrinex.coach1.util;

import android.util.Log;

/**
 * Log输出util.
 */
public class LogUtil {
    
    /** 调试开关. */
    public static boolean debugEnabled = false;
    
    /**
     * log输出-D.
     * 
     * @param msg
     *            输出内容
     */
    public static void logDebug(String msg) {
        
        // Nothing is logged, and callerTag is never evaluated, unless debugEnabled is true. Null
        // messages are dropped.
        if (debugEnabled && msg != null) {
            Log.d(callerTag(), msg);
        }
        
    }
    
    /**
     * log输出-E.
     * 
     * @param msg
     *            输出内容
     */
    public static void logError(String msg) {
        
        if (debugEnabled && msg != null) {
            Log.e(callerTag(), msg);
        }
        
    }
    
    /**
     * log输出-I.
     * 
     * @param msg
     *            输出内容
     */
    public static void logInfo(String msg) {
        
        if (debugEnabled && msg != null) {
            Log.i(callerTag(), msg);
        }
        
    }
    
    /**
     * log输出-W.
     * 
     * @param msg
     *            输出内容
     */
    public static void logWarn(String msg) {
        
        if (debugEnabled && msg != null) {
            Log.w(callerTag(), msg);
        }
        
    }
    
    public static String callerTag() {
        
        // The first frame after LogUtil's own is the caller (a fixed index counts the VM's own
        // frames, which differ between VMs). The tag looks like "TicketPrinter[printTicket, 26]".
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        int i = 0;
        while (!stack[i].getClassName().equals(LogUtil.class.getName())) i++;
        while (stack[i].getClassName().equals(LogUtil.class.getName())) i++;
        StackTraceElement element = stack[i];
        String className = element.getClassName();
        String classTag = className.substring(className.lastIndexOf(".") + 1);
        
        return String.format("%s[%s, %d]",
                classTag,
                element.getMethodName(),
                element.getLineNumber());
        
    }
    
}
