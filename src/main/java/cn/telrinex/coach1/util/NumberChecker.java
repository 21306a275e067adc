/*
 * Reports whether a string fails to parse as a decimal int, so null, "12.5" and values beyond the
 * int range all count as not numeric.
 */
package cn.telrinex.coach1.util;

/**
 * 对是否为数字的类型判断方法
 */
public class NumberChecker {
    /**
     * 判断字符串是否不是数字
     * @param str 判断的字符串
     * @return true：不是数字；false：是数字
     */
    public static boolean isNotNumeric(String str) {
        try {
            Integer.parseInt(str);
        } catch (NumberFormatException e) {
            return true;
        }
        return false;
    }
}
