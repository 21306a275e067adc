package cn.telrinex.coach1.bean;

/**
 * A begin stop, or a start city (whose id packs its end cities): an id and a name, like a Store.
 */
public class BeginStop extends Store {
}
