package cn.telrinex.coach1.util;

/**
 * Receives the result of a print step.
 */
public interface PrintCallback<T, R> {

    R onResult(T result);
}
