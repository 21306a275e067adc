/*
 * Shows short toast messages through one static Toast, created on the first call and reused
 * afterwards; its text is changed only when the message differs from the last one.
 */
package cn.telrinex.coach1.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    
    private static Toast toast = null;
    
    private static long lastShowTime = 0;
    
    private static long currentTime = 0;
    
    private static String lastMessage;
    
    /**
     * 显示toast
     *
     */
    public static void showToast(Context context, String msg) {
        
        // The Toast keeps the application Context of the first caller and is reused for every later message.
        if (toast == null) {
            
            // 第一次显示
            toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
            toast.show();
            lastShowTime = System.currentTimeMillis();
            
        } else {
            
            currentTime = System.currentTimeMillis();
            // lastMessage is set only in the else branch, so it is still null after the first call
            // and the next message takes that branch even if it is identical; a null msg throws
            // here.
            if (msg.equals(lastMessage)) {// 显示相同的内容
                if (currentTime - lastShowTime > 0) {
                    toast.show();
                }
            } else {
                
                lastMessage = msg;
                toast.setText(msg);// 显示不同的内容
                toast.show();
            }
            
        }
        
        lastShowTime = currentTime;
    }
    
}
