package cn.telrinex.coach1.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 利用SharedPreferences在不同界面中更新数据时，一般使用SharedPreferences来实现
 *
 *
 */
public class PrefsUtils {

    public static String prefName = "TrineaAndroidCommon";

    /**
     * 定义向SharedPreferences存入String数据的方法
     * @param context 上下文对象
     * @param key 存入的key值
     * @param value 存入的value值
     * @return 返回是true，存入成功；返回false，则失败
     */
    public static boolean saveString(Context context,String key,String value){
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefName,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key,value);
        return editor.commit();
    }

    /**
     * 定义从SharedPreferences中读取String数据的方法
     * @param context 上下文环境
     * @param key 读取String的key值
     * @return 返回读取String的值
     */
    public static String getString2(Context context,String key){
        return getString2(context,key,null);
    }

    /**
     * 定义从SharedPreferences中读取String数据的方法
     * @param context 上下文环境
     * @param key 读取String的key值
     * @param defaultValue 读取String的默认值
     * @return 返回读取String的值
     */

    public static String getString2(Context context,String key,String defaultValue){
        String value;
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefName,Context.MODE_PRIVATE);
        value = sharedPreferences.getString(key,defaultValue);

        return value;
    }
}
