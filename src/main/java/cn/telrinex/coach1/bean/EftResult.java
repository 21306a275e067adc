package cn.telrinex.coach1.bean;

/**
 * The result of a card payment handed to the print steps (none is made here: they get null).
 */
public class EftResult {
}
