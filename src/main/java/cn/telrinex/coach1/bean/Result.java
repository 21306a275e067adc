package cn.telrinex.coach1.bean;

/**
 * A row of a schedule service reply (the screens read only its error code and message).
 */
public class Result {
}
