/*
 * Sorts a list in place by an integer read from each element through a public no-argument method
 * named by the caller. The order is descending when order is "desc" and ascending otherwise. The
 * method's return value is turned into a String and parsed as an int, so it must yield
 * integer-formatted text.
 */
package cn.telrinex.coach1.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 给List排序的类
 */
public class ListSorter<E> {

    /**
     * 给List按字段排序
     *
     * @param field
     *            取值的方法名称
     * @param order
     *            排序方式
     *
     */
    public void sortByField(List<E> list, final String field, final String order) {
        // The comparator looks the method up on each element's own runtime class, so it is found
        // by name on whatever class the element has.
        Collections.sort(list, new Comparator() {
            @Override
            public int compare(Object arg0, Object arg1) {
                boolean isDoExchange = false;
                boolean isEqual = false;
                try {
                    Method method0 = arg0.getClass().getMethod(field);
                    Method method1 = arg1.getClass().getMethod(field);
                    // Example for "desc" with values 5 and 3: 5 > 3 sets isDoExchange, compare
                    // returns -1, and 5 sorts first.
                    if (order != null && "desc".equals(order)) {
                        // A value that does not parse as an int throws NumberFormatException,
                        // which is not caught here and propagates out of Collections.sort.
                        if (Integer.parseInt(method0.invoke(arg0).toString()) > Integer.parseInt(method1.invoke(arg1).toString())) {
                            isDoExchange = true;
                        }
                    } else {
                        // The operands are swapped here, so the test is value of arg1 > value of
                        // arg0. With arg0 = 5 and arg1 = 3 it is false, compare returns 1, and 3
                        // sorts first.
                        if (Integer.parseInt(method0.invoke(arg1).toString()) > Integer.parseInt(method1.invoke(arg0).toString())) {
                            isDoExchange = true;
                        }
                    }
                    // Equality is checked last and wins over both branches, so equal values return
                    // 0.
                    isEqual = Integer.parseInt(method0.invoke(arg0).toString()) == Integer.parseInt(method1.invoke(arg1).toString());

                } catch (NoSuchMethodException e) {
                    // If the method is missing, inaccessible or throws, the trace is printed and
                    // both flags stay false, so compare returns 1.
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }

                if (isEqual) {
                    return 0;
                } else if (isDoExchange) {
                    return -1;
                } else {
                    return 1;
                }
            }
        });
    }
}
