package cn.telrinex.coach1.bean.exception;

/**
 * @description 数量不一致异常
 */
public class CountInconformityException extends Exception {
}
