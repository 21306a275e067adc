package cn.telrinex.coach1.ui;

import cn.telrinex.coach1.bean.Store;

/**
 * A trip in the schedule screens' spinner: an id and a name, like a Store, shown by its name.
 */
public class LineItem extends Store {

    @Override
    public String toString() {
        return getName();
    }
}
