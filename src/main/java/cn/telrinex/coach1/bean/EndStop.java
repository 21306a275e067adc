package cn.telrinex.coach1.bean;

/**
 * An end stop: an id and a name, like a Store.
 */
public class EndStop extends Store {
}
